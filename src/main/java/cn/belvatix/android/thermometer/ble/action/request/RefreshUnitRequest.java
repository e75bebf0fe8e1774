/*
 * A refresh-setting write whose payload is the REFRESH_UNIT command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class RefreshUnitRequest extends BaseRefreshRequest {
    public RefreshUnitRequest() {
        this.value = CustomServiceUtil.REFRESH_UNIT;
    }
}
