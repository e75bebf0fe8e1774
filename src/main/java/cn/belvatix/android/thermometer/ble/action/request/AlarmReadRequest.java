package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Arrays;

import cn.belvatix.android.thermometer.ble.BleCallback;

/**
 * Reads the alarm back after it was written and refreshed; it is set when the device returns the
 * bytes that were sent. Reports SET_ALARM with those bytes.
 */
public class AlarmReadRequest extends BaseCustomReadRequest {

    /**
     * Held as passed, not copied, so changing the array later changes what counts as a match.
     */
    private final byte[] sendValues;

    public AlarmReadRequest(byte[] sendValues) {
        this.sendValues = sendValues;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        // Any byte difference gives false, and the queue then reads again.
        boolean same = Arrays.equals(sendValues, data);
        Logger.i("ble set alarm " + (same ? "successfully" : "failed"));
        if (same) {
            currentBleStatus = BleCallback.BleStatus.SET_ALARM;
            object = data;
        }
        return same;
    }
}
