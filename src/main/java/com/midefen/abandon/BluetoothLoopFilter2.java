/*
 * Runs a dialog that scans for nearby Bluetooth health devices bound to the user, connects to each
 * matching one in turn, and passes every successful reading to an OnBluetoothLoopFilter callback.
 * show() reads the bound-device JSON from Preference, checks the network and the Bluetooth
 * adapter, registers a discovery receiver and starts discovery. Found devices collect in
 * PicAppData's settings. When discovery first finishes, they are narrowed by stored device names
 * and by the device types in recode. A background thread then posts a tick every 5 seconds to
 * handlertime, which starts the next device only while flag is true. Each connector reports JSON
 * to a callback, and judgmentStandards accepts the reading, retries after 3 seconds, or reopens
 * flag to move on; after the last device the dialog dismisses itself, and dismiss tears down
 * discovery, receiver, timers, thread and connectors.
 */
package com.midefen.abandon;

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

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.equipment.BluetoothAnimalHeat;
import com.midefen.equipment.BluetoothBG;
import com.midefen.equipment.BluetoothBlood;
import com.midefen.equipment.BluetoothMeiLenWeight;
import com.midefen.equipment.BluetoothSpo2;
import com.midefen.equipment.SuccessTickView;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BG;
import com.midefen.model.BP;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.model.Spo2;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.OptAnimationLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for all five connector kinds and for the cancel button. Each connector is
 * built with this dialog as its callback target, and every reading ends up in judgmentStandards.
 */
public class BluetoothLoopFilter2 extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack, BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack, View.OnClickListener {
    private TextView title_text;
    private ProgressBar custom_image;
    private FrameLayout error_frame;
    TextView btn_sub;
    private FrameLayout success_frame;
    private FrameLayout warning_frame;
    private SuccessTickView msuccessView;

    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Animation mSuccessBowAnim;

    private AnimationSet mSuccessLayoutAnimSet;
    private Context context;
    private Preference preference;
    /**
     * Raw bound-device JSON read in setData. addBluetoothDevice checks device names as substrings
     * of it, so it must be set before discovery events arrive; setData sets it before
     * findBluethoot registers the receiver.
     */
    private String json;
    private PicAppData picAppdata;
    /**
     * Devices from the latest fillDevicesView pass whose names appear in the stored device string,
     * before the type filter in disposeDate.
     */
    private ArrayList<DeviceData> filtered;
    /**
     * The ThreadShow ticker. disposeDate starts it only while this is null, and dismiss interrupts
     * it.
     */
    private Thread thread;
    /**
     * timer/task hold the 3-second reconnect delay from openConnect; timer2/task2 hold the
     * 1.5-second self-dismiss after the last device. dismiss cancels all four.
     */
    Timer timer;
    TimerTask task;
    Timer timer2;
    TimerTask task2;
    private OnBluetoothLoopFilter mcallback;
    /**
     * dvtype of the device currently being connected. Every data callback passes this field, not
     * its own device kind, to judgmentStandards.
     */
    private int bluetoothType;
    /**
     * Gate for the tick handler. True lets the next tick start the next device; a new attempt sets
     * it false, and success, exhausted retries or a skipped device set it true again.
     */
    private boolean flag = true;
    /**
     * Parsed from json in setData and handed to every DeviceData that is created or updated during
     * discovery.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();
    private boolean isReceiverRegistered = false;// 是否已经注册广播
    private String searchFilter = "";// 过滤搜索
    private boolean isFirst = false;// 是否已处理搜索结束
    /**
     * Matched in disposeDate as a substring against each device's dvtype.
     */
    private String recode = "";// 要监测的设备类型
    /**
     * Stays at 3 unless the constructor receives a positive value. With 3, a device gets its first
     * attempt plus up to three retries.
     */
    private int recodeNo = 3;// 重连蓝牙次数
    /**
     * Reset to 0 when each device starts, raised before each retry, and shown in openConnect's
     * status text.
     */
    private int no = 0;// 当前重连次数
    /**
     * device.getType() as a string. Only "0" lets the type 4 weight connector be created in
     * bluetoothCallType and openConnect, or released in dismiss.
     */
    private String bind;
    /**
     * Address and name of the current device, kept so openConnect can rebuild a connector for the
     * same device.
     */
    private String connectedDeviceAddress;
    private String connectedDeviceName;
    private BluetoothAnimalHeat bluetoothAnimalHeat;
    private BluetoothMeiLenWeight bluetoothMeiLenWeight;
    private BluetoothBlood bluetoothBlood;
    private BluetoothBG bluetoothBG;
    private BluetoothSpo2 bluetoothSpo2;
    /**
     * Most recent reading parsed by one of the data callbacks.
     */
    private BluetoothData bluetoothData;

    /**
     * 找到设备
     */
    private ArrayList<DeviceData> filtereList;
    /**
     * Non-null exactly while registered. unregisterBroadcastReceiver checks it, because
     * unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver broadcastReceiver;// 注册蓝牙信息广播
    /**
     * The four filters register the same receiver, which branches on the intent action.
     */
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    private Animation anim1;
    private Animation anim2;
    /**
     * Lets only the first failure callback of an attempt trigger a retry.
     */
    private boolean isMessage = true;


    /**
     * recodeNo caps the reconnect retries per device; the four animations are loaded once here and
     * reused by every later status change.
     */
    public BluetoothLoopFilter2(final Context context, OnBluetoothLoopFilter mcallback, String recode, int recodeNo) {
        super(context, R.style.alertDialogTheme2);
        this.mcallback = mcallback;
        setContext(context);
        // Only a positive count replaces the default. For example, 0 or -2 keeps 3, and 5 sets 5.
        if (recodeNo != 0 && recodeNo > 0) {
            this.recodeNo = recodeNo;
        }
        this.recode = recode;
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.success_mask_layout);
        // anim1 plays on the spinner as it is hidden, anim2 on the warning or success frame as it
        // appears.
        anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
        anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, which looks up its children by id.
        setContentView(R.layout.connectivity_bluetooth_dialog);
        findView();
    }

    private void findView() {
        title_text = (TextView) findViewById(R.id.title_text);
        custom_image = (ProgressBar) findViewById(R.id.custom_image);
        error_frame = (FrameLayout) findViewById(R.id.error_frame);
        success_frame = (FrameLayout) findViewById(R.id.success_frame);
        warning_frame = (FrameLayout) findViewById(R.id.warning_frame);
        // The tick view and both masks are looked up inside success_frame, so the layout must
        // contain that frame.
        msuccessView = (SuccessTickView) success_frame.findViewById(R.id.success_tick);
        mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
        mSuccessRightMask = success_frame.findViewById(R.id.mask_right);
        btn_sub = (TextView) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first display, so the views exist before setData starts
        // updating them.
        super.show();
        // Showing the dialog again resets the discovery-finished guard, the device index and the
        // polling flag, so a new scan starts from the first device.
        isFirst = false;
        i = 0;
        flag = true;
        // Each show re-reads the stored devices and registers a new receiver.
        setData();
    }

    @Override
    public void dismiss() {
        // Discovery is stopped and the receiver removed first, so no more discovery events reach
        // the dialog while it tears down.
        super.dismiss();
        picAppdata.cancelDiscovery();// 停止扫描
        unregisterBroadcastReceiver();// 注销广播

        picAppdata.disconnect();// 取消连接

        // Cancelling the timers stops a pending reconnect or self-dismiss from firing after the
        // dialog is gone.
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
        // Interrupting ends ThreadShow's loop: a sleep in progress, or the next one, throws
        // InterruptedException, which breaks out.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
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

        // The weight connector is released only when bind, the type string of the last device
        // started, is "0", the same condition under which it is created.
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
     * Called by the constructor; it builds the Preference store and the PicAppData instance that
     * supplies the adapter, discovery control and the device list.
     */
    public void setContext(Context context) {
        this.context = context;
        preference = new Preference(context);
        picAppdata = new PicAppData(context);
    }

    private void setData() {
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (json == null || json.equals("")) {
            // With nothing stored there is no bound device, so a warning is shown and no scan
            // starts.
            showPlayAnimation(2, "未在平台找到你所绑定的设备");
        } else {
            // The anonymous TypeToken subclass keeps the generic List<BindModel> type, so Gson
            // builds BindModel elements.
            bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
            findBluethoot();
        }
    }

    /**
     * 搜索蓝牙
     */
    private void findBluethoot() {
        // Network is checked before Bluetooth. If either is off, a warning is shown and nothing is
        // scanned.
        if (isNet()) {
            if (!picAppdata.getAdapter().isEnabled()) {// 是否开启蓝牙
                showPlayAnimation(2, "您的设备未开启蓝牙...");
            } else {
                // Settings are loaded before the receiver so the device list exists for
                // addBluetoothDevice. The receiver is registered before discovery starts, so early
                // found events are not missed.
                loadSettings();
                searchDevices();

                scanForDevices();
            }
        } else {
            showPlayAnimation(2, "您的设备未开启网络...");
        }
    }

    /**
     * 加载数据
     */
    private void loadSettings() {
        picAppdata.loadSettings();
    }

    /**
     * 搜索蓝牙的各类状态
     */
    private void searchDevices() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice deviceTemp = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // RSSI falls back to Short.MIN_VALUE when the intent carries no strength
                    // value.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (deviceTemp != null) {
                        addBluetoothDevice(deviceTemp, rssi);
                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                    // 不处理
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // 不处理
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Only the first discovery-finished event after show runs the filter and
                    // starts the loop; show resets isFirst for the next scan.
                    if (!isFirst) {
                        isFirst = true;
                        fillDevicesView(isFirst);
                    }
                    // Discovery is cancelled on every finished event, including later ones.
                    picAppdata.cancelDiscovery();// 停止扫描
                }
            }
        };

        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(broadcastReceiver, actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        isReceiverRegistered = true;
    }

    @SuppressLint("NewApi")
    private void fillDevicesView(boolean isFirst) {
        // A fresh list on each pass, so earlier results do not carry over.
        filtered = new ArrayList<DeviceData>();
        for (DeviceData device : picAppdata.getSettings().getDevices()) {
            // Appending "" turns a null name into the text "null" instead of failing on
            // toLowerCase.
            String name = device.getName() + "";

            // Filter by search
            if (searchFilter == null || searchFilter.isEmpty() || name.toLowerCase().contains(searchFilter.toLowerCase())) {
                // When showNoServicesDevices is set, the UUID requirement is dropped. In both
                // branches the name must appear in the stored device string.
                if (picAppdata.showNoServicesDevices) {
                    if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                        filtered.add(device);
                    }
                } else {
                    // Without the flag, a device counts only if discovery reported at least one
                    // service UUID for it.
                    boolean have_uuid = device.getUuids().size() > 0;
                    if (have_uuid) {
                        if (preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(name)) {
                            filtered.add(device);
                        }
                    }
                }
            }
        }
        // Only a true argument moves on to type filtering; the receiver, the one caller here,
        // passes true.
        if (isFirst) {
            disposeDate(filtered);
        }

        // The device list is saved after each pass.
        picAppdata.saveSettings();
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
            isReceiverRegistered = false;
        }
    }

    /**
     * 添加蓝牙设备
     *
     * @param device
     * @param rssi
     */
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        // A device whose address cannot be read, or is empty, is ignored.
        String deviceAddress = null;
        try {
            deviceAddress = device.getAddress();
        } catch (Exception localException) {
        }
        if ((deviceAddress == null) || (deviceAddress.isEmpty())) {
            return;
        }

        String emptyName = context.getResources().getString(R.string.empty_device_name);
        // Devices are matched by address. A known device is updated in place and the method
        // returns before the add and serialize steps.
        for (DeviceData mDevice : picAppdata.getSettings().getDevices()) {
            String deviceAddress2 = mDevice.getAddress() + "";
            if (deviceAddress2.equals(deviceAddress)) {
                mDevice.updateData(device, rssi, emptyName, bindlist);
                return;
            }
        }

        // A new device is added if its name occurs in the bound-device JSON. Otherwise it is added
        // if the placeholder empty-device name occurs there; for example, a device with a null
        // name is kept when json contains that placeholder text.
        if (device.getName() != null && json.contains(device.getName())) {
            DeviceData newDevice = new DeviceData(device, rssi, emptyName, bindlist);
            picAppdata.getSettings().getDevices().add(newDevice);
        } else if (emptyName != null) {
            if (json.contains(emptyName)) {
                DeviceData newDevice = new DeviceData(device, rssi, emptyName, bindlist);
                picAppdata.getSettings().getDevices().add(newDevice);
            }
        }

        // Reached for every unseen address, whether or not it was added.
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    /**
     * 搜索设备
     */
    private void scanForDevices() {
        // Acts as a toggle. If a scan is already running it is cancelled and a warning shown
        // instead of starting a new one.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();

            showPlayAnimation(2, "结束搜索");
        } else {
            picAppdata.getAdapter().startDiscovery();

            showPlayAnimation(1, "搜索附近开启监测设备中...");
        }
    }

    /**
     * 判断是否有网络
     *
     * @return
     */
    private boolean isNet() {
        // Mobile data or Wi-Fi is enough to count as online.
        if (SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据编号对比，过滤数据
     *
     * @param filtered
     */
    private void disposeDate(ArrayList<DeviceData> filtered) {
        filtereList = new ArrayList<DeviceData>();
        for (DeviceData deviceData : filtered) {
            // A substring test on the type number. For example, with recode "1,3", dvtype 3 gives
            // "3" and is kept, and dvtype 2 is dropped.
            if (recode.contains(deviceData.getDvtype() + "")) {
                filtereList.add(deviceData);
            }
        }
        if (filtereList.size() > 0) {
            showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
            // The ticker is started at most once while the thread field is set, even if this runs
            // again.
            if (thread == null) {
                thread = new Thread(new ThreadShow());
                thread.start();
            }

        } else {
            showPlayAnimation(2, "未找到要监测的设备");
        }
    }

    /*****
     * 显示动画
     * 1,加载中
     * 2,提示警告
     * 3,提示成功
     **/
    private void showPlayAnimation(int status, String mes) {
        // Statuses other than 1, 2 and 3 change nothing. Each view is null-checked before use.
        switch (status) {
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
                    title_text.setText(mes);
                }
                // Clears any success-mask animation left from an earlier success state.
                restore();
                break;
            case 2:
                if (custom_image != null) {
                    // The spinner fades out with anim1 and the warning frame fades in with anim2.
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
                    title_text.setText(mes);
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
                    title_text.setText(mes);
                }
                // Only the success status starts the tick and bow animations.
                playAnimation();
                break;
        }
    }

    /**
     * Only the right mask gets the bow animation here; restore clears both masks.
     */
    private void playAnimation() {
        if (msuccessView != null) {
            msuccessView.startTickAnim();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    private void restore() {
        if (mSuccessLeftMask != null) {
            mSuccessLeftMask.clearAnimation();
        }
        if (mSuccessRightMask != null) {
            mSuccessRightMask.clearAnimation();
        }
    }

    /**
     * 依次连接蓝牙
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeping first means the first device starts one interval after the filtered
                    // list is ready. time is read on every loop.
                    Thread.sleep(time);
                    // The tick is posted to handlertime so device handling runs on that handler's
                    // looper, not on this thread.
                    Message message = new Message();
                    message.what = 1;
                    handlertime.sendMessage(message);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Index in filtereList of the next device to start; show resets it to 0.
     */
    int i = 0;
    /**
     * Tick interval in milliseconds for ThreadShow.
     */
    int time = 5000;
    /**
     * A Handler made with no looper argument binds to the looper of the thread running the
     * constructor, since field initializers run there.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // While an attempt is in progress, flag is false and ticks are ignored, so
                    // each device keeps its turn until a result reopens the gate.
                    if (flag) {
                        // With two devices: a tick starts index 0 and sets i to 1; after flag
                        // reopens, a tick starts index 1 and sets i to 2; the next open tick finds
                        // size equal to i and finishes.
                        if (filtereList.size() != i) {
                            flag = false;
                            bluetoothCallType(filtereList.get(i));
                            i++;
                        } else {
                            // Closing the gate keeps later ticks from repeating the finish.
                            flag = false;

                            showPlayAnimation(3, "已经监测完毕");
                            // The success state stays visible for 1500 ms before the timer calls
                            // dismiss.
                            timer2 = new Timer();
                            task2 = new TimerTask() {
                                public void run() {
                                    dismiss();
                                }
                            };
                            timer2.schedule(task2, 1500);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts one device. It records its identity in fields shared with openConnect and the
     * callbacks, resets the retry state, and creates the connector for its dvtype.
     */
    private void bluetoothCallType(DeviceData device) {
        connectedDeviceName = device.getName();
        connectedDeviceAddress = device.getAddress();
        bluetoothType = device.getDvtype();
        // bind is set before the switch because type 4 checks it.
        bind = device.getType() + "";

        /***蓝牙调用规则开始***/
        showPlayAnimation(1, "尝试连接" + connectedDeviceName);
        // The retry count and the one-failure gate both start fresh for each device.
        no = 0; // 蓝牙重连清零
        isMessage = true;
        // Types 1, 2, 3 and 10 destroy any earlier connector of the same kind, then create one
        // with this dialog as listener. Any other type reopens flag so the next tick skips ahead.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                bluetoothBlood = new BluetoothBlood(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBlood.onBPCreate();
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                bluetoothBG = new BluetoothBG(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothBG.onBGCreate();
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                bluetoothSpo2 = new BluetoothSpo2(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothSpo2.onSpo2Create();
                break;
            case 4:
                // A type 4 device connects only when its type string is "0" and the phone reports
                // Bluetooth LE support. If LE is missing or the type string is not "0", flag is
                // reopened so the next tick skips to the next device.
                if (bind != null && !bind.equals("")) {
                    if (bind.equals("0")) {
                        // Check if device supports Bluetooth Low Energy.
                        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                            flag = true;
                            break;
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
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this, connectedDeviceName, connectedDeviceAddress);
                bluetoothAnimalHeat.onAnimalHeatCreate();
                break;
            default:
                flag = true;
                showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                break;
        }
        /***蓝牙调用规则结束***/
    }

    @Override
    public void onClick(View v) {
        // The cancel button reports an empty result with type 0 before dismissing.
        mcallback.onBluetoothLoopFilterBack("", 0);
        this.dismiss();
    }

    /***返回数据Start***/
    @Override
    public void onBlueToothBGBack(String bluetoothSpo2JsonData) {
        // Each callback parses with its own payload type, then passes the parsed object and the
        // raw string on. The raw JSON, not the parsed object, is what reaches mcallback on
        // success.
        bluetoothData = new Gson().fromJson(bluetoothSpo2JsonData, new TypeToken<BluetoothData<BG>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2JsonData);
    }

    @Override
    public void onBlueToothBPBack(String bluetoothSpo2JsonData) {
        bluetoothData = new Gson().fromJson(bluetoothSpo2JsonData, new TypeToken<BluetoothData<BP>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2JsonData);
    }

    @Override
    public void onBlueToothMeiLenWeightBack(String bluetoothSpo2JsonData) {
        bluetoothData = new Gson().fromJson(bluetoothSpo2JsonData, new TypeToken<BluetoothData<MeiLenWeight>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2JsonData);
    }

    @Override
    public void onBlueToothAnimalHeatHandlerBack(String bluetoothSpo2JsonData) {
        bluetoothData = new Gson().fromJson(bluetoothSpo2JsonData, new TypeToken<BluetoothData<AnimalHeat>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2JsonData);
    }

    @Override
    public void onBlueToothSpo2Back(String bluetoothSpo2JsonData) {
        bluetoothData = new Gson().fromJson(bluetoothSpo2JsonData, new TypeToken<BluetoothData<Spo2>>() {
        }.getType());
        judgmentStandards(bluetoothData, bluetoothType, bluetoothSpo2JsonData);
    }
    /***返回数据End***/


    /**
     * 返回参数过滤
     *
     * @param datas
     */
    private void judgmentStandards(BluetoothData<?> datas, int bluetoothType, String bluetoothData) {
        // Prints the device type and result code to standard output.
        System.out.println(bluetoothType + ":" + (datas != null ? datas.getCode() : null));

        // A reading that parses to null counts as a failed device. flag reopens without a retry,
        // and the loop moves on.
        if (datas == null) {
            flag = true;
            showPlayAnimation(2, "连接异常,正在连接下一个设备");
        } else {
            // Code 0 is a finished reading. The connector is closed, the raw JSON goes to
            // mcallback, and flag reopens for the next device.
            if (datas.getCode() == 0) {
                closeConnect(bluetoothType);
                mcallback.onBluetoothLoopFilterBack(bluetoothData, bluetoothType);
                flag = true;
            } else {
                // Nonzero codes are handled per device type. A code not listed for the current
                // type changes nothing, so flag keeps its value.
                switch (bluetoothType) {
                    case 1:
                        // -1 is shown as a progress message and the attempt continues.
                        if (datas.getCode() == -1) {
                            showPlayAnimation(1, datas.getMessage());
                        } else if (datas.getCode() == -3 || datas.getCode() == -5 || datas.getCode() == -6 || datas.getCode() == -7) {
                            // isMessage lets only the first failure callback of an attempt start a
                            // retry. Further failure callbacks are ignored until the delayed
                            // reconnect in openConnect, or the start of the next device, sets it
                            // back to true.
                            if (isMessage) {
                                isMessage = false;
                                // With recodeNo 3, failures seen while no is 0, 1 and 2 retry,
                                // raising no to 3. The next failure finds no equal to 3 and gives
                                // up.
                                if (no != recodeNo) {
                                    no++;
                                    // flag stays false during the 3-second retry wait, so the
                                    // handler does not move to the next device.
                                    flag = false;
                                    closeConnect(bluetoothType);
                                    openConnect(bluetoothType);
                                } else {
                                    // Retries used up: flag reopens and the next tick moves on.
                                    flag = true;
                                }
                            }
                        }
                        break;
                    case 2:
                        if (datas.getCode() == -1) {
                            showPlayAnimation(1, datas.getMessage());
                        } else if (datas.getCode() == -3 || datas.getCode() == -5 || datas.getCode() == -6 || datas.getCode() == -7) {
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
                    case 3:
                        if (datas.getCode() == -1) {
                            showPlayAnimation(1, datas.getMessage());
                        } else if (datas.getCode() == -3 || datas.getCode() == -5 || datas.getCode() == -6 || datas.getCode() == -7) {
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
                    case 4:
                        // For the weight scale, -1, -2 and -3 are progress messages. Only -7
                        // triggers a retry.
                        if (datas.getCode() == -1 || datas.getCode() == -2 || datas.getCode() == -3) {
                            showPlayAnimation(1, datas.getMessage());
                        } else if (datas.getCode() == -7) {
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
                    case 10:
                        if (datas.getCode() == -1) {
                            showPlayAnimation(1, datas.getMessage());
                        } else if (datas.getCode() == -3 || datas.getCode() == -5 || datas.getCode() == -6 || datas.getCode() == -7) {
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
                    // Unknown types get no handling for nonzero codes.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 关闭连接
     *
     * @param bluetoothType
     */
    private void closeConnect(int bluetoothType) {
        // Destroys the current connector of the given type but keeps the reference, so openConnect
        // can call its create method again on the same object.
        switch (bluetoothType) {
            case 1:
                if (bluetoothBlood != null) {
                    bluetoothBlood.onBpDestroy();
                }
                break;
            case 2:
                if (bluetoothBG != null) {
                    bluetoothBG.onBGDestroy();
                }
                break;
            case 3:
                if (bluetoothSpo2 != null) {
                    bluetoothSpo2.onSpo2Destroy();
                }
                break;
            case 4:
                if (bluetoothMeiLenWeight != null) {
                    bluetoothMeiLenWeight.onMLWeightDestroy();
                }
                break;
            case 10:
                if (bluetoothAnimalHeat != null) {
                    bluetoothAnimalHeat.onAnimalHeatDestroy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 延时重新连接
     *
     * @param bluetoothType
     */
    private void openConnect(final int bluetoothType) {
        // no was already raised, so the first retry shows 1.
        showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
        // A new Timer is made for each retry and held in the timer field so dismiss can cancel the
        // latest one.
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // Reopening isMessage only when the retry starts means failures reported during
                // the 3-second wait do not trigger further retries.
                isMessage = true;
                // The existing connector is reused if present; otherwise one is built for the
                // saved name and address.
                switch (bluetoothType) {
                    case 1:
                        if (bluetoothBlood != null) {
                            bluetoothBlood.onBPCreate();
                        } else {
                            bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBlood.onBPCreate();
                        }
                        break;
                    case 2:
                        if (bluetoothBG != null) {
                            bluetoothBG.onBGCreate();
                        } else {
                            bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothBG.onBGCreate();
                        }
                        break;
                    case 3:
                        if (bluetoothSpo2 != null) {
                            bluetoothSpo2.onSpo2Create();
                        } else {
                            bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothSpo2.onSpo2Create();
                        }
                        break;
                    case 4:
                        // Mirrors the type 4 rules in bluetoothCallType. Without LE support, flag
                        // reopens and the loop moves on.
                        if (bind != null && !bind.equals("")) {
                            if (bind.equals("0")) {
                                // Check if device supports Bluetooth Low Energy.
                                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                    showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
                                    flag = true;
                                    break;
                                } else {
                                    if (bluetoothMeiLenWeight != null) {
                                        bluetoothMeiLenWeight.onMLWeightCreate();
                                    } else {
                                        bluetoothMeiLenWeight = new BluetoothMeiLenWeight(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                                        bluetoothMeiLenWeight.onMLWeightCreate();
                                    }
                                }
                            }
                        }
                        break;
                    case 10:
                        if (bluetoothAnimalHeat != null) {
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        } else {
                            bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter2.this, connectedDeviceName, connectedDeviceAddress);
                            bluetoothAnimalHeat.onAnimalHeatCreate();
                        }
                        break;
                    default:
                        // An unknown type reopens flag so the next tick moves on.
                        flag = true;
                        showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
                        break;
                }
            }
        };
        // The reconnect runs 3000 ms after the failure.
        timer.schedule(task, 3000);
    }

    // 定义接口
    public interface OnBluetoothLoopFilter {
        /**
         * On success, json is the device's raw reading and type is its dvtype. The cancel button
         * sends an empty string and 0.
         */
        public void onBluetoothLoopFilterBack(String json, int type);
    }
}
