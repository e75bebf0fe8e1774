/*
 * Manages one GATT connection to a device address. connect() clears the stop flags and, after a
 * 1000 ms delay on the handler, opens a GATT link with autoConnect off; the callback then
 * discovers services before reporting CONNECTED. Connection progress goes to IChangeConnectState,
 * while characteristic reads, notifications and writes are wrapped in BleResponse and passed to
 * IResponse with an action constant. init() must run before connect(), because doConnect and the
 * runnables use the adapter, context and listeners it stores.
 */
package cn.belvatix.android.thermometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import cn.belvatix.android.thermometer.ble.action.response.BleResponse;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;

public class BleConnection {

    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Set when a connect is scheduled and cleared only on a successful connect or by reconnect(),
     * so doConnect refuses repeat attempts in between.
     */
    private boolean isConnecting;
    private String deviceAddress;
    /**
     * Once set by forceDisconnect(), this blocks doConnect and any connectRunnable that still
     * runs, until connect() clears it.
     */
    private boolean forceDisconnect;

    private BluetoothGatt bluetoothGatt;
    private IResponse response;
    private IChangeConnectState changeConnectState;

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs this
     * object. The connect delay, the teardown and the service-discovery result all run there.
     */
    private final Handler mainThreadHandler = new Handler();
    /**
     * Guards bluetoothGatt between its creation in connectRunnable and its close and clear in the
     * task that disconnect() posts.
     */
    private final Object gattLock = new Object();

    public void init(Context context, BluetoothAdapter bluetoothAdapter, IChangeConnectState changeConnectState, IResponse response) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.changeConnectState = changeConnectState;
        this.response = response;
    }

    private void doConnect() {
        if (forceDisconnect) {
            Logger.i("ble connect forceDisconnect");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Logger.i("ble bluetoothAdapter is not enable");
            return;
        }
        if (isConnecting) {
            Logger.i("ble auto connect isConnecting");
            return;
        }
        // The old GATT is disconnected and closed, but the field keeps it until connectRunnable
        // replaces it.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        isConnecting = true;
        // Delayed by 1000 ms. disconnect() removes this pending task, so a forced stop within that
        // second cancels the attempt.
        mainThreadHandler.postDelayed(connectRunnable, 1000);
    }

    private void reconnect() {
        isConnecting = false;
        forceDisconnect = false;
        doConnect();
    }

    void connect(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        reconnect();
    }

    void refreshCache() {
        if (bluetoothGatt != null) {
            refreshDeviceCache(bluetoothGatt);
        }
    }

    void forceDisconnect() {
        // The flag is set before the teardown is posted, so doConnect and a connectRunnable that
        // still runs return without connecting.
        forceDisconnect = true;
        disconnect();
    }

    private void disconnect() {
        mainThreadHandler.removeCallbacks(connectRunnable);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (gattLock) {
                    if (bluetoothGatt == null) {
                        return;
                    }
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
        });
    }

    // Clears the GATT service cache through the hidden BluetoothGatt.refresh() method.
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // getMethod throws instead of returning null when refresh is absent, so that case ends
            // in the catch and the method returns false.
            Method method = gatt.getClass().getMethod("refresh");
            if (method != null) {
                boolean result = (Boolean) method.invoke(gatt);
                return result;
            }
        } catch (Exception e) {
            Logger.e("ble An exception occurs while refreshing device");
        }
        return false;
    }

    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (forceDisconnect) {
                return;
            }
            synchronized (gattLock) {
                changeConnectState.change(ConnectState.CONNECTING);
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                Logger.i("ble begin connect gatt");
                // API 23 and later pass TRANSPORT_LE, which forces the link onto Bluetooth Low
                // Energy. autoConnect is false in both branches.
                if (Build.VERSION.SDK_INT >= 23) {
                    bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    bluetoothGatt = device.connectGatt(context, false, gattCallback);
                }
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTING || newState == BluetoothProfile.STATE_DISCONNECTING) {
                Logger.i("ble connection state change, new state : " + newState);
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                Logger.i("ble begin discoverServices, new state : " + newState);
                // isConnecting is cleared only on this path. A failed attempt leaves it set, so
                // only connect() can start another one.
                isConnecting = false;
                // Uses the stored field rather than the gatt argument; the result arrives in
                // onServicesDiscovered.
                bluetoothGatt.discoverServices();
            } else {
                Logger.e("ble connection state change, new state : " + newState);
                changeConnectState.change(ConnectState.DIS_CONNECT);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            // Posted so the CONNECTED or DIS_CONNECT report runs on the handler's looper rather
            // than on the thread that invokes the GATT callback.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Logger.i("ble services discovered success");
                        changeConnectState.change(ConnectState.CONNECTED);
                    } else {
                        Logger.e("ble services discovered error status : " + status);
                        changeConnectState.change(ConnectState.DIS_CONNECT);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleResponse response = new BleResponse(characteristic, status);
            BleConnection.this.response.receiveDataFromDevice(Constants.ACTION_DATA_AVAILABLE, response);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status, so 0 is passed, which is the value of GATT_SUCCESS.
            BleResponse response = new BleResponse(characteristic, 0);
            BleConnection.this.response.receiveDataFromDevice(Constants.ACTION_DATA_AVAILABLE, response);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleResponse response = new BleResponse(characteristic, status);
            BleConnection.this.response.receiveDataFromDevice(Constants.ACTION_GATT_WRITE, response);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleResponse response = new BleResponse(descriptor, status);
            BleConnection.this.response.receiveDataFromDevice(Constants.ACTION_GATT_WRITE, response);
        }
    };

    enum ConnectState {CONNECTED, DIS_CONNECT, CONNECTING}

    BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    interface IChangeConnectState {
        void change(ConnectState connectState);
    }

    public interface IResponse {
        void refreshView(BleCallback.BleStatus bleStatus);

        void receiveDataFromDevice(String action, BleResponse response);
    }

}
