/*
 * A refresh-setting write whose payload is the TRIGGER_BEEP command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class TriggerBeepRequest extends BaseRefreshRequest {

    public TriggerBeepRequest(){
        this.value = CustomServiceUtil.TRIGGER_BEEP;
    }
}
