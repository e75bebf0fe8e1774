/*
 * Tells which BleRequest field carries the payload: valueBoolean, valueInt as a 16-bit integer,
 * the value bytes, or nothing for reads.
 */
package cn.belvatix.android.thermometer.ble.action.request;

public enum BleRequestValueType {

    BOOLEAN,

    UINT16,

    BYTE,

    NO_VALUE,
}
