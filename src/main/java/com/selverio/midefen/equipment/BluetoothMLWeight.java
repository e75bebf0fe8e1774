/*
 * Talks to a BLE weight scale through BluetoothLeService and reports progress and readings as JSON
 * strings to OnMLWeightBack. onMLWeightCreate starts and binds the service and registers a
 * receiver for its GATT broadcasts; the bound service then connects to the fixed device address,
 * retrying once after a disconnect. When services are discovered, displayGattServices picks the
 * weight measurement characteristic inside one specific service and starts a thread that, every
 * 1.8 s, asks the handler to read it. The first reading other than "0.0" is wrapped as
 * BluetoothData<MeiLenWeight> and sent back; "0.0" sends status -9. flag and count are shared by
 * the receiver, handler and thread; onMLWeightDestroy undoes what onMLWeightCreate registered.
 */
package com.selverio.midefen.equipment;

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

import com.google.gson.Gson;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMLWeight {
    /**
     * Appears only in the messages for status codes 4 to 6.
     */
    private String connectedDeviceName = "VScale";
    private String mDeviceAddress = "5C:31:3E:47:86:E9";
    private BluetoothLeService mBluetoothLeService;
    /**
     * displayGattServices fills this with at most one inner list holding one characteristic, and
     * the handler always reads get(0).get(0).
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    private boolean mConnected = true;
    /**
     * Remembers which characteristic had notification enabled on the previous tick, so the next
     * tick can turn it off before reading.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    private Context activity;

    /**
     * Reset to 1 on each create; the first nonzero reading raises it to 2, so later readings in
     * the same session are ignored.
     */
    private int count = 1;
    private OnMLWeightBack mcallback;
    Intent gattServiceIntent;
    /**
     * Reports status -2 right away, before any connection attempt exists.
     */
    BluetoothMLWeight(Context activity,OnMLWeightBack mcallback) {
        this.activity = activity;
        this.mcallback = mcallback;
        errorJsonBack(2);
    }

    /**
     * Resetting count and flag lets a new session report one more reading after an earlier one was
     * delivered.
     */
    public void onMLWeightCreate() {
        count = 1;
        flag = true;
        gattServiceIntent = new Intent(activity, BluetoothLeService.class);
        activity.startService(gattServiceIntent);
        activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // From API 33 a runtime-registered receiver needs an export flag; older versions use the
        // overload that only accepts broadcasts from senders holding the given permission.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
                    activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Binding completes asynchronously, so on a fresh session this field is still null here,
        // and the connection is made in onServiceConnected instead.
        if (mBluetoothLeService != null) {
            final boolean result = mBluetoothLeService.connect(mDeviceAddress);
            if (result == false) {
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }

    }

    /**
     * Clearing flag ends the ThreadShow loop; the interrupt wakes its sleep, the
     * InterruptedException is caught, and the while check then sees false and exits.
     */
    public void onMLWeightDestroy() {
        activity.unregisterReceiver(mGattUpdateReceiver);
        activity.unbindService(mServiceConnection);
        mBluetoothLeService = null;
        flag = false;
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            // The cast requires the bound service to return a BluetoothLeService.LocalBinder.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            mBluetoothLeService.initialize();
            // Automatically connects to the device upon successful start-up
            // initialization.
            boolean result = mBluetoothLeService.connect(mDeviceAddress);
            // A failed connect is retried exactly once after a disconnect, and the second result
            // is not checked.
            if (result == false) {
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("ShowToast")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Look for the weight measurement characteristic among the
                // discovered services.
                displayGattServices(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                // A "0.0" reading sends status -9 and leaves count untouched, so a later nonzero
                // value can still be delivered.
                if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").equals("0.0")) {
                    errorJsonBack(9);
                } else {
                    // For example, a first reading "62.5" moves count from 1 to 2 and is sent, and
                    // any reading after it returns here.
                    if (count != 1) {
                        return;
                    }
                    // Clearing flag stops the polling thread after its current sleep, since the
                    // session already has its value.
                    flag = false;
                    count++;
                    BluetoothData<MeiLenWeight> a = new BluetoothData<MeiLenWeight>();
                    MeiLenWeight meilenweight = new MeiLenWeight();
                    meilenweight.setWeight(intent.getStringExtra(
                            "com.example.bluetooth.le.EXTRA_DATA"));
                    a.setData(meilenweight);
                    if (mcallback != null) {
                        mcallback.onBlueToothMLWeightBackBack(new Gson().toJson(a));
                        return;
                    }
                }
            }
        }


    };
    private Thread thread;
    // Asks the handler every 1.8 s to read the weight characteristic until flag is cleared.
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(1800);
                    Message msg = new Message();
                    msg.what = 1;
                    // The Handler is tied to the looper of the thread that built this object, so
                    // the GATT calls run there and not on this polling thread.
                    handlertime.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }

    boolean flag = true;
    Handler handlertime = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // This stays empty until displayGattServices finds the characteristic, so ticks
                // before that do nothing.
                if (mGattCharacteristics != null
                        && mGattCharacteristics.size() > 0) {
                    final BluetoothGattCharacteristic characteristic = mGattCharacteristics
                            .get(0).get(0);

                    final int charaProp = characteristic.getProperties();
                    try {
                        // On each tick this turns off the notification set on the previous tick,
                        // issues a read, and then turns notification back on for the same
                        // characteristic, each only where the characteristic supports it.
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            // If there is an active notification on a
                            // characteristic, clear it first.
                            if (mNotifyCharacteristic != null) {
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
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mNotifyCharacteristic = characteristic;
                            if (mBluetoothLeService != null) {
                                mBluetoothLeService
                                        .setCharacteristicNotification(
                                                characteristic, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The receiver gets only these four actions; the connected and disconnected ones are matched
     * in onReceive but change nothing.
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

    @SuppressLint("NewApi")
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null service list is ignored, keeping the previous characteristic list.
        if (gattServices == null)
            return;
        String uuid = null;
        // Replaced on each discovery, so a characteristic found earlier is dropped.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            // Only characteristics inside the service with this UUID are examined.
            if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid
                            .equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
                        // Stops at the first match: it stores the characteristic, sends status -3,
                        // starts one polling thread and returns.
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
     * Maps code n to a BluetoothData with code -n and a fixed message; for example, 9 gives -9. A
     * value with no case, such as 8, sends the object with code and message left unset.
     */
    private void errorJsonBack(int code) {
        BluetoothData<Object> a = new BluetoothData<Object>();
        switch (code) {
            case 1:
                a.setCode(-1);
                a.setMessage("成功连接到VScale正在尝试获取数据");
                break;
            case 2:
                a.setCode(-2);
                a.setMessage("尝试与VScale连接");
                break;
            case 3:
                a.setCode(-3);
                a.setMessage("正在解析VScale数据");
                break;
            case 4:
                a.setCode(-4);
                a.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                a.setCode(-5);
                a.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                a.setCode(-6);
                a.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                a.setCode(-7);
                a.setMessage("未找到该设备配对的蓝牙");
                break;
            case 9:
                a.setCode(-9);
                a.setMessage("数据获取失败,正在重新请求");
                break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothMLWeightBackBack(new Gson().toJson(a));
            return;
        }
    }

    public interface OnMLWeightBack {
        void onBlueToothMLWeightBackBack(String json);
    }
}
