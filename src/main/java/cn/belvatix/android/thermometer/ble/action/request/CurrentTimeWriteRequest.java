/*
 * Builds a byte write of the current-time characteristic, encoding the given timestamp with a day
 * of week.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.CurrentTimeServiceUtil;

import java.util.Calendar;

public class CurrentTimeWriteRequest extends BleRequest {

    public CurrentTimeWriteRequest(int timeStamp) {
        this.characteristicUUID = Constants.UUID_CURRENT_TIME;
        this.actionType = BleRequestActionType.WRITE;
        this.valueType = BleRequestValueType.BYTE;
        // The day of week comes from the phone's local calendar at construction, separately from
        // timeStamp, and both go to getDate to form the payload.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        this.value = CurrentTimeServiceUtil.getDate(timeStamp, week);
    }
}
