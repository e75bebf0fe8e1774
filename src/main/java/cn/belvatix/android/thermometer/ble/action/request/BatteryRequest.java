/*
 * Queues a read of the battery level characteristic. When the answer arrives, analyzeData decodes
 * the percentage, stores it through both BatteryServiceUtil and CustomServiceUtil, and reports it
 * to the listeners as GET_BATTERY with the level as the object.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.CustomServiceUtil;

/**
 * Reads the battery level (percent) and reports it as GET_BATTERY.
 */
public class BatteryRequest extends BleRequest {

    /**
     * A plain read, so no value is written and value, valueInt and valueBoolean stay unset.
     */
    public BatteryRequest() {
        this.characteristicUUID = Constants.UUID_BATTERY_LEVEL;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        int batteryLevel = BatteryServiceUtil.getBatteryLevel(data);
        BatteryServiceUtil.setBatteryLevel(context, batteryLevel);
        CustomServiceUtil.setBatteryLevel(context, batteryLevel);
        currentBleStatus = BleCallback.BleStatus.GET_BATTERY;
        object = batteryLevel;
        // Returns true for any bytes, so the queue never repeats this read.
        return true;
    }
}
