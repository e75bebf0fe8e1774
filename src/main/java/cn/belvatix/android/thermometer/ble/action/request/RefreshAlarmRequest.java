/*
 * A refresh-setting write whose payload is the REFRESH_ALARM command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class RefreshAlarmRequest extends BaseRefreshRequest {

    public RefreshAlarmRequest(){
        this.value = CustomServiceUtil.REFRESH_ALARM;
    }
}
