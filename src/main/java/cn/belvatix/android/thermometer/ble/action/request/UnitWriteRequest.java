/*
 * Writes caller-built unit bytes to the refresh-setting characteristic; analyzeData marks the
 * status SET_UNIT and takes its return value from BleRequest.analyzeData, as BaseRefreshRequest
 * does not override it.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;

public class UnitWriteRequest extends BaseRefreshRequest {

    public UnitWriteRequest(byte[] value){
        this.value = value;
    }

    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        currentBleStatus = BleCallback.BleStatus.SET_UNIT;
        return super.analyzeData(context, data);
    }
}
