/*
 * Handles a custom-characteristic read of the voltage: the returned bytes go to
 * CustomServiceUtil.setCurrentVoltage and are logged as hex.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

import com.basic.util.ClsUtil;
import com.orhanobut.logger.Logger;

public class CurrentVoltageRequest extends BaseCustomReadRequest {

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        // Runs before the null check, so setCurrentVoltage also receives null data; the method
        // returns true whatever arrives.
        CustomServiceUtil.setCurrentVoltage(context, data);
        if(data != null){
            Logger.i("ble get voltage : " + ClsUtil.Bytes2HexString(data));
        }
        return true;
    }
}
