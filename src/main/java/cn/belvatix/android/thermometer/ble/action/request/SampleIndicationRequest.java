/*
 * Requests an indication setting on the sample-data characteristic, carrying the caller-supplied
 * bytes as a raw BYTE value.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class SampleIndicationRequest extends BleRequest {

    public SampleIndicationRequest(byte[] value){
        this.characteristicUUID = Constants.UUID_SAMPLE_DATA;
        this.actionType = BleRequestActionType.SET_INDICATION;
        this.valueType = BleRequestValueType.BYTE;
        this.value = value;
    }
}
