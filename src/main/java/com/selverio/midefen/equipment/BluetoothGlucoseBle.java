/*
 * Connects to one BLE device through a bound BluetoothLeService and reports to a single listener.
 * The constructor binds the service and registers a receiver for the service's GATT broadcasts.
 * Once bound, the service is initialized and told to connect to the given MAC address. Broadcasts
 * then drive the flow: connection changes become negative status codes, service discovery enables
 * indications on one characteristic, and the first data packet is parsed into a BP and sent as
 * JSON with code 0. Status and data share the one callback and are told apart by the code field,
 * and destory must be called to release the binding and the receiver.
 */
package com.selverio.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGlucoseBle {

    /*****************************数据变量*****************************************************/
    private String deviceName;
    private String deviceAddress;
    private Context mContext;
    /**
     * Holds the bindService result, so destory only unbinds when binding actually succeeded.
     */
    private boolean hasBindService;
    /**
     * Keeps repeated connected broadcasts from producing duplicate -1 status callbacks.
     */
    private boolean mConnected = false;
    private OnBleBPDataBackListener dataBackListener;
    /**
     * Set after the first delivered reading and never reset here, so later packets are parsed but
     * dropped; a new instance is needed for another reading.
     */
    private boolean mDataBack = false;//只接收一次数据

    /****************************外部接口**********************************************************/
    public interface OnBleBPDataBackListener {
        public void onBleBPDataBack(String resultJson);
    }

    /**
     * 构造方法(注意在不需要时销毁)
     *
     * @param context          上下文
     * @param mOnBleBPBack     回掉
     * @param connectDevice    连接蓝牙名称
     * @param connectDeviceMac 连接蓝牙mac
     */
    public BluetoothGlucoseBle(Context context,
                               OnBleBPDataBackListener mOnBleBPBack,
                               String connectDevice,
                               String connectDeviceMac) {
        mContext = context;
        deviceName = connectDevice;
        deviceAddress = connectDeviceMac;
        dataBackListener = mOnBleBPBack;
        //绑定
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // Binding is asynchronous: mBluetoothLeService stays null until onServiceConnected runs.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // The broadcaster permission is built from the package name, so only senders holding that
        // permission reach this receiver; the null handler runs onReceive on the main thread.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
                mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * Empty until services are discovered, so command does nothing before that broadcast.
     */
    String targetService = "";
    String target_comm_Charact = "";//大部分仪器的通信服务
    String target_data_Charact = "";//返回的数据Charact

    //使能接收数据
    private void command(final List<BluetoothGattService> gattServices) {
        String uuid = null;
        // Without a target service there is nothing to match, so indications are not enabled.
        if (TextUtils.isEmpty(targetService)) return;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(targetService)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    // Indications are enabled on every characteristic of the target service whose
                    // UUID equals the data UUID.
                    if (!TextUtils.isEmpty(target_data_Charact) && uuid.equals(target_data_Charact)) {
                        //使能接收消息
                        mBluetoothLeService.enableCharacteristicIndicate(gattCharacteristic);
                    }
                }
                // Only the first service with the target UUID is searched.
                break;
            }
        }
    }

    private BluetoothLeService mBluetoothLeService;
    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If initialization fails, -5 is reported and no connection is attempted.
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(5);
                return;
            }
            // Connect to the device.
            makeSignBack(2);
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };
    //get data
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // Sent on every disconnect broadcast, even if no connection was ever made.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                // The UUIDs are set just before command, which needs them to find the
                // characteristic.
                command(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                BP bp = new BP();
                // Raw bytes at offsets 1 and 3 are read as unsigned bytes; pulse sits at 14 when
                // the timestamp flag is set or at 7 otherwise.
                bp.setSbp((data[1] & 0xFF) + "");
                bp.setDbp((data[3] & 0xFF) + "");
                // Example: flags byte 0x00 and a 9-byte packet with data[1]=0x78, data[3]=0x50,
                // data[7]=0x48 give Sbp "120", Dbp "80", pulse index 7, Pulse "72"; with flags
                // 0x02 the packet needs at least 15 bytes for a pulse to be set.
                int pulseIndex = (data[0] & 0x02) != 0 ? 14 : 7;
                if (data.length > pulseIndex)
                    bp.setPulse((data[pulseIndex] & 0xFF) + "");
                // The BP is built even with no listener; mDataBack changes only when one is
                // present.
                if (dataBackListener != null) {
                    if (mDataBack) return;
                    mDataBack = true;
                    BluetoothData<BP> bluetoothData = new BluetoothData<BP>();
                    bluetoothData.setData(bp);
                    bluetoothData.setCode(0);
                    bluetoothData.setMessage("success");
                    dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
                }
            }
        }
    };

    //Send back
    private void makeSignBack(int code) {
        // Maps internal steps 1 to 5 onto codes -1 to -5 with matching messages; any other value
        // leaves code and message unset.
        BluetoothData bluetoothData = new BluetoothData();
        switch (code) {
            case 1:
                bluetoothData.setCode(-1);
                bluetoothData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                bluetoothData.setCode(-2);
                bluetoothData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                bluetoothData.setCode(-3);
                bluetoothData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                bluetoothData.setCode(-4);
                bluetoothData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                bluetoothData.setCode(-5);
                bluetoothData.setMessage("蓝牙不可用");
                break;
        }
        // Status JSON uses the same callback as readings: negative codes are status, code 0 is
        // data.
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
        }
    }

    /**
     * Drops only the GATT link; the binding and the receiver stay in place.
     */
    public void disconnect() {
        if (mBluetoothLeService != null)
            mBluetoothLeService.disconnect();
    }

    /**
     * Disconnects while the service reference is still set, then unbinds and clears it, then
     * unregisters; call this once, since a second unregisterReceiver on the same receiver throws.
     */
    public void destory() {
        disconnect();
        //解绑
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
}
