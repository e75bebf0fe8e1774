/*
 * Runs one modal pass that finds nearby bound health devices, connects to each in turn, and hands
 * every reading back through OnBluetoothLoopFilter. show() checks that every requested type is
 * bound, registers discovery receivers and starts a scan. When discovery finishes, found devices
 * are filtered by bound name and requested type into filtereList. A background thread posts a tick
 * every five seconds, and the handler connects the next device only while flag is true, so flag is
 * the shared gate that readings, exhausted retries and skips reopen. Each accepted reading removes
 * its type from deviceTypes; after the list is walked, an empty deviceTypes ends the pass and a
 * non-empty one triggers a rescan.
 */
package com.midefen.operation.logic;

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
import com.midefen.model.BluetoothInformationHttp;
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
 * @describe :蓝牙数据控制逻辑判断
 */
public class BluetoothLoopFilter extends Dialog implements BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
		BluetoothAnimalHeat.OnAnimalHeatHandlerBack, BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
		View.OnClickListener {
	private OnBluetoothLoopFilter mcallback;
	private Context context;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private FrameLayout success_frame, warning_frame, error_frame;
	private ProgressBar custom_image;
	private SuccessTickView msuccessView;
	private TextView title_text;
	private Preference preference;
	private PicAppData picAppdata;
	private BluetoothData<?> bluetoothData;
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	private BluetoothBlood bluetoothBlood;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothBG bluetoothBG;
	private IntentFilter actionFoundFilter;
	private IntentFilter actionServicesFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * True when the tick handler may move to the next device. A tick that starts a connection
	 * clears it, as does a scan; a reading, exhausted retries or a skipped device set it again.
	 */
	private boolean flag = true;
	TextView btn_sub;
	List<BindModel> bindlist = new ArrayList<BindModel>();// 绑定的集合

	/**
	 * Builds the dialog for one monitoring pass over deviceTypes. recodeNo replaces the default of
	 * 3 reconnect attempts only when it is positive, so 0 or a negative value keeps 3. recode
	 * holds deviceTypes as JSON text, e.g. ["1","10"].
	 */
	public BluetoothLoopFilter(Context context, OnBluetoothLoopFilter mcallback,
			String[] deviceTypes, int recodeNo) {// 静态对话框的初始化
		super(context, R.style.alertDialogTheme2);
		this.mcallback = mcallback;
		setContext(context);
		this.isScans = true;
		if (recodeNo != 0 && recodeNo > 0) {
			this.recodeNo = recodeNo;
		}
		this.deviceTypes = deviceTypes;
		// deleteString rewrites this JSON whenever a type is removed, so it always mirrors
		// deviceTypes.
		this.recode = new Gson().toJson(this.deviceTypes);

		// 加载成功动画
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.success_mask_layout);

		anim1 = AnimationUtils.loadAnimation(context, R.anim.alpha1);
		anim2 = AnimationUtils.loadAnimation(context, R.anim.alpha2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectivity_bluetooth_dialog);
		findView();
	}

	/**
	 * Only valid after setContentView in onCreate; before that every view field is null, which is
	 * why showPlayAnimation checks each one.
	 */
	private void findView() {
		title_text = (TextView) findViewById(R.id.title_text);
		custom_image = (ProgressBar) findViewById(R.id.custom_image);
		error_frame = (FrameLayout) findViewById(R.id.error_frame);
		success_frame = (FrameLayout) findViewById(R.id.success_frame);
		warning_frame = (FrameLayout) findViewById(R.id.warning_frame);

		msuccessView = (SuccessTickView) success_frame
				.findViewById(R.id.success_tick);
		mSuccessLeftMask = success_frame.findViewById(R.id.mask_left);
		mSuccessRightMask = success_frame.findViewById(R.id.mask_right);

		btn_sub = (TextView) findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		// Resets per-pass state so a reused dialog starts from the first device and lets the
		// receiver handle the next discovery-finished broadcast.
		isScans = true;
		i = 0;
		scan = 0;
		isFirst = false;
		setData();
	}

	@Override
	public void dismiss() {
		// Release order is discovery, receiver, connection, the three timer and task pairs, the
		// tick thread, then the device objects. Fields are nulled, so a second dismiss skips the
		// timers, thread and device objects already released.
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
		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		if (task3 != null) {
			task3.cancel();
			task3 = null;
		}
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}
		if (thread != null && thread.isAlive()) {
			// Interrupting wakes ThreadShow from sleep, and its InterruptedException branch
			// returns, ending the ticks.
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
		// bind stays null until bluetoothCallType runs; the weight object is released here only
		// when bind is "0".
		if (bind != null && !bind.equals("")) {

			if (bind.equals("0")) {// 0----蓝牙4.0
				if (bluetoothMeiLenWeight != null) {
					bluetoothMeiLenWeight.onMLWeightDestroy();
					bluetoothMeiLenWeight = null;
				}
			}

		}
	}

	/**
	 * Besides storing the context, this builds fresh Preference and PicAppData objects on it,
	 * which all later reads and Bluetooth calls use.
	 */
	public void setContext(Context context) {// 把上线文赋值给全局
		this.context = context;
		preference = new Preference(this.context);
		picAppdata = new PicAppData(this.context);
	}

	// 判断连接设备和绑定设备是否一致
	private void setData() {
		// The same text is kept in json and later searched by addBluetoothDevice to decide which
		// new devices enter the device list.
		json = preference
				.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);// 获取绑定的设备
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(json,new TypeToken<List<BindModel>>() {}.getType());
			if (ismatch()) {// 主动连接
				findBluethoot("正在搜索附近设备...");
			} else {
				showPlayAnimation(2, "所要监测的设备与绑定设备不匹配,请绑定或同步数据");
			}
		} else {
			showPlayAnimation(2, "未在平台找到你所绑定的设备");
		}
	}

	/**
	 * Returns true only if every requested type has a bound entry with the same dvtype. Example:
	 * deviceTypes ["1","4"] with bound dvtypes ["1"] leaves "4" in devicestrype, so false. An
	 * empty deviceTypes returns true, and a null or empty bound list returns false for any
	 * non-empty request.
	 */
	private boolean ismatch() {
		//判断连接设备是否已经绑定
		List<String> devicestrype = new ArrayList<>();
		for (int i = 0; i < deviceTypes.length; i++) {
			devicestrype.add(deviceTypes[i]);
		}

		String jsons = preference.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		List<BluetoothInformationHttp> list = new Gson().fromJson(jsons, new TypeToken<List<BluetoothInformationHttp>>() {
		}.getType());
		if (list != null && list.size() > 0) {
			for (int i = 0; i < deviceTypes.length; i++) {
				for (int j = 0; j < list.size(); j++) {
					if (deviceTypes[i].equals(list.get(j).getDvtype())) {
						devicestrype.remove(deviceTypes[i]);
						break;
					}
				}
			}
		}
		if (devicestrype.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * 状态气泡显示提示过程
	 * 
	 * @param s
	 *            扫描提示文字
	 */
	private void findBluethoot(String s) {
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {// 蓝牙未开启
				showPlayAnimation(2, "您的设备未开启蓝牙...");
			} else {
				// Receivers are registered before startDiscovery so no found or finished broadcast
				// of this scan is missed.
				loadSettings();
				searchDevices();
				scanForDevices(s);
			}
		} else {
			showPlayAnimation(2, "您的设备未开启网络...");
		}
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void searchDevices() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// RSSI falls back to Short.MIN_VALUE when the broadcast carries none.
					int rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						// 加入蓝牙设备列表
						addBluetoothDevice(device, rssi);
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 蓝牙设备搜索结束
					// Only the first finished broadcast per scan builds the list; show() and a
					// rescan clear isFirst again.
					if (!isFirst) {// 扫描结束直接显示设备
						isFirst = true;
						fillDevicesView(isFirst);
					}
					picAppdata.cancelDiscovery();
				}
			}
		};
		// 搜索到蓝牙
		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);
		// 设备搜索开始
		actionDiscoveryStartedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryStartedFilter);
		// 设备搜索结束
		actionDiscoveryFinishedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryFinishedFilter);
		// 蓝牙服务列表
		actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

		// Tracks registration so unregisterBroadcastReceiver does nothing when nothing was
		// registered, avoiding the IllegalArgumentException Android throws for an unknown
		// receiver.
		isReceiverRegistered = true;
	}

	private boolean isFirst = false;
	/**
	 * Created by a field initializer, so it uses the Looper of the thread that constructs the
	 * dialog, and ThreadShow's ticks are handled there. A tick clears flag before acting, so
	 * following ticks wait until a callback sets it again.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (flag) {
					isScans = false;
					flag = false;
					// i indexes the next device. Example with deviceTypes ["1","10"] and two
					// matches: the first tick connects index 0 and makes i 1; after its reading
					// sets flag the next tick connects index 1 and makes i 2; with both readings
					// in, deviceTypes is empty and the following tick takes the finished branch.
					if (filtereList.size() != i) {
						bluetoothCallType(filtereList.get(i));
						i++;

					} else {
						// deviceTypes only shrinks when a reading is accepted, so a non-empty list
						// here means some device gave no data or ran out of retries.
						if (deviceTypes.length == 0) {
							showPlayAnimation(3, "已经监测完毕");
							timer2 = new Timer();
							task2 = new TimerTask() {
								@Override
								public void run() {
									dismiss();
								}
							};
							// Dismissal waits 1500 ms so the success state stays visible.
							timer2.schedule(task2, 1500);
						} else {
							showPlayAnimation(2,"检测到你有健康设备未完成检测");
							// flag stays false through the 3 s wait and the new scan; disposeDate
							// sets it again once discovery finishes with matching devices.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									isFirst = false;
									scanForDevices("重新搜索附近设备中,请稍等...");
								}
							},3*1000);
						}

					}
				}

			}
		}

	};
	/**
	 * Started once by disposeDate on the first successful scan; rescans reuse it.
	 */
	private Thread thread;
	/**
	 * Devices from the settings list that match both a bound name and a requested type, in that
	 * list's order.
	 */
	private ArrayList<DeviceData> filtereList;
	private boolean isReceiverRegistered = false;
	/**
	 * Empty here, so fillDevicesView skips no device by name.
	 */
	private String searchFilter = "";
	private ArrayList<DeviceData> filtered;
	Timer timer;
	Timer timer2;
	Timer timer3;
	TimerTask task;
	TimerTask task2;
	TimerTask task3;
	/**
	 * i is the index into filtereList of the next device to connect; scan is raised only when
	 * isScans is false, so the first scan is not counted.
	 */
	int i = 0, scan = 0;// 扫描次数
	private String[] deviceTypes;// 需要监测的设备
	private String connectedDeviceName, connectedDeviceAddress;
	private int bluetoothType;// 设备类型
	/**
	 * Lets only the first retryable error of a connection attempt start a retry; later errors
	 * before the scheduled reconnect are ignored.
	 */
	private boolean isMessage = true;
	/**
	 * deviceData.getType() as text; "0" is the only value for which a weight device is connected
	 * and released.
	 */
	private String bind;
	private boolean isScans = true;// 是否是第一次扫描附近的设备
	private String recode = "";// 需要监测的设备类型(JSON)
	/**
	 * With the default 3, a device gets up to three reconnects before the pass moves on.
	 */
	private int recodeNo = 3;// 重连次数

	@SuppressLint("NewApi")
	private void fillDevicesView(boolean isSuccess) {
		// 显示
		filtered = new ArrayList<DeviceData>();
		// Walks the whole settings device list, not only this scan's finds. A device is kept when
		// the BLUETOOTHDEVICE JSON text contains its name as a substring; when
		// showNoServicesDevices is false it also needs at least one UUID. A null name becomes
		// "null" through the string concatenation.
		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			String deviceName = deviceData.getName() + "";

			if (searchFilter != null && !searchFilter.isEmpty()
					&& !deviceName.toLowerCase()
							.contains(searchFilter.toLowerCase())) {
				continue;
			}
			if (picAppdata.showNoServicesDevices) {
				if (preference.getBluetoothInformation(
						NamingRule.BLUETOOTHDEVICE).contains(deviceName)) {// 只显示绑定的设备
					filtered.add(deviceData);
				}
			} else {
				boolean hasSupportedService = deviceData.getUuids().size() > 0;
				if (hasSupportedService
						&& preference.getBluetoothInformation(
								NamingRule.BLUETOOTHDEVICE).contains(
								deviceName)) {// 只显示绑定的设备
					filtered.add(deviceData);
				}
			}
		}
		if (isSuccess) {
			// The receiver always passes true, so the filtered list always goes on to disposeDate;
			// saveSettings then persists the device list.
			disposeDate(filtered);
		}
		picAppdata.saveSettings();

	}

	private void unregisterBroadcastReceiver() {
		if (broadcastReceiver != null && isReceiverRegistered) {
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	public interface OnBluetoothLoopFilter {
		public void onBluetoothLoopFilterBack(String data, int bluetoothType);
	}

	private String json;

	// 添加扫描到的设备
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		// If getAddress throws, the address stays null and the device is ignored.
		String deviceAddress = null;
		try {
			deviceAddress = device.getAddress();
		} catch (Exception e1) {
		}
		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			// deviceName is the empty_device_name resource string, not the device's own name.
			String deviceName = context.getResources().getString(
					R.string.empty_device_name);
			ArrayList<DeviceData> deviceDataArrayList = picAppdata
					.getSettings().getDevices();
			// Check if device already exists and update
			for (DeviceData tempDeviceData : deviceDataArrayList) {
				// A device already in the list, matched by address, only gets its data refreshed,
				// so no duplicate entry is added.
				if (("" + tempDeviceData.getAddress()).equals(deviceAddress)) {
					// Update RSSI
					tempDeviceData.updateData(device, rssi, deviceName,
							bindlist);
					return;
				}
			}
			
			
			// Could not find device in list. Add new one.
			if (device.getName() != null && json.contains(device.getName())) {
				DeviceData deviceData = new DeviceData(device, rssi,
						deviceName, bindlist);
				picAppdata.getSettings().getDevices().add(deviceData);
			} else if (deviceName != null && json.contains(deviceName)) {
				DeviceData deviceData = new DeviceData(device, rssi,
						deviceName, bindlist);
				picAppdata.getSettings().getDevices().add(deviceData);
			}
			// 系统配置保存
			if (picAppdata.collectDevicesStat) {
				picAppdata.serializeDevices();
			}
		}
	}

	private void scanForDevices(String s) {
		if (!isScans) {
			scan++;
		}
		flag = false;
		// Calling this while discovery runs cancels it instead of starting a new one, and shows a
		// warning.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			showPlayAnimation(2, "结束搜索");
		} else {
			picAppdata.getAdapter().startDiscovery();
			showPlayAnimation(1, s);
		}
	}

	/**
	 * 网络是否连接
	 * 
	 * @return
	 */
	private boolean isNet() {
		return SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context);
	}

	/**
	 * A device is kept when its dvtype, as text, equals a trimmed entry of deviceTypes. On the first scan this
	 * starts the single ticking thread. On a rescan the thread already exists, so only i is reset
	 * and flag is set to resume stepping from the start of the new list.
	 */
	private void disposeDate(ArrayList<DeviceData> filtered) {
		filtereList = new ArrayList<>();
		for (DeviceData deviceData : filtered) {
			for (String deviceType : deviceTypes) {
				// Types are compared as text, so a dvtype of 10 matches an entry " 10" after trim.
				if (deviceType.trim().equals(deviceData.getDvtype() + "")) {
					filtereList.add(deviceData);
					break;
				}
			}
		}
		if (filtereList.size() > 0) {
			showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
			if (isScans) {
				flag = true;
				// Handle message from thread
				if (thread == null) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			} else {
				i = 0;
				flag = true;
			}

		} else {
			// The first scan and rescans report an empty result with different messages.
			if (isScans) {
				showPlayAnimation(2, "未找到要监测的设备");
			} else {
				showPlayAnimation(2, "未找到附近开启的健康监测设备.");
			}
		}

	}

	/**
	 * 显示动画
	 * 
	 * @param startAnimation
	 *            1 搜索中，2 警告，3 成功
	 */
	private void showPlayAnimation(int startAnimation, String title) {
		// Mode 1 shows the spinner and hides both result frames; modes 2 and 3 fade out the
		// spinner and fade in the warning or success frame. Only mode 3 plays the tick animation,
		// the others clear the mask animations, and any other value changes nothing.
		switch (startAnimation) {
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
	 * 连接设备
	 * 
	 * @param deviceData
	 *            设备数据
	 */
	private void bluetoothCallType(DeviceData deviceData) {
		connectedDeviceName = deviceData.getName();
		connectedDeviceAddress = deviceData.getAddress();
		// dvtype picks the driver: 1 blood pressure, 2 blood glucose, 3 Spo2, 4 weight, 10
		// temperature.
		bluetoothType = deviceData.getDvtype();
		bind = deviceData.getType() + "";
		showPlayAnimation(1, "尝试连接" + connectedDeviceName);
		// no and isMessage are reset so each device gets its own recodeNo retries.
		no = 0;
		isMessage = true;
		switch (bluetoothType) {
		case 1:
			// 蓝牙血压创建
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();
			}
			bluetoothBlood = new BluetoothBlood(context,
					BluetoothLoopFilter.this, connectedDeviceName,
					connectedDeviceAddress);
			bluetoothBlood.onBPCreate();
			break;
		case 3:
			// 血氧
			// 蓝牙血氧创建
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
			}
			bluetoothSpo2 = new BluetoothSpo2(context,
					BluetoothLoopFilter.this, connectedDeviceName,
					connectedDeviceAddress);
			bluetoothSpo2.onSpo2Create();
			break;
		case 2:
			// 血糖
			// 蓝牙血糖创建
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
			}
			bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter.this,
					connectedDeviceName, connectedDeviceAddress);
			bluetoothBG.onBGCreate();
			break;
		case 4:
			// Only bind "0" on a phone with Bluetooth LE connects; otherwise flag is set so the
			// next tick moves on without a reading.
			if (bind.equals("0")) {
				if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {// 判断是否是蓝牙4.0
					if (bluetoothMeiLenWeight != null) {
						bluetoothMeiLenWeight.onMLWeightDestroy();
					}
					bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
							context, BluetoothLoopFilter.this,
							connectedDeviceName, connectedDeviceAddress);
					bluetoothMeiLenWeight.onMLWeightCreate();
				} else {
					showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
					flag = true;
				}
			} else {
				flag = true;
			}
			break;
		case 10:
			// 蓝牙体温创建
			if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			bluetoothAnimalHeat = new BluetoothAnimalHeat(context,
					BluetoothLoopFilter.this, connectedDeviceName,
					connectedDeviceAddress);
			bluetoothAnimalHeat.onAnimalHeatCreate();

			break;
		default:
			// Unknown types set flag so the walk through filtereList keeps advancing.
			flag = true;
			showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// btn_sub is the only view wired to this listener; it reports empty data with type 0
		// before closing.
		mcallback.onBluetoothLoopFilterBack("", 0);
		dismiss();

	}

	/**
	 * Posts what == 1 to handlertime every time ms, until the thread is interrupted. The handler
	 * decides whether a tick does anything.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(time);
					Message message = new Message();
					message.what = 1;
					handlertime.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	int time = 5 * 1000;// 监测切换时间

	@Override
	public void onBlueToothBGBack(String json) {
		// Each driver callback parses into its own BluetoothData type, and judgmentStandards uses
		// the type stored by bluetoothCallType, not anything read from the JSON; the raw json is
		// passed through unchanged.
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothBPBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothMeiLenWeightBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);
	}

	@Override
	public void onBlueToothSpo2Back(String json) {
		bluetoothData = new Gson().fromJson(json,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, json);

	}

	private Animation anim1, anim2;
	private int no = 0;
	private AnimationSet mSuccessLayoutAnimSet;
	private Animation mSuccessBowAnim;

	private void judgmentStandards(BluetoothData<?> object, final int type, String json) {
		System.out.println(type + ":" + (object != null ? object.getCode() : null));
		if (object != null) {
			// Code 0 accepts the reading: the link is closed, deleteString drops the type so
			// rescans skip it, the caller gets the raw JSON, and flag lets the next tick advance.
			if (object.getCode() == 0) {// 获取数据
				closeConnect(type);
				deleteString(type);
				mcallback.onBluetoothLoopFilterBack(json, type);
				flag = true;
			} else {
				// Example with recodeNo 3 and code -3: the first error makes no 1 and schedules a
				// reconnect in 3 s; repeats are dropped until then. After the third reconnect, no
				// equals 3, so the next retryable error sets flag and the pass moves on. Codes not
				// listed for a type leave flag unchanged.
				switch (type) {
				case 1:// 血压
					if (object.getCode() == -1) {
						// 显示错误信息
						showPlayAnimation(1, object.getMessage());
					} else if (object.getCode() == -3 || object.getCode() == -5
							|| object.getCode() == -6
							|| object.getCode() == -7) {
						// 重新开启
						if(isMessage){
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							}else {
								flag=true;
							}
						}	
					}
					break;
				case 3:// 血氧
					if (object.getCode() == -1) {
						// 显示错误信息
						showPlayAnimation(1, object.getMessage());
					} else if (object.getCode() == -3 || object.getCode() == -5
							|| object.getCode() == -6
							|| object.getCode() == -7) {
						// 重新开启
						if(isMessage){
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							}else {
								flag=true;
							}
						}	
					}
					break;
				case 2:// 血糖
					if (object.getCode() == -1) {
						// 显示错误信息
						showPlayAnimation(1, object.getMessage());
					} else if (object.getCode() == -3 || object.getCode() == -5
							|| object.getCode() == -6
							|| object.getCode() == -7) {
						// 重新开启
						if(isMessage){
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							}else {
								flag=true;
							}
						}	
					}
					break;
				// For weight, -1 to -3 only show the message and -7 is the only code that retries.
				case 4:// 体重
					if (object.getCode() == -1 || object.getCode() == -2
							|| object.getCode() == -3) {
						// 显示错误信息
						showPlayAnimation(1, object.getMessage());
					} else if (object.getCode() == -7) {
						// 重新开启
						if(isMessage){
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							}else {
								flag=true;
							}
						}	
					}
					break;
				case 10:// 体温
					if (object.getCode() == -1) {
						// 显示错误信息
						showPlayAnimation(1, object.getMessage());
					} else if (object.getCode() == -3 || object.getCode() == -5
							|| object.getCode() == -6
							|| object.getCode() == -7) {
						// 重新开启
						if(isMessage){
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							}else {
								flag=true;
							}
						}	
					}
					break;
				}
			}
		} else {
			// A null parse result skips the device instead of retrying it.
			flag = true;
			showPlayAnimation(2, "连接异常,正在连接下一个设备");
		}
	}
	/**
	 * Example: deviceTypes [" 1","10"] and type 1 give ["10"]. Every kept entry is trimmed and
	 * every entry equal to the type is removed; an empty result is what the tick handler treats as
	 * finished.
	 */
	private void deleteString(int type) {
		String[] devicestrype = deviceTypes;
		List<String> devicestry = new ArrayList<>();
		for (int i = 0; i < deviceTypes.length; i++) {
			if(devicestrype[i].trim().equals(type+"")){
				continue;
			}else {
				devicestry.add(devicestrype[i].trim());
			}
		}
		deviceTypes = new String[devicestry.size()];
		if(devicestry.size()>0){
			for (int i = 0; i < devicestry.size(); i++) {
				deviceTypes[i]=devicestry.get(i);
			}
		}
		recode = new Gson().toJson(deviceTypes);
	}
	/**
	 * Destroys the connection but keeps the object, so openConnect can call its create method
	 * again.
	 */
	private void closeConnect(int type) {
		switch (type) {
		case 1:// 血压
			// 关闭当前
			if (bluetoothBlood != null) {
				bluetoothBlood.onBpDestroy();
			}
			break;
		case 3:// 血氧
			// 关闭当前
			if (bluetoothSpo2 != null) {
				bluetoothSpo2.onSpo2Destroy();
			}
			break;
		case 2:// 血糖
			// 关闭当前
			if (bluetoothBG != null) {
				bluetoothBG.onBGDestroy();
			}
			break;
		case 4:// 体重
			// 关闭当前
			if (bluetoothMeiLenWeight != null) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
			}
			break;
		case 10:
			// 关闭当前
			if (bluetoothAnimalHeat != null) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;
		}
	}

	/**
	 * The reconnect runs 3000 ms later on a Timer thread, which also sets isMessage again so the
	 * next retryable error can start another retry. Each call replaces timer and task, and dismiss
	 * cancels the latest pair.
	 */
	private void openConnect(final int bluetoothType) {
		showPlayAnimation(1, "连接失败,第" + no + "次重新连接中...");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				isMessage = true;
				switch (bluetoothType) {
				case 1:// 血压
					// 蓝牙血压创建
					if (bluetoothBlood != null) {
						bluetoothBlood.onBPCreate();
					} else {
						bluetoothBlood = new BluetoothBlood(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothBlood.onBPCreate();
					}
					break;
				case 3:// 血氧
					// 蓝牙血氧创建
					if (bluetoothSpo2 != null) {
						bluetoothSpo2.onSpo2Create();
					} else {
						bluetoothSpo2 = new BluetoothSpo2(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothSpo2.onSpo2Create();
					}
					break;
				case 2:// 血糖
					// 蓝牙血糖创建
					if (bluetoothBG != null) {
						bluetoothBG.onBGCreate();
					} else {
						bluetoothBG = new BluetoothBG(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
						bluetoothBG.onBGCreate();
					}
					break;
				case 4:// 体重
					if (bind.equals("0")) {
						if (context.getPackageManager().hasSystemFeature(
								PackageManager.FEATURE_BLUETOOTH_LE)) {// 判断是否是蓝牙4.0
							if (bluetoothMeiLenWeight != null) {
								bluetoothMeiLenWeight.onMLWeightCreate();
							} else {
								bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
										context, BluetoothLoopFilter.this,
										connectedDeviceName,
										connectedDeviceAddress);
								bluetoothMeiLenWeight.onMLWeightCreate();
							}
						} else {
							showPlayAnimation(2, "设备不支持蓝牙4.0,正在为你跳转下一个连接...");
							flag = true;
						}
					}
					break;
				case 10:// 体温
					// 蓝牙体温创建
					if (bluetoothAnimalHeat != null) {
						bluetoothAnimalHeat.onAnimalHeatCreate();
					} else {
						bluetoothAnimalHeat = new BluetoothAnimalHeat(context,
								BluetoothLoopFilter.this, connectedDeviceName,
								connectedDeviceAddress);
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
