/*
 * Base for byte writes to the refresh-setting characteristic; each subclass only assigns value,
 * the command bytes it sends.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class BaseRefreshRequest extends BleRequest {

    public BaseRefreshRequest(){
        this.characteristicUUID = Constants.UUID_CUSTOM_REFRESH_SETTING;
        this.actionType = BleRequestActionType.WRITE;
        this.valueType = BleRequestValueType.BYTE;
    }
}
