/*
 * Shows a dialog that lists nearby Bluetooth devices whose names match a stored list of known
 * types, and lets the user bind one. setData loads the known types and the already-bound records
 * from preferences. findBluethoot checks the network and the adapter, then searchDevices seeds the
 * list from saved and bonded devices and registers a receiver for discovery and bonding events.
 * Each device found goes through addBluetoothDevice into picAppdata's settings, and
 * fillDevicesView filters those settings into the adapter. A tap either saves the device locally,
 * starts pairing, or runs bluetoothBindingTask against the server. Every outcome is reported
 * through OnBlueToothBindCode, and dismiss tears down discovery, the receiver, the connector
 * handler and the polling thread.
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
import android.text.TextUtils;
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
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.LogCat;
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
import com.selverio.midefen.model.BluetoothInformationHttp;
import com.selverio.midefen.model.BluetoothRegisterHttp;
import com.selverio.midefen.operation.logic.BluetoothBingding;
import com.selverio.midefen.operation.logic.BluetoothDictionaryLoad;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.ClsUtils;
import com.selverio.midefen.utils.NamingRule;
import com.selverio.midefen.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class BluetoothBindingDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		BluetoothRegisterDialog.OnBluetoothRegisterBack, BluetoothDictionaryLoad.OnBlueToothReturnCode {

	/**
	 * Context used for resources, toasts, preferences and registering the broadcast receiver.
	 */
	private Context context;

	private ListView listview;
	DevicesRowAdapter adapter;
	private TextView isbooms;
	private TextView content;
	private PicAppData picAppdata;
	private TextView textview1, textview2;
	private IntentFilter actionFoundFilter;
	/**
	 * Sent as "devicesn" in every register request.
	 */
	private String deviceid;

	/**
	 * Nothing here changes this filter, so it stays empty and fillDevicesView keeps every name at
	 * this step.
	 */
	private String searchFilter = "";
	private boolean isReceiverRegistered = false;
	/**
	 * Rebuilt on each fillDevicesView; onItemClick indexes it by list position, so it must match
	 * what the adapter was last given.
	 */
	private ArrayList<DeviceData> filtered;
	BluetoothDevice connectedDevice;
	BluetoothDictionaryLoad load;
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	/**
	 * Set only by the second constructor, so it is 0 with the first one; 0 means all types and a
	 * value above 0 restricts the list and the bound count to that type.
	 */
	private int bluetoothType;
	OnBlueToothBindCode mcallback;
	private Preference preference;

	/**
	 * mcallback must be non-null, because setData and several onItemClick branches call it without
	 * a check.
	 */
	public BluetoothBindingDialog(Context context,
			OnBlueToothBindCode mcallback) {
		super(context, R.style.jkjc_alertDialogTheme2);
		this.context = context;
		this.deviceid = Utils.getSysDeviceId(context);
		this.mcallback = mcallback;
		preference = new Preference(context);
	}

	/**
	 * A non-empty json here replaces the stored type list that setData would otherwise load; the
	 * binding logic object is used as the callback.
	 */
	public BluetoothBindingDialog(Context context,
			BluetoothBingding bingding, int bluetoothType, String json) {
		this(context, bingding);
		this.bluetoothType = bluetoothType;
		this.json = json;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isflase is set first so bond broadcasts are acted on, picAppdata must exist before
		// findView builds the adapter, and setData must fill json and devicesJson before
		// findBluethoot starts filtering.
		setContentView(R.layout.jkjc_bluetooth_binding_list);
		isflase = true;
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();
	}

	private String connectedDeviceName = "";
	private String connectedDeviceAddress = null;
	private List<String> blueloadlist = new ArrayList<String>();
	List<BindModel> bindlist = new ArrayList<BindModel>();
	private Preference preferences;
	String json = "";
	String devicesJson = "";

	/**
	 * When nothing is bound yet, this reports code 1 as a prompt but still goes on to build the
	 * list.
	 */
	private void setData() {
		if (TextUtils.isEmpty(json))
			json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		devicesJson = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		if (devicesJson == null || devicesJson.equals("")) {
			mcallback.onBlueToothBindCode(1, "请您绑定一个设备~");
		}
		Gson gson = new Gson();
		bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>() {
		}.getType());
		// Without saved JSON, devices stays the empty list from its initializer, so
		// saveMaiboboDevice can still append to it.
		if (!TextUtils.isEmpty(devicesJson)) {
			devices = gson.fromJson(devicesJson,
					new TypeToken<List<BluetoothInformationHttp>>() {
					}.getType());

		}
	}

	@Override
	public void dismiss() {
		// isflase is cleared so late bond events are ignored, the receiver is nulled so a second
		// dismiss does not unregister it again, and flag is cleared so ThreadShow leaves its loop.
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
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}

	}

	/**
	 * True when either check passes.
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
		// Clicking the scanning row stops discovery and brings back the idle row.
		if (v.getId() == R.id.layout2) {// 停止扫描事件
			stopScan();
		} else if (v.getId() == R.id.textview2) {// 取消按钮事件
			mcallback.onBlueToothBindCode(-1, "已取消");
			dismiss();
		} else if (v.getId() == R.id.textview1) {
			// isFirst makes an empty list read "searching" instead of the bound-count text while
			// discovery runs.
			isScan = true;
			isFirst = true;
			scanForDevices();
		}
	}

	/**
	 * Switches back from the scanning row (layout2) to the idle row (layout1) and cancels
	 * discovery.
	 */
	void stopScan() {
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
		picAppdata.cancelDiscovery();
	}

	/**
	 * As used here, code 0 means bound, 1 carries a message for the user, and -1 means cancelled.
	 */
	public interface OnBlueToothBindCode {
		void onBlueToothBindCode(int code, String json);
	}

	/**
	 * isScan is true while a user-started scan runs; isContent is set when discovery ends so the
	 * next empty list says nothing was found, once.
	 */
	boolean isScan = false;
	boolean isContent = false;
	boolean isFirst = false;

	/**
	 * 保存麦博录设备的数据
	 */
	private void saveMaiboboDevice() {
		// Builds a record with bind "1", dvtype "1", the fixed code and the current time, appends
		// it to devices and writes the whole list back as JSON; a failed write is printed, and
		// success is still reported with code 0.
		BluetoothInformationHttp deviceData = new BluetoothInformationHttp();
		deviceData.setBind("1");
		deviceData.setDvtype("1");
		deviceData.setBtcode("RBP1702010169");
		deviceData
				.setCreatedate(DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
		deviceData.setDeviceaddress(connectedDeviceAddress);
		devices.add(deviceData);
		try {
			preferences.setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
					new Gson().toJson(devices));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mcallback != null)
			mcallback.onBlueToothBindCode(0, "绑定成功...");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position maps into filtered, the list last handed to the adapter.
		DeviceData Device = filtered.get(position);
		connectedDeviceName = Device.getName();
		// Discovery is stopped before pairing or a network call starts.
		if (isScan)
			stopScan();
		// 麦博录 的蓝牙事件
		if (Device.getName().contains("RBP1702010169")) {
			// This is a substring test on the stored JSON text, so a device counts as bound if its
			// address appears anywhere in it.
			if (!devicesJson.contains(Device.getAddress())) {
				connectedDevice = picAppdata.getAdapter().getRemoteDevice(
						Device.getAddress()); // 可以获取address
				connectedDeviceAddress = connectedDevice.getAddress();
				if (Device.getType() == 0) {
					saveMaiboboDevice();
				} else {
					if (Device.getBondState() == BluetoothDevice.BOND_BONDED) {
						LogCat.e("1", "paired");
						saveMaiboboDevice();
					} else {
						LogCat.e("1", "pairng");
						Bingding(connectedDevice);
					}
				}
			} else {
				if (mcallback != null)
					mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
			}

			return;
		}
		// Devices without UUIDs: type 0 registers unless already stored, bonded ones register,
		// others are paired first and the receiver registers them once bonding completes.
		if (Device.getUuids().size() == 0) {
			if (Device.getType() == 0) {
				if (devicesJson.contains(Device.getAddress())) {
					mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
				} else {
					connectedDeviceAddress = Device.getAddress();
					new bluetoothBindingTask().execute();
				}
			} else {
				if (Device.getBondState() == BluetoothDevice.BOND_BONDED) {
					connectedDeviceAddress = Device.getAddress();
					new bluetoothBindingTask().execute();
				} else {
					try {
						connectedDevice = picAppdata.getAdapter()
								.getRemoteDevice(Device.getAddress()); // 可以获取address
						connectedDeviceAddress = connectedDevice.getAddress();
						Bingding(connectedDevice);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// 可以绑定
			connectedDeviceAddress = null;
			// Devices with services are registered only when their name appears in the stored type
			// list; anything else is reported as unknown.
			if (devicesJson.contains(Device.getAddress())) {
				mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
			} else {
				if (preferences.getBluetoothInformation(
						NamingRule.BLUETOOTHTYPE).contains(connectedDeviceName)) {
					connectedDeviceAddress = Device.getAddress();
					new bluetoothBindingTask().execute();
				} else {
					mcallback.onBlueToothBindCode(1, "未知蓝牙设备，请尝试绑定其他设备...");
				}

			}
		}

	}

	/**
	 * Posts "ecard.sem.device.register" with this phone's id and the chosen device's name and
	 * address; a null address is sent as an empty string.
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			PageList<LoginUser> map = new PageList<LoginUser>();
			LoginUser data = new LoginUser();
			map.setData(data);
			PageList<LoginUser> content = (PageList<LoginUser>) HttpApi
					.getInstance().returnJson(
							map,
							"ecard.sem.device.register",
							new DallavanNameValuePair("devicesn", deviceid),
							new DallavanNameValuePair("btname",
									connectedDeviceName),
							new DallavanNameValuePair("btaddr",
									connectedDeviceAddress == null ? ""
											: connectedDeviceAddress));
			return content;
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// statue 1 with contentJson opens the choice dialog; with errorJson, code "0" closes
			// this dialog and reloads the dictionary, a code containing "403" means unregistered,
			// and other codes show the server message.
			if (result != null) {
				if (result.statue == 1) {
					if (result.contentJson != null) {
						List<BluetoothRegisterHttp> list = new Gson()
								.fromJson(
										result.contentJson,
										new TypeToken<List<BluetoothRegisterHttp>>() {
										}.getType());
						if (list != null) {
							// One or more entries open the register dialog to choose one, and an
							// empty list does nothing.
								if (list.size() > 0) {
									BluetoothRegisterDialog dialog = new BluetoothRegisterDialog(
											context, list,
											connectedDeviceName,
											connectedDeviceAddress,
											BluetoothBindingDialog.this);
									dialog.show();
								}
						} else {
							Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Gson gson = new Gson();
						ErrorMessage errorMessage = gson.fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorMessage != null) {
							if (errorMessage.getCode().equals("0")) {
								// dismiss runs first so discovery, the receiver and the thread
								// stop; the dictionary load still reports back to this instance
								// through onBlueToothReturnCode.
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context,
										BluetoothBindingDialog.this);
							} else if (errorMessage.getCode().contains("403")) {
								Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, errorMessage.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络请求错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Any status other than 1, or no result at all, shows the same network error
					// toast.
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void findBluethoot() {
		// Network is checked before the adapter; either failure shows a message, hides both rows
		// and the divider, and registers no receiver.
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

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Also called every six seconds by handlertime during polling, so any earlier receiver is
	 * unregistered first and receivers do not stack up.
	 */
	private void searchDevices() {
		getPairedDevices();
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}

		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 找到设备
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE stands in when the broadcast carries no RSSI.
					short rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						LogCat.e("找到设备",
								"device-" + device.getName() + "-"
										+ device.getAddress());
						addBluetoothDevice(device, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) { // 找到设备UUID

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) { // 扫描结束
					// Discovery ended, so the scanning row is hidden and an empty list will read
					// "not found".
					stopScan();
					isContent = true;
					fillDevicesView();
				} else if (BluetoothDevice.ACTION_PAIRING_REQUEST
						.equals(action)) {

				} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
						.equals(action)) {
					BluetoothDevice dev = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					switch (dev.getBondState()) {
					case BluetoothDevice.BOND_NONE:
						LogCat.d("BlueToothTestActivity", "取消配对");
						break;
					case BluetoothDevice.BOND_BONDING:
						LogCat.d("BlueToothTestActivity", "正在配对......");
						break;
					case BluetoothDevice.BOND_BONDED:
						LogCat.d("BlueToothTestActivity", "完成配对");
						// isflase is true only between onCreate and dismiss.
						if (isflase) {
							connectedDeviceName = dev.getName();
							connectedDeviceAddress = dev.getAddress();
							// A bonded device of a known type starts polling and registers with
							// the server; a device named with the fixed code is saved locally
							// instead.
							if (preference
									.getBluetoothInformation(
											NamingRule.BLUETOOTHTYPE).contains(
											connectedDeviceName)) {
								searchList();
								new bluetoothBindingTask().execute();
							} else {
								if (dev.getName().contains("RBP1702010169")) {
									saveMaiboboDevice();
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		};

		// Register for broadcasts of discovery and bonding events
		actionFoundFilter = new IntentFilter();
		// Started, found, finished, bond, UUID and pairing events all reach the one receiver
		// above.
		actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_FOUND);
		actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_UUID);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// Integer.MAX_VALUE asks for this receiver to be called before others of lower priority.
		actionFoundFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);
		isReceiverRegistered = true;
	}

	/**
	 * Records of already-bound devices, loaded in setData and extended by saveMaiboboDevice.
	 */
	List<BluetoothInformationHttp> devices = new ArrayList<BluetoothInformationHttp>();

	// Get the list of bonded devices and add to devices list
	private void getPairedDevices() {
		// Saved addresses are added first and bonded devices second, both with RSSI -1;
		// addBluetoothDevice matches by address, so a device both saved and bonded appears once.
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		if (devices.size() > 0) {
			for (BluetoothInformationHttp bluetoothInformationHttp : devices) {
				addBluetoothDevice(BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(
								bluetoothInformationHttp.getDeviceaddress()), -1);
			}
		}
		for (BluetoothDevice device : pairedDevices) {
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	@SuppressLint("NewApi")
	// Add a bluetooth device to DeviceData(if need) and device list
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		// Get device address and name
		String deviceAddress = "";
		// If the address cannot be read, a toast shows the error and the address stays empty, so
		// the method returns below.
		try {
			deviceAddress = device.getAddress();

		} catch (Exception ex) {
			Toast.makeText(
					context,
					String.format(
							context.getResources().getString(
									R.string.jkjc_error_adding_device),
							ex.getMessage()), Toast.LENGTH_SHORT).show();
		}
		if (deviceAddress == null || deviceAddress.isEmpty())
			return;
		// The placeholder name resource, not the device's own name; it is what json is tested
		// against in the second branch.
		String deviceName = context.getResources().getString(
				R.string.jkjc_empty_device_name);
		// Check if device is already in devices
		for (DeviceData rowData : picAppdata.getSettings().getDevices()) {
			if (("" + rowData.getAddress()).equals(deviceAddress)) {
				rowData.updateData(device, rssi, deviceName, bindlist);
				return;
			}
		}
		DeviceData deviceData = null;

		// A new device is kept only if its real name or the placeholder name appears in the type
		// JSON, or its name contains the fixed code; every other device is dropped.
		if (device.getName() != null && json.contains(device.getName())) {
			deviceData = new DeviceData(device, rssi, deviceName, bindlist);
			picAppdata.getSettings().getDevices().add(deviceData);
		} else if (deviceName != null && json.contains(deviceName)) {
			deviceData = new DeviceData(device, rssi, deviceName, bindlist);
			picAppdata.getSettings().getDevices().add(deviceData);
		} else if (!TextUtils.isEmpty(device.getName())
				&& device.getName().contains("RBP1702010169")) {
			deviceData = new DeviceData(device, rssi, deviceName, bindlist);
			picAppdata.getSettings().getDevices().add(deviceData);
		}

		// Add device to devices and refill list view
		if (picAppdata.collectDevicesStat) {
			picAppdata.serializeDevices();
		}
	}

	@SuppressLint("NewApi")
	// Fill list view with devices(apply filter and sort), clear and fill
	// filtered devices in dataDevices
	private void fillDevicesView() {
		// Both lists are rebuilt from scratch; entries that pass the class check go into
		// blueloadlist whether or not the later filters keep them.
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData rowData : picAppdata.getSettings().getDevices()) {
			if (!needAddToFiltered(rowData)) {
				continue;
			}
			String fullName = "" + rowData.getName();
			if (searchFilter == null
					|| searchFilter.isEmpty()
					|| fullName.toLowerCase().contains(
							searchFilter.toLowerCase())) {
				// With showNoServicesDevices, a known name is kept when its dvtype equals
				// bluetoothType, or with type 0 when not already bound; a fixed-code device is
				// kept when unbound and bluetoothType is 0 or 1, so type 2 hides it.
				if (picAppdata.showNoServicesDevices) {
					if (json.contains(fullName)) {
						if (bluetoothType > 0) {
							if (bluetoothType == rowData.getDvtype()) {
								filtered.add(rowData);
							}
						} else {
							if (!devicesJson.contains(rowData.getAddress())) {
								filtered.add(rowData);
							}
						}
					} else {
						if (rowData.getName().contains("RBP1702010169")) {
							if (!devicesJson.contains(rowData.getAddress())) {
								if (bluetoothType == 0
										|| (bluetoothType > 0 && (bluetoothType == 1))) {
									filtered.add(rowData);
								}
							}
						}
					}
				} else {
					// Otherwise only devices that report services are shown: known names, or
					// addresses that are already bound.
					boolean hasServices = rowData.getUuids().size() > 0;
					if (hasServices) {
						if (json.contains(fullName)) {
							filtered.add(rowData);
						} else {
							if (devicesJson.contains(rowData.getAddress())) {
								filtered.add(rowData);
							}
						}
					}
				}
			}
			blueloadlist.add(rowData.getAddress());
		}
		// Refill devices view
		adapter.addData(filtered);
		// The empty-list text is chosen in order: "not found" after discovery ends (shown once),
		// "searching" during a scan, else the bound count; with two bound devices it reads
		// "您已绑定2个…设备".
		if (filtered.size() == 0) {
			content.setVisibility(View.VISIBLE);
			if (isContent) {
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			} else if (isFirst) {
				content.setText("正在搜索附近的蓝牙设备...");
			} else {
				int count = getBindCount();
				if (count > 0) {
					content.setText("您已绑定"
							+ count
							+ "个"
							+ Utils.getBluetoothName(bluetoothType)
							+ "设备,可以搜索绑定更多设备哦");
				} else {
					content.setText("您还未绑定"
							+ Utils.getBluetoothName(bluetoothType)
							+ "设备哦,请搜索绑定设备...");
				}
			}
		} else {
			content.setVisibility(View.GONE);
		}
		// Settings are saved after every refill, so the device list survives reopening.
		picAppdata.saveSettings();
	}

	/**
	 * 已绑定设备的数量，bluetoothType 大于 0 时只统计该类型
	 */
	private int getBindCount() {
		// Counts from preferences rather than from devices, and compares dvtype as text, so
		// bluetoothType 1 matches "1".
		String deviceslist = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		int count = 0;
		if (!TextUtils.isEmpty(deviceslist)) {
			List<BluetoothInformationHttp> list = new Gson().fromJson(
					deviceslist,
					new TypeToken<List<BluetoothInformationHttp>>() {
					}.getType());
			if (list != null) {
				if (bluetoothType > 0) {
					for (BluetoothInformationHttp informationHttp : list) {
						if (informationHttp.getDvtype().equals(
								bluetoothType + "")) {
							count++;
						}
					}
				} else {
					count = list.size();
				}
			}
		}
		return count;
	}

	/**
	 * Check if device is needed to add to filtered list(check shownClassDevices)
	 * 
	 * @param deviceData
	 *            - device to check
	 * @return true - need to add, false - not
	 */
	private boolean needAddToFiltered(DeviceData deviceData) {
		// A device whose major class has its flag off falls through to showOther; a PHONE with
		// showPhone false is still kept when showOther is true.
		if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
				&& picAppdata.showAudioVideo) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
				&& picAppdata.showComputer) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
				&& picAppdata.showHealth) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
				&& picAppdata.showImaging) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
				&& picAppdata.showMisc) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
				&& picAppdata.showNetworking) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
				&& picAppdata.showPeripheral) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
				&& picAppdata.showPhone) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
				&& picAppdata.showToy) {
			return true;
		} else if (deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
				&& picAppdata.showUncategorized) {
			return true;
		} else if (picAppdata.showOther) {
			return true;
		} else
			return false;
	}

	// Scanning section
	private void scanForDevices() {
		// The same button toggles: while discovering it cancels, otherwise it starts discovery and
		// shows the scanning row.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			stopScan();
		} else {
			picAppdata.getAdapter().startDiscovery();
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	private Thread thread = null;

	/** 循环搜索信息 **/
	public boolean flag = true;

	/** 每6秒定时搜索一次 **/
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing flag here makes ThreadShow leave after its current sleep, so one run of the
			// loop yields a single rescan.
			if (msg.what == 1) {
				flag = false;
				searchDevices();
			}
		}
	};

	/** 多次线程去搜索一次 **/
	public void searchList() {
		// A second call only sets flag again; a new thread is started only while thread is null.
		if (thread != null) {
			flag = true;
		} else {
			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}

	/** 线程，每6秒钟去搜索一次 **/
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			// Each pass posts message 1 to the main thread and then sleeps 6000 ms; an interrupt
			// during the sleep is printed, and the loop exits once flag is false.
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
					Thread.sleep(6 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBluetoothRegisterDataBack(String json) {
		// A non-null result from the register dialog closes this dialog and reloads the
		// dictionary; null is ignored.
		if (json != null) {
			dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}
	}

	@Override
	public void onBlueToothReturnCode(String json) {
		// Passes the dictionary result on as a successful bind (code 0).
		if (mcallback != null)
			mcallback.onBlueToothBindCode(0, json);
	}

	// 发起与设备的配对
	public void Bingding(BluetoothDevice device) {
		// createBond is called through ClsUtils; its outcome is handled by the bond-state branch
		// of the receiver, and failures are only printed.
		try {
			ClsUtils.createBond(device.getClass(), device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read by the receiver to skip bond events once the dialog is closed.
	 */
	private boolean isflase = false;

	private void bingdingCallback(BluetoothDevice device) {
		// Creates a connector for the address, attaches mHandler to it and connects; dismiss
		// removes the handler and disconnects.
		picAppdata.createConnector(device.getAddress());
		picAppdata.getConnector().getHandlers().add(mHandler);
		picAppdata.getConnector().connect();
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 shows that binding is in progress, and arg1 2 starts the periodic search.
			if (msg.what == 1) {
				switch (msg.arg1) {
				case 1:
					String deviceName = connectedDeviceName;
					Toast.makeText(context,"正在与" + deviceName + "进行绑定",Toast.LENGTH_LONG)
							.show();
					break;
				case 2:
					searchList();
					break;
				default:
					break;
				}
			}
		}
	};
}
