/*
 * Drives one Bluetooth LE health device of a chosen type through discovery, connection, setup and
 * readings, and reports each step to a listener as JSON. handleStart starts discovery, and the
 * shared receiver keeps devices whose names fit the type. When discovery finishes, it binds
 * BluetoothLeService, whose connection callback connects to the chosen address. Broadcasts from
 * that service then mark the link up or down, start characteristic setup once services are found,
 * and pass incoming data to a parser for the type. Status signals and measurements both go out
 * through the same listener method as serialized BluetoothData, and destory must run once to
 * release the binding, timer and receiver.
 */
package com.selverio.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 蓝牙处理类、管理蓝牙连接、断开
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceHandleForBle {

    /**
     * 定时器执行延迟
     */
    public static final int TIMER_DELAY = 2000;
    /**
     * 定时器间隔时间
     */
    public static final int TIMER_INTERVAL = 1500;

    private Context mContext;

    /**
     * 蓝牙地址
     */
    private String deviceAddress;

    /**
     * 蓝牙设备名称
     */
    private String deviceName;

    /**
     * 数据回调
     */
    private OnBleBPDataBackListener dataBackListener;
    /**
     * Set only in onServiceConnected and cleared on service disconnect or in destory, so calls
     * through it work only after binding has completed.
     */
    private BluetoothLeService mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The characteristic readings come from: notified for types 1 and 2, read by the polling timer
     * for type 4; it is looked up in command().
     */
    private BluetoothGattCharacteristic mCharacteristic;
    /**
     * Filled only when the type has a command UUID, which in initUuid is type 2 alone; set()
     * depends on it.
     */
    private BluetoothGattCharacteristic mCommandCharacteristic;
    /**
     * Polling timer for type 4, replaced on each handleMenlenDevice call and cancelled on the
     * first real reading or in destory.
     */
    private Timer mTimer;
    private Timer mScanTimer;
    /**
     * Follows the service's connect and disconnect broadcasts, so a repeated connect broadcast
     * reports sign 1 only once; it also gates the polling reads.
     */
    private boolean mConnected = false;
    /**
     * Latches after the first blood-pressure result is sent and is never cleared in this class, so
     * later type 1 results from this instance are dropped.
     */
    private boolean mDataBack = false;
    /**
     * Result of bindService, so the service is bound at most once and unbound in destory only if
     * binding succeeded.
     */
    private boolean hasBindService;
    /**
     * Selects the UUIDs, the name filter used during discovery, the setup steps and the parser;
     * the code handles types 1, 2 and 4.
     */
    private int bluetoothType;
    /**
     * Filled by initUuid and compared with UUID.toString(), which prints lowercase hex, so these
     * strings must stay lowercase to match; an empty value makes command() return at once.
     */
    String targetService = "";
    String target_comm_Charact = "";
    String target_data_Charact = "";
    String strCachedata = "";
    boolean isReadingVersion, isReadingSN;
    /**
     * Devices found during discovery whose names match the type; only the first entry is connected
     * to.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast only works because the service is bound in-process and returns its
            // LocalBinder.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                makeSignBack(3);
            }
            makeSignBack(2);
            // Automatically connects to the device upon successful start-up
            // initialization.
            mBluetoothLeService.connect(deviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    /**
     * GATT及蓝牙搜索广播接收者
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // These actions are the same strings registered in the constructor; any other action
            // reaching this receiver matches no branch and is ignored.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                if (!mConnected) {
                    mConnected = true;
                    makeSignBack(1);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                if (mConnected) {
                    mConnected = false;
                }
                // Sign 3 is sent on every disconnect broadcast, even when the flag was already
                // false.
                makeSignBack(3);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Services are now known, so the target characteristics can be located and the
                // exchange for this type started.
                command(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                dealwithResult(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 只保留与当前设备类型匹配的设备，找到后停止搜索
                LogCat.e("找到设备", "device-" + device.getName() + "-" + device.getAddress());
                // The early return drops devices that report no name, because the type filters
                // below match on name substrings.
                if (device == null || device.getName() == null)
                    return;
                // The first matching device stops discovery, which leads to
                // ACTION_DISCOVERY_FINISHED below; types other than 2 and 4 never add a device
                // here, so their discovery ends in sign 9.
                if (bluetoothType == 2 && device.getName().contains("Vivachek") ) {
                    deviceList.add(device);
                    if (mBluetoothAdapter.isDiscovering())
                        mBluetoothAdapter.cancelDiscovery();
                    return;
                }
                if (bluetoothType == 4 && device.getName().contains("VScale")){
                    deviceList.add(device);
                    if (mBluetoothAdapter.isDiscovering())
                        mBluetoothAdapter.cancelDiscovery();
                    return;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The first entry wins, so if two matches arrive before discovery stops, the
                // earlier one is used.
                if (deviceList.size() > 0) {
                    BluetoothDevice device = deviceList.get(0);
                    deviceName = device.getName();
                    deviceAddress = device.getAddress();
                    contectDevice();
                } else {
                    makeSignBack(9);
                }
            }
        }
    };

    /**
     * Registers the receiver at once, so destory is needed to unregister it; scanning and binding
     * wait until handleStart.
     */
    public DeviceHandleForBle(Context context, OnBleBPDataBackListener listener, int bluetoothType) {
        mContext = context;
        dataBackListener = listener;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.bluetoothType = bluetoothType;
        initUuid();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // Passing a broadcast permission means only senders that hold the app-specific permission
        // can deliver these service actions.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        // the system's Bluetooth broadcasts below come from outside the app, so they need no permission
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The same receiver is registered a second time; the connection-state and ACL actions are
        // received but match no branch in onReceive.
        mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
    }

    private void dealwithResult(Intent intent) {
        if (bluetoothType == 1) {
            byte[] measureResult = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
            // Type 1 needs at least 15 bytes because the pulse is read at index 14; missing or
            // shorter data reports sign 8.
            if (StringUtils.isEmpty(measureResult) || measureResult.length < 15) {
                makeSignBack(8);
                return;
            }
            BP bp = new BP();
            // Masking with 0xff reads each byte unsigned, so byte 0x82 yields "130" rather than
            // -126.
            bp.setSbp((measureResult[1] & 0xff) + "");
            bp.setDbp((measureResult[3] & 0xff) + "");
            bp.setPulse((measureResult[14] & 0xff) + "");
            if (dataBackListener != null) {
                if (mDataBack) {
                    return;
                } else {
                    mDataBack = true;
                }
                BluetoothData<BP> resultData = new BluetoothData<>();
                resultData.setData(bp);
                resultData.setCode(0);
                resultData.setMessage("success");
                dataBackListener.onBleBPDataBack(new Gson().toJson(resultData));
            }
        } else if (bluetoothType == 2) {// 唯怡血糖仪
            byte[] measureResult = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
            BluetoothData<BG> resultData = new BluetoothData<>();
            // Frames need 10 bytes because the state byte is at index 9; shorter ones report sign
            // 8.
            if (StringUtils.isEmpty(measureResult) || measureResult.length < 10) {
                makeSignBack(8);
                return;
            } else {
                // Bytes 5 and 6 pick the frame kind and byte 9 the meter state; every state except
                // the final reading becomes a sign 10 that carries the given text.
                if (measureResult[5] == (byte) 0x12 && measureResult[6] == 0x66) {
                    switch (measureResult[9]) {
                        case 0x11:
                            makeSignBack(10,
                                    "试纸已插入");
                            break;
                        case 0x55:
                            makeSignBack(8);
                            break;
                        case 0x33:// 已加血
                            makeSignBack(10
                                    , "已加血");
                            break;
                        case 0x44:
                            // The reading frame also reads indexes 10 to 12, so it needs at least
                            // 13 bytes.
                            if (measureResult.length < 13) {
                                makeSignBack(8);
                                break;
                            }
                            BG bg = new BG();
                            // Byte 10 is multiplied by 10 and unsigned byte 11 divided by 10, so
                            // bytes 1 and 35 give 10 + 3.5, that is "13.5".
                            String BG = measureResult[10] * 10 + (double)(measureResult[11] & 0xff)/10 + "";
                            bg.setBg(BG);
                            LogCat.e("测试结果:" + (double)(measureResult[11] & 0xff)/10);
                            LogCat.e("liquid source code:" + String.format("%02x", measureResult[12]) + "\n11为血液  22为质控液");
                            resultData.setCode(0);
                            resultData.setMessage("success");
                            resultData.setData(bg);
                            if (dataBackListener != null) {
                                isWaitingData = false;
                                dataBackListener.onBleBPDataBack(new Gson().toJson(resultData));
                            }
                            break;
                        case 0x22:// 等待加血
                            makeSignBack(10
                                    , "等待加血");
                            break;
                        default:
                            break;
                    }
                } else if (measureResult[5] == (byte) 0xd2 && measureResult[6] == 0x66) {// 拔出
                    makeSignBack(10,
                            "试纸已拔出");
                }
            }
        } else if (bluetoothType == 4) {// 美林尿酸仪
            // Type 4 delivers its reading as a string extra rather than as bytes.
            String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
            if (StringUtils.isEmpty(data)) {
                makeSignBack(8);
                return;
            }

            // A "0.0" reading is skipped and the timer keeps polling until a non-zero value
            // arrives.
            if (data.equals("0.0")) {
                return;
            }

            // The first real reading stops the polling timer before the result is sent.
            if (mTimer != null) {
                mTimer.cancel();
            }

            BluetoothData<MeiLenWeight> resultResult = new BluetoothData<>();
            MeiLenWeight weight = new MeiLenWeight();
            weight.setWeight(data);
            resultResult.setData(weight);
            if (dataBackListener != null) {
                isWaitingData = false;
                dataBackListener.onBleBPDataBack(new Gson().toJson(resultResult));
            }
        }
    }

    /**
     * Entry point for the caller: starts discovery when not connected, otherwise only type 4
     * restarts polling.
     */
    public void handleStart() {
        if (!mConnected) {
            scanLeDevice(true);
        } else {
            if (bluetoothType == 4) {
                // Signal -1 matches no case in makeSignBack, so the JSON carries whatever default
                // code and message BluetoothData holds.
                makeSignBack(-1);
                handleMenlenDevice();
            }
        }
    }

    /**
     * 初始化读写数据uuid
     */
    private void initUuid() {
        // An unknown type leaves every UUID string empty, so command() later does nothing.
        switch (bluetoothType) {
            case 1:
                // 瑞易血压设备
                targetService = "00001810-0000-1000-8000-00805f9b34fb";
                target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
                break;
            case 2:
                // 唯怡血糖仪
                targetService = "0003cdd0-0000-1000-8000-00805f9b0131";
                target_data_Charact = "0003cdd1-0000-1000-8000-00805f9b0131";
                target_comm_Charact = "0003cdd2-0000-1000-8000-00805f9b0131";
                break;
            case 4:
                // 美林血尿酸仪
                targetService = "f433bd80-75b8-11e2-97d9-0002a5d5c51b";
                target_data_Charact = "1a2ea400-75b9-11e2-be05-0002a5d5c51b";
                break;
        }
    }

    /**
     * scan device
     *
     * @param enable
     */
    private void scanLeDevice(boolean enable) {
        if (enable) {
            // Classic discovery is used, so results arrive as ACTION_FOUND and
            // ACTION_DISCOVERY_FINISHED broadcasts handled by the receiver.
            mBluetoothAdapter.startDiscovery();
        } else {
            mBluetoothAdapter.cancelDiscovery();
        }

    }

    /**
     * True while type 4 polling should read; a delivered result sets it false and
     * handleMenlenDevice sets it true again.
     */
    private boolean isWaitingData = true;

    /**
     * contect device
     */
    private void contectDevice() {
        // The first call only binds, and the connection is made later in onServiceConnected; after
        // binding, later calls reconnect directly.
        if (!hasBindService) {
            Intent gattServiceIntent = new Intent(mContext,BluetoothLeService.class);
            hasBindService = mContext.bindService(gattServiceIntent,
                    mServiceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        if (mBluetoothLeService != null) {// 服务已绑定时直接重新连接
            mBluetoothLeService.connect(deviceAddress);
        }
    }

    /**
     * command to device
     *
     * @param gattServices
     */
    private void command(List<BluetoothGattService> gattServices) {
        if (TextUtils.isEmpty(targetService))
            return;
        // Only the first service whose UUID matches is used, and the loop stops there.
        for (BluetoothGattService gattService : gattServices) {
            if (!gattService.getUuid().toString().equals(targetService))
                continue;
            mCharacteristic = gattService.getCharacteristic(UUID
                    .fromString(target_data_Charact));
            if (!TextUtils.isEmpty(target_comm_Charact))
                mCommandCharacteristic = gattService
                        .getCharacteristic(UUID
                                .fromString(target_comm_Charact));
            break;
        }
        // Type 1 only needs notifications; type 2 writes command 1 from Utils.getComm before
        // enabling notifications; type 4 has no notification and is polled instead.
        if (bluetoothType == 1) {// 瑞易设备连接成功后直接开启数据通知
            mBluetoothLeService.setCharacteristicNotification(mCharacteristic,true);
        } else if (bluetoothType == 2) {// 唯怡血糖仪
            mCommandCharacteristic.setValue(Utils.getComm(1));
            mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
            mBluetoothLeService.setCharacteristicNotification(mCharacteristic,true);
        } else if (bluetoothType == 4) {// 美林尿酸仪
            handleMenlenDevice();
        }
    }

    /**
     * write command
     *
     * @param type
     */
    public void set(int type) {
        // Needs mCommandCharacteristic and a bound service, so it is only usable for type 2 after
        // services have been discovered.
        mCommandCharacteristic.setValue(Utils.getComm(type));
        mBluetoothLeService.writeCharacteristic(mCommandCharacteristic);
    }

    /**
     * 定时轮询读取数据
     */
    public void handleMenlenDevice() {
        // Resets the waiting flag before the new timer starts, so a restart resumes reads that an
        // earlier result had stopped.
        isWaitingData = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first read comes 2000 ms after scheduling, then one every 1500 ms, at 2.0 s, 3.5 s,
        // 5.0 s and so on.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks do nothing while disconnected or once a result arrived, but the timer
                // keeps running until it is cancelled.
                if (mConnected && isWaitingData && mBluetoothLeService != null) {
                    mBluetoothLeService.readCharacteristic(mCharacteristic);
                }
            }
        }, TIMER_DELAY, TIMER_INTERVAL);
    }

    /**
     * 回调
     *
     * @param signType 类型
     * @param errorMsg 提示信息
     */
    private void makeSignBack(int signType, String errorMsg) {
        // Each known signType n becomes code -n with a fixed message; type 10 passes errorMsg
        // through, and an unknown type leaves the defaults.
        BluetoothData<?> bluetoothData = new BluetoothData<>();

        switch (signType) {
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
            case 8:
                bluetoothData.setCode(-8);
                bluetoothData.setMessage("数据错误");
                break;
            case 9:
                bluetoothData.setCode(-9);
                bluetoothData.setMessage("未搜索到附近的" + Utils.getBluetoothName(bluetoothType) + "设备");
                break;
            case 10:
                bluetoothData.setCode(-10);
                bluetoothData.setMessage(errorMsg);
                break;
        }

        // Without a listener the signal is built and then discarded.
        if (dataBackListener != null) {
            dataBackListener.onBleBPDataBack(new Gson().toJson(bluetoothData));
        }
    }

    /**
     * Shorthand for signals that need no custom text.
     */
    private void makeSignBack(int signType) {
        makeSignBack(signType, "");
    }

    /**
     * Disconnects an existing connection or cancels a pending connection.
     */
    public void disconnect() {
        // The connected flag is cleared only when a service exists; without one, nothing changes.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mConnected = false;
        }
    }

    /**
     * 断开连接、解绑服务、停止定时器并注销广播接收者
     */
    public void destory() {
        // Disconnects before unbinding, while the service is still reachable.
        disconnect();
        if (hasBindService) {
            this.mContext.unbindService(mServiceConnection);
            if (mBluetoothLeService != null) {
                mBluetoothLeService = null;
            }
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Removes the receiver for both registrations; calling destory a second time would fail
        // here because it is no longer registered.
        this.mContext.unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * the listener
     */
    public interface OnBleBPDataBackListener {
        /**
         * Receives every status signal and measurement as one JSON string from BluetoothData.
         */
        void onBleBPDataBack(String json);
    }

}
