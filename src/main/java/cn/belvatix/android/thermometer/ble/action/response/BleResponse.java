/*
 * Wraps one GATT callback result so it can travel as a single value. The constructor that is used
 * fixes the type and sets only the matching field, characteristic or descriptor, while the other
 * stays null.
 */
package cn.belvatix.android.thermometer.ble.action.response;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * One GATT callback: the characteristic or descriptor it came from and its status.
 */
public class BleResponse {

    /**
     * Tells which of characteristic and descriptor holds the source. Reading the other returns
     * null.
     */
    private final BleResponseType type;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    /**
     * The GATT status exactly as the callback passed it. Nothing here checks it against success.
     */
    private final int status;

    public BleResponse(BluetoothGattCharacteristic characteristic, int status) {
        this.type = BleResponseType.CHARACTERISTIC;
        this.characteristic = characteristic;
        this.status = status;
    }

    public BleResponse(BluetoothGattDescriptor descriptor, int status) {
        this.type = BleResponseType.DESCRIPTOR;
        this.descriptor = descriptor;
        this.status = status;
    }

    public BleResponseType getType() {
        return type;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    public int getStatus() {
        return status;
    }
}
