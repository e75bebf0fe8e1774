/*
 * A refresh-setting write whose payload is the QUIT_DEBUG command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class QuitDebugModeRequest extends BaseRefreshRequest {

    public QuitDebugModeRequest() {
        this.value = CustomServiceUtil.QUIT_DEBUG;
    }
}
