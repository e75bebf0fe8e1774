/*
 * A refresh-setting write whose payload is the REFRESH_CURRENT_VOLTAGE command bytes from
 * CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class RefreshCurrentVoltageRequest extends BaseRefreshRequest {

    public RefreshCurrentVoltageRequest(){
        this.value = CustomServiceUtil.REFRESH_CURRENT_VOLTAGE;
    }
}
