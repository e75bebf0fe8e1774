/*
 * Turns notifications on the sample-data characteristic on or off; the choice travels in
 * valueBoolean with the BOOLEAN type, so no value bytes are set.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class SampleNotificationRequest extends BleRequest {

    public SampleNotificationRequest(boolean isNotification){
        this.characteristicUUID = Constants.UUID_SAMPLE_DATA;
        this.actionType = BleRequestActionType.SET_NOTIFICATION;
        this.valueType = BleRequestValueType.BOOLEAN;
        this.valueBoolean = isNotification;
    }
}
