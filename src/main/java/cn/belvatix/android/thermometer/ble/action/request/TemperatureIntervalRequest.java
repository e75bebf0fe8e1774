/*
 * Writes the measurement interval as a 16-bit value at the given offset, and marks measuring as
 * started when that interval is 1.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;

import com.orhanobut.logger.Logger;

public class TemperatureIntervalRequest extends BleRequest {

    public TemperatureIntervalRequest(int value, final int offset){
        this.characteristicUUID = Constants.UUID_MEASUREMENT_INTERVAL;
        this.actionType = BleRequestActionType.WRITE;
        this.valueType = BleRequestValueType.UINT16;
        this.valueInt = value;
        // offset is kept alongside valueInt for the UINT16 write.
        this.offset = offset;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        // an interval of 1 means measuring has been started
        if(valueInt == 1){
            // Only the status changes here; any other interval leaves currentBleStatus untouched
            // and the method still returns true.
            currentBleStatus = BleCallback.BleStatus.MEASURE_START;
            Logger.i("ble start listening temperature");
        }
        return true;
    }
}
