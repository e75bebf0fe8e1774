/*
 * Queues a read of the hardware revision characteristic, then decodes the answer with
 * DeviceInformationServiceUtil and stores it as the cached hardware version.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

/**
 * Reads the device's hardware revision and keeps it in the cache.
 */
public class HardwareRevisionRequest extends BleRequest {

    public HardwareRevisionRequest() {
        this.characteristicUUID = Constants.UUID_HARDWARE_REVISION;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }

    /**
     * Accepts any answer, so the read is never repeated. It sets no status or object, so nothing
     * is reported to the listeners.
     */
    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        DeviceInformationServiceUtil.setHardwareVersion(context, DeviceInformationServiceUtil.getHardwareRevision(data));
        return true;
    }
}
