/*
 * Connects to one BLE blood-pressure device through a bound BluetoothLeService and reports
 * progress and readings to a single listener as Gson JSON of BluetoothData. The constructor binds
 * the service and registers a broadcast receiver. Once bound, the service is initialized and asked
 * to connect to the stored address. After that, broadcasts from the service drive the flow:
 * connection changes become negative status codes, service discovery enables indications on the
 * target characteristic, and incoming bytes become a BP reading with code 0.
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

/**
 * 血压的ble蓝牙
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBloodLoopBle {

    private Context mContext;

    private BluetoothLeService mBluetoothLeService;

    private boolean mConnected = false; // 蓝牙链接成功标识
    /**
     * Set by the first delivered reading and not cleared anywhere in this class, so only one
     * reading per instance reaches the listener.
     */
    private boolean mDataBack = false; //是自在成功数据回调赋值成true，这样连续赋值不做出处理。
    private OnBleBPDataBackListener dataBackListener;
    private String deviceName;

    /**
     * Records whether bindService succeeded, so destory only unbinds a binding that exists.
     */
    private boolean hasBindService;
    /**
     * Stays empty until services are discovered, and command does no work while it is empty.
     */
    String targetService = "";

    /**
     * 当前任务的 特征uuid
     */
    String target_comm_Charact = "";
    String target_data_Charact = "";
    private String deviceAddress;


    /**
     * Ble血压 接口
     */
    public interface OnBleBPDataBackListener {
        public void onBleBPDataBack(String data);
    }

    public BluetoothBloodLoopBle(Context context, OnBleBPDataBackListener callback, String deviceName, String deviceAddress) {
        super();

        this.mContext = context;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;

        dataBackListener = callback;
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // Binding is asynchronous: mBluetoothLeService stays null until onServiceConnected runs.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // The receiver is guarded by a package-scoped permission and stays registered until
        // destory.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
                mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }


    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If initialization fails, the listener gets code -5 and no connection is attempted.
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(5);
                return;
            }
            // Code -2 only reports that an attempt is starting; the outcome arrives later as a
            // CONNECTED or DISCONNECTED broadcast.
            makeSignBack(2);
            // Connects to the device once the service is bound.
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    // This can be a result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // The flag keeps repeated CONNECTED broadcasts from reporting code -1 more than
                // once per connection.
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // Unlike the connected case, every DISCONNECTED broadcast reports code -3, even
                // when already disconnected.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // 指定的 通讯处理的  service
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                // The targets are set first because command matches against them.
                List<BluetoothGattService> gattServices = mBluetoothLeService.getSupportedGattServices();
                command(gattServices);
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] carryA = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                // byte[]  数据解析 (按无符号字节读取); pulse sits at 14 when the timestamp flag is
                // set or at 7 otherwise, and a missing or too short payload is ignored.
                if (carryA == null || carryA.length < 4)
                    return;
                // Bit 0x02 of the flags byte selects where the pulse sits. A first byte of 0x02
                // reads pulse from index 14, so the payload needs at least 15 bytes; 0x00 reads
                // index 7 and needs 8.
                int pulseIndex = (carryA[0] & 0x02) != 0 ? 14 : 7;
                BP bpData = new BP();
                // Each value is a single byte read as unsigned, so 0x78 gives "120". Index 1 gives
                // systolic and index 3 diastolic, both guaranteed by the length check of 4.
                bpData.setSbp((carryA[1] & 0xFF) + "");
                bpData.setDbp((carryA[3] & 0xFF) + "");
                // A short payload still yields systolic and diastolic, with the pulse left unset.
                if (carryA.length > pulseIndex)
                    bpData.setPulse((carryA[pulseIndex] & 0xFF) + "");


                if (dataBackListener != null) {
                    // Without a listener the reading is parsed and dropped, and mDataBack stays
                    // false.
                    if (mDataBack) {
                        return;
                    }
                    mDataBack = true;
                    BluetoothData<BP> mBluetoothData = new BluetoothData<>();
                    mBluetoothData.setData(bpData);
                    mBluetoothData.setCode(0);
                    mBluetoothData.setMessage("success");
                    // Code 0 marks a reading, setting it apart from the negative status codes of
                    // makeSignBack.
                    dataBackListener.onBleBPDataBack(new Gson().toJson(mBluetoothData));
                }
            }
        }
    };


    /**
     * 指令的下发
     *
     * @param gattServices
     */
    private void command(List<BluetoothGattService> gattServices) {
        // 匹配 特征
        if (TextUtils.isEmpty(targetService)) { //当前仪器不需要处理该操作
            return;
        }
        // Only the first service whose UUID string matches is examined; the break below ends the
        // search after it.
        for (BluetoothGattService gattService : gattServices) {
            String uuidStr = gattService.getUuid().toString();
            if (!uuidStr.equals(targetService)) {
                continue;
            }
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String uuidStr_ = gattCharacteristic.getUuid().toString();
                // Each characteristic of that service with the target UUID gets indications
                // enabled, which makes ACTION_DATA_AVAILABLE broadcasts arrive.
                if (!TextUtils.isEmpty(target_data_Charact) && uuidStr_.equals(target_data_Charact)) {
                    // 获取数据
                    mBluetoothLeService.enableCharacteristicIndicate(gattCharacteristic);
                }
            }
            break;
        }
    }


    /**
     * 状态的返回
     *
     * @param what
     */
    private void makeSignBack(int what) {
        BluetoothData<String> mBluetoothData = new BluetoothData<>();
        // Maps a status number to a negative code and a message that includes the device name. A
        // number other than 1 to 5 sends a BluetoothData with neither field set.
        switch (what) {
            case 1:
                mBluetoothData.setCode(-1);
                mBluetoothData.setMessage("成功连接到" + deviceName);
                break;
            case 2:
                mBluetoothData.setCode(-2);
                mBluetoothData.setMessage("尝试与" + deviceName + "连接");
                break;
            case 3:
                mBluetoothData.setCode(-3);
                mBluetoothData.setMessage("未连接到" + deviceName);
                break;
            case 4:
                mBluetoothData.setCode(-4);
                mBluetoothData.setMessage("与" + deviceName + "已建立连接响应");
                break;
            case 5:
                mBluetoothData.setCode(-5);
                mBluetoothData.setMessage("蓝牙不可用");
                break;
        }

        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(mBluetoothData));
        }
    }

    /**
     * 蓝牙的断开
     */
    public void disconnect() {

        // Does nothing before the service is bound or after it has disconnected.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
    }


    /**
     * 销毁
     */
    public void destory() {
        disconnect();
        // unbindService and unregisterReceiver both throw if repeated, so this method must run
        // once per instance.
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }


}
