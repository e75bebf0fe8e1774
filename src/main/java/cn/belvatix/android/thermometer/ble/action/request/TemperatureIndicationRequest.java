/*
 * Sets indication on the temperature measurement characteristic using caller-supplied descriptor
 * bytes. When those bytes are the standard disable value, analyzeData moves currentBleStatus to
 * START_OTA, so switching off temperature indication is the step that leads into an update.
 */
package cn.belvatix.android.thermometer.ble.action.request;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import cn.belvatix.android.thermometer.ble.BleCallback;
import cn.belvatix.android.thermometer.ble.Constants;

import com.orhanobut.logger.Logger;

import java.util.Arrays;

public class TemperatureIndicationRequest extends BleRequest {

    public TemperatureIndicationRequest(byte[] value){
        this.characteristicUUID = Constants.UUID_TEMPERATE_MEASUREMENT;
        this.actionType = BleRequestActionType.SET_INDICATION;
        this.valueType = BleRequestValueType.BYTE;
        this.value = value;
    }

    @Override
    public boolean analyzeData(final Context context,final byte[] data) {
        // Compares the request's own value, not the received data; any other value leaves
        // currentBleStatus unchanged and the method still returns true.
        if(Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE,value)){
            Logger.i("ble stop listening temperature，" + " begin OTA");
            currentBleStatus = BleCallback.BleStatus.START_OTA;
        }
        return true;
    }
}
