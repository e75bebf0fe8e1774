/*
 * Queues a read of the serial number characteristic, then decodes the answer with
 * DeviceInformationServiceUtil and stores it as the cached SN.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

/**
 * Reads the device's serial number and keeps it in the cache.
 */
public class SNRevisionRequest extends BleRequest {

    public SNRevisionRequest() {
        this.characteristicUUID = Constants.UUID_SN;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }

    /**
     * Returns true for any bytes, so the read is never resent. It leaves currentBleStatus unset,
     * so no listener hears of it.
     */
    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        DeviceInformationServiceUtil.setSN(context, DeviceInformationServiceUtil.getSNRevision(data));
        return true;
    }
}
