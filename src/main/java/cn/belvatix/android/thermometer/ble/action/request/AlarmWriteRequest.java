/*
 * Wraps caller-supplied alarm bytes as a raw byte write to the same custom characteristic that the
 * custom read requests use.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class AlarmWriteRequest extends BleRequest {

    public AlarmWriteRequest(byte[] value) {
        this.characteristicUUID = Constants.UUID_CUSTOM_READ;
        this.actionType = BleRequestActionType.WRITE;
        this.valueType = BleRequestValueType.BYTE;
        this.value = value;
    }
}
