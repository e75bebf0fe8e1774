/*
 * Shows a dialog that lists Bluetooth devices the user may bind, lets the user pick one, and
 * reports each outcome through an OnBlueToothBindCode callback. onCreate reads two JSON strings
 * from Preference: the accepted device list (json) and the already bound devices (devicesJson).
 * When network and Bluetooth are both on, it registers a broadcast receiver and fills the list
 * from saved and system-paired devices. Discovery results pass through addBluetoothDevice into the
 * device list kept in picAppdata's settings, and fillDevicesView filters that list into the
 * adapter. A tap on a device either pairs it, saves it locally, or registers it with the server
 * through bluetoothBindingTask. dismiss releases the receiver, the handler, the connection and the
 * refresh thread.
 */
package com.midefen.equipment;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.http.DallavanNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothBingding;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Most state is shared between UI callbacks, the broadcast receiver and the AsyncTask, all of
 * which run on the main thread; only ThreadShow runs elsewhere, and it touches just flag and
 * handlertime.
 */
public class BluetoothBindingDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode{
    /**
     * In this class the code is 0 for a successful bind or dictionary load, 1 for a refusal or
     * notice, and -1 when the user cancels.
     */
    public interface OnBlueToothBindCode {
        void onBlueToothBindCode(int requestCode, String objectJson);
    }

    private Context context;
    private String deviceid;
    private Preference preference;

    DevicesRowAdapter adapter;
    /**
     * Only messages with what == 1 are handled: arg1 1 shows a toast naming the device being
     * bound, and arg1 2 starts the periodic list refresh. bingdingCallback adds this handler to
     * the connector, and dismiss removes it.
     */
    @SuppressLint("HandlerLeak") private final Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                        switch (msg.arg1) {
                            case 1:
                                Toast.makeText(context,"正在与"+connectedDeviceName+"进行绑定", Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                    searchList();

                        }
            }
        }
    };

    private ListView listview;
    private PicAppData picAppdata;
    /**
     * Rebuilt by every fillDevicesView and handed to the adapter, so onItemClick's index refers to
     * the same list the user sees.
     */
    private ArrayList<DeviceData> filtered;
    /**
     * Stays empty within this class, so the name filter in fillDevicesView lets every device
     * through.
     */
    private String searchFilter = "";
    private IntentFilter actionFoundFilter;
    private boolean isReceiverRegistered = false;

    BluetoothDevice connectedDevice;
    private String connectedDeviceName = "";
    /**
     * Stays null until a device is chosen or paired; bluetoothBindingTask sends an empty string in
     * that case.
     */
    private String connectedDeviceAddress = null;

    private TextView isbooms;
    private TextView textview1;
    private TextView textview2;
    private TextView content;
    private BroadcastReceiver broadcastReceiver;
    private List<String> blueloadlist = new ArrayList<String>();
    List<BindModel> bindlist = new ArrayList<>();
    /**
     * Raw JSON of the accepted device list; membership checks use String.contains on this text, so
     * a name matches if it appears anywhere in it.
     */
    String json = "";
    /**
     * Raw JSON of the locally saved bound devices; an address found anywhere in this text counts
     * as already bound.
     */
    String devicesJson = "";
    /**
     * 0 (from the first constructor) means no type restriction; a positive value limits the list
     * and the bind count to that dvtype.
     */
    private int bluetoothType;
    OnBlueToothBindCode mcallback;
    /**
     * Set when the scan button starts discovery and cleared by stopScan, so a tap during a scan
     * stops the scan first.
     */
    boolean isScan = false;
    /**
     * Set when discovery finishes so that the next empty list shows the not-found message;
     * fillDevicesView clears it after use.
     */
    boolean isContent = false;
    /**
     * Set by the first scan request so that an empty list then shows the searching message instead
     * of the bind count.
     */
    boolean isFirst = false;
    LinearLayout layout1;
    RelativeLayout layout2;
    View xian;

    BluetoothDictionaryLoad load;

    /**
     * Only captures the callback, the device id and a Preference; views and Bluetooth state are
     * set up later in onCreate.
     */
    public BluetoothBindingDialog(Context context, OnBlueToothBindCode callback) {
        super(context, R.style.alertDialogTheme2);
        this.context = context;
        this.deviceid = Utils.getSysDeviceId(context);
        mcallback = callback;
        preference = new Preference(context);
    }

    /**
     * The binding object serves as the callback. A non-empty json given here is used instead of
     * the stored type list.
     */
    public BluetoothBindingDialog(Context context,BluetoothBingding bingding, int bluetoothType,String json) {
        this(context,bingding);
        this.bluetoothType = bluetoothType;
        this.json = json;
    }

    /**
     * True from onCreate until dismiss; the bond-state branch of the receiver acts only while it
     * is true, so a pairing that completes after closing does not bind.
     */
    private boolean isflase = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_binding_list);
        isflase = true;
        picAppdata = new PicAppData(context);
        preferences = new Preference(context);
        setData();
        findView();
        findBluethoot();
    }
    private Preference preferences;
    /**
     * With no saved devices it sends code 1 but still goes on, so the dialog stays open for a
     * first bind. devices is parsed only from non-empty text; otherwise it stays the empty list
     * set at declaration.
     */
    private void setData() {
        if(TextUtils.isEmpty(json)){
            json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
        }
        devicesJson = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        if (devicesJson == null || devicesJson.equals("")){
           mcallback.onBlueToothBindCode(1,"请您绑定一个设备~");
        }

        bindlist = new Gson().fromJson(json, new TypeToken<List<BindModel>>() {
        }.getType());
        if(!TextUtils.isEmpty(devicesJson)){
            devices = new Gson().fromJson(devicesJson, new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isflase = false;
        picAppdata.cancelDiscovery();
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        picAppdata.removeHandler(mHandler);
        picAppdata.disconnect();
        flag = false;
        if (thread != null && thread.isAlive()){
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Either SystemUtils check being true is enough for the dialog to go on.
     */
    private boolean isNet() {
        if (SystemUtils.isNetworkAvailable(context)) {
            return true;
        } else if (SystemUtils.isWifiNetWork(context)) {
            return true;
        }
        return false;
    }

    private void findView() {
        listview = (ListView) findViewById(R.id.listview);
        isbooms = (TextView) findViewById(R.id.isbooms);
        textview1 = (TextView) findViewById(R.id.textview1);
        textview2 = (TextView) findViewById(R.id.textview2);
        content = (TextView) findViewById(R.id.content);
        xian = findViewById(R.id.xian);
        layout1 = (LinearLayout)findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);
        textview2.setOnClickListener(this);
        textview1.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        adapter = new DevicesRowAdapter(context, picAppdata);
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // layout2 is visible only while scanning, so a tap on it stops the scan. textview1 starts
        // a scan, or stops one if discovery is already running.
        if (v.getId() == R.id.layout2) {
            stopScan();
        } else if (v.getId() == R.id.textview2) {
            mcallback.onBlueToothBindCode(-1, "已取消");
            dismiss();
        } else if (v.getId() == R.id.textview1) {
            isScan = true;
            isFirst = true;
            //扫描蓝牙设备
            scanForDevices();
        }
    }
    /**
     * Restores the scan button layout and cancels discovery. It is also reached from the
     * discovery-finished broadcast, so it must handle discovery that has already ended.
     */
    void stopScan(){
        isScan = false;
        layout2.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);
        picAppdata.cancelDiscovery();
    }

    /**
     * Binds a device with the fixed RBP1702010169 name without calling the server. It appends a
     * record (bind "1", dvtype "1", current time, chosen address) to devices and rewrites the
     * whole list into Preference. A failed write is only printed, and success is still reported.
     */
    private void  saveMaiboboDevice(){
        BluetoothInformationHttp model = new BluetoothInformationHttp();
        model.setBind("1");
        model.setDvtype("1");
        model.setBtcode("RBP1702010169");
        model.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        model.setDeviceaddress(connectedDeviceAddress);
        devices.add(model);
        try {
            preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,new Gson().toJson(devices));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mcallback != null){
            mcallback.onBlueToothBindCode(0,"绑定成功...");
        }
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        DeviceData item = filtered.get(index);
        connectedDeviceName = item.getName();
        if (isScan){
           stopScan();
        }
        // Type 0 or already bonded saves at once; otherwise createBond starts pairing, and the
        // receiver's BOND_BONDED case finishes the save.
        if (item.getName().contains("RBP1702010169")){
            if (!devicesJson.contains(item.getAddress())){
                connectedDevice = picAppdata.getAdapter().getRemoteDevice(item.getAddress());
                connectedDeviceAddress = connectedDevice.getAddress();
                if (item.getType() == 0){
                    saveMaiboboDevice();
                }else{
                    if (item.getBondState() == BluetoothDevice.BOND_BONDED){
                        LogCat.e("1","paired");
                        saveMaiboboDevice();
                    }else{
                        LogCat.e("1","pairng");
                        Bingding(connectedDevice);
                    }
                }
            }else{
                if (mcallback != null){
                    mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
                }
            }
            return;
        }
        // 连接目标设备
        if (item.getUuids().size() == 0) {
            // Type 0 skips pairing and sends the address straight to the server registration task.
            if (item.getType() == 0){
                if (devicesJson.contains(item.getAddress())){
                    mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
                }else{
                    connectedDeviceAddress = item.getAddress();
                    new bluetoothBindingTask().execute();
                }
                return;
            }
            if (item.getBondState() == BluetoothDevice.BOND_BONDED){
                connectedDeviceAddress = item.getAddress();
                new bluetoothBindingTask().execute();
                return;
            }
            // Not bonded: the server step waits until the receiver sees BOND_BONDED for this
            // device.
            try {
                connectedDevice = picAppdata.getAdapter().getRemoteDevice(item.getAddress());
                connectedDeviceAddress = connectedDevice.getAddress();
                Bingding(connectedDevice);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        // Cleared here so that a refused device leaves no address from an earlier selection.
        connectedDeviceAddress = null;
        if (devicesJson.contains(item.getAddress())){
            mcallback.onBlueToothBindCode(1,"该设备已经绑定过无法再次绑定...");
            return;
        }
        // Reads the type list again from Preference rather than using json, so a json given to the
        // constructor does not decide this check.
        if (preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE).contains(connectedDeviceName)){
            connectedDeviceAddress = item.getAddress();
            new bluetoothBindingTask().execute();
        }else{
            mcallback.onBlueToothBindCode(1,"未知蓝牙设备，请尝试绑定其他设备...");
        }

    }



    /**
     * The network is checked before Bluetooth, and either one missing shows a message and hides
     * both layouts. Listing and the receiver start only when both are available.
     */
    private void findBluethoot() {
        if (!isNet()) {
            isbooms.setText("您的设备未开启网络...");
            isbooms.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            xian.setVisibility(View.GONE);
            return;
        }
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
    }

    private void loadSettings() {
        picAppdata.loadSettings();
    }

    /**
     * Unregisters any earlier receiver first, because handlertime calls this again after a
     * pairing, and receivers would otherwise pile up. getPairedDevices runs before registration so
     * that saved and bonded devices show at once.
     */
    private void searchDevices() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        getPairedDevices();
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 当你搜索到新设备时
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // rssi falls back to Short.MIN_VALUE when the broadcast carries no signal
                    // strength.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        LogCat.e("找到设备","device-"+device.getName()+"-"+device.getAddress());
                        addBluetoothDevice(device, rssi);
                        fillDevicesView();
                    }

                } else if (BluetoothDevice.ACTION_UUID.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Discovery ended on its own, so the layouts are reset and isContent makes an
                    // empty list show the not-found message.
                    stopScan();
                    isContent = true;
                    fillDevicesView();
                } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Delivered for every device whose bond state changes, not only the one chosen
                    // here.
                    switch (bluetoothDevice.getBondState()) {
                        case BluetoothDevice.BOND_BONDING:
                            // 正在配对
                            LogCat.d("BlueToothTestActivity", "正在配对......");
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            LogCat.d("BlueToothTestActivity", "完成配对");
                            // A name in the stored type list goes on to server registration, with
                            // a list refresh; a name with RBP1702010169 is saved locally. Any
                            // other device is ignored.
                            if (isflase){
                                connectedDeviceName = bluetoothDevice.getName();
                                connectedDeviceAddress = bluetoothDevice.getAddress();
                                    if (preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE).contains(connectedDeviceName)){
                                        searchList();
                                        new bluetoothBindingTask().execute();
                                    }else if (bluetoothDevice.getName().contains("RBP1702010169")){
                                        saveMaiboboDevice();
                                    }
                            }
                            break;
                        case BluetoothDevice.BOND_NONE:
                            LogCat.d("BlueToothTestActivity", "取消配对");
                        default:
                            break;
                    }
                }
            }
        };

        // 设置广播信息过滤
        actionFoundFilter = new IntentFilter();
        actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_FOUND);
        actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_UUID);
        actionFoundFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Integer.MAX_VALUE is the highest priority the filter accepts, so this receiver is among
        // the first to get these broadcasts.
        actionFoundFilter.setPriority(Integer.MAX_VALUE);
        // 注册广播接收器，接收并处理搜索结果
        context.registerReceiver(broadcastReceiver, actionFoundFilter);
        isReceiverRegistered = true;
    }

    /**
     * Saved addresses are added before system-bonded devices, both with rssi -1 since no signal
     * was measured. addBluetoothDevice matches by address, so a device in both sets appears once,
     * with its bonded entry updating the saved one.
     */
    private void getPairedDevices() {
        Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
        if(devices.size()>0){
            for(int i=0;i<devices.size();i++){
                BluetoothInformationHttp http = devices.get(i);
                addBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(http.getDeviceaddress()), -1);
            }
        }
        for (BluetoothDevice device : pairedDevices) {
            addBluetoothDevice(device, -1);
        }
        fillDevicesView();
    }

    @SuppressLint("NewApi")
    private void addBluetoothDevice(BluetoothDevice device, int rssi) {
        String address = null;
        try {
            address = device.getAddress();
        } catch (Exception e) {
            Toast.makeText(context, String.format(context.getResources().getString(R.string.error_adding_device), e.getMessage()), Toast.LENGTH_SHORT).show();
        }

        if (address == null || address.isEmpty()) {
            return;
        }
        String defaultDeviceName = context.getResources().getString(R.string.empty_device_name);

        for (DeviceData existingDevice : picAppdata.getSettings().getDevices()) {
            // Prefixing "" turns a null stored address into the text "null", so it never matches a
            // real address instead of throwing.
            if (("" + existingDevice.getAddress()).equals(address)) {
                existingDevice.updateData(device, rssi, defaultDeviceName,bindlist);

                return;
            }
        }
        DeviceData deviceData;
        if (device.getName() != null && json.contains(device.getName())) {
            deviceData = new DeviceData(device, rssi, defaultDeviceName,bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        } else if (defaultDeviceName != null && json.contains(defaultDeviceName)) {
            deviceData = new DeviceData(device, rssi, defaultDeviceName,bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        }else if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("RBP1702010169")){
            deviceData = new DeviceData(device, rssi, defaultDeviceName, bindlist);
            picAppdata.getSettings().getDevices().add(deviceData);
        }
        if (picAppdata.collectDevicesStat) {
            picAppdata.serializeDevices();
        }
    }

    @SuppressLint("NewApi")
    private void fillDevicesView() {
        filtered = new ArrayList<DeviceData>();
        blueloadlist = new ArrayList<String>();
        for (DeviceData device : picAppdata.getSettings().getDevices()) {
            if (!needAddToFiltered(device)) {
                continue;
            }
            boolean match = true;
            String deviceName = "" + device.getName();
            if (searchFilter != null && !searchFilter.isEmpty()) {
                if (!deviceName.toLowerCase().contains(searchFilter.toLowerCase())) {
                    match = false;
                }
            }
            if (match) {
                if (picAppdata.showNoServicesDevices){
                    if (json.contains(deviceName)){
                        if (bluetoothType > 0){
                            if (bluetoothType == device.getDvtype()){
                                filtered.add(device);
                            }
                        }else{
                            if (!devicesJson.contains(device.getAddress()))
                                filtered.add(device);
                        }
                    }else if (device.getName().contains("RBP1702010169")){
                        // The condition reduces to bluetoothType being 0 or 1, matching the dvtype
                        // "1" that saveMaiboboDevice stores.
                        if (!devicesJson.contains(device.getAddress()) && (bluetoothType == 0 || (bluetoothType > 0 &&bluetoothType == 1)))
                            filtered.add(device);
                    }
                }else{
                    // Without showNoServicesDevices, only devices that report UUIDs are shown, if
                    // they are listed or already bound.
                    boolean has = device.getUuids().size() > 0 ? true : false;
                    if(has){
                        if (json.contains(deviceName)){
                            filtered.add(device);
                        }else if (devicesJson.contains(device.getAddress()))
                            filtered.add(device);
                    }
                }
            }
            blueloadlist.add(device.getAddress());
        }

        adapter.addData(filtered);

        // Empty-list message priority: not found after a finished scan, then searching after a
        // scan request, then the bind count for bluetoothType.
        if (filtered.size() == 0) {
            content.setVisibility(View.VISIBLE);
            if (isContent){
                isContent = false;
                content.setText("未找到附近开启的蓝牙设备...");
            }else if (isFirst){
                content.setText("正在搜索附近的蓝牙设备...");
            }else{
                if (getBindCount() > 0){
                    content.setText("您已绑定"+getBindCount()+"个"+Utils.getBluetoothName(bluetoothType)+"设备,可以搜索绑定更多设备哦");
                }else{
                    content.setText("您还未绑定"+Utils.getBluetoothName(bluetoothType)+"设备哦,请搜索绑定设备...");
                }

            }
        } else {
            content.setVisibility(View.GONE);
        }

        // Saves the settings after every rebuild, so the device list built up by
        // addBluetoothDevice persists.
        picAppdata.saveSettings();
    }

    /**
     * Reads the saved list again on each call instead of using devices. Example: saved dvtypes
     * "1", "1", "2" give 2 for bluetoothType 1, and all 3 for bluetoothType 0. Empty text or a
     * null parse gives 0.
     */
    private int getBindCount(){
        List<BluetoothInformationHttp> bindlist = new ArrayList<>();
        int count = 0;
        String jsons = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        if(!TextUtils.isEmpty(jsons) && null != jsons){
            bindlist = new Gson().fromJson(jsons,new TypeToken<List<BluetoothInformationHttp>>(){}.getType());
            if (null == bindlist){
                return count;
            }
            if (bluetoothType > 0){
                for(int i=0;i<bindlist.size();i++){
                    BluetoothInformationHttp model = bindlist.get(i);
                    if (model.getDvtype().equals(bluetoothType+"")){
                        count = count + 1;
                    }
                }
                return count;
            }
            return bindlist.size();
        }
        return count;
    }

    /**
     * Each major class passes only when its own picAppdata toggle is on. showOther, checked last,
     * then lets through any device, including classes whose own toggle is off.
     */
    private boolean needAddToFiltered(DeviceData device) {
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy)
            return true;
        if (device.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized)
            return true;
        if (picAppdata.showOther)
            return true;
        return false;
    }

    /**
     * Acts as a toggle: a tap while discovering cancels the scan instead of restarting it.
     */
    private void scanForDevices() {
        if (picAppdata.getAdapter().isDiscovering()) {
            picAppdata.getAdapter().cancelDiscovery();
            stopScan();
        } else {
            picAppdata.getAdapter().startDiscovery();
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps a single refresh thread; if one already exists it only sets flag again. Each
     * handlertime message clears flag, so the loop usually posts one refresh and ends after its
     * six-second sleep.
     */
    public void searchList() {
        if (thread != null){
            flag = true;
            return;
        }
        flag = true;
        thread = new Thread(new ThreadShow());
        thread.start();
    }

    @Override
    public void onBluetoothRegisterDataBack(String data) {
        if (data != null){
            dismiss();
            load = new BluetoothDictionaryLoad();
            load.onCreate(context,this);
        }
    }

    /**
     * Posts this handset's device id and the chosen device's name and address to
     * ecard.sem.device.register. onPostExecute then runs on the main thread, so it can show
     * dialogs and toasts.
     */
    class bluetoothBindingTask extends
            AsyncTask<Void, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected PageList<LoginUser> doInBackground(Void... params) {
            PageList<LoginUser> pager = new PageList<LoginUser>();
            LoginUser user = new LoginUser();
            pager.setData(user);
            pager = (PageList<LoginUser>) HttpApi.getInstance().returnJson(pager,
                    "ecard.sem.device.register",
                    new DallavanNameValuePair("devicesn", deviceid),
                    new DallavanNameValuePair("btname", connectedDeviceName),
                    new DallavanNameValuePair("btaddr", connectedDeviceAddress == null ? "" : connectedDeviceAddress));
            return pager;
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> pager) {
            // statue 1 with content opens BluetoothRegisterDialog for the returned list. statue 1
            // without content is read as an error: code "0" leads to the dictionary load, a code
            // containing 403 means the device is not registered, and any other code shows the
            // server's message. Anything else shows a network error.
            if (pager != null){
                if (pager.statue == 1){
                    if (pager.contentJson != null){//返回数据
                        List<BluetoothRegisterHttp> datas = new ArrayList<>();
                        //利用Gson转换List
                        datas = new Gson().fromJson(pager.contentJson, new TypeToken<List<BluetoothRegisterHttp>>(){}.getType());
                        if (datas != null){
                            // A result with one or more entries opens the selection dialog. An
                            // empty list leads to no further action.
                            if (datas.size() > 0){
                                new BluetoothRegisterDialog(context,datas,connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog.this).show();
                            }
                        }else{
                            Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }else{
                        //处理错误状态
                        ErrorMessage error = new Gson().fromJson(pager.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());//转换为实体
                        if (error != null) {
                            if (error.getCode().equals("0")) {
                                dismiss();
                                load = new BluetoothDictionaryLoad();
                                load.onCreate(context,BluetoothBindingDialog.this);
                            } else if (error.getCode().contains("403")) {
                                Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
                            }else
                                Toast.makeText(context, error.getMsg() , Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    //返回其他状态
                    Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            }else{
                //网络错误，或者服务器错误
                Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Cleared by handlertime after each refresh and by dismiss; ThreadShow's loop runs only while
     * it is true.
     */
    public boolean flag = true;
    private Thread thread;
    /**
     * Runs on the main thread, so searchDevices can register receivers and touch views that the
     * background thread cannot.
     */
    Handler handlertime = new Handler() {
        public void handleMessage(Message msg) { // handle message
            if (msg.what == 1) {
                flag = false;
                searchDevices();
            }
        }
    };

    /**
     * Posts a refresh message and then sleeps 6000 ms. An interrupt from dismiss ends the sleep
     * early, and the loop then exits because dismiss has already cleared flag.
     */
    class ThreadShow implements Runnable {
        public void run() {
            while (flag) {
                try {
                    Message message=new Message();
                    message.what=1;
                    handlertime.sendMessage(message);
                    Thread.sleep(1000 * 6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onBlueToothReturnCode(String data) {
        if (mcallback != null)
            mcallback.onBlueToothBindCode(0, data);
    }

    /**
     * Starts empty; setData replaces it when saved JSON exists, and saveMaiboboDevice appends to
     * it before writing it back.
     */
    List<BluetoothInformationHttp> devices = new ArrayList<>();
    /**
     * Only starts pairing; the outcome comes later as ACTION_BOND_STATE_CHANGED to the receiver. A
     * failure to start is printed and not reported to the user.
     */
    public void Bingding(BluetoothDevice bluetoothDevice){
        try {
            ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Adds mHandler to the connector's handlers before connecting so that no early connection
     * message is missed; dismiss later removes the handler and disconnects.
     */
    private void bingdingCallback(BluetoothDevice remoteDevice) {
        picAppdata.createConnector(remoteDevice.getAddress());
        picAppdata.getConnector().getHandlers().add(mHandler);
        picAppdata.getConnector().connect();
    }
}
