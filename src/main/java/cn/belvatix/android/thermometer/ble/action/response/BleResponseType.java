/*
 * Enumerates three kinds of BLE response: characteristic, descriptor, or anything else.
 */
package cn.belvatix.android.thermometer.ble.action.response;

public enum BleResponseType {
    CHARACTERISTIC,
    DESCRIPTOR,
    OTHERS
}
