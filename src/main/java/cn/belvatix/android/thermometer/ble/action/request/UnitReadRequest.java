/*
 * Reads the unit setting from the custom characteristic: analyzeData marks the status GET_UNIT,
 * stores the bytes through UnitServiceUtil.setData and then reads them back with getData into
 * object.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.utils.UnitServiceUtil;

public class UnitReadRequest extends BaseCustomReadRequest {

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        currentBleStatus = BleCallback.BleStatus.GET_UNIT;
        UnitServiceUtil.setData(context, data);
        object = UnitServiceUtil.getData(context);
        // The return value comes from BleRequest.analyzeData, since BaseCustomReadRequest does not
        // override it.
        return super.analyzeData(context, data);
    }
}
