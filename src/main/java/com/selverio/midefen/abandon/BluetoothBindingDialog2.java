/*
 * Shows a dialog that lists Bluetooth devices and registers the one the user picks with a server.
 * onCreate reads saved binding data, builds the views, then lists bonded devices and listens for
 * discovery broadcasts; the search button starts or stops discovery. Tapping a device either sends
 * the register request at once or first connects through picAppdata's connector, whose state
 * messages reach mHandler. The server reply opens a BluetoothRegisterDialog or starts a
 * BluetoothDictionaryLoad, and the loaded result is passed to mcallback. dismiss stops discovery,
 * the receiver, the connection and the rescan thread.
 */
package com.selverio.midefen.abandon;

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

import com.ralvomex.jkjc.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.DevicesRowAdapter;
import com.selverio.midefen.PicAppData;
import com.selverio.midefen.equipment.BluetoothRegisterDialog;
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
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for both follow-up steps: BluetoothRegisterDialog reports back through
 * onBluetoothRegisterDataBack, and BluetoothDictionaryLoad reports back through
 * onBlueToothReturnCode.
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		BluetoothRegisterDialog.OnBluetoothRegisterBack, BluetoothDictionaryLoad.OnBlueToothReturnCode {

	private Context context;
	private TextView search,isbooms;
	private ListView listview;
	DevicesRowAdapter adapter;
	/**
	 * Only set here, so the name test in fillDevicesView always sees an empty filter and never
	 * drops a device by name.
	 */
	private String searchFilter = "";
	private ProgressDialog loadingDialog;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter actionFoundFilter, actionDiscoveryStartedFilter, actionDiscoveryFinishedFilter,
			actionServicesFoundFilter;
	/**
	 * Guards unregisterBroadcastReceiver, which runs both before each re-registration and in
	 * dismiss; Android throws IllegalArgumentException when a receiver that is not registered is
	 * unregistered.
	 */
	private boolean isReceiverRegistered = false;
	/**
	 * Rebuilt by each fillDevicesView and handed to the adapter, so onItemClick's position indexes
	 * the same rows the list shows; it stays null until the first refresh.
	 */
	private ArrayList<DeviceData> filtered;
	private String connectedDeviceName = "";
	private PicAppData picAppdata;
	private Preference preferences;
	// 设备编号
	private String deviceid;
	/**
	 * Sent as an empty string in the register request while still null.
	 */
	private String connectedDeviceAddress = null;
	/**
	 * Collects the address of every device that passes needAddToFiltered, including devices that
	 * the name or service checks keep off the list.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
	/**
	 * Saved binding records from preferences; each DeviceData built or updated in
	 * addBluetoothDevice receives this list.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	String json = "";
	private Thread thread;
	BluetoothDictionaryLoad load;
	public interface OnBlueToothBindCode {
		public void onBlueToothBindCode(String str);
	}

	OnBlueToothBindCode mcallback;

	public BluetoothBindingDialog2(Context context, OnBlueToothBindCode mcallback) {
		super(context, R.style.jkjc_alertDialogTheme);
		this.context = context;
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback = mcallback;
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 连接状态改变
				switch (msg.arg1) {
				case 0: { // 连接丢失
					Toast.makeText(context, "与" + connectedDeviceName + "连接丢失", Toast.LENGTH_LONG).show();
				}
					break;
				case 1: { // 正在连接
					Toast.makeText(context, "正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG).show();
				}
					break;
				// Once connected, a rescan is scheduled and the register request is sent with the
				// name and address stored by onItemClick.
				case 2: { // 已连接
					// 搜索
					searchList();
					// 执行绑定信息保存
					new bluetoothBindingTask().execute();

				}
					break;
				}
				break;
			}
		}
	};

	/**
	 * Posts devicesn, btname and btaddr to "ecard.sem.device.register" off the main thread, then
	 * acts on the reply on the main thread.
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

		public bluetoothBindingTask() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... arg0) {
			PageList<LoginUser> pagelist = new PageList<LoginUser>();
			pagelist.setData(new LoginUser());
			return (PageList<LoginUser>) HttpApi.getInstance().returnJson(pagelist, "ecard.sem.device.register",
					new DallavanNameValuePair("devicesn", deviceid), new DallavanNameValuePair("btname", connectedDeviceName),
					new DallavanNameValuePair("btaddr", null == connectedDeviceAddress ? "" : connectedDeviceAddress));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) {
				// statue 1 means the call itself succeeded; contentJson then holds the candidate
				// list, and errorJson is read only when contentJson is null.
				if (result.statue == 1) {
					if (result.contentJson != null) {
						List<BluetoothRegisterHttp> listsearch = new Gson().fromJson(result.contentJson,new TypeToken<List<BluetoothRegisterHttp>>(){}.getType());
						if (listsearch != null) {
							// One candidate and several candidates open the same dialog; an empty
							// list opens nothing and shows no message.
							if (listsearch.size() == 1) {
								// 只有一个候选时同样弹框让用户确认
								new BluetoothRegisterDialog(context, listsearch, connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog2.this).show();
							} else {
								if (listsearch.size() > 1) {
									// 弹框让用户选择
									new BluetoothRegisterDialog(context, listsearch, connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog2.this).show();
								}
							}
						} else {
							Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
						}
					} else {
						ErrorMessage errorMessage = new Gson().fromJson(result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());

						if (errorMessage != null) {
							// Code "0" takes the same path as onBluetoothRegisterDataBack: the
							// dialog closes and the dictionary is reloaded.
							if (errorMessage.getCode().equals("0")) {
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context,BluetoothBindingDialog2.this);
							} else {
								// A substring test, so any code containing "403" gets the
								// not-registered message.
								if (errorMessage.getCode().contains("403")) { //设备没有在平台注册过
									Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
								}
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
		setContentView(R.layout.jkjc_bluetooth_binding_list_admon);

		// preferences must exist before setData, and picAppdata before findView, which passes it
		// to the adapter.
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();

		findView();

		// The loading dialog is created before the search starts because the discovery-finished
		// broadcast and scanForDevices both use it.
		createLoadingDialog();
		findBluethoot();
	}

	private void setData() {
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		// With no saved data, bindlist stays the empty list set at declaration.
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
		picAppdata.cancelDiscovery();
		unregisterBroadcastReceiver();
		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();
		flag = false;
		if(thread != null && thread.isAlive()){
			thread.interrupt();
			thread = null;
	}
	}

	/**
	 * 判断当前网络是否可用
	 * 
	 * @return
	 */
	private boolean isNet() {
		return (SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context)) ? true : false;
	}

	private void findView() {
		listview = (ListView) findViewById(R.id.listview);
		search = (TextView) findViewById(R.id.search);
		isbooms = (TextView) findViewById(R.id.isbooms);
		search.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	public void onClick(View v) {
		// Only the search view is given this listener, so no view id is checked.
		scanForDevices();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceData dev = filtered.get(position);
		connectedDeviceName = dev.getName();
		List<String> ls = dev.getUuids();
		// Only devices without service UUIDs can be bound; a device that reports any UUIDs is
		// refused with a toast.
		if (ls.size() == 0) {

			// A device of unknown type is registered straight away without a connection; any other
			// type is connected first, and mHandler sends the request when the connected state
			// arrives.
			if (dev.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
				connectedDeviceAddress = dev.getAddress();
				new bluetoothBindingTask().execute();
			} else {
				BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(dev.getAddress());
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(mHandler);
				picAppdata.getConnector().connect();
				connectedDeviceAddress = dev.getAddress();
			}
		} else {
			connectedDeviceAddress = null;
			Toast.makeText(context, dev.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 寻找蓝牙，已配对过的，或者本地搜索
	 */
	private void findBluethoot() {
		// Network is checked before Bluetooth, so with both off only the network message shows.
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
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(context.getResources().getString(R.string.jkjc_searching));
		loadingDialog.setCancelable(false);
		// Stop closes the progress dialog and cancels discovery; the receiver still gets the
		// finished broadcast and refreshes the list.
		loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.jkjc_stop),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						picAppdata.cancelDiscovery();
					}
				});
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void searchDevices() {
		// Bonded devices are listed at once, before any discovery results arrive.
		getPairedDevices();

		// 重新注册前先注销之前的广播接收器
		unregisterBroadcastReceiver();
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE is the fallback when the broadcast carries no signal
					// strength.
					short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						// Each found device is merged into the stored list, and the whole visible
						// list is then rebuilt.
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
					// 不处理
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
					// 不处理
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					loadingDialog.dismiss();
					fillDevicesView();
				}
			}
		};

		// One receiver is registered under four filters, so the single unregisterReceiver call
		// removes all four.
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
	 * 获取已经配对的设备
	 */
	private void getPairedDevices() {
		for (BluetoothDevice device : picAppdata.getBondedDevices()) {
			// Bonded devices are recorded with rssi -1 because no scan measured them.
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String address = null;
		// If getAddress throws, a toast shows the message, address stays null, and the device is
		// skipped.
		try {
			address = device.getAddress();
		} catch (Exception ex) {
			Toast.makeText(context,String.format(context.getResources().getString(R.string.jkjc_error_adding_device), ex.getMessage()), Toast.LENGTH_SHORT).show();
		}

		if (address == null || address.isEmpty())
			return;

		String alias = context.getResources().getString(R.string.jkjc_empty_device_name);
		DeviceData d = null;
		// Devices are matched by address, so a device seen again updates its existing entry in
		// place and is not added twice.
		for (DeviceData dd : picAppdata.getSettings().getDevices()) {
			// Appending "" turns a null stored address into "null" and avoids calling equals on
			// null.
			if ((dd.getAddress() + "").equals(address)) {
				dd.updateData(device, rssi, alias,bindlist);
				d = dd;
				break;
			}
		}

		if (d == null) {
			d = new DeviceData(device, rssi, alias, bindlist);
			picAppdata.getSettings().getDevices().add(d);
			// The list is written out only for new devices, and only when collectDevicesStat is
			// set.
			if (picAppdata.collectDevicesStat)
				picAppdata.serializeDevices();
		}
	}

	@SuppressLint("NewApi")
	private void fillDevicesView() {
		// Both lists are replaced on every refresh, and the settings are saved each time.
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData f : picAppdata.getSettings().getDevices()) {
			if (!needAddToFiltered(f))
				continue;

			String name = f.getName() + "";
			// A case-insensitive substring match; for example, filter "ab" keeps "Scale-AB1".
			if (searchFilter != null && !searchFilter.isEmpty() && !name.toLowerCase().contains(searchFilter.toLowerCase())) {
				// 名称不匹配，不加入列表
			} else {
				if (picAppdata.showNoServicesDevices) {
					filtered.add(f);
				} else {
					// When devices without services are hidden, only entries with at least one
					// UUID are shown.
					boolean isAdd = f.getUuids().size() > 0;
					if (isAdd)
						filtered.add(f);
				}
			}
			blueloadlist.add(f.getAddress());
		}
		adapter.addData(filtered);
		picAppdata.saveSettings();
	}

	private boolean needAddToFiltered(DeviceData f) {
		// The first class test whose flag is on wins; a class whose own flag is off still passes
		// when showOther is set, for example a PHONE device with showPhone false and showOther
		// true.
		if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC) && picAppdata.showMisc)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) && picAppdata.showComputer)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) && picAppdata.showImaging)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING) && picAppdata.showNetworking)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) && picAppdata.showPhone)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) && picAppdata.showAudioVideo)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH) && picAppdata.showHealth)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) && picAppdata.showPeripheral)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY) && picAppdata.showToy)
			return true;
		else if ((f.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) && picAppdata.showUncategorized)
			return true;
		else if (picAppdata.showOther)
			return true;

		return false;
	}

	private void scanForDevices() {
		// The same button both starts and stops discovery, and the progress dialog follows that
		// state.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			loadingDialog.dismiss();
		} else {
			picAppdata.getAdapter().startDiscovery();
			loadingDialog.show();
		}
	}

	private void unregisterBroadcastReceiver() {
		if (isReceiverRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	// 计时器
	public boolean flag = true;
	/**
	 * Each tick clears flag and then rescans; a thread started by searchList therefore exits after
	 * its first six-second sleep unless flag is set true again within that time.
	 */
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				flag = false;
				searchDevices();
				break;
			}
		}
	};

	// 启动计时线程，定时重新搜索蓝牙设备
	public void searchList() {
		// While thread is still set, only flag is raised: a loop that is still sleeping carries
		// on, but a thread that has already ended is not started again.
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
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
					// A six-second gap between rescan requests, each one delivered to handlertime
					// on the main thread.
					Thread.sleep(6000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

		/**
		 * 当用户保存绑定信息后，同步蓝牙字典表
		 */
		public void onBluetoothRegisterDataBack(String code) {
			// A null code is ignored; any other code closes this dialog before the dictionary load
			// starts, with this dialog as its callback.
			if (code != null) {
				dismiss();
				load = new BluetoothDictionaryLoad();
				load.onCreate(context, BluetoothBindingDialog2.this);
			}
		}

		/**
		 * 蓝牙字典加载成功后，将数据回调给父界面
		 */
		public void onBlueToothReturnCode(String str) {
			// With no callback supplied, the loaded result is dropped.
			if (mcallback != null) {
				mcallback.onBlueToothBindCode(str);
			}
		}

	}
