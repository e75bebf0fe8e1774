/*
 * A refresh-setting write whose payload is the DEVICE_SLEEP command bytes from CustomServiceUtil.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

public class MakeDeviceSleepRequest extends BaseRefreshRequest {

    public MakeDeviceSleepRequest(){
        this.value = CustomServiceUtil.DEVICE_SLEEP;
    }
}
