/*
 * A refresh-setting write whose payload is the REFRESH_DEBUG_INFO command bytes from
 * CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class RefreshDebugInfoRequest extends BaseRefreshRequest {

    public RefreshDebugInfoRequest(){
        this.value = CustomServiceUtil.REFRESH_DEBUG_INFO;
    }
}
