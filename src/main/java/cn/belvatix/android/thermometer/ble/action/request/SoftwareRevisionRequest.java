/*
 * Queues a read of the software revision characteristic, then decodes the answer and stores it
 * under the firmware version, not a separate software version.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.Constants;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;

/**
 * Reads the device's firmware (software) revision and keeps it in the cache.
 */
public class SoftwareRevisionRequest extends BleRequest {

    public SoftwareRevisionRequest() {
        this.characteristicUUID = Constants.UUID_SOFTWARE_REVISION;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }

    /**
     * Any answer is accepted, so the queue moves on without retrying. No status or object is set,
     * so the listeners are not told.
     */
    @Override
    public boolean analyzeData(final Context context, final byte[] data) {
        DeviceInformationServiceUtil.setFirmwareVersion(context, DeviceInformationServiceUtil.getSoftwareRevision(data));
        return true;
    }
}
