package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.CurrentTimeServiceUtil;

/**
 * Reads the device clock before it is set, and keeps how far it was behind the phone (seconds), so
 * readings stamped by the unset clock can be moved to phone time.
 */
public class ReadDeviceTimeRequest extends BleRequest {

    /**
     * Static, so it is shared by all instances and outlives the request. It stays 0 until a read
     * gives a positive device time.
     */
    public static int deviceTimeOffset;

    public ReadDeviceTimeRequest() {
        this.characteristicUUID = Constants.UUID_CURRENT_TIME;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        int deviceTime = CurrentTimeServiceUtil.getTimestamp(data);
        // A zero or negative device time keeps the previous offset.
        if (deviceTime > 0) {
            // Phone seconds minus device seconds. Phone 1000 and device 400 give 600, and device
            // stamp plus 600 is phone time.
            deviceTimeOffset = TimeUtil.getTimestamp(System.currentTimeMillis()) - deviceTime;
        }
        Logger.i("ble device time : " + deviceTime + ", offset : " + deviceTimeOffset);
        return true;
    }
}
