/*
 * Turns notifications on the temperature measurement characteristic on or off, passing the choice
 * in valueBoolean with the BOOLEAN type.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class TemperatureNotificationRequest extends BleRequest {

    public TemperatureNotificationRequest(boolean isNotification){
        this.characteristicUUID = Constants.UUID_TEMPERATE_MEASUREMENT;
        this.actionType = BleRequestActionType.SET_NOTIFICATION;
        this.valueType = BleRequestValueType.BOOLEAN;
        this.valueBoolean = isNotification;
    }
}
