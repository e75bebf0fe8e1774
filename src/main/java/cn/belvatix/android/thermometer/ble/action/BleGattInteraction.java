/*
 * Turns one BleRequest into Android GATT calls. It looks up the request's characteristic by UUID,
 * loads the value either as raw bytes or as a UINT16 at an offset, then reads, writes, switches
 * notification or writes the configuration descriptor, depending on the action type. It returns
 * false only when the characteristic is not cached; otherwise it returns true and leaves
 * completion to the GATT callbacks, except for notification, whose result is reported straight
 * away.
 */
package cn.belvatix.android.thermometer.ble.action;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import cn.belvatix.android.thermometer.ble.BleConnection;
import cn.belvatix.android.thermometer.ble.GattAttributes;
import cn.belvatix.android.thermometer.ble.action.request.BleRequest;
import cn.belvatix.android.thermometer.ble.action.request.BleRequestActionType;
import cn.belvatix.android.thermometer.ble.action.request.BleRequestValueType;
import cn.belvatix.android.thermometer.ble.action.response.BleResponse;

import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.UUID;

class BleGattInteraction {

    boolean doInteractive(BluetoothGatt bluetoothGatt, BleRequest bleRequest, Map<UUID, BluetoothGattCharacteristic> characteristics, BleConnection.IResponse response) {

        BluetoothGattCharacteristic bluetoothGattCharacteristic = characteristics.get(bleRequest.getCharacteristicUUID());
        if (bluetoothGattCharacteristic == null) return false;
        // For any other value type, the characteristic's current value is left unchanged.
        if (bleRequest.getValueType().equals(BleRequestValueType.BYTE)) {
            bluetoothGattCharacteristic.setValue(bleRequest.getValue());
        } else if (bleRequest.getValueType().equals(BleRequestValueType.UINT16)) {
            // FORMAT_UINT16 stores the value little-endian in two bytes starting at the offset;
            // for example, 300 becomes 0x2C then 0x01.
            bluetoothGattCharacteristic.setValue(bleRequest.getValueInt(), BluetoothGattCharacteristic.FORMAT_UINT16, bleRequest.getOffset());
        }

        if (bleRequest.getActionType().equals(BleRequestActionType.READ)) {
            readCharacteristic(bluetoothGatt, bluetoothGattCharacteristic);
        } else if (bleRequest.getActionType().equals(BleRequestActionType.WRITE)) {
            writeCharacteristic(bluetoothGatt, bluetoothGattCharacteristic);
        } else if (bleRequest.getActionType().equals(BleRequestActionType.SET_NOTIFICATION)) {
            // setCharacteristicNotification only changes local registration and sends nothing to
            // the device, so no GATT callback follows. The outcome is therefore fed back
            // immediately under the write action string, with 1 for success and 0 for failure.
            boolean result = setCharacteristicNotification(bluetoothGatt, bluetoothGattCharacteristic, bleRequest.isValueBoolean());
            response.receiveDataFromDevice("cn.belvatix.android.thermometer.ble.ACTION_GATT_WRITE", new BleResponse(bluetoothGattCharacteristic, result ? 1 : 0));
        } else if (bleRequest.getActionType().equals(BleRequestActionType.SET_INDICATION)) {
            // The request's bytes are written to the descriptor, and completion arrives through
            // the descriptor-write callback.
            setIndication(bluetoothGatt, bluetoothGattCharacteristic, bleRequest.getValue());
        }

        // Returns true even when the GATT object is null or the GATT call returns false, because
        // those results are not checked here.
        return true;
    }

    private void readCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        if (bluetoothGatt != null) {
            bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        } else {
            Logger.e("bluetoothGatt is null");
        }
    }

    private void writeCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        if (bluetoothGatt != null) {
            bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        } else {
            Logger.e("bluetoothGatt is null");
        }
    }

    private boolean setCharacteristicNotification(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean enabled) {

        if (bluetoothGatt != null) {
            return bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enabled);
        } else {
            Logger.e("bluetoothGatt is null");
            return false;
        }
    }

    private void setIndication(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] values) {

        if (bluetoothGatt != null) {
            // Uses the Client Characteristic Configuration descriptor, the standard switch for a
            // characteristic's notifications and indications.
            BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(values);
            bluetoothGatt.writeDescriptor(descriptor);
        } else {
            Logger.e("bluetoothGatt is null");
        }
    }
}
