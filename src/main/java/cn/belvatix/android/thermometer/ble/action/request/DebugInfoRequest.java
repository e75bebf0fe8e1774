/*
 * Handles a custom-characteristic read of debug information: the returned bytes go to
 * CustomServiceUtil.setDebugInfo and are logged as hex.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

import com.basic.util.ClsUtil;
import com.orhanobut.logger.Logger;

public class DebugInfoRequest extends BaseCustomReadRequest {

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        // Runs before the null check, so null data is passed on too; the result is always true.
        CustomServiceUtil.setDebugInfo(context, data);
        if(data != null){
            Logger.i("ble get debugInfo : " + ClsUtil.Bytes2HexString(data));
        }
        return true;
    }
}
