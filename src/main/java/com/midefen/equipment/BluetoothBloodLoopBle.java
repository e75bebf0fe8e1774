/*
 * Connects to a Bluetooth LE blood pressure monitor through BluetoothLeService and reports every
 * event to one listener as a JSON string built from BluetoothData. The constructor binds the
 * service and registers mGattUpdateReceiver. Once binding completes, onServiceConnected
 * initializes the service and connects to deviceAddress, and the service's broadcasts drive
 * everything after that. On service discovery, command enables indications on the measurement
 * characteristic, and each data broadcast is parsed into a BP reading. Status events carry
 * negative codes from makeSignBack and a reading carries code 0; destory undoes both the binding
 * and the receiver registration.
 */
package com.midefen.equipment;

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

import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.google.gson.Gson;

import java.util.List;

/**
 * 血压使用蓝牙的测量功能
 * 需要绑定服务（选中BluetoothLeService，Set up data transmission）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBloodLoopBle {

    private Context mContext;
    //蓝牙设备名称
    private String deviceName;
    //蓝牙设备地址
    private String deviceAddress;

    //蓝牙自定义服务
    private BluetoothLeService mBluetoothLeService;
    //连接状态
    private boolean mConnected = false;
    //是否服务成功打开
    private boolean hasBindService;
    //蓝牙返回数据标记，防止多次数据获取进入
    private boolean mDataBack = false;

    //目标服务与特征值
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";

    /**
     * Receives both status messages and the reading. When it is null, events are still processed
     * but nothing is reported, and no reading is marked as delivered.
     */
    private OnBleBPDataBackListener dataBackListener;

    /**
     * 构造函数
     *
     * @param context          上下文
     * @param dataBackListener 数据返回接口
     * @param deviceName       设备名称
     * @param deviceAddress    设备地址
     */
    public BluetoothBloodLoopBle(Context context, OnBleBPDataBackListener dataBackListener, String deviceName, String deviceAddress) {
        this.mContext = context;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;

        this.dataBackListener = dataBackListener;
        //在创建该实例的同时，绑定服务
        final Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // bindService is asynchronous, so the connection is only attempted later, in
        // onServiceConnected. Its result is kept so that destory unbinds only when the binding was
        // accepted.
        hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        //绑定广播过滤
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Broadcasts are only received when the sender uses exactly these four action strings and
        // holds this package-specific permission.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
                mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * Code snippet is used to manage the Service life cycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            //binder是BLE必须走的，可以获取连接实例，用于连接
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // When initialize() fails, Bluetooth is reported unavailable and no connection is
            // attempted.
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(5);
                return;
            }
            //通知正在尝试连接
            makeSignBack(2);
            // Connects to the device once the service is bound.
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service connection is lost, not on unbindService,
            // which is why destory clears the reference itself.
            mBluetoothLeService = null;
        }
    };

    /**
     * Handles various events fired by the Service.
     * ACTION_GATT_CONNECTED: connected to a GATT server.
     * ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
     * ACTION_DATA_AVAILABLE: received data from the device.  This can be a
     * result of read or notification operations.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // The flag turns repeated connected broadcasts into a single code -1 message until
                // a disconnect resets it.
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // Unlike the connected case, code -3 is sent for every disconnect broadcast, even
                // when no connection was ever reported.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                //血压服务与血压测量特征值
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                // Both strings are lower case because command compares them with UUID.toString(),
                // which produces lower-case hex; upper-case constants would never match.
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";

                // Enables indications on the target characteristic.
                command(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                //血压数据返回
                byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                // Byte offsets are read: index 1 gives systolic, 3 diastolic, and pulse sits at 14
                // when the timestamp flag is set or at 7 otherwise, each read as unsigned so 0xB4
                // becomes 180 rather than -76. A missing or too short payload is ignored.
                if (data == null || data.length < 4)
                    return;
                // Bit 0x02 of the flags byte picks the pulse position. With flags 0x03, 0x03 &
                // 0x02 is 2, so pulse is read from index 14; with flags 0x01 the result is 0 and
                // index 7 is used.
                int pulseIndex = (data[0] & 0x02) != 0 ? 14 : 7;
                BP bp = new BP();
                bp.setSbp((data[1] & 0xFF) + "");
                bp.setDbp((data[3] & 0xFF) + "");
                // A payload long enough for the pressures but not for the pulse still yields a
                // reading. For example, a 10-byte payload with flag 0x02 leaves pulse unset
                // because index 14 is out of range.
                if (data.length > pulseIndex)
                    bp.setPulse((data[pulseIndex] & 0xFF) + "");
                if (dataBackListener != null) {
                    // mDataBack is never cleared, so each instance delivers at most one reading;
                    // later measurements are parsed but dropped here.
                    if (mDataBack)
                        return;
                    mDataBack = true;
                    BluetoothData<BP> bluetoothData = new BluetoothData<BP>();
                    bluetoothData.setData(bp);
                    // Code 0 marks a measurement, as opposed to the negative status codes.
                    // BluetoothChooseSurveryingDialog treats code 0 as its signal to dismiss.
                    bluetoothData.setCode(0);
                    bluetoothData.setMessage("success");
                    dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
                }
            }
        }
    };


    /**
     * 遍历支持的GATT服务，找到目标服务中的数据特征值并开启指示
     */
    private void command(List<BluetoothGattService> gattServices) {
        // targetService stays empty until the services-discovered broadcast sets it, and an empty
        // value makes this a no-op.
        if (TextUtils.isEmpty(targetService))
            return;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            if (!uuid.equals(targetService))
                continue;

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattService
                    .getCharacteristics()) {
                String charaUuid = gattCharacteristic.getUuid().toString();

                if (!TextUtils.isEmpty(target_data_Charact) && charaUuid.equals(target_data_Charact)) {
                    mBluetoothLeService.enableCharacteristicIndicate(gattCharacteristic);
                }
            }
            // Stops after the first service with the target UUID, so a later service with the same
            // UUID is never examined.
            break;
        }

    }


    /**
     * 蓝牙信号反馈
     */
    private void makeSignBack(int type) {
        // Maps an event type to a negative status code: 1 gives -1 (connected), 2 gives -2
        // (connecting), 3 gives -3 (not connected), 4 gives -4 and 5 gives -5 (Bluetooth
        // unavailable). Any other type sends a BluetoothData on which neither setter was called.
        BluetoothData bluetoothData = new BluetoothData();
        switch (type) {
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
            default:
                break;
        }
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
        }
    }

    /**
     * 蓝牙血压数据返回接口
     */
    public interface OnBleBPDataBackListener {
        /**
         * Both status JSON and reading JSON arrive through this one method, and receivers tell
         * them apart by the code field.
         */
        void onBleBPDataBack(String s);
    }

    /**
     * 断开蓝牙
     */
    public void disconnect() {
        if (mBluetoothLeService != null)
            mBluetoothLeService.disconnect();
    }

    /**
     * 销毁蓝牙，包含解绑
     */
    public void destory() {

        // Disconnect runs before unbinding because it needs mBluetoothLeService, which the next
        // steps clear.
        disconnect();
        if (hasBindService) {
            mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        // Pairs with the registerReceiver call in the constructor; after this, no GATT broadcasts
        // reach the instance.
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
}
