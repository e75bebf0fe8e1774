/*
 * Shows a dialog that lists paired and nearby Bluetooth devices whose names appear in a stored
 * JSON list, and registers the chosen device with a remote platform. onCreate parses that stored
 * list, wires the views and then, if the network and Bluetooth are both on, loads the settings and
 * registers a receiver that feeds found devices into the device list held by picAppdata. Each
 * refresh rebuilds the filtered rows from that shared list and hands them to the adapter. A tapped
 * device is either bonded and connected first, with the handler sending the request once
 * connected, or sent for registration at once by an AsyncTask. A successful registration closes
 * the dialog and starts a dictionary load whose result code is passed to the caller's callback.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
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
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙弹出
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, BluetoothRegisterDialog.OnBluetoothRegisterBack,
		BluetoothDictionaryLoad.OnBlueToothReturnCode {

	/**
	 * Name filter used by fillDevicesView; while it is empty, no device is dropped by name.
	 */
	private String searchFilter = "";
	private boolean isReceiverRegistered = false;
	private String connectedDeviceName = "";
	/**
	 * Sent as btaddr in the registration request, where null becomes an empty string.
	 */
	private String connectedDeviceAddress = null;
	/**
	 * Rebuilt on every refresh with the address of each device that passes the class filter,
	 * including those later hidden by the name checks.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;
	/** 控件 **/
	private ListView listview;
	private TextView isbooms;
	private TextView textview1;
	private TextView textview2;
	private TextView content;
	/**
	 * 上下文,管理com.bluetoothpic的数据
	 */
	private PicAppData picAppdata;
	/** adapter **/
	DevicesRowAdapter adapter;
	/**
	 * Holds exactly the rows last given to the adapter, and onItemClick indexes it by list
	 * position, so it has to be replaced together with adapter.addData to keep positions aligned.
	 */
	private ArrayList<DeviceData> filtered;
	private BroadcastReceiver broadcastReceiver;
	/** 配置 **/
	private Preference preferences;
	private String deviceid;
	private Context context;
	/** 开始扫描 **/
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	/** 蓝牙字典库 **/
	BluetoothDictionaryLoad load;
	/**
	 * Parsed from the stored JSON and handed to every DeviceData created or updated here.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	/**
	 * Raw stored text; device names are matched by substring search against it, so a name counts
	 * as bound if it appears anywhere in this string.
	 */
	String json = "";
	/**
	 * isScan is true while a user-started discovery runs; isContent marks that discovery has
	 * finished so the next empty refresh shows the not-found text; isFirst marks that a scan has
	 * been started.
	 */
	boolean isScan = false;
	boolean isContent = false;
	boolean isFirst = false;
	/** 自动搜索 **/
	private Thread thread;
	
	OnBlueToothBindCode mcallback;
	public interface OnBlueToothBindCode{
		public void onBlueToothBindCode(String code);
	}

	/**
	 * Captures the system device id that the registration request sends as devicesn.
	 */
	public BluetoothBindingDialog2(Context context,OnBlueToothBindCode callback) {
		super(context, R.style.alertDialogTheme2);
		this.context = context;
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bluetooth_binding_list);
		picAppdata = new PicAppData(this.context);
		preferences = new Preference(this.context);
		// setData has to run before findBluethoot, because adding devices matches names against
		// json.
		setData();
		findView();
		findBluethoot();
	}

	private void setData() {
		json = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		// With no stored list, json stays empty and bindlist stays an empty list.
		if(json!=null&&!json.equals("")){
			Gson gson = new Gson();
			Type type = new TypeToken<List<BindModel>>() {
			}.getType();
			bindlist = gson.fromJson(json, type);
		}else{
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * 关闭弹出框时触发
	 */
	public void dismiss() {
		// Stops discovery, drops the receiver, detaches mHandler, disconnects, and clears flag so
		// the polling loop ends.
		super.dismiss();
		picAppdata.cancelDiscovery();
		unregisterBroadcastReceiver();
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();
		flag = false;
		if(thread!=null&&thread.isAlive()){
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * 判断是否联网
	 *
	 * @return
	 */
	private boolean isNet() {
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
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
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout2) {
			stopScan();
		} else if (v.getId() == R.id.textview2) {
			this.dismiss();
		} else if (v.getId() == R.id.textview1) {
			// Marks the scan as user-started so an empty list shows the searching text;
			// scanForDevices cancels instead if discovery is already running.
			isScan = true;
			isFirst = true;
			scanForDevices();
		}
	}
	
	void stopScan(){
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
		picAppdata.cancelDiscovery();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Position maps into filtered, which holds the same rows as the adapter.
		DeviceData el = filtered.get(position);
		connectedDeviceName = el.getName();
		if(isScan){
			stopScan();
		}
		// Only a device with no UUIDs goes on to binding; one that already reports UUIDs gets the
		// already-bound message and its address is cleared.
		if(el.getUuids().size()==0){
			// A non-zero type bonds and connects first and leaves the request to mHandler; type 0
			// sends the request straight away unless its address already appears in the stored
			// device string.
			if(el.getType()!=0){
				try {
					// A bonding failure is only printed; the connection attempt below still runs.
					ClsUtils.createBond(el.getbDevice().getClass(), el.getbDevice());
				} catch (Exception e) {
					e.printStackTrace();
				}
				BluetoothDevice device = picAppdata.getAdapter()
						.getRemoteDevice(el.getAddress());
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(mHandler);
				picAppdata.getConnector().connect();
				connectedDeviceAddress = el.getAddress();
			}else{
				// Substring check of the address against the stored device information.
				if (!preferences
						.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE)
						.contains(el.getAddress())) {
					connectedDeviceAddress = el.getAddress();
					new bluetoothBindingTask().execute();
				} else {
					Toast.makeText(context, el.getName() + "该设备已经绑定过无法再次绑定...",
							Toast.LENGTH_LONG).show();
				}
			}
		}else{
			connectedDeviceAddress = null;
			Toast.makeText(context, el.getName() + "该设备已经绑定过无法再次绑定...",
					Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * 处理蓝牙连接状态
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// For what 1, arg1 picks the reaction: 0 asks the user to tap again, 1 reports that
			// binding is in progress, 2 restarts the device search and sends the registration
			// request.
			if (msg.what == 1) {
				switch (msg.arg1) {
				case 0:
					Toast.makeText(context,
							"请再次点击" + connectedDeviceName + "进行绑定!", Toast.LENGTH_LONG)
							.show();
					break;
				case 1:
					Toast.makeText(context,
							"正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();

					break;
				case 2:
					searchList();
					new bluetoothBindingTask().execute();
					break;
				}
			}
		}
	};

	private void findBluethoot() {
		// The network is checked before Bluetooth, since registration needs the platform; either
		// failure hides both scan layouts and shows a message instead.
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
				return;
			}
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			xian.setVisibility(View.VISIBLE);
			// Settings must be loaded before searching, since addBluetoothDevice reads
			// picAppdata.getSettings().
			loadSettings();
			searchDevices();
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

	/**
	 * 开始搜索蓝牙设备
	 */
	private void searchDevices() {
		getPairedDevices(); // 获取已经绑定的
		// searchDevices also runs again from handlertime, so the old receiver is removed first
		// rather than stacking a second one.
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE is used when the broadcast carries no RSSI; paired devices
					// are added with -1 instead.
					short rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
					// 不处理
				}else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {  
					// 不处理
                } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {  
                	// Discovery ended: the scan layout is reset and isContent set so an empty list
                	// now reads as nothing found.
                	stopScan();
                	isContent = true;
                	fillDevicesView();
                }
			}
		};
		// 注册接收器
		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered under four filters, so the single unregisterReceiver call
		// removes it for all of them.
		context.registerReceiver(broadcastReceiver, actionFoundFilter);
		actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);
		actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
		actionServicesFoundFilter = new IntentFilter(
				BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
		isReceiverRegistered = true;
	}

	/**
	 * Paired devices are added before discovery results, each with RSSI -1, and the list is shown
	 * at once.
	 */
	private void getPairedDevices() {
		for (BluetoothDevice device : picAppdata.getBondedDevices()) {
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	/**
	 * 添加蓝牙到内置
	 * 
	 * @param device
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int deviceRssi) {
		String deviceAddress = null;
		try {
			// If reading the address throws, a toast is shown and the null check below returns.
			deviceAddress = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(
					context,
					String.format(context.getResources().getString(
							R.string.error_adding_device), e.getMessage()),
					Toast.LENGTH_SHORT).show();
		}
		if ((deviceAddress == null) || (deviceAddress.isEmpty())) {
			return;
		}
		// Placeholder name from resources, not the device's own name; it is what DeviceData
		// receives.
		String deviceName = context.getResources().getString(
				R.string.empty_device_name);
		ArrayList<DeviceData> devices = picAppdata.getSettings().getDevices();
		// An entry with the same address is updated in place, so repeated found events for one
		// device never add a second row.
		for (DeviceData el : devices) {
			String elName = "" + el.getAddress();
			if (elName.equals(deviceAddress)) {
				el.updateData(device, deviceRssi, deviceName,bindlist);
				return;
			}
		}
		// A new device is kept only if its own name, or else the placeholder, occurs in json; for
		// example, a device named BP01 is added only when json contains BP01.
		if(device.getName()!=null&&json.contains(device.getName())){
			DeviceData el = new DeviceData(device, deviceRssi, deviceName,bindlist);
			picAppdata.getSettings().getDevices().add(el);
		}else if(deviceName!=null&&json.contains(deviceName)){
			DeviceData el = new DeviceData(device, deviceRssi, deviceName,bindlist);
			picAppdata.getSettings().getDevices().add(el);
		}
		// Saves the device list when device statistics collection is on.
		if (picAppdata.collectDevicesStat) {
			picAppdata.serializeDevices();
		}
	}

	/**
	 * 提供适配器
	 */
	@SuppressLint("NewApi")
	private void fillDevicesView() {
		// Both lists are rebuilt from scratch on each call, not appended to.
		this.filtered = new ArrayList<DeviceData>();
		this.blueloadlist = new ArrayList<String>();
		ArrayList<DeviceData> devices = picAppdata.getSettings().getDevices();
		for (DeviceData el : devices) {
			if (needAddToFiltered(el)) {
				String name = "" + el.getName();
				if ((searchFilter == null) || (searchFilter.isEmpty())
						|| (name.toLowerCase().contains(searchFilter.toLowerCase()))) {
					// With showNoServicesDevices off, only devices that report UUIDs are listed,
					// and onItemClick sends those to the already-bound message.
					if (picAppdata.showNoServicesDevices) {
						if(json.contains(name)){
							filtered.add(el);
						}
					} else {
						if ((el.getUuids().size() > 0) && json.contains(name)) {
							filtered.add(el);
						}
					}
				}
				// Recorded for every device that passes the class filter, whatever the name checks
				// decide.
				blueloadlist.add(el.getAddress());
			}
		}
		adapter.addData(this.filtered);
		// The empty-list text depends on state: after discovery finished it reads not found once
		// and clears isContent; otherwise it reads searching if a scan was started, or not bound
		// if none was.
		if(filtered.size()==0){
			content.setVisibility(View.VISIBLE);
			if(isContent){
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			}else{
				if(isFirst){
					content.setText("正在搜索附近的蓝牙设备...");
				}else{
					content.setText("你的设备未绑定蓝牙,请绑定..");
				}
			}
		}else{
			content.setVisibility(View.GONE);
		}
		// Settings are saved on every refresh.
		picAppdata.saveSettings();
	}

	/**
	 * 按设备类别判断是否显示
	 * 
	 * @param el
	 */
	private boolean needAddToFiltered(DeviceData el) {
		// Returns true when the device's major class matches a category whose show flag is on; any
		// other device falls through to showOther, so a HEALTH device with showHealth off still
		// shows if showOther is on.
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO)
				&& (picAppdata.showAudioVideo)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER)
				&& (picAppdata.showComputer)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH)
				&& (picAppdata.showHealth)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING)
				&& (picAppdata.showImaging)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC)
				&& (picAppdata.showMisc)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING)
				&& (picAppdata.showNetworking)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL)
				&& (picAppdata.showPeripheral)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE)
				&& (picAppdata.showPhone)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY)
				&& (picAppdata.showToy)) {
			return true;
		}
		if ((el.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED)
				&& (picAppdata.showUncategorized)) {
			return true;
		}
		if (picAppdata.showOther) {
			return true;
		}
		return false;
	}

	private void scanForDevices() {
		// Acts as a toggle: a running discovery is cancelled, otherwise one is started and the
		// stop layout is shown.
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
	 * Starts the polling thread only the first time; later calls just set flag again.
	 */
	public void searchList() {
		if (thread != null) {
			this.flag = true;
		} else {
			this.flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}

	public boolean flag = true;
	/**
	 * Runs on the main thread: each tick clears flag and searches again, so the loop usually ends
	 * after its first six-second sleep.
	 */
	Handler handlertime = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				flag = false;
				searchDevices();
			}
		};
	};

	/**
	 * Posts a tick to handlertime, then sleeps six seconds, repeating while flag stays true.
	 */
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

	class bluetoothBindingTask extends
	AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			// A PageList seeded with an empty LoginUser goes to returnJson, and its result
			// replaces it.
			PageList<LoginUser> list = new PageList<LoginUser>();
			list.setData(new LoginUser());
			list = (PageList<LoginUser>) HttpApi
					.getInstance()
					.returnJson(
							list,
							"ecard.sem.device.register",
							new DallavanNameValuePair("devicesn",
									deviceid),
									new DallavanNameValuePair("btname",
											connectedDeviceName),
											new DallavanNameValuePair("btaddr",
													connectedDeviceAddress == null ? ""
															: connectedDeviceAddress));
			return list;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> pageList) {
			// statue 1 with contentJson opens the register dialog for candidates, statue 1 without
			// it reads errorJson, and anything else shows a network error.
			if (pageList != null) {
				if (pageList.statue == 1) {
					if (pageList.contentJson != null) {
						List<BluetoothRegisterHttp> list = null;
						Gson gson = new Gson();
						Type type = new TypeToken<List<BluetoothRegisterHttp>>() {
						}.getType();
						list = gson.fromJson(pageList.contentJson, type);
						if (list != null) {
							// The register dialog opens for one or more candidates; an empty list
							// does nothing.
							if (list.size() > 0) {
								new BluetoothRegisterDialog(BluetoothBindingDialog2.this.context,
										list, connectedDeviceName,
										connectedDeviceAddress,
										BluetoothBindingDialog2.this).show();
							}
						} else {
							Toast.makeText(BluetoothBindingDialog2.this.context, "未知设备",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<ErrorMessage>() {
						}.getType();
						ErrorMessage errorMessage = gson.fromJson(
								pageList.errorJson, type);
						if (errorMessage != null) {
							// Code 0 means registered with no extra step, handled like a confirmed
							// registration from the register dialog.
							if (errorMessage.getCode().equals("0")) { // 直接成功
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context,BluetoothBindingDialog2.this);
							} else if (errorMessage.getCode().contains("403")) {
								Toast.makeText(context,
										"该设备未在平台注册,请先前往平台注册后再次绑定",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										BluetoothBindingDialog2.this.context,
										errorMessage.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(BluetoothBindingDialog2.this.context,
									"网络请求错误", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(BluetoothBindingDialog2.this.context,
							"网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BluetoothBindingDialog2.this.context, "网络请求错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBluetoothRegisterDataBack(String do2) {
		if (do2 != null) {
			this.dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context,this);
		}
	}

	@Override
	public void onBlueToothReturnCode(String code) {
		if(mcallback!=null){
			mcallback.onBlueToothBindCode(code);
		}
	}

	private void unregisterBroadcastReceiver() {
	}
}
