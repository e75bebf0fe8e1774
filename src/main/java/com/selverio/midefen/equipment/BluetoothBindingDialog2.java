/*
 * A dialog that lists nearby Bluetooth devices whose names appear in the binding JSON stored in
 * preferences, and lets the user register one of them with the server. onCreate reads the stored
 * list, wires the views, and checks network and adapter state before it starts listening for
 * discovery broadcasts. Bonded and discovered devices are merged into picAppdata's settings list
 * by addBluetoothDevice. fillDevicesView then rebuilds the filtered list that the adapter shows
 * and that onItemClick indexes into. A successful register reply opens BluetoothRegisterDialog or
 * starts BluetoothDictionaryLoad, whose code is passed on to the caller's callback.
 */
package com.selverio.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.DevicesRowAdapter;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.http.DallavanNameValuePair;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.operation.logic.BluetoothDictionaryLoad;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙绑定功能代码
 *
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, BluetoothRegisterDialog.OnBluetoothRegisterBack, BluetoothDictionaryLoad.OnBlueToothReturnCode {
    private ListView listview;
    private TextView isbooms, textview1, textview2, content;
    View xian;
    DevicesRowAdapter adapter;
    RelativeLayout layout2;
    LinearLayout layout1;
    private PicAppData picAppdata;

    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionServicesFoundFilter;

    /**
     * An empty filter lets every device name through in fillDevicesView; otherwise it is matched
     * case-insensitively as a substring.
     */
    private String searchFilter = "";
    private Context context;
    private boolean isReceiverRegistered = false;
    /**
     * Set in onItemClick; used in the status toasts and sent as btname in the register request.
     */
    private String connectedDeviceName = "";
    /**
     * A null value is sent as an empty btaddr by bluetoothBindingTask.
     */
    private String connectedDeviceAddress = null;
    /**
     * Rebuilt on every fillDevicesView call; onItemClick looks devices up by list position, so it
     * must stay the same list that was last handed to adapter.addData.
     */
    private ArrayList<DeviceData> filtered;// 其实filtered等于PicAppdata.getSettings().getDevices()并注册（滤过一次）
    /**
     * Holds the address of every device that passes needAddToFiltered, even when the name checks
     * later keep it out of filtered.
     */
    private List<String> blueloadlist = new ArrayList<String>();// 获取扫描的蓝牙列表
    private String deviceid;// 本机设备ID号
    List<BindModel> bindlist = new ArrayList<BindModel>();// 平台绑定返回的蓝牙列表
    /**
     * Raw stored JSON; membership tests use String.contains on this text, so any device name that
     * occurs anywhere in it counts as bound.
     */
    String json = "";
    private Preference preferences;
    /**
     * True only while a scan started from textview1 is running; onItemClick stops that scan before
     * it binds.
     */
    boolean isScan = false;
    /**
     * Set when discovery finishes, so the next empty list shows the not-found text once;
     * fillDevicesView then resets it.
     */
    boolean isContent = false;
    /**
     * Set by the scan button; selects the searching text while no matching device has been found
     * yet.
     */
    boolean isFirst = false;

    private BroadcastReceiver broadcastReceiver;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }

            switch (msg.arg1) {
                case 0:
                    Toast.makeText(context, "请再次点击" + connectedDeviceName + "进行绑定!", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(context, "正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Starts the ThreadShow loop, which makes handlertime call searchDevices after
                    // the connection step.
                    searchList();
                    // 绑定网络获取是否要绑定蓝牙设备(注册)
                    new bluetoothBindingTask().execute();
                    break;
            }
        }
    };
    /**
     * The single ThreadShow thread; while it is non-null, searchList only sets flag again instead
     * of starting a new thread.
     */
    private Thread thread;
    /**
     * Loop condition for ThreadShow; it is cleared by each handlertime tick and by dismiss, and
     * set by searchList.
     */
    public boolean flag = true;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that built the
     * dialog, and searchDevices runs there rather than on ThreadShow's thread. Each tick clears
     * flag, so the loop ends after its current sleep unless searchList sets flag to true again.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                flag = false;
                searchDevices();// 重新获取设备列表
            }
        }
    };

    // 接口
    public interface OnBlueToothBindCode {
        public void onBlueToothBindCode(String code);
    }

    /**
     * May be null; onBlueToothReturnCode checks it before forwarding.
     */
    OnBlueToothBindCode mcallback;
    BluetoothDictionaryLoad load;

    /**
     * The system device id is read once here and sent as devicesn in every register request.
     */
    public BluetoothBindingDialog2(Context context, OnBlueToothBindCode callback) {
        super(context, R.style.jkjc_alertDialogTheme2);
        this.context = context;
        deviceid = Utils.getSysDeviceId(context); // 获取唯一的sysDeviceId
        this.mcallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_bluetooth_binding_list);
        picAppdata = new PicAppData(context);
        preferences = new Preference(context);
        setData();
        findView();
        findBluethoot();
    }

    /**
     * With no stored data, a toast is shown and bindlist stays the empty list created with the
     * field.
     */
    private void setData() {
        // 获取平台绑定的设备(本地)
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        if (json != null && !json.equals("")) {
            Type type = new TypeToken<List<BindModel>>() {
            }.getType(); // 转换器
            Gson gson = new Gson();
            bindlist = gson.fromJson(json, type);
        } else {
            Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();// 提示无设备登记
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            // Clearing the field lets a later dismiss or searchDevices skip unregistering a
            // receiver that is already gone.
            broadcastReceiver = null;
        }

        picAppdata.removeHandler(mHandler);
        picAppdata.disconnect();

        // With flag false, an interrupt that wakes ThreadShow from sleep lands in its catch, and
        // the loop then exits on its next check.
        flag = false;

        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
    }

    private boolean isNet() {
        // Either check passing counts as having a network.
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    private void findView() {
        listview = (ListView) findViewById(R.id.listview);
        isbooms = (TextView) findViewById(R.id.isbooms);
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        content = (TextView) findViewById(R.id.content);
        xian = findViewById(R.id.xian);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);

        layout2.setOnClickListener(this);
        textview2.setOnClickListener(this);
        textview1.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        // The adapter shares picAppdata with this dialog; its rows come only from addData in
        // fillDevicesView.
        adapter = new DevicesRowAdapter(context, picAppdata);
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout2) {// 总布局点击事件,点击停止搜素
            stopScan();
        }
        if (v.getId() == R.id.textview2) {
            dismiss();
        }
        if (v.getId() == R.id.textview1) {
            isScan = true;
            isFirst = true;
            scanForDevices();
        }
    }

    // 停止蓝牙搜索
    void stopScan() {
        isScan = false;
        layout2.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);
        picAppdata.cancelDiscovery();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final DeviceData data = filtered.get(position);
        connectedDeviceName = data.getName();
        if (isScan) {
            stopScan();
        }
        if (data.getUuids().size() == 0) {
            if (data.getType() == 0)// 经典蓝牙类型
            {
                // A substring test on the stored string; any stored text that contains the address
                // blocks the bind.
                if (preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(data.getAddress())) {
                    Toast.makeText(context, data.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
                    return;// 已经登记
                } else {
                    connectedDeviceAddress = data.getAddress();
                    // 绑定网络获取是否要绑定蓝牙设备(注册)
                    new bluetoothBindingTask().execute();
                }
            } else {
                // A failed bond is only logged; the connection attempt below still runs.
                try {
                    // 配对
                    ClsUtils.createBond(data.getbDevice().getClass(), data.getbDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(data.getAddress());
                picAppdata.createConnector(device.getAddress());
                // mHandler is added before connect so that the connector's status messages reach
                // it.
                picAppdata.getConnector().getHandlers().add(mHandler);
                picAppdata.getConnector().connect();
                // The register request that mHandler starts later sends this address.
                connectedDeviceAddress = data.getAddress();
            }
        } else {
            connectedDeviceAddress = null;// 已经登记
            Toast.makeText(context, data.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 查询蓝牙是否可用
     * */
    private void findBluethoot() {
        // Network is checked first, then whether the adapter is enabled. Either failure shows a
        // message, hides both layouts and registers no receiver. Settings are loaded and the
        // search starts only when both pass.
        if (isNet()) {
            if (!picAppdata.getAdapter().isEnabled()) {
                isbooms.setText("您的设备未开启蓝牙...");
                isbooms.setVisibility(View.VISIBLE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                xian.setVisibility(View.GONE);
            } else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                xian.setVisibility(View.VISIBLE);
                loadSettings();
                searchDevices();
            }

        } else {
            isbooms.setText("您的设备未开启网络...");
            isbooms.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            xian.setVisibility(View.GONE);
        }
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    private void searchDevices() {
        // Bonded devices are added first, so known devices show before any discovery result
        // arrives.
        getPairedDevices();
        // A new receiver is created on every call, and the earlier one is unregistered first.
        // dismiss unregisters the latest one.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Short.MIN_VALUE stands in when the intent carries no RSSI extra.
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        addBluetoothDevice(device, rssi);
                        fillDevicesView();

                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                    // 暂不处理蓝牙服务
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Finishing discovery restores the idle layout and sets isContent, so an empty
                    // list then shows the not-found text.
                    stopScan();
                    isContent = true;
                    fillDevicesView();// 扫描完毕
                }
            }
        };
        // One receiver is registered under four filters; a single unregisterReceiver call removes
        // all four registrations.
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

    /**
     * Bonded devices are passed with rssi -1 instead of a scan reading and go through the same
     * checks as discovered ones.
     */
    private void getPairedDevices() {
        for (BluetoothDevice device : picAppdata.getBondedDevices())
            addBluetoothDevice(device, -1);

        fillDevicesView();

    }

    /**
     * 将蓝牙设备添加到本地记录
     */
    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String address = null;
        try {
            address = device.getAddress();
        } catch (Exception e) {
            Toast.makeText(context, String.format(context.getResources().getString(R.string.jkjc_error_adding_device), e.getMessage()), Toast.LENGTH_SHORT)
                    .show();
        }
        if (address == null || address.isEmpty()) {
            return;
        }
        String emptyDeviceName = context.getResources().getString(R.string.jkjc_empty_device_name);
        // 查看是否已在设置中
        for (DeviceData deviceSettings : picAppdata.getSettings().getDevices()) {
            // Concatenating with "" keeps a null stored address from throwing; it becomes the text
            // "null".
            if (("" + deviceSettings.getAddress()).equals(address)) {
                // update data
                deviceSettings.updateData(device, rssi, emptyDeviceName, bindlist);
                return;
            }
        }
        // 如果是新发现的蓝牙设备，给与登记
        if (device.getName() != null && json.contains(device.getName())) {
            DeviceData deviceData = new DeviceData(device, rssi, emptyDeviceName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        } else if (emptyDeviceName != null && json.contains(emptyDeviceName)) {
            DeviceData deviceData = new DeviceData(device, rssi, emptyDeviceName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        }
        // 写打开文件添加数据
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    /**
     * 最后登记，将平台返回的用户信息和本定的设备登记情况相比较，进行UI展示
     */
    @SuppressLint("NewApi")
    private void fillDevicesView() {
        filtered = new ArrayList<DeviceData>();
        blueloadlist = new ArrayList<String>();
        for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
            if (!needAddToFiltered(deviceData)) {
                continue;
            }
            // The concatenation turns a null name into the text "null" rather than throwing.
            String deviceName = "" + deviceData.getName();
            // 过滤 平台蓝牙和本地匹配
            if (this.searchFilter == null || this.searchFilter.isEmpty() || deviceName.toLowerCase().contains(this.searchFilter.toLowerCase())) {
                if (picAppdata.showNoServicesDevices) {
                    if (json.contains(deviceName)) {
                        filtered.add(deviceData);
                    }
                } else {
                    if (deviceData.getUuids().size() > 0 && json.contains(deviceName)) {
                        filtered.add(deviceData);
                    }
                }
            }
            blueloadlist.add(deviceData.getAddress());// 获取扫描的蓝牙列表
        }
        adapter.addData(filtered);
        // When nothing matches, the text is chosen in this order: not found once discovery has
        // finished, searching once a scan was started, otherwise a prompt to bind.
        if (filtered.size() == 0) {
            content.setVisibility(View.VISIBLE);
            if (isContent) {
                isContent = false;
                content.setText("未找到附近开启的蓝牙设备...");
            } else if (isFirst) {
                content.setText("正在搜索附近的蓝牙设备...");

            } else {
                content.setText("你的设备未绑定蓝牙,请绑定..");
            }
        } else {
            content.setVisibility(View.GONE);
        }
        // Settings are saved on every refresh, including those triggered by each discovery result.
        picAppdata.saveSettings();

    }

    /**
     * Compares the major device class with the per-class show flags. A class that is not listed,
     * or is listed with its flag off, falls through to showOther. For example, a PHONE device with
     * showPhone false and showOther true returns true.
     */
    private boolean needAddToFiltered(DeviceData deviceData) {
        if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy) {
            return true;
        } else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized) {
            return true;
        } else if (picAppdata.showOther) {
            return true;
        } else {
            return false;
        }
    }

    private void unregisterBroadcastReceiver() {
    }

    /**
     * Works as a toggle: while discovery is running it cancels and restores the idle layout.
     * Otherwise it starts discovery and shows layout2, and results arrive through the receiver
     * registered in searchDevices.
     */
    private void scanForDevices() {
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            stopScan();
            return;
        }
        picAppdata.getAdapter().startDiscovery();
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
    }

    // 循环查找手机范围附近的蓝牙设备......

    public void searchList() {
        if (thread != null) {
            flag = true;
        } else {
            flag = true;
            thread = new Thread(new ThreadShow());
            thread.start();
        }
    }

    // 线程显示List
    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (flag) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    handlertime.sendMessage(msg);
                    Thread.sleep(6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 平台蓝牙绑定注册
    class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {
            PageList<LoginUser> page = new PageList<LoginUser>();
            page.setData(new LoginUser());
            return (PageList<LoginUser>) HttpApi.getInstance().returnJson(page, "ecard.sem.device.register", new DallavanNameValuePair("devicesn", deviceid),
                    new DallavanNameValuePair("btname", connectedDeviceName), new DallavanNameValuePair("btaddr", connectedDeviceAddress == null ? "" : connectedDeviceAddress));
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> page) {
            if (null != page) {
                if (page.statue == 1) {
                    if (page.contentJson != null) {// 成功返回绑定是时所有设备信息
                        List<BluetoothRegisterHttp> blueListReturn = null;// 平台登记绑定返回情况
                        Type type2 = new TypeToken<List<BluetoothRegisterHttp>>() {
                        }.getType(); // 转换器
                        Gson gson2 = new Gson();
                        blueListReturn = gson2.fromJson(page.contentJson, type2);
                        if (blueListReturn != null) {
                            // With one entry or more, the user picks the entry in
                            // BluetoothRegisterDialog, which reports back through
                            // onBluetoothRegisterDataBack.
                            if (blueListReturn.size() > 0) {
                                new BluetoothRegisterDialog(context, blueListReturn, connectedDeviceName,
                                        connectedDeviceAddress, BluetoothBindingDialog2.this).show();

                            }
                        } else {
                            // Reached when contentJson parses to null; an empty list shows nothing
                            // at all.
                            Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
                        }

                    } else { // 错误返回
                        Type type = new TypeToken<ErrorMessage>() {
                        }.getType(); // 转换器
                        Gson gson = new Gson();
                        ErrorMessage addvice = gson.fromJson(page.errorJson, type);
                        if (null != addvice) {
                            // Code "0" takes the same path as onBluetoothRegisterDataBack, with
                            // this dialog as the listener for the returned code.
                            if (addvice.getCode().equals("0")) {
                                dismiss();
                                load = new BluetoothDictionaryLoad();
                                load.onCreate(context, BluetoothBindingDialog2.this);
                            } else if (addvice.getCode().contains("403")) {
                                Toast.makeText(BluetoothBindingDialog2.this.context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(context, addvice.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 接口信息
    @Override
    public void onBluetoothRegisterDataBack(String isregister) {
        if (isregister != null) {
            dismiss();
            // 登陆完毕去登记蓝牙
            load = new BluetoothDictionaryLoad();
            load.onCreate(context, this);
        }
    }

    @Override
    public void onBlueToothReturnCode(String code) {
        if (mcallback != null) {
            mcallback.onBlueToothBindCode(code);
        }
    }
}
