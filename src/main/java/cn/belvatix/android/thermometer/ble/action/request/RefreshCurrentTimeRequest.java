/*
 * Writes CurrentTimeServiceUtil.READ to the time update control point characteristic instead of
 * the refresh-setting one, so it extends BleRequest directly rather than BaseRefreshRequest.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.CurrentTimeServiceUtil;

public class RefreshCurrentTimeRequest extends BleRequest {

    public RefreshCurrentTimeRequest() {
        this.characteristicUUID = Constants.UUID_TIME_UPDATE_CONTROL_POINT;
        this.actionType = BleRequestActionType.WRITE;
        this.valueType = BleRequestValueType.BYTE;
        this.value = CurrentTimeServiceUtil.READ;
    }
}
