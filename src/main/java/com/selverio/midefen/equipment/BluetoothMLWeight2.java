/*
 * Connects to one fixed-address weighing scale through a bound BluetoothLeService and reports a
 * single weight reading to the caller as Gson JSON. onMLWeightCreate starts and binds the service
 * and registers mGattUpdateReceiver. When services are discovered, displayGattServices stores the
 * weight-measurement characteristic and starts ThreadShow, which posts to handlertime every 1.8
 * seconds so that it reads or subscribes to that characteristic. The receiver turns data
 * broadcasts into callbacks and clears flag after the first nonzero reading, which ends polling.
 * onMLWeightDestroy undoes the registration and binding, and it must follow onMLWeightCreate.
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

public class BluetoothMLWeight2 {
     // 蓝牙设备名称
     private String connectedDeviceName = "VScale";
     // 蓝牙设备的MAC地址
     private String mDeviceAddress = "5C:31:3E:46:F1:9C";
     // 蓝牙4.0服务
     private BluetoothLeService mBluetoothLeService;
     // 读写蓝牙及其数据
     private BluetoothGattCharacteristic mNotifyCharacteristic;
     /**
      * The outer list gets one inner list only when displayGattServices finds the measurement
      * characteristic, and that inner list always holds it. handlertime reads get(0).get(0) and
      * relies on that pairing.
      */
     private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
     // 蓝牙连接状态
     private boolean mConnected = true;
     /* 创建服务 */
     Intent gattServiceIntent;
     /* 标识回调 */
     private OnMLWeightBack2 mcallback;
     /* 上下文 */
     private Context activity;

     /**
      * Gate for the single reported weight. 1 means nothing valid has been sent yet; the receiver
      * raises it to 2 on the first nonzero reading, and onMLWeightCreate resets it to 1.
      */
     private int count = 1;

     /* 与蓝牙服务绑定 */
     private ServiceConnection mServiceConnection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName componentName,
                                        IBinder service) {
             // The cast to BluetoothLeService.LocalBinder means this only works for an in-process
             // bind to that service. The reference stays set until onServiceDisconnected or
             // onMLWeightDestroy clears it.
             mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
             mBluetoothLeService.initialize();
             // 连接到服务设备
             if (!mBluetoothLeService.connect(mDeviceAddress)) {

                     // If the first connect returns false, one disconnect-then-connect retry
                     // follows. The second result is not checked and no status is reported.
                     mBluetoothLeService.disconnect();
                     mBluetoothLeService.connect(mDeviceAddress);

             }
         }
         @Override
         public void onServiceDisconnected(ComponentName componentName) {
             // Cleared so that handlertime and onMLWeightCreate, which both test for null, stop
             // calling a service that is gone.
             mBluetoothLeService = null;
         }
     };
     // 蓝牙临时状态变化广播的接收
     private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
         @SuppressLint("ShowToast")
         @Override
         public void onReceive(Context context, Intent intent) {
             // Only the services-discovered and data-available actions do any work; the connected
             // and disconnected actions are matched but do nothing.
             final String action = intent.getAction();
             if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {//蓝牙已连接
             } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                     .equals(action)) {//蓝牙已断开
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                     .equals(action)) //蓝牙可用服务
                 displayGattServices(mBluetoothLeService
                         .getSupportedGattServices());
               else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
                     .equals(action)) {//数据收发 

                 // A reading equal to "0.0" is reported as code -9 each time it arrives and leaves
                 // polling running, while any other value is sent once. Example: readings "0.0",
                 // "61.5", "61.7" produce a -9 status, then JSON carrying weight "61.5", then
                 // nothing for "61.7".
                 if(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").equals("0.0")){
                     errorJsonBack(9);
                 }else{
                     // 只回传第一次读到的有效重量
                     if(count==1){
                         // Clearing flag makes ThreadShow leave its loop at its next check, so no
                         // more read or notify requests are posted after that.
                         flag = false;
                         count++;
                         BluetoothData bd = new BluetoothData();
                         MeiLenWeight mlw = new MeiLenWeight();
                         mlw.setWeight(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
                         bd.setData(mlw);

                         if (mcallback != null) {
                             // The payload is a BluetoothData whose data holds a MeiLenWeight with
                             // the raw weight string; its code and message are not set here.
                             mcallback.onBlueToothMLWeightBackBack2(new Gson()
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
      * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
      * thread that constructs this object. That thread needs a looper, and it is where the GATT
      * calls below are made.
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
                     // Only the first characteristic of the first list is used, and its property
                     // bits decide the action. If it has both READ and NOTIFY, each tick first
                     // switches off any earlier notification and issues a read, then turns
                     // notification back on for the same characteristic.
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
                         // Failures from the GATT calls are only printed; the next tick, 1.8 s
                         // later, tries again.
                         e.printStackTrace();
                     }
                 }
             }
         }
     };
     private Thread thread;
     /**
      * Worker loop that sleeps 1.8 s and then posts what=1 to handlertime, so the GATT work runs
      * on the handler's thread and not on this one. flag is checked before each sleep, so one last
      * message can be posted after flag is cleared. An interrupt during the sleep is caught, and
      * the loop then rechecks flag.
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

     // 静态广播数据接收过滤
     private static IntentFilter makeGattUpdateIntentFilter() {
         // Lists exactly the four action strings that onReceive compares against. An action added
         // to onReceive also needs a matching addAction here, or it is never delivered.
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
                         // sent, the polling thread starts and the method returns, so any later
                         // services and characteristics are ignored.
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


     // 回调函数
     public interface OnMLWeightBack2 {
         /**
          * Receives every JSON message from this class: status codes from errorJsonBack as well as
          * the weight payload, whatever the parameter name says.
          */
         void onBlueToothMLWeightBackBack2(String error);
     }
     // 回传状态信息
     private void errorJsonBack(int errorCode) {
         // Each known code n is sent as a BluetoothData with code -n and a status message that
         // embeds connectedDeviceName. An unlisted code sends a BluetoothData with no code or
         // message set. Example: errorJsonBack(3) yields code -3. This class only passes 2, 3 and
         // 9.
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
                 bd.setMessage("未找到该设备配对的蓝牙");
                 break;
             case 9:
                 bd.setCode(-9);
                 bd.setMessage("数据获取失败,正在重新请求");
        
             default:
                 break;
         }
         if (mcallback != null) {
             mcallback.onBlueToothMLWeightBackBack2(new Gson().toJson(bd));
         }
     }

     /**
      * The -2 status is sent from inside the constructor, so the callback runs before the caller
      * has the new reference.
      */
     BluetoothMLWeight2(Context mactivity, OnMLWeightBack2 mcallbackvalue) {
         activity = mactivity;
         mcallback = mcallbackvalue;
         errorJsonBack(2);
     }

    public void onMLWeightCreate() {//开启服务
        // Resetting count and flag lets a new session report one more weight and lets a new
        // ThreadShow loop run.
        count = 1;
          flag = true;
          gattServiceIntent = new Intent(activity,BluetoothLeService.class);
          activity.startService(gattServiceIntent);
          activity.bindService(gattServiceIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
          // API 33 and later get the RECEIVER_NOT_EXPORTED flag. Older versions instead require
          // senders to hold a permission named after the package, and the null scheduler makes
          // onReceive run on the main thread.
          if (Build.VERSION.SDK_INT >= 33) {
              activity.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter(),Context.RECEIVER_NOT_EXPORTED);
          } else {
              activity.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter(),activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION",null);
          }
          
          // Usually null here, because binding completes asynchronously in onServiceConnected. It
          // is non-null only while an earlier binding is still alive, and in that case the connect
          // is retried directly.
          if (mBluetoothLeService != null){
              // 已经连接上蓝牙服务，重新连接
              if (!mBluetoothLeService.connect(mDeviceAddress)) {
                      mBluetoothLeService.disconnect();
                      mBluetoothLeService.connect(mDeviceAddress);
                
              }
          }
    }

     public void onMLWeightDestroy(){//销毁服务
         // Unregistering first stops further broadcasts from reaching the receiver and
         // displayGattServices. unregisterReceiver throws if onMLWeightCreate has not registered
         // the receiver.
         activity.unregisterReceiver(mGattUpdateReceiver);
         activity.unbindService(mServiceConnection);
         mBluetoothLeService = null;
         // Clearing flag and then interrupting wakes ThreadShow from its sleep; the interrupt is
         // caught, the loop sees flag false and ends. The thread reference is cleared only if the
         // thread was still alive.
         flag = false;
         if(thread!=null){
             if(thread.isAlive()){
                 thread.interrupt();
                 thread = null;
             }
         }
     }

 }
