/*
 * A refresh-setting write whose payload is the ENTER_DEBUG command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class EnterDebugModeRequest extends BaseRefreshRequest {

    public EnterDebugModeRequest(){
        this.value = CustomServiceUtil.ENTER_DEBUG;
    }
}
