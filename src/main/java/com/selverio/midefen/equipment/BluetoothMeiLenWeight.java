/*
 * Connects to a scale address chosen by the caller through a bound BluetoothLeService, returns one
 * weight reading as Gson JSON, and runs a watchdog that retries the connection. onMLWeightCreate
 * resets all session state, binds the service, registers mGattUpdateReceiver and starts
 * ThreadShow2. Every 13 seconds ThreadShow2 lets handlertime2 either retry the connect or give up
 * with status -7. When services are discovered, displayGattServices stores the measurement
 * characteristic, clears isflags to end the watchdog loop and starts ThreadShow, which posts to
 * handlertime every 1.8 seconds to read or subscribe. The receiver forwards the first nonzero
 * reading and clears flag; onMLWeightDestroy disconnects and tears everything down.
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

public class BluetoothMeiLenWeight {
    // 蓝牙设备名称
    private String connectedDeviceName = "";
    // 蓝牙设备的MAC地址
    private String mDeviceAddress = "";
    // 蓝牙4.0服务
    private BluetoothLeService mBluetoothLeService;
    // 读写蓝牙及其数据
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * The outer list gets one inner list only when displayGattServices finds the measurement
     * characteristic, and that inner list always holds it. handlertime reads get(0).get(0) on the
     * strength of that.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    // 蓝牙连接状态
    private boolean mConnected = false;
    /* 创建服务 */
    Intent gattServiceIntent;
    /* 标识回调 */
    private OnMeiLenWeightBack mcallback;
    /* 上下文 */
    private Context activity;

    /**
     * Allows one reported weight per session. 1 means none has been sent yet; the first nonzero
     * reading raises it to 2, and onMLWeightCreate resets it to 1.
     */
    private int count = 1;
    private int inte = 1;

    /* 与蓝牙服务绑定 */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // The cast to BluetoothLeService.LocalBinder means this only works for an in-process
            // bind. The reference is what handlertime, handlertime2 and onMLWeightDestroy test
            // before calling the service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
            // 连接到服务设备
            if (!mBluetoothLeService.connect(mDeviceAddress)) {

                // If the first connect returns false, one disconnect-then-connect retry follows
                // and its result is not checked. Further attempts come from handlertime2.
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Nulling the reference makes the null checks in both handlers and in
            // onMLWeightDestroy skip service calls until a new bind completes.
            mBluetoothLeService = null;
        }
    };

    // 蓝牙临时状态变化广播的接收
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("ShowToast")
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only three branches act: disconnected sets mConnected, services-discovered builds
            // the characteristic list, and data-available reports readings.
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {//蓝牙已连接
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {//蓝牙已断开
                // handlertime2 stops retrying and skips the -7 report once mConnected is true;
                // onMLWeightCreate resets it to false.
                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) //蓝牙可用服务
                displayGattServices(mBluetoothLeService
                        .getSupportedGattServices());
            else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                    .equals(action)) {//数据收发
                // 数据处理

                if(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").equals("0.0")){
                    // A reading of exactly "0.0" sends a -9 status on each arrival and leaves
                    // polling running. Any other value is forwarded once. Example: "0.0" then
                    // "72.3" gives a -9 message followed by JSON carrying weight "72.3".
                    errorJsonBack(9);
                }else{
                    // 只回传第一次读到的有效重量
                    if(count==1){
                        // Clearing flag lets ThreadShow leave its loop at its next check, so the
                        // scale is no longer read after the first valid weight.
                        flag = false;
                        count++;
                        BluetoothData bd = new BluetoothData();
                        MeiLenWeight mlw = new MeiLenWeight();
                        mlw.setWeight(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                        bd.setData(mlw);

                        if (mcallback != null) {
                            // The payload is a BluetoothData carrying a MeiLenWeight with the raw
                            // weight string; its code and message are not set here.
                            mcallback.onBlueToothMeiLenWeightBack(new Gson()
                                    .toJson(bd));
                        }
                    }
                }

            }
        }
    };
    // 开启一个子线程
    boolean flag = true;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * object, so that thread must have one, and the GATT calls below run on it.
     */
    Handler handlertime = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message mes) {
            if(mes.what==1){

                if (mGattCharacteristics != null
                        && mGattCharacteristics.size() > 0) {
                    // 信息传输
                    final BluetoothGattCharacteristic characteristic = mGattCharacteristics
                            .get(0).get(0);
                    // Only the first characteristic of the first list is used. If it has READ, any
                    // earlier notification is switched off and a read is issued; if it also has
                    // NOTIFY, notification is then turned back on for the same characteristic in
                    // the same tick.
                    final int charaProp = characteristic.getProperties();
                    try {
                        // 蓝牙接到或者发
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            if (mNotifyCharacteristic != null) {
                                if (mBluetoothLeService != null)
                                    mBluetoothLeService.setCharacteristicNotification(
                                            mNotifyCharacteristic, false);
                                mNotifyCharacteristic = null;
                            }
                            if (mBluetoothLeService != null)
                                mBluetoothLeService.readCharacteristic(characteristic);
                        }
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mNotifyCharacteristic = characteristic;
                            if (mBluetoothLeService != null)
                                mBluetoothLeService.setCharacteristicNotification(
                                        characteristic, true);
                        }
                    } catch (Exception e) {
                        // Failures from the GATT calls are printed and polling carries on; the
                        // next tick tries again.
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private Thread thread;
    /**
     * Worker loop that sleeps 1.8 s and posts what=1 to handlertime, so the GATT calls run on the
     * handler's thread. flag is checked before each sleep, so one more message can arrive after
     * flag is cleared. An interrupted sleep is caught, and the loop then rechecks flag.
     */
    class ThreadShow implements Runnable {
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

    // 剩余重连检查次数
    private int iscount = 3;
    /**
     * Keeps ThreadShow2 looping. handlertime2 clears it when connected or out of attempts and sets
     * it again only when it retries; displayGattServices clears it once the characteristic is
     * found.
     */
    private boolean isflags = true;
    /**
     * Watchdog step. ThreadShow2 lowers iscount before each post, so from 3 the first tick, at
     * about 13 s, sees 2: it sends code -2 with a retry message and reconnects. The second tick,
     * at about 26 s, sees 1: it stops and sends -7 if still not connected. A scale that never
     * connects therefore gets one retry and a final failure.
     */
    Handler handlertime2 = new Handler() {
        public void handleMessage(Message mes) {
            if(mes.what==1) {
                // isflags is cleared first and set true only in the retry branch, so every other
                // outcome ends ThreadShow2's loop.
                isflags = false;
                if(mConnected){
                    isflags = false;
                }else{
                    if(iscount!=1){
                        isflags = true;
                        BluetoothData bd = new BluetoothData();
                        bd.setCode(-2);
                        bd.setMessage("连接失败,正在尝试重连");
                        if (mcallback != null) {
                            mcallback.onBlueToothMeiLenWeightBack(new Gson()
                                    .toJson(bd));
                        }
                        if (mBluetoothLeService != null) {
                            // The retry runs only while the service is bound, using the same
                            // disconnect-then-connect pattern as onServiceConnected.
                            if (!mBluetoothLeService.connect(mDeviceAddress)) {

                                mBluetoothLeService.disconnect();
                                mBluetoothLeService.connect(mDeviceAddress);
                            }
                        }
                    }else{
                        isflags = false;
                        if (!mConnected) {
                            // Final failure report; after it, no further retries are made in this
                            // session.
                            errorJsonBack(7);
                        }
                    }

                }
            }
        }
    };

    /**
     * Sleeps 13 s, then lowers iscount and posts what=1 to handlertime2. Because the decrement
     * comes before the post, the handler sees 2 on the first tick and 1 on the second. An
     * interrupt during the sleep skips that round's decrement and post, and the loop goes on only
     * while isflags is true.
     */
    class ThreadShow2 implements Runnable {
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
     * Held so that onMLWeightDestroy can interrupt the watchdog's sleep.
     */
    private Thread thread2;
    // 静态广播数据接收过滤
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists exactly the four action strings that onReceive compares against. A new branch in
        // onReceive needs its action added here, or it is never delivered.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    // 成功连接到蓝牙设备，蓝牙信息处理
    @SuppressLint("NewApi")
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // On null the method returns before the list is replaced, so any earlier characteristic
        // list stays in place.
        if (gattServices == null)
            return;
        String uuid = null;

        ArrayList<BluetoothGattCharacteristic> charas;

        // 改变蓝牙连接对象
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // 蓝牙信息处理
        for (BluetoothGattService gattService : gattServices) {
            // Only the service whose UUID string equals the literal below is searched.
            // UUID.toString gives lowercase hex, which is the form of that literal.
            uuid = gattService.getUuid().toString();
            // 自定义ble蓝牙服务
            if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
                // 通讯Characteristics
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                        .getCharacteristics();
                charas = new ArrayList<BluetoothGattCharacteristic>();


                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    // 获取ble蓝牙数据
                    if (uuid
                            .equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
                        // At the first matching characteristic the list is stored, status -3 is
                        // sent, isflags is cleared so the watchdog ends after its current sleep,
                        // the polling thread starts and the method returns. Any later services and
                        // characteristics are ignored.
                        charas.add(gattCharacteristic);
                        mGattCharacteristics.add(charas);
                        errorJsonBack(3);

                        isflags = false;
                        thread = new Thread(new ThreadShow());
                        thread.start();

                        return;
                    }

                }

            }

        }

    }


    // 回调函数
    public interface OnMeiLenWeightBack {
        /**
         * Receives every JSON message from this class: status codes, the retry notice from
         * handlertime2 and the weight payload.
         */
        void onBlueToothMeiLenWeightBack(String error);

    }

    /**
     * Each listed code n is sent as BluetoothData code -n with a message that embeds
     * connectedDeviceName. An unlisted code sends a BluetoothData with no code or message set.
     * This class passes 2, 3, 7 and 9; the retry notice in handlertime2 builds its own -2 message
     * instead.
     */
    private void errorJsonBack(int errorCode) {
        BluetoothData bd = new BluetoothData();

        // 返回错误信息
        switch (errorCode) {
            case 1:
                bd.setCode(-1);
                bd.setMessage("成功连接到" + connectedDeviceName + "正在尝试获取数据");
                break;
            case 2:
                bd.setCode(-2);
                bd.setMessage("尝试与" + connectedDeviceName + "连接");
                break;
            case 3:
                bd.setCode(-3);
                bd.setMessage("正在解析" + connectedDeviceName + "数据");
                break;
            case 4:
                bd.setCode(-4);
                bd.setMessage("与" + connectedDeviceName + "已建立连接响应");
                break;
            case 5:
                bd.setCode(-5);
                bd.setMessage("无法连接到" + connectedDeviceName);
                break;
            case 6:
                bd.setCode(-6);
                bd.setMessage("连接到" + connectedDeviceName + "失败");
                break;
            case 7:
                bd.setCode(-7);
                bd.setMessage("连接到" + connectedDeviceName + "蓝牙设备失败");
                break;

            case 9:
                bd.setCode(-9);
                bd.setMessage("数据获取失败,正在重新请求");
                break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothMeiLenWeightBack(new Gson().toJson(bd));
        }
    }

    /**
     * The device name appears only in status messages, and the address is used for every connect
     * call. The -2 status is sent from inside the constructor, so the callback runs before the
     * caller holds the new reference.
     */
    public BluetoothMeiLenWeight(Context mactivity, OnMeiLenWeightBack mcallbackvalue,String connectedDeviceNamevalue,String mDeviceAddressvalue) {
        activity = mactivity;
        mcallback = mcallbackvalue;
        connectedDeviceName = connectedDeviceNamevalue;
        mDeviceAddress = mDeviceAddressvalue;

        errorJsonBack(2);
    }

    /**
     * Resets every session counter so that each call allows one weight and a fresh watchdog cycle
     * of about 26 s: iscount 3, isflags true, count 1, flag true, mConnected false.
     */
    public void onMLWeightCreate(){
        iscount = 3;
        isflags = true;
        count = 1;
        inte = 1;
        flag = true;
        mConnected = false;
        gattServiceIntent = new Intent(activity,BluetoothLeService.class);
        activity.startService(gattServiceIntent);
        activity.bindService(gattServiceIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
        // API 33 and later use RECEIVER_NOT_EXPORTED. Older versions require senders to hold a
        // permission named after the package, and the null scheduler makes onReceive run on the
        // main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter(),activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
        }

        // Usually null here, because binding finishes asynchronously in onServiceConnected. It is
        // non-null only while an earlier binding is still alive, and then the connect is retried
        // at once.
        if (mBluetoothLeService != null){
            // 已经连接上蓝牙服务，重新连接
            if (!mBluetoothLeService.connect(mDeviceAddress)) {
                mBluetoothLeService.disconnect();
                mBluetoothLeService.connect(mDeviceAddress);
            }
        }
        // A new watchdog thread is started on every call, and the field is overwritten with it.
        thread2 = new Thread(new ThreadShow2());
        thread2.start();
    }

    /**
     * Disconnects first, while the service reference is still set. Then the receiver is
     * unregistered, the binding released and the threads stopped inside one try block, where any
     * exception is swallowed and skips the remaining steps of that block.
     */
    public void onMLWeightDestroy(){
        if(mBluetoothLeService!=null){
            mBluetoothLeService.disconnect();
        }
        try {
            activity.unregisterReceiver(mGattUpdateReceiver);
            activity.unbindService(mServiceConnection);
            mBluetoothLeService = null;

            if(thread!=null){
                if(thread.isAlive()){
                    // Clearing flag and interrupting wakes ThreadShow from its sleep, and its loop
                    // then sees flag false and ends.
                    flag = false;
                    thread.interrupt();
                    thread = null;
                }
            }
            if(thread2!=null){
                if(thread2.isAlive()){
                    // The interrupt wakes the watchdog's current 13 s sleep; whether its loop
                    // continues depends only on isflags.
                    thread2.interrupt();
                    thread2 = null;
                }
            }
        }catch (Exception e){

        }


    }

}
