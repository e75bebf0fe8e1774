/*
 * Runs a dialog that discovers nearby Bluetooth measuring devices, keeps those matching the stored
 * bound-device data and the requested types, then connects to them one at a time and passes each
 * result to a callback. show() loads the bound list from preferences, checks network and
 * Bluetooth, registers a discovery receiver and starts a scan; when the scan finishes, the matched
 * devices go into filtereList. A background thread posts a tick every five seconds, and the
 * handler moves to the next device only while the shared flag is true, so the current device keeps
 * the loop until a result, a skip or exhausted retries sets it back. Per-type client objects send
 * JSON results back through the implemented callback interfaces, which decide between success, a
 * delayed reconnect and moving on. dismiss() stops discovery, the receiver, the timers, the thread
 * and the clients.
 */
package com.selverio.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBlood;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.equipment.BluetoothSpo2;
import com.selverio.midefen.equipment.SuccessTickView;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BG;
import com.selverio.midefen.model.BP;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.model.Spo2;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.OptAnimationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for all five device client types and for the close button; every client is
 * built with this dialog as its callback, so results from any of them arrive in the
 * onBlueTooth...Back methods below.
 */
public class BluetoothLoopFilter2 extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
        BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
        View.OnClickListener {

    /**
     * Bound-device list parsed from the stored JSON in setData; it is passed to every DeviceData
     * created or updated during discovery.
     */
    List<BindModel> bindlist = new ArrayList<>();
    private Context context;
    private PicAppData picAppdata;
    /**
     * Devices whose type is in recode, in polling order; the handler indexes it with i, and it
     * stays null until a scan has finished once.
     */
    private ArrayList<DeviceData> filtereList;
    /**
     * Discovered devices whose name appears in the stored device-name string, before the type
     * filter is applied.
     */
    private ArrayList<DeviceData> filtered;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    private boolean isReceiverRegistered = false;
    private BluetoothSpo2 bluetoothSpo2;
    private BluetoothBlood bluetoothBlood;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBG bluetoothBG;
    private BluetoothData bluetoothData;
    private AnimationSet mSuccessLayoutAnimSet;// 执行动画的Layout

    private SuccessTickView msuccessView;
    private Animation mSuccessBowAnim;// 左右蒙板的 动画
    private Animation anim1;
    private Animation anim2;
    /**
     * Name and address of the device now being worked on; openConnect reuses them when it must
     * build a client again.
     */
    private String connectedDeviceAddress;
    private String connectedDeviceName;
    private ProgressBar custom_image;
    private FrameLayout error_frame, success_frame, warning_frame;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private TextView title_text;
    /**
     * Optional case-insensitive name filter used in fillDevicesView; empty means no filtering.
     */
    private String searchFilter = "";

    /**
     * Makes the discovery-finished broadcast build the device list only once per show().
     */
    private boolean isFirst = false;
    /**
     * Polling thread started by disposeDate; at most one is started while the field is set, and
     * dismiss interrupts it.
     */
    private Thread thread;
    /**
     * Device type digits to measure, matched as a substring against each device's type number.
     */
    private String recode = ""; //要监测的设备类型
    TextView btn_sub;
    private OnBluetoothLoopFilter mcallback;
    private Preference preference;
    private String json;//约定蓝牙设备集合


    /**
     * Type of the device being connected; the result callbacks pass this field on rather than a
     * type of their own.
     */
    private int bluetoothType;
    /**
     * Bind state of the current device as text; weight devices are only connected when it is "0".
     */
    private String bind;
    /**
     * Reconnect attempts made for the current device; reset to 0 in bluetoothCallType.
     */
    private int no = 0; //初始化轮询几次
    /**
     * Maximum reconnects per device; the constructor replaces it only with a positive count.
     */
    private int recodeNo = 3; //最大的重连次数,默认3次
    /**
     * Index of the next device in filtereList for the polling handler; reset in show().
     */
    int i = 0;
    /**
     * Allows one retry per connection attempt: a retry clears it and it is set again when a new
     * attempt starts, so repeated failure reports from one attempt do not stack retries.
     */
    private boolean isMessage = true;
    Timer timer, timer2;
    TimerTask task, task2;
    /**
     * Gate shared by the handler and the result logic: true lets the next tick move on to the next
     * device; it is false while a device is being connected or retried.
     */
    private boolean flag = true;

    /**
     * Handles each tick from ThreadShow. With the gate open it closes it and starts the next
     * device, or, once i has passed the last device, shows the finished state and dismisses 1.5
     * seconds later. Closing the gate in both branches makes ticks that arrive while a device is
     * busy do nothing. Example: with two devices, ticks start devices 0 and 1, and the tick after
     * device 1 reopens the gate finds i equal to 2 and ends the run.
     */
    @SuppressLint("HandlerLeak")
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (flag) {
                    if (filtereList.size() != i) {
                        flag = false;
                        bluetoothCallType(filtereList.get(i));
                        i++;
                    } else {
                        flag = false;
                        showPlayAnimation(3, "已经监测完毕");
                        timer2 = new Timer();
                        task2 = new TimerTask() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        };
                        timer2.schedule(task2, 1500);
                    }
                }

            }
        }
    };
    /**
     * Interval in milliseconds between polling ticks.
     */
    int time = 5000;

    /**
     * Stores the callback and requested types, builds the preference and adapter helpers through
     * setContext, and loads the success and fade animations once so showPlayAnimation can reuse
     * them. Example: count 5 allows five reconnects; count 0 or a negative count keeps the default
     * of 3.
     */
    public BluetoothLoopFilter2(Context context, OnBluetoothLoopFilter callback, String b_type, int count) {
        super(context, R.style.jkjc_alertDialogTheme2);
        mcallback = callback;
        setContext(context);
        if (count != 0 && count > 0) {
            recodeNo = count;
        }
        recode = b_type;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
        anim1 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.jkjc_alpha2);


    }


    /**
     * Views only exist after setContentView, so findView runs here; Dialog.show() runs this before
     * the overriding show() calls setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
        findView();
    }


    /**
     * The tick and both masks live inside the success frame, so they are looked up relative to it.
     */
    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);

        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);


    }


    /**
     * Resets the per-run state before each showing so a reopened dialog scans again and polls from
     * the first device; setData then starts the search.
     */
    @Override
    public void show() {
        super.show();
        isFirst = false;
        i = 0;
        flag = true;
        setData();
    }

    /**
     * Tears down what a run may have started, in order: discovery, the receiver, the adapter
     * connection, both timers and their tasks, the polling thread, then each device client. Most
     * steps check for null first, so a call before a search started or a second call skips objects
     * already released.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.disconnect();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (task2 != null) {
            task2.cancel();
            task2 = null;
        }

        // Interrupting makes ThreadShow's sleep throw InterruptedException, which ends its loop;
        // clearing the field lets a later disposeDate start a new thread.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }




        //关闭蓝牙链接
        if (bluetoothBlood != null) {
            bluetoothBlood.onBpDestroy();
            bluetoothBlood = null;
        }
        if (bluetoothBG != null) {
            bluetoothBG.onBGDestroy();
            bluetoothBG = null;
        }

        if (bluetoothSpo2 != null) {
            bluetoothSpo2.onSpo2Destroy();
            bluetoothSpo2 = null;
        }

        if (bluetoothAnimalHeat != null) {
            bluetoothAnimalHeat.onAnimalHeatDestroy();
            bluetoothAnimalHeat = null;

        }

        // Uses the same bind-state condition under which bluetoothCallType creates the weight
        // client.
        if (bind != null && !bind.equals("")) {
            if (bind.equals("0")) {
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                    bluetoothMeiLenWeight = null;
                }
            }
        }


    }


    /**
     * Builds the preference and adapter helpers from the same context later used for receiver
     * registration; the constructor calls this, so both exist before show().
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(context);
    }


    /**
     * 设置参数
     */
    private void setData() {
        // A null or empty stored value ends the run with a warning before any scan; otherwise it
        // is parsed into bindlist and the search begins. The raw string stays in json because
        // addBluetoothDevice matches device names against it as a substring.
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (json != null && !json.equals("")) {
            Gson gson = new Gson();
            bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            findBluethoot();
        } else {
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        }

    }


    /**
     * 搜索蓝牙
     */
    private void findBluethoot() {

        // Network is checked before Bluetooth: with neither mobile data nor Wi-Fi the run stops
        // with a warning, and with Bluetooth off it stops with another. The receiver is registered
        // before discovery starts so no found-device broadcast is missed.
        if (isNet()) {
            if (picAppdata.getAdapter().isEnabled() == false) {
                showPlayAnimation(2, "您的设备未开启蓝牙...");
            } else {
                loadSettings();
                searchDevices();
                scanForDevices();
            }
        } else {
            showPlayAnimation(2, "您的设备未开启网络...");
        }

    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    private void searchDevices() {
        // One receiver serves all four registered actions; only found-device and
        // discovery-finished broadcasts do any work.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // 从广播中获得BluetoothDevice
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Falls back to Short.MIN_VALUE when the broadcast carries no RSSI extra.
                    short rssi = intent.getShortExtra(
                            BluetoothDevice.EXTRA_RSSI,
                            Short.MIN_VALUE);
                    if (device != null)
                        addBluetoothDevice(device, rssi);

                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                    // 获取到设备服务UUID
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // 开始扫描
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Discovery can finish more than once; isFirst limits list building and the
                    // polling start to the first finish after show().
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    // 关闭扫描
                    picAppdata.cancelDiscovery();


                }

            }
        };
        // 搜索更多设备
        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered once per filter; a single unregisterReceiver call
        // removes all of these registrations.
        context.registerReceiver(broadcastReceiver, actionFoundFilter);
        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);
        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        isReceiverRegistered = true;
    }


    /**
     * 刷新数据
     */
    @SuppressLint("NewApi")
    private void fillDevicesView(boolean flag) {
        // Rebuilds the candidate list from the devices held in the adapter helper's settings.
        filtered = new ArrayList<DeviceData>();
        for (DeviceData device : picAppdata.getSettings().getDevices()) {
            {
                // Concatenating with an empty string turns a null name into the text "null"
                // instead of throwing.
                String name = "" + device.getName();


                if (searchFilter != null && !searchFilter.isEmpty()) {
                    if (!name.toLowerCase().contains(searchFilter.toLowerCase())) {
                        continue;
                    }
                }
                // A device is kept when its name is a substring of the stored device-name string;
                // when devices without services are hidden it must also report at least one UUID.
                // Example: a stored string containing "BP-01" keeps a device named "BP-01".
                if (picAppdata.showNoServicesDevices) {
                    if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                        filtered.add(device);
                    }
                } else {
                    boolean hasServices = (device.getUuids().size() > 0);
                    if (hasServices) {
                        if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                            filtered.add(device);
                        }
                    }
                }
            }
        }

        // Only a true flag hands the list on to type filtering and polling; the settings are saved
        // either way.
        if (flag) {
            disposeDate(filtered);
        }
        picAppdata.saveSettings();
    }


    private void unregisterBroadcastReceiver() {

        // The null check lets dismiss call this whether or not searchDevices ran.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            isReceiverRegistered = false;
        }
    }


    // 找到一个存在的设备，添加进设备对象集合中
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String address = "";
        // A failing getAddress leaves the address empty, and a device with no address is ignored.
        try {
            address = device.getAddress();
        } catch (Exception ex) {
        }
        if (address == null || address.isEmpty())
            return;

        String emptyName = context.getResources().getString(R.string.jkjc_empty_device_name);

        // 更新扫描信息
        for (DeviceData element : picAppdata.getSettings().getDevices()) {

            if (("" + element.getAddress()).equals(address)) {
                element.updateData(device, rssi, emptyName, bindlist);
                return;
            }
        }

        // A new device is kept only when its name occurs in the stored bound-device JSON;
        // otherwise, including when it has no name, it is kept only if the placeholder empty-name
        // text occurs there.
        if (device.getName() != null && json.contains(device.getName())) {
            DeviceData deviceData = null;
            deviceData = new DeviceData(device, rssi, emptyName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        } else {

            if (emptyName != null && json.contains(emptyName)) {
                DeviceData deviceData = null;
                deviceData = new DeviceData(device, rssi, emptyName, bindlist);
                picAppdata.getSettings().getDevices().add(deviceData);
            }

        }


        if (picAppdata.collectDevicesStat)
            picAppdata.serializeDevices();
    }


    private void scanForDevices() {
        // Toggles discovery: a running scan is cancelled with a warning, otherwise a new scan
        // starts with the spinner. Results arrive through the receiver registered just before.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();
            showPlayAnimation(1, "搜索附近开启监测设备中...");  //刷新文字
        }
    }


    private boolean isNet() {
        // Treats the phone as online when either check passes.
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    private void disposeDate(ArrayList<DeviceData> list) {
        // Keeps only devices whose type number appears in recode as a substring. Example: recode
        // "13" keeps types 1 and 3 and drops type 2. With at least one match it shows the count
        // and starts the polling thread unless one is already set; with none it shows a warning
        // and nothing is polled.
        filtereList = new ArrayList<>();
        for (DeviceData data : list) {
            if (recode.contains(String.valueOf(data.getDvtype()))) {// 测量哪种设备的数值:为未测量 1 血压 心率,2血糖,3血氧,4体重,10动物体温
                filtereList.add(data);
            }
        }
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }
        } else {
            showPlayAnimation(2, "未找到要监测的设备");
        }

    }


    // 刷新蓝牙搜索状态文字
    private void showPlayAnimation(int resId, String title) {
        // Mode 1 shows the spinner, mode 2 the warning frame, mode 3 the success frame with the
        // tick animation; modes 1 and 2 clear the mask animations. Every view is null-checked, so
        // a call made before findView changes nothing.
        switch (resId) {
            case 1:
                if (custom_image != null) {
                    custom_image.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.setVisibility(View.GONE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.VISIBLE);
                    warning_frame.startAnimation(anim2);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                restore();
                break;

            case 3:
                if (custom_image != null) {
                    custom_image.startAnimation(anim1);
                    custom_image.setVisibility(View.GONE);
                }
                if (success_frame != null) {
                    success_frame.startAnimation(anim2);
                    success_frame.setVisibility(View.VISIBLE);
                }
                if (warning_frame != null) {
                    warning_frame.setVisibility(View.GONE);
                }
                if (title_text != null) {
                    title_text.setText(title);
                }
                playAnimation();
                break;

        }
    }


    private void playAnimation() {
        // Starts the tick drawing and the right mask's bow animation loaded in the constructor.
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }


    private void restore() {
        // Stops the mask animations so they do not keep running behind the spinner or warning.
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }


    /**
     * Receives a measurement JSON string with its device type, or an empty string with type 0 when
     * the user closes the dialog.
     */
    public interface OnBluetoothLoopFilter {
        void onBluetoothLoopFilterBack(String str, int type);
    }


    /**
     * Sends a tick to handlertime every time milliseconds until interrupted; other exceptions are
     * printed and the loop goes on.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                } catch (InterruptedException e) {
                    // dismiss() 中断线程以停止轮询
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @param device 遍历蓝牙设备根据设备类型调用设备
     */
    private void bluetoothCallType(DeviceData device) {

        // Records the device as the current one, resets the retry count and the retry guard, and
        // starts the client for its type, destroying any earlier client of that type first so two
        // do not run at once.
        connectedDeviceName = device.getName();
        connectedDeviceAddress = device.getAddress();
        bluetoothType = device.getDvtype();// 测量哪种设备的数值:为未测量 1 血压 心率,2血糖,3血氧,4体重,10动物体温
        bind = String.valueOf(device.getType());// 设备的绑定状态:0, "绑定", 1 "待绑定"
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        no = 0;
        isMessage = true;
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBlood.onBPCreate();


                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBG.onBGCreate();


                break;

            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();


                break;

            // Weight devices are only connected when bound ("0") and the phone supports Bluetooth
            // LE; otherwise the gate reopens so the next tick moves to the next device.
            case 4://体重
                if (bind.equals("0")) {
                    if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                        flag = true;
                    } else {
                        if (bluetoothMeiLenWeight != null) {
                            bluetoothMeiLenWeight.onMLWeightDestroy();
                        }
                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, this, connectedDeviceName, connectedDeviceAddress);
                        bluetoothMeiLenWeight.onMLWeightCreate();
                    }
                } else {
                    flag = true;
                }
                break;
            case 10://体温
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            // An unknown type reopens the gate so polling skips the device.
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");

                break;
        }

    }


    @Override
    public void onClick(View v) {
        // The close button reports an empty result with type 0 before dismissing, so the caller
        // can tell a cancel from a measurement.
        mcallback.onBluetoothLoopFilterBack("", 0);
        dismiss();
    }


    @Override
    public void onBlueToothBGBack(String bg) {
        // Each result callback parses the JSON with its own payload type into the shared
        // bluetoothData field and passes the raw string on, so the caller gets exactly what the
        // client sent.
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(bg, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bg);
    }

    @Override
    public void onBlueToothBPBack(String bp) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(bp, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bp);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String weight) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(weight, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, weight);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String animalHeat) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(animalHeat, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, animalHeat);
    }

    @Override
    public void onBlueToothSpo2Back(String spo2) {
        Gson gson = new Gson();
        bluetoothData = gson.fromJson(spo2, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, spo2);
    }

    /**
     * 根据返回码判断测量结果,失败时重新连接
     */
    private void judgmentStandards(BluetoothData<?> bluetoothData, int bluetoothType, String measureStr) {

        System.out.println(bluetoothType+":"+(bluetoothData != null ? bluetoothData.getCode() : null));
        // Code 0 is success: the client is closed, the raw JSON is reported with the current type
        // and the gate reopens. Code -1 (and -2 or -3 for weight) only updates the status text and
        // keeps waiting. The reconnect codes close the client and schedule a new attempt while
        // retries remain.
        if (bluetoothData != null) {
            if (bluetoothData.getCode() == 0) {
                closeConnect(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(measureStr, bluetoothType);
                flag = true;

            } else {
                switch (bluetoothType) {
                    case 1://血压
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//再次连接第*次
                            // Only the first failure of an attempt can start a retry. Example with
                            // recodeNo 3: failures at no 0, 1 and 2 each start a reconnect,
                            // raising no to 3; the next failure finds no equal to recodeNo and
                            // reopens the gate so the loop moves on.
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 2://血糖
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//再次连接第*次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 3://血氧
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {// 再次连接第*次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 4://体重
                        // For weight devices codes -1 to -3 are status messages and only -7 leads
                        // to a reconnect.
                        if (bluetoothData.getCode() == -1 || bluetoothData.getCode() == -2 || bluetoothData.getCode() == -3) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -7) {//再次连接第*次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 10://体温
                        if (bluetoothData.getCode() == -1) {
                            showPlayAnimation(1, bluetoothData.getMessage());
                        } else if (bluetoothData.getCode() == -3 || bluetoothData.getCode() == -5 || bluetoothData.getCode() == -6 || bluetoothData.getCode() == -7) {//再次连接第*次
                            if (isMessage) {
                                isMessage = false;
                                if (no != recodeNo) {
                                    no++;
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    flag = true;
                                }
                            }
                        }
                        break;

                }
            }
        } else {
            // A null result, as Gson returns for empty input, drops the device with a warning and
            // lets the next tick move on.
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        }
    }


    /**
     * Destroys the client for the type but keeps the reference, so openConnect can call its create
     * method again on the same object.
     */
    private void closeConnect(int bluetoothType) {
        switch (bluetoothType) {
            case 1://血压
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2://血糖
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3://血氧
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4://体重
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10://体温
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;

        }

    }

    private void openConnect(final int bluetoothType) {
        // Shows the attempt number and, after 3 seconds on a Timer thread, starts the connection
        // for the given type again, building a new client only if none exists. Setting isMessage
        // back to true then lets a failure of the new attempt start the next retry. The timer and
        // task are kept in fields so dismiss can cancel a pending retry.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                isMessage = true;
                switch (bluetoothType) {
                    case 1://血压
                        if (bluetoothBlood != null) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }


                        break;
                    case 2://血糖
                        if (bluetoothBG != null) {
                            bluetoothBG.onBGCreate();
                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }


                        break;

                    case 3://血氧
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }


                        break;

                    case 4://体重
                        // The weight retry repeats the bind-state and Bluetooth LE checks made in
                        // bluetoothCallType.
                        if (bind.equals("0")) {
                            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                flag = true;
                            } else {
                                if (bluetoothMeiLenWeight != null) {
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                } else {
                                    bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                                    bluetoothMeiLenWeight.onMLWeightCreate();
                                }
                            }
                        }
                        break;
                    case 10://体温
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        }
                        break;
                    default:
                        flag = true;
                        showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                        break;
                }
            }
        };
        timer.schedule(task, 3000);

    }
}
