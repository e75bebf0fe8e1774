/*
 * Connects to one Bluetooth LE scale at a fixed address through BluetoothLeService. It reports
 * status codes and the first weight reading to an OnMLWeightBack2 callback as Gson JSON.
 * onMLWeightCreate starts and binds the service and registers a receiver for its GATT broadcasts,
 * and onServiceConnected then initializes the service and connects. When services are discovered,
 * displayGattServices picks the measurement characteristic and starts ThreadShow, which every 1.8
 * seconds posts to handlertime so that it reads the characteristic or turns on its notifications.
 * The receiver turns the first reading other than "0.0" into a MeiLenWeight result and clears flag
 * to end polling, and onMLWeightDestroy releases the receiver and the binding.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.utils.SampleGattAttributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** 
 * VScale蓝牙设备
 */
public class BluetoothMLWeight2 {
    // 上下文
    private Context activity;
    /**
     * Receives every JSON string this class produces, both status reports and the weight result;
     * each use is null-checked, so a null callback silences all output.
     */
    private OnMLWeightBack2 mcallback;
    Intent gattServiceIntent;

    /**
     * The string is a serialized BluetoothData carrying either a negative status code with a
     * message or a MeiLenWeight as its data.
     */
    public interface OnMLWeightBack2 {
        public void onBlueToothMLWeightBackBack2(String str);
    }

    /**
     * Package-private; reports code -2 at once, before any connection is attempted, so the
     * callback already receives output during construction.
     */
    BluetoothMLWeight2(Context activity, OnMLWeightBack2 mcallback) {
        this.activity = activity;
        this.mcallback = mcallback;

        errorJsonBack(2);
    }

    /**
     * Pairs with onMLWeightDestroy, which alone releases the receiver and binding made here.
     * Resetting count to 1 lets one more reading be delivered, and resetting flag to true lets a
     * new ThreadShow keep polling.
     */
    public void onMLWeightCreate() {
        // 重置变量信息
        count = 1;
        flag = true;

        gattServiceIntent = new Intent(activity, BluetoothLeService.class);
        // startService keeps the service running apart from the binding; bindService with
        // BIND_AUTO_CREATE then hands the binder to mServiceConnection.
        this.activity.startService(gattServiceIntent);

        this.activity.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        // From API 33 a dynamic receiver must declare whether it is exported; older versions
        // instead limit senders to holders of the package-scoped permission string.
        if (Build.VERSION.SDK_INT >= 33) {
            this.activity.registerReceiver(mGattUpdateReceiver,
                    makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(mGattUpdateReceiver,
                    makeGattUpdateIntentFilter(), activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Makes one pass. bindService reports the binder later and asynchronously, so this only
        // connects if mBluetoothLeService already holds a service; otherwise the connect happens
        // in onServiceConnected.
        for (int i = 0; i < 1; i++) {
            if (mBluetoothLeService != null) {
                // 根据蓝牙地址，建立连接
                final boolean result = mBluetoothLeService
                        .connect(mDeviceAddress);
                // A failed connect is retried once after a disconnect; the result of the second
                // attempt is not checked.
                if (!result) {
                    mBluetoothLeService.disconnect();
                    mBluetoothLeService.connect(mDeviceAddress);
                }
            }
        }
    }

    /**
     * Nulling mBluetoothLeService makes later handler ticks skip their service calls. Clearing
     * flag ends ThreadShow's loop, and the interrupt cuts its sleep short so it sees the cleared
     * flag at once.
     */
    public void onMLWeightDestroy() {
        this.activity.unregisterReceiver(mGattUpdateReceiver);
        this.activity.unbindService(mServiceConnection);
        mBluetoothLeService = null;

        flag = false;
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }
    }

    private BluetoothLeService mBluetoothLeService;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Holds at most one inner list with one characteristic, filled by displayGattServices;
     * handlertime reads element (0,0) only after checking that the outer list is not empty.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    private String connectedDeviceName = "VScale";
    /**
     * The only address used; every connect call in this class passes it.
     */
    private String mDeviceAddress = "5C:31:3E:46:F1:9C";
    private boolean mConnected = true;

    // 管理服务连接
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder service) {
            // The cast expects the LocalBinder that a local bind returns; the service is then
            // initialized and connected to mDeviceAddress in that order.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // 初始化蓝牙
            mBluetoothLeService.initialize();
            // 根据蓝牙地址，建立连接
            boolean success = mBluetoothLeService.connect(mDeviceAddress);
            // Same single retry as in onMLWeightCreate.
            if (!success) {
                mBluetoothLeService.disconnect();// 连接失败的情况下，断开连接
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, handler ticks skip their reads until a new connection sets the service
            // again.
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("ShowToast")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the discovery and data actions do work here; connected and disconnected
            // broadcasts fall through to empty branches.
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // 查找体重测量特征
                displayGattServices(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // A value of "0.0" counts as a failed reading: code -9 is reported and polling
                // continues, because flag is left set.
                if ("0.0".equals(intent
                        .getStringExtra("com.example.bluetooth.le.EXTRA_DATA"))) {
                    errorJsonBack(9);
                } else {
                    // count gates delivery to the first valid reading: it moves from 1 to 2 here,
                    // and only onMLWeightCreate sets it back, so later readings are dropped.
                    // Clearing flag makes ThreadShow stop after its current sleep.
                    if (count == 1) {
                        flag = false;
                        count++;
                        // 放回数据
                        BluetoothData<MeiLenWeight> data = new BluetoothData<MeiLenWeight>();
                        MeiLenWeight weight = new MeiLenWeight();
                        weight.setWeight(intent
                                .getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                        data.setData(weight);
                        if (mcallback != null) {
                            mcallback.onBlueToothMLWeightBackBack2(new Gson()
                                    .toJson(data));
                        }
                    }
                }
            }
        }
    };

    /**
     * The action strings here must match those compared in mGattUpdateReceiver, or that branch
     * never fires.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    // 查找体重测量特征，找到后开始定时读取。
    @SuppressLint("NewApi")
    private void displayGattServices(
            List<BluetoothGattService> gattServices) {
        // A null list returns before the reset below, so the characteristics found earlier stay in
        // place.
        if (gattServices == null)
            return;
        String uuid = null;
        // Loops through available GATT Services.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            // 这里添加判断，根据不同的UUID执行不同的方法.
            if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

                // Loops through available
                // Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid
                            .equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
                        // Stops at the first matching characteristic: it becomes the single entry,
                        // code -3 is reported and a ThreadShow starts polling it.
                        charas.add(gattCharacteristic);
                        mGattCharacteristics.add(charas);

                        errorJsonBack(3);

                        thread = new Thread(new ThreadShow());
                        thread.start();

                        return;
                    }
                }
            }
        }
    }

    /**
     * Shared between the main thread, which clears it, and the polling thread, which reads it on
     * each loop pass.
     */
    boolean flag = true;

    // 每1.8秒执行一次
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(1800);
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 1 while no weight has been delivered; 2 after the first.
     */
    private int count = 1;
    /**
     * Built without a Looper argument, so it uses the Looper of the thread that constructs this
     * object and handles each tick there.
     */
    Handler handlertime = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                if (mGattCharacteristics != null
                        && mGattCharacteristics.size() > 0) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics
                            .get(0).get(0);
                    // Both property branches can run in one tick. Example: for a characteristic
                    // with both READ and NOTIFY set, each tick turns off the notification enabled
                    // on the previous tick, reads, then turns notification on again.
                    final int charaProp1 = characteristic.getProperties();
                    try {
                        if ((charaProp1 & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            if (mNotifyCharacteristic != null) {
                                // 暂停接收VS用完后停止
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService
                                            .setCharacteristicNotification(
                                                    mNotifyCharacteristic,
                                                    false);
                                }
                                mNotifyCharacteristic = null;
                            }
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService
                                        .readCharacteristic(characteristic);
                            }
                        }
                        if ((charaProp1 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mNotifyCharacteristic = characteristic;
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService.setCharacteristicNotification(
                                        characteristic, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        };
    };

    /**
     * The polling thread; onMLWeightDestroy interrupts it only while it is alive.
     */
    private Thread thread;

    /**
     * Maps a step number n to code -n and a fixed message, then sends it. Example:
     * errorJsonBack(3) sends code -3. A number without a case, such as 8, sends a BluetoothData
     * with neither code nor message set. The parameter hides the field flag, so ThreadShow's loop
     * is untouched.
     */
    private void errorJsonBack(int flag) {
        BluetoothData<?> data = new BluetoothData<String>();
        switch (flag) {
        case 1:
            // 成功连接到VScale正在尝试获取数据
            data.setCode(-1);
            data.setMessage("成功连接到VScale正在尝试获取数据");
            break;
        case 2:
            // 尝试与VScale连接.
            data.setCode(-2);
            data.setMessage("尝试与VScale连接");
            break;
        case 3:
            // 正在解析VScale数据.
            data.setCode(-3);
            data.setMessage("正在解析VScale数据");
            break;
        case 4:
            // 与VScale已建立连接响应.
            data.setCode(-4);
            data.setMessage("与" + connectedDeviceName + "已建立连接响应");
            break;
        case 5:
            // 无法连接到VScale
            data.setCode(-5);
            data.setMessage("无法连接到" + connectedDeviceName);
            break;
        case 6:
            // 连接到VScale失败
            data.setCode(-6);
            data.setMessage("连接到" + connectedDeviceName + "失败");
            break;
        case 7:
            // 未找到该设备配对的蓝牙.
            data.setCode(-7);
            data.setMessage("未找到该设备配对的蓝牙");
            break;
        case 9:
            // 数据获取失败,正在重新请求
            data.setCode(-9);
            data.setMessage("数据获取失败,正在重新请求");
            break;
        default:
            break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothMLWeightBackBack2(new Gson().toJson(data));
        }
    }
}
