/*
 * Base for reads of the custom characteristic: subclasses inherit the UUID, READ action and
 * NO_VALUE setup and only override analyzeData to handle the returned bytes.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import cn.belvatix.android.thermometer.ble.Constants;

public class BaseCustomReadRequest extends BleRequest {

    public BaseCustomReadRequest() {
        this.characteristicUUID = Constants.UUID_CUSTOM_READ;
        this.actionType = BleRequestActionType.READ;
        this.valueType = BleRequestValueType.NO_VALUE;
    }
}
