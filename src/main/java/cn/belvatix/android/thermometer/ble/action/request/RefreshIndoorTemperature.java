/*
 * A refresh-setting write whose payload is the REFRESH_INDOOR_TEMPERATURE command bytes from
 * CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class RefreshIndoorTemperature extends BaseRefreshRequest {

    public RefreshIndoorTemperature(){
        this.value = CustomServiceUtil.REFRESH_INDOOR_TEMPERATURE;
    }
}
