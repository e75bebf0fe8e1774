/*
 * Shows a dialog that lists bonded and discovered Bluetooth devices, lets the user pick one,
 * registers it with the server, then loads the Bluetooth dictionary and passes its code to the
 * caller. onCreate reads the saved bind models, builds the views, checks network and Bluetooth,
 * and then lists paired devices and registers a discovery receiver. Each discovered device goes
 * through addBluetoothDevice into the shared settings device list, and fillDevicesView rebuilds
 * the adapter rows from that list. Tapping an unbound device either sends the registration request
 * at once or connects first, and mHandler fires the request on state 2. dismiss stops discovery
 * and releases the receiver, handler, connection and polling thread.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.equipment.BluetoothRegisterDialog;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, BluetoothRegisterDialog.OnBluetoothRegisterBack,
        BluetoothDictionaryLoad.OnBlueToothReturnCode {

    /**
     * The host context is used for toasts, receiver registration, resources and the dialogs this
     * one opens.
     */
    private Context context;
    /**
     * Shared Bluetooth state: the adapter, the settings device list, the display flags and the
     * connector.
     */
    private PicAppData picAppdata;

    private ListView listview;
    private TextView search;
    DevicesRowAdapter adapter;

    private ArrayList<DeviceData> filtered;

    private Preference preferences;
    private TextView isbooms;
    /**
     * Stays empty here, so the name filter in fillDevicesView lets every device through.
     */
    private String searchFilter = "";
    BluetoothDictionaryLoad load;

    private ProgressDialog loadingDialog;

    private BroadcastReceiver broadcastReceiver;
    private boolean isReceiverRegistered = false;
    private IntentFilter actionFoundFilter;
    private IntentFilter actionDiscoveryStartedFilter;
    private IntentFilter actionDiscoveryFinishedFilter;
    private IntentFilter actionServicesFoundFilter;
    private String connectedDeviceName = "";
    /**
     * Stays null until a device is chosen, and is reset to null when an already-bound device is
     * tapped. The request sends an empty string in place of null.
     */
    private String connectedDeviceAddress = null;
    /**
     * Read once in the constructor and sent as devicesn with every registration request.
     */
    private String deviceid;
    /**
     * Rebuilt on every fillDevicesView call with the address of each device that passes
     * needAddToFiltered.
     */
    private List<String> blueloadlist = new ArrayList<>();
    /**
     * Parsed from preferences in setData and handed to every DeviceData that is created or
     * updated. It stays an empty list when nothing is saved.
     */
    List<BindModel> bindlist = new ArrayList<BindModel>();
    String json = "";

    public interface OnBlueToothBindCode {
        void onBlueToothBindCode(String strcode);
    }

    /**
     * May be null. onBlueToothReturnCode checks it before forwarding.
     */
    OnBlueToothBindCode mcallback;

    public BluetoothBindingDialog2(Context context, OnBlueToothBindCode callback) {
        super(context, R.style.alertDialogTheme);
        this.context = context;
        this.deviceid = Utils.getSysDeviceId(context);
        this.mcallback = callback;
    }

    /**
     * 进行蓝牙绑定请求
     */
    class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {
            // returnJson gets this PageList, pre-filled with an empty LoginUser, and its return
            // value replaces it.
            PageList<LoginUser> loginJosn = new PageList<LoginUser>();
            loginJosn.setData(new LoginUser());
            HttpApi httpApi = HttpApi.getInstance();
            String strUrl = "ecard.sem.device.register";
            loginJosn = (PageList<LoginUser>) httpApi.returnJson(loginJosn, strUrl,
                    new DallavanNameValuePair("devicesn", deviceid),
                    new DallavanNameValuePair("btname", connectedDeviceName),
                    new DallavanNameValuePair("btaddr", connectedDeviceAddress == null ? ""
                            : connectedDeviceAddress));
            return loginJosn;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> result) {
            // A null result, or a statue other than 1, ends in the same network-error toast.
            if (result != null) {
                if (result.statue == 1) {
                    // If contentJson is present, it is a list of registrations. If not, errorJson
                    // carries the result code.
                    if (result.contentJson != null) {
                        List<BluetoothRegisterHttp> bluelist = new Gson().fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>() {
                        }.getType());
                        // An empty list shows nothing at all. Only a null parse result gives the
                        // unknown-device toast.
                        if (bluelist != null) {
                            if (bluelist.size() > 0) {
                                // One or several server matches let the user choose which registration to
                                // bind through BluetoothRegisterDialog, which reports back via
                                // onBluetoothRegisterDataBack.
                                new BluetoothRegisterDialog(context, bluelist, connectedDeviceName, connectedDeviceAddress, BluetoothBindingDialog2.this).show();
                            }
                        } else {
                            Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ErrorMessage mErrorJosn = new Gson().fromJson(result.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());
                        if (mErrorJosn != null) {
                            if (mErrorJosn.getCode().equals("0")) {
                                //返回0代表验证通过成功
                                dismiss();
                                load = new BluetoothDictionaryLoad();
                                load.onCreate(context, BluetoothBindingDialog2.this);

                            } else if (mErrorJosn.getCode().contains("403")) {
                                Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
                                //403代表没注册
                            } else {
                                Toast.makeText(context, mErrorJosn.getMsg(), Toast.LENGTH_SHORT).show();
                                //不为0和403代表其他错误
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_binding_list_admon);
        picAppdata = new PicAppData(this.context);
        preferences = new Preference(context);
        // The order matters. setData needs preferences; findView needs picAppdata for the adapter;
        // the loading dialog must exist before findBluethoot registers the receiver that dismisses
        // it; and findBluethoot writes to the views that findView found.
        setData();
        findView();
        createLoadingDialog();
        findBluethoot();
    }

    private void setData() {
        json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        // A null or empty value leaves bindlist as the initial empty list.
        if (json != null && !json.equals("")) {
            bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
            }.getType());
        } else {
            Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Teardown follows super.dismiss. Clearing flag ends ThreadShow's loop, and interrupt
        // wakes it from its 6 s sleep, so it exits at once instead of sleeping on.
        picAppdata.cancelDiscovery();
        unregisterBroadcastReceiver();
        picAppdata.removeHandler(mHandler);
        picAppdata.disconnect();
        flag = false;
        if (thread != null && thread.isAlive()) {
            // 终断线程
            thread.interrupt();
            thread = null;
        }
    }

    private boolean isNet() {
        // Either check passing is enough to count as online.
        if (SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化view
     */
    private void findView() {
        listview = (ListView) findViewById(R.id.listview);
        search = (TextView) findViewById(R.id.search);
        isbooms = (TextView) findViewById(R.id.isbooms);
        // Only the search view gets this click listener, so onClick needs no view check.
        search.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // The adapter shares picAppdata with this dialog.
        adapter = new DevicesRowAdapter(context, picAppdata);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each click toggles discovery on or off.
        scanForDevices();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index,
                            long position) {

        // filtered is the list last given to the adapter, so the row index lines up with it.
        DeviceData device = filtered.get(index);
        connectedDeviceName = device.getName();

        // A device with any UUIDs is treated as already bound and refused. Only devices with no
        // UUIDs get to registration.
        if (device.getUuids().size() == 0) {
            // Type 0 is registered without connecting. Any other type is connected first, and
            // mHandler starts the request once the connection reports state 2.
            if (device.getType() == 0) {
                connectedDeviceAddress = device.getAddress();
                new bluetoothBindingTask().execute();
            } else {
                BluetoothDevice btDev = picAppdata.getAdapter().getRemoteDevice(device.getAddress());
                picAppdata.createConnector(btDev.getAddress());
                // Registering mHandler lets the connection's state messages reach it. dismiss
                // removes it again.
                picAppdata.getConnector().getHandlers().add(mHandler);
                picAppdata.getConnector().connect();
                // bluetoothBindingTask reads this address when mHandler starts it on state 2.
                connectedDeviceAddress = device.getAddress();
            }
        } else {
            connectedDeviceAddress = null;
            Toast.makeText(context, device.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // what == 1: connection state change, arg1 carries the state
            if (msg.what != 1) {
                return;
            }
            // arg1 0 and 1 only show a toast. 2 starts the polling thread and the registration
            // request. Other values are ignored.
            switch (msg.arg1) {
                case 0:
                    Toast.makeText(context, "与" + connectedDeviceName + "连接丢失", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(context, "正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    searchList();
                    new bluetoothBindingTask().execute();
                    break;
            }
        }
    };

    private void findBluethoot() {
        // Network is checked before Bluetooth. If either is missing, the message shows, search is
        // hidden, and no receiver is registered.
        if (isNet()) {
            if (!picAppdata.getAdapter().isEnabled()) {
                isbooms.setText("您的设备未开启蓝牙...");
                isbooms.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
            } else {
                loadSettings();
                searchDevices();
            }
        } else {
            isbooms.setText("您的设备未开启网络...");
            isbooms.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        }
    }

    private void createLoadingDialog() {
        loadingDialog = new ProgressDialog(this.context);
        loadingDialog.setMessage(context.getResources().getString(R.string.searching));
        // Not cancelable, so only the Stop button, a second search click or discovery finishing
        // closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setButton(Dialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.stop),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        picAppdata.cancelDiscovery();
                    }
                });
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    private void searchDevices() {
        // Paired devices are listed before the receiver is registered, so they appear even before
        // any scan.
        getPairedDevices();
        // Unregistering first keeps repeated calls from leaving several receivers active.
        unregisterBroadcastReceiver();
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(
                            BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        addBluetoothDevice(device, rssi);
                        fillDevicesView();
                    }
                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // This closes the loading dialog opened by scanForDevices and redraws the
                    // final list.
                    loadingDialog.dismiss();
                    fillDevicesView();
                }
            }
        };

        actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(broadcastReceiver, actionFoundFilter);

        actionDiscoveryStartedFilter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        context.registerReceiver(broadcastReceiver,
                actionDiscoveryStartedFilter);

        actionDiscoveryFinishedFilter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(broadcastReceiver,
                actionDiscoveryFinishedFilter);

        actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

        // Calling searchDevices again, as handlertime does, unregisters the earlier instance
        // before broadcastReceiver is replaced, so only the latest stays registered.
        isReceiverRegistered = true;
    }

    private void getPairedDevices() {
        Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            addBluetoothDevice(device, -1);
        }
        fillDevicesView();
    }

    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String address = null;
        // If getAddress throws, address stays null, so the method toasts and then returns below.
        try {
            address = device.getAddress();
        } catch (Exception ex) {
            Toast
                    .makeText(
                            context,
                            String.format(
                                    context.getResources().getString(
                                            R.string.error_adding_device),
                                    ex.getMessage()), Toast.LENGTH_SHORT)
                    .show();
        }
        if (address == null || address.isEmpty()) {
            return;
        }
        String deviceName = context.getResources().getString(R.string.empty_device_name);
        // Devices are matched by address string. The "" + prefix turns a null address into "null"
        // rather than throwing. A match is updated in place, so a device seen twice is not
        // duplicated.
        for (DeviceData dev : picAppdata.getSettings().getDevices()) {
            if (("" + dev.getAddress()).equals(address)) {
                dev.updateData(device, rssi, deviceName, bindlist);
                return;
            }
        }
        DeviceData data = new DeviceData(device, rssi, deviceName, bindlist);
        picAppdata.getSettings().getDevices().add(data);
        // The device list is serialized only when collectDevicesStat is set.
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    @SuppressLint("NewApi")
    private void fillDevicesView() {
        // Both lists are rebuilt from scratch on every call, from the full settings list.
        filtered = new ArrayList<DeviceData>();
        blueloadlist = new ArrayList<String>();
        for (DeviceData data : picAppdata.getSettings().getDevices()) {
            if (needAddToFiltered(data)) {
                String deviceNameLower = ("" + data.getName()).toLowerCase();
                if (searchFilter == null
                        || searchFilter.isEmpty()
                        || deviceNameLower.contains(searchFilter
                        .toLowerCase())) {
                    // With showNoServicesDevices false, only devices with UUIDs are listed, and
                    // those are exactly the ones onItemClick refuses as already bound.
                    boolean hasServices = data.getUuids().size() > 0;
                    if (picAppdata.showNoServicesDevices) {
                        filtered.add(data);
                    } else if (hasServices) {
                        filtered.add(data);
                    }
                }
                // This address is added even when the name filter or the services rule keeps the
                // device out of filtered.
                blueloadlist.add(data.getAddress());
            }
        }
        adapter.addData(filtered);
        picAppdata.saveSettings();
    }

    private boolean needAddToFiltered(DeviceData data) {
        // Returns true at the first major class whose show flag is on. showOther then admits
        // everything else. For example, a PHONE with showPhone false and showOther true still
        // returns true.
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
                && picAppdata.showAudioVideo) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
                && picAppdata.showComputer) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
                && picAppdata.showHealth) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                && picAppdata.showImaging) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
                && picAppdata.showMisc) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
                && picAppdata.showNetworking) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
                && picAppdata.showPeripheral) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
                && picAppdata.showPhone) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
                && picAppdata.showToy) {
            return true;
        }
        if (data.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
                && picAppdata.showUncategorized) {
            return true;
        }
        if (picAppdata.showOther) {
            return true;
        }
        return false;
    }

    private void scanForDevices() {
        // If discovery is running, it is cancelled. Otherwise it starts and the loading dialog
        // opens.
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            loadingDialog.dismiss();
        } else {
            picAppdata.getAdapter().startDiscovery();
            loadingDialog.show();
        }
    }

    private void unregisterBroadcastReceiver() {
        // The flag guard avoids unregistering a receiver that was never registered, which Android
        // rejects with an exception.
        if (isReceiverRegistered) {
            context.unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Loop condition for ThreadShow, written by the handlers on the main thread and read by the
     * worker thread.
     */
    public boolean flag = true;
    private Thread thread;

    public void searchList() {
        // Once a thread exists, this call only sets flag again. A new thread is created only after
        // dismiss has cleared thread.
        if (thread != null) {
            flag = true;
        } else {
            flag = true;
            thread = new Thread(new ThreadShow());
            thread.start();
        }
    }

    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // Each pass posts one what == 1 message and then sleeps 6000 ms. handlertime clears
            // flag on receipt, so after the sleep the loop normally ends: one searchDevices call
            // per thread.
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

    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // flag is cleared before searchDevices runs, which stops ThreadShow after its
                // current sleep.
                flag = false;
                searchDevices();
            }
        }
    };

    @Override
    public void onBluetoothRegisterDataBack(String bluetoothcode) {
        // A null code means nothing was chosen, and the dialog stays open.
        if (bluetoothcode != null) {
            dismiss();
            load = new BluetoothDictionaryLoad();
            load.onCreate(context, this);
        }
    }

    @Override
    public void onBlueToothReturnCode(String strcode) {
        // This forwards the code from BluetoothDictionaryLoad unchanged.
        if (mcallback != null) {
            mcallback.onBlueToothBindCode(strcode);
        }
    }

}
