/*
 * Reads back the device's current-time characteristic and checks it against an expected timestamp.
 * analyzeData decodes the device timestamp with CurrentTimeServiceUtil and returns true when the
 * two differ by at most 300, false otherwise, logging both values and the gap.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.CurrentTimeServiceUtil;

import com.orhanobut.logger.Logger;

public class CurrentTimeReadRequest extends BleRequest{

    /**
     * Expected timestamp to compare against; it must be in the same units that
     * CurrentTimeServiceUtil.getTimestamp returns.
     */
    private int currentTime;

    public CurrentTimeReadRequest(int currentTimeStamp){
        this.characteristicUUID = Constants.UUID_CURRENT_TIME;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
        this.currentTime = currentTimeStamp;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        final int bleTimeStamp = CurrentTimeServiceUtil.getTimestamp(data);
        final int correctTimeStamp = 300;
        // Absolute difference, so the device may be ahead or behind: expected 1000 with device
        // 1150 gives 150 and passes, device 1400 gives 400 and fails.
        final int timeStamp = Math.abs(currentTime - bleTimeStamp);
        Logger.i("ble get current time data : " + bleTimeStamp + " , set current time data : " + currentTime + " , interval : " + timeStamp);
        // The bound is inclusive, so a gap of exactly 300 still counts as success.
        if(timeStamp <= correctTimeStamp){
            Logger.i("ble set current time successfully！");
            return true;
        }
        Logger.i("ble set current time failed！");
        return false;
    }
}
