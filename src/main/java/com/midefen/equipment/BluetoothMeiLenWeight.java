/*
 * Connects to a Bluetooth LE scale whose name and address are given at construction, through
 * BluetoothLeService, and sends status codes and the first weight reading to an OnMeiLenWeightBack
 * callback as Gson JSON. onMLWeightCreate resets state, starts and binds the service, registers a
 * receiver for GATT broadcasts and starts ThreadShow2, a 13-second watchdog whose handler retries
 * the connection until iscount runs down. When services are discovered, displayGattServices picks
 * the measurement characteristic, clears the watchdog's loop condition and starts ThreadShow,
 * which every 1.8 seconds has handlertime read or subscribe to it. The receiver delivers the first
 * reading other than "0.0" and clears flag, and onMLWeightDestroy disconnects and releases
 * everything.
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
 * 蓝牙体重设备
 */
public class BluetoothMeiLenWeight {
    // 上下文
    private Context activity;
    /**
     * Null-checked at each use; a null callback silences every report.
     */
    private OnMeiLenWeightBack mcallback;
    Intent gattServiceIntent;

    /**
     * The string is a serialized BluetoothData carrying either a negative status code with a
     * message or a MeiLenWeight as its data.
     */
    public interface OnMeiLenWeightBack {
        public void onBlueToothMeiLenWeightBack(String str);
    }

    // 蓝牙设备mDeviceAddress
    public BluetoothMeiLenWeight(Context activity,
            OnMeiLenWeightBack mcallback, String deviceName, String deviceMac) {
        this.activity = activity;
        this.mcallback = mcallback;
        // 设备名称
        connectedDeviceName = deviceName;
        // 设备MAC地址
        mDeviceAddress = deviceMac;

        errorJsonBack(2);
    }

    /**
     * The counters are reset so the object can start again after onMLWeightDestroy: iscount back
     * to 3 gives the watchdog one retry before it gives up, count back to 1 lets one reading
     * through, and mConnected false keeps the watchdog retrying.
     */
    public void onMLWeightCreate() {
        iscount = 3;
        isflags = true;
        // 重置变量信息
        count = 1;
        inte = 1;

        flag = true;
        mConnected = false;

        gattServiceIntent = new Intent(activity, BluetoothLeService.class);
        this.activity.startService(gattServiceIntent);

        // startService keeps the service running apart from the binding; bindService with
        // BIND_AUTO_CREATE then hands the binder to mServiceConnection.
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
        // connects if mBluetoothLeService already holds a service; otherwise onServiceConnected
        // makes the connection.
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

        // 每13秒检查一次连接，必要时重连.
        thread2 = new Thread(new ThreadShow2());
        // Started on every create, whether or not services are ever found; displayGattServices or
        // handlertime2 ends it by clearing isflags.
        thread2.start();
    }

    public void onMLWeightDestroy() {
        // Disconnects first, while mBluetoothLeService is still set, because it is nulled further
        // down.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }

        // Any exception, such as unregistering a receiver that is not registered, ends the cleanup
        // quietly at the step that threw.
        try {
            this.activity.unregisterReceiver(mGattUpdateReceiver);
            this.activity.unbindService(mServiceConnection);
            mBluetoothLeService = null;

            if (thread != null) {
                if (thread.isAlive()) {
                    // Clearing flag before the interrupt makes ThreadShow leave its loop right
                    // away instead of after its sleep.
                    flag = false;
                    thread.interrupt();
                    thread = null;
                }
            }

            if (thread2 != null) {
                if (thread2.isAlive()) {
                    // The interrupt cuts ThreadShow2's 13-second sleep short; its loop then goes
                    // on only while isflags is true.
                    thread2.interrupt();
                    thread2 = null;
                }
            }
        } catch (Exception e) {
        }
    }

    private BluetoothLeService mBluetoothLeService;
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * Holds at most one inner list with one characteristic, filled by displayGattServices;
     * handlertime reads element (0,0) only after checking that the outer list is not empty.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    private String connectedDeviceName = "";
    private String mDeviceAddress = "";
    /**
     * Read by handlertime2: while it is false the watchdog may retry, and once it is true the
     * watchdog stops.
     */
    private boolean mConnected = false;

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
            if (!success) {
                mBluetoothLeService.disconnect();// 连接失败的情况下，断开连接
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, handler ticks and watchdog retries skip their service calls until a new
            // connection sets it again.
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("ShowToast")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                // Starts polling when the measurement characteristic is found, and also clears the
                // watchdog's loop condition.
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
                        BluetoothData<MeiLenWeight> data = new BluetoothData<MeiLenWeight>();
                        MeiLenWeight weight = new MeiLenWeight();
                        weight.setWeight(intent
                                .getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                        data.setData(weight);
                        if (mcallback != null) {
                            mcallback.onBlueToothMeiLenWeightBack(new Gson()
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
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null list returns before the reset below, so the characteristics found earlier stay in
        // place.
        if (gattServices == null)
            return;
        String uuid = null;
        // Loops through available GATT Services.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // mGattCharacteristics was just replaced, so if no service matches it stays empty and
        // handler ticks do nothing.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            // 这里添加判断，根据不同的UUID执行不同的方法.
            if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
                // Characteristics are searched only inside the service whose UUID matched; other
                // services are skipped.
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

                // Loops through available
                // Characteristics.
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid
                            .equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
                        // The first match wins: it becomes the single stored characteristic before
                        // the method returns.
                        charas.add(gattCharacteristic);
                        mGattCharacteristics.add(charas);
                        // 开始解析的表现.
                        errorJsonBack(3);

                        // Clears the watchdog's loop condition so that ThreadShow2 stops once it
                        // next sees it false.
                        isflags = false;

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

    private int inte = 1;
    // 剩余检查次数，每13秒减一
    private int iscount = 3;
    /**
     * Loop condition for ThreadShow2; displayGattServices and handlertime2 clear it, and only the
     * retry branch of handlertime2 sets it true again.
     */
    private boolean isflags = true;
    /**
     * The watchdog thread; onMLWeightDestroy interrupts it only while it is alive.
     */
    private Thread thread2;

    /**
     * Decrements iscount on the worker thread, then posts what=1, and handlertime2 decides from
     * that value. Example: starting from 3 with no connection, the first tick leaves 2 and
     * triggers a reconnect, and the second leaves 1 and ends the watchdog with code -7.
     */
    class ThreadShow2 implements Runnable {
        @Override
        public void run() {
            while (isflags) {
                try {
                    Thread.sleep(13000);
                    iscount--;
                    Message message = new Message();
                    message.what = 1;
                    handlertime2.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the thread that built this object. isflags is cleared first, so every branch except
     * the retry ends the watchdog.
     */
    Handler handlertime2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 循环执行停止条件.
                isflags = false;
                if (mConnected == true) {
                    isflags = false;
                } else if (iscount != 1) {// 重连.

                    isflags = true;

                    // Reuses code -2 for the retry notice but with its own message, not the one
                    // from errorJsonBack.
                    BluetoothData<?> data = new BluetoothData<String>();
                    data.setCode(-2);
                    data.setMessage("连接失败,正在尝试重连");

                    if (mcallback != null) {
                        mcallback.onBlueToothMeiLenWeightBack(new Gson()
                                .toJson(data));
                    }
                    // Same single connect-then-retry as onServiceConnected; skipped while no
                    // service is bound.
                    if (mBluetoothLeService != null) {
                        // 根据蓝牙地址，建立连接
                        final boolean result = mBluetoothLeService
                                .connect(mDeviceAddress);
                        if (!result) {
                            mBluetoothLeService.disconnect();
                            mBluetoothLeService.connect(mDeviceAddress);
                        }
                    }
                } else {
                    // Reached only when iscount is exactly 1: the watchdog gives up and reports
                    // code -7 if mConnected is still false.
                    isflags = false;
                    if (mConnected == false) {
                        errorJsonBack(7);
                    }
                }
                break;
            }
        };

    };

    /**
     * Maps a step number n to code -n and a message, most of which include connectedDeviceName,
     * then sends it. Example: errorJsonBack(6) sends code -6 with the name placed inside the
     * failure text. A number without a case, such as 8, sends a BluetoothData with neither code
     * nor message set. The parameter hides the field flag.
     */
    private void errorJsonBack(int flag) {
        BluetoothData<?> data = new BluetoothData<String>();
        switch (flag) {
        case 1:
            // 成功连接到设备正在尝试获取数据
            data.setCode(-1);
            data.setMessage("成功连接到" + connectedDeviceName + "正在尝试获取数据");
            break;
        case 2:
            // 尝试与设备连接.
            data.setCode(-2);
            data.setMessage("尝试与" + connectedDeviceName + "连接");
            break;
        case 3:
            // 正在解析设备数据.
            data.setCode(-3);
            data.setMessage("正在解析" + connectedDeviceName + "数据");
            break;
        case 4:
            // 与设备已建立连接响应.
            data.setCode(-4);
            data.setMessage("与" + connectedDeviceName + "已建立连接响应");
            break;
        case 5:
            // 无法连接到设备
            data.setCode(-5);
            data.setMessage("无法连接到" + connectedDeviceName);
            break;
        case 6:
            // 连接到设备失败
            data.setCode(-6);
            data.setMessage("连接到" + connectedDeviceName + "失败");
            break;
        case 7:
            // 连接蓝牙设备失败.
            data.setCode(-7);
            data.setMessage("连接到" + connectedDeviceName + "蓝牙设备失败");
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
            mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(data));
        }
    }
}
