/*
 * Bound service that owns one GATT connection at a time: a client binds, calls initialize, then
 * connect. The callback turns connection, discovery, read and notification events into broadcasts.
 * Reads and notifications share one path, broadcastData, which decodes the value before sending
 * it. Unbinding closes the connection.
 */
package com.selverio.midefen.equipment;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 低功耗蓝牙(GATT)连接服务：连接、发现服务、读写特征、开通知/指示；结果以广播发出
 * (ACTION_GATT_CONNECTED / DISCONNECTED / SERVICES_DISCOVERED / DATA_AVAILABLE，数据在 EXTRA_DATA：
 * 体重测量值换算成公斤的文本(如 "65.5")，其它可打印的文本以字符串、其它以字节数组)。
 */
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peripheral
     * to start or stop notifications or indications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String deviceAddress;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Service discovery starts as soon as the link is up; its result arrives in
                // onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed discovery sends no broadcast at all.
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(c);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Notifications and indications arrive here and are broadcast the same way as reads.
            broadcastData(c);
        }
    };

    private void broadcastData(BluetoothGattCharacteristic c) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        byte[] value = c.getValue();
        // A null value still sends ACTION_DATA_AVAILABLE, just without EXTRA_DATA.
        if (value != null) {
            if (SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT.equals(c.getUuid().toString()) && value.length >= 3) {
                // Weight Measurement: flags (bit 0: pounds), then the weight, low byte first, in
                // 0.005 kg (or 0.01 lb) steps
                int raw = (value[1] & 0xff) | (value[2] & 0xff) << 8;
                // Example: flags 0 and bytes 0x2C 0x33 give raw 13100, and 13100 × 0.005 = 65.5
                // kg. With flag bit 0 set, raw 14400 is 144.00 lb, about 65.3 kg.
                double kg = (value[0] & 1) == 0 ? raw * 0.005 : raw * 0.01 * 0.45359237;
                // Locale.US keeps the decimal point a dot whatever the device language.
                intent.putExtra(EXTRA_DATA, String.format(Locale.US, "%.1f", kg));
            } else if (isPrintable(value)) {
                intent.putExtra(EXTRA_DATA, new String(value));
            } else {
                // Anything else, including an empty value, is sent as the raw byte array.
                intent.putExtra(EXTRA_DATA, value);
            }
        }
        sendBroadcast(intent);
    }

    private static boolean isPrintable(byte[] value) {
        if (value.length == 0) {
            return false;
        }
        for (byte b : value) {
            // Bytes are signed, so every byte of 0x80 or above is negative and fails the first
            // test.
            if (b < 0x20 || b > 0x7e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the GATT object, so the connection does not outlive the binding.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        // While this is false the adapter stays null, and connect returns false for every address.
        return adapter != null;
    }

    public boolean connect(String address) {
        if (adapter == null || address == null) {
            return false;
        }
        // Reconnecting to the same address reuses the existing GATT object instead of creating a
        // new one.
        if (address.equals(deviceAddress) && gatt != null) {
            return gatt.connect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection now rather than waiting for the device to
        // appear.
        gatt = device.connectGatt(this, false, callback);
        deviceAddress = address;
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null) {
            // Drops the link but keeps the GATT object, so connect with the same address can reuse
            // it; close releases it.
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic c) {
        if (gatt != null) {
            gatt.readCharacteristic(c);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic c) {
        if (gatt != null) {
            gatt.writeCharacteristic(c);
        }
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {
        if (gatt == null) {
            return;
        }
        // This only enables local delivery; the descriptor write below is what makes the
        // peripheral send.
        gatt.setCharacteristicNotification(c, enabled);
        writeConfig(c, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public void enableCharacteristicIndicate(BluetoothGattCharacteristic c) {
        if (gatt == null) {
            return;
        }
        gatt.setCharacteristicNotification(c, true);
        writeConfig(c, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    private void writeConfig(BluetoothGattCharacteristic c, byte[] value) {
        // Without this descriptor only the local flag changes.
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (d != null) {
            d.setValue(value);
            gatt.writeDescriptor(d);
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null until connect has created a GATT object, and again after close.
        return gatt == null ? null : gatt.getServices();
    }
}
