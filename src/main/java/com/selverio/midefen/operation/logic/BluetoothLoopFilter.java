/*
 * Runs a dialog that scans over Bluetooth for the user's bound health devices and opens them one
 * at a time until every requested device type has reported a reading. show() runs setData, which
 * checks the stored bound list and network and Bluetooth state, registers a broadcast receiver and
 * starts discovery. When discovery first finishes, found devices are filtered by name and type
 * into filtereList. A ThreadShow loop posts a tick every five seconds, and handlertime opens the
 * next device only while the shared flag is true. Each per-type helper reports JSON back through
 * the On*Back callbacks into judgmentStandards, which forwards successes to mcallback or schedules
 * bounded reconnects; dismiss tears everything down.
 */
package com.selverio.midefen.operation.logic;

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
import com.selverio.midefen.model.BluetoothInformationHttp;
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
 * 说明：根据所选仪器设备扫描,开启安装的仪器设备
 */
public class BluetoothLoopFilter extends Dialog implements
		BluetoothSpo2.OnSpo2Back, BluetoothBlood.OnBPBack,
		BluetoothAnimalHeat.OnAnimalHeatHandlerBack,
		BluetoothMeiLenWeight.OnMeiLenWeightBack, BluetoothBG.OnBGBack,
		View.OnClickListener {

	/**
	 * Per-type connection helpers. bluetoothCallType creates them, closeConnect and openConnect
	 * reuse them, and dismiss destroys them and sets them to null.
	 */
	private BluetoothSpo2 bluetoothSpo2;
	private BluetoothBlood bluetoothBlood;
	private BluetoothBG bluetoothBG;
	private BluetoothAnimalHeat bluetoothAnimalHeat;
	private BluetoothMeiLenWeight bluetoothMeiLenWeight;
	/**
	 * Last reading parsed by one of the On*Back callbacks.
	 */
	private BluetoothData bluetoothData;
	private Preference preference;
	private Context context;
	private PicAppData picAppdata;
	private FrameLayout warning_frame;// 错误显示灯
	private TextView title_text;
	private ProgressBar custom_image;
	private FrameLayout error_frame;
	private FrameLayout success_frame;// 正确显示灯
	private SuccessTickView msuccessView;
	private View mSuccessLeftMask;
	private View mSuccessRightMask;
	private Animation mSuccessBowAnim;
	private AnimationSet mSuccessLayoutAnimSet;
	/**
	 * Button whose click reports an empty result to mcallback and closes the dialog.
	 */
	TextView btn_sub;
	private Animation anim1;
	private Animation anim2;
	TimerTask task;
	TimerTask task2;
	TimerTask task3;

	/**
	 * Receives each successful reading's JSON with its device type, and ("", 0) when the user
	 * presses the button.
	 */
	private OnBluetoothLoopFilter mcallback;
	/** 是否扫描 */
	private boolean flag = true;
	/** 数据仓 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	/**
	 * Registered once per findBluethoot call for four actions; isReceiverRegistered keeps
	 * unregisterBroadcastReceiver from unregistering twice.
	 */
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;
	private boolean isReceiverRegistered = false;
	/**
	 * Empty, so the name filter in fillDevicesView accepts every device name.
	 */
	private String searchFilter = "";
	/**
	 * filtered holds found devices whose name occurs in the stored device info; filtereList
	 * narrows that to the requested types and is walked in order by the handler using index i.
	 */
	private ArrayList<DeviceData> filtered;
	private ArrayList<DeviceData> filtereList;
	/**
	 * Set by the first discovery-finished broadcast of a scan round so filtering runs only once
	 * per round; show() and the rescan runnable reset it.
	 */
	private boolean isFirst = false;
	/**
	 * Raw JSON of the bound list; addBluetoothDevice also searches it as plain text for device
	 * names.
	 */
	private String json;
	/**
	 * Mirrors deviceTypes as JSON and is rebuilt in the constructor and in deleteString.
	 */
	private String recode = "";
	/**
	 * Maximum reconnect attempts per device; it stays 3 unless the constructor receives a positive
	 * count.
	 */
	private int recodeNo = 3;
	private String connectedDeviceName;
	private int bluetoothType;
	private String connectedDeviceAddress;
	/**
	 * Set from the current device's getType(); the weight device is opened, reopened or destroyed
	 * only when it is "0".
	 */
	private String bind;// 是否使用4.0去连接
	/**
	 * Reconnect attempts made for the current device; bluetoothCallType resets it to 0.
	 */
	private int no = 0;
	Timer timer;
	Timer timer2;
	Timer timer3;
	private Thread thread;
	/**
	 * i is the index in filtereList of the next device to open; scan counts scans started after
	 * the handler's first tick.
	 */
	int i = 0;
	int scan = 0;
	private boolean isMessage = true;// 是否可以继续重连
	private boolean isScans = true;// 是否可以继续扫描
	private String[] deviceTypes;// 每次进去不为空则连接

	/**
	 * A count of zero or less keeps the default of 3 reconnects; for example, no = 5 allows five
	 * reopen attempts per device. The animations are loaded here so that showPlayAnimation can use
	 * them as soon as the views exist.
	 */
	public BluetoothLoopFilter(Context con,OnBluetoothLoopFilter mcallback, String[] str, int no) {
		super(con, R.style.jkjc_alertDialogTheme2);
		this.mcallback = mcallback;
		setContext(con);
		isScans = true;
		if (no == 0 || no < 0) {

		} else {
			recodeNo = no;
		}
		deviceTypes = str;
		recode = new Gson().toJson(this.deviceTypes);
		mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(),
				R.anim.jkjc_success_bow_roate);
		mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader
				.loadAnimation(getContext(), R.anim.jkjc_success_mask_layout);
		anim1 = AnimationUtils.loadAnimation(con, R.anim.jkjc_alpha1);
		anim2 = AnimationUtils.loadAnimation(con, R.anim.jkjc_alpha2);
	}

	/**
	 * Views stay null until this runs, which is why showPlayAnimation and its helpers null-check
	 * each view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_connectivity_bluetooth_dialog);
		findView();
	}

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

	/**
	 * Resets per-session counters before setData, so a reopened dialog starts at the first device,
	 * and the next discovery-finished broadcast filters again.
	 */
	@Override
	public void show() {
		super.show();
		isScans = true;
		i = 0;
		scan = 0;
		isFirst = false;
		setData();
	}

	/**
	 * Teardown order: stop discovery and receive no more broadcasts, disconnect, then cancel every
	 * timer so no reopen or close task fires afterwards. Interrupting the thread makes ThreadShow
	 * return from its sleep. The weight helper is destroyed only when bind is "0", the only case
	 * in which it is created.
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

		if (null != thread) {
			if (thread.isAlive()) {
				thread.interrupt();
				thread = null;
			}
		}
		if (null != bluetoothBlood) {
			bluetoothBlood.onBpDestroy();
			bluetoothBlood = null;
		}
		if (null != bluetoothBG) {
			bluetoothBG.onBGDestroy();
			bluetoothBG = null;
		}
		if (null != bluetoothSpo2) {
			bluetoothSpo2.onSpo2Destroy();
			bluetoothSpo2 = null;
		}
		if (null != bluetoothAnimalHeat) {
			bluetoothAnimalHeat.onAnimalHeatDestroy();
			bluetoothAnimalHeat = null;
		}
		if (null != bind) {
			if (!bind.equals("")) {
				if (bind.equals("0")) {
					if (null != bluetoothMeiLenWeight) {
						bluetoothMeiLenWeight.onMLWeightDestroy();
						bluetoothMeiLenWeight = null;
					}
				}
			}
		}
	}

	/**
	 * 描述：设置上下文
	 * 
	 * @param con
	 */
	public void setContext(Context con) {
		// Called from the constructor, so preference and picAppdata exist before show() runs
		// setData.
		this.context = con;
		preference = new Preference(con);
		picAppdata = new PicAppData(con);
	}

	/**
	 * 描述：设置扫描界面，回调
	 */
	private void setData() {
		// Has three outcomes: no stored bound list gives a warning; a stored list that lacks some
		// requested type gives a warning; otherwise the scan starts.
		json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(json,
					new TypeToken<List<BindModel>>() {
					}.getType());
			if (ismatch()) { // 是否存在设备与绑定的匹配上
				findBluethoot("正在搜索附近设备...");
			} else { // 所有的绑定不存在存量的
				showPlayAnimation(
						2,
						"所要监测的设备与绑定设备不匹配,请绑定或同步数据");
			}
		} else {
			showPlayAnimation(2,
					"未在平台找到你所绑定的设备");
		}
	}

	/**
	 * Starts with every requested type and removes each one that has a stored device info entry
	 * whose getDvtype() equals it; the result is true only when none remain. For example,
	 * requesting {"1","3"} with only a type-1 entry leaves "3", so it returns false. A missing or
	 * empty stored list removes nothing, so any requested type makes it false, while an empty
	 * deviceTypes gives true.
	 */
	private boolean ismatch() {
		List<String> typelist = new ArrayList<String>();
		for (int i = 0; i < deviceTypes.length; i++) {
			typelist.add(deviceTypes[i]);
		}
		String json = preference
				.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		List<BluetoothInformationHttp> bluetoothInformationHttps = new Gson()
				.fromJson(json,
						new TypeToken<List<BluetoothInformationHttp>>() {
						}.getType());
		if (bluetoothInformationHttps != null && bluetoothInformationHttps.size() > 0) {
			for (int i = 0; i < deviceTypes.length; i++) {
				for (int j = 0; j < bluetoothInformationHttps.size(); j++) {
					if (deviceTypes[i].equals(bluetoothInformationHttps.get(j).getDvtype())) {
						typelist.remove(deviceTypes[i]);
						break;
					}
				}
			}
		}
		if (typelist.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The network is checked before Bluetooth. Only when both are available are settings loaded
	 * and the receiver registered, and this happens before discovery starts so that early
	 * broadcasts are not lost.
	 */
	private void findBluethoot(String title) {
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				showPlayAnimation(2, "您的设备未开启蓝牙...");
			} else {
				loadSettings();
				searchDevices();
				scanForDevices(title);
			}
		} else {
			showPlayAnimation(2, "您的设备未开启网络...");
		}
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void searchDevices() {
		// One receiver handles all four actions. The UUID and discovery-started actions are
		// registered but ignored in the handler.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE stands in as the signal strength when the broadcast carries
					// none.
					short rssi = intent.getShortExtra(
							BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (device != null) {
						addBluetoothDevice(device, rssi);
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// Discovery can finish more than once per round, for example after the cancel
					// in scanForDevices, so only the first finish triggers filtering.
					if (!isFirst) {
						isFirst = true;
						fillDevicesView(isFirst);
					}
					picAppdata.cancelDiscovery();
				}
			}
		};

		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);

		actionDiscoveryStartedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);

		actionDiscoveryFinishedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);

		actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
		isReceiverRegistered = true;
	}

	/**
	 * 描述：筛选已绑定的设备，首次扫描结束时开始处理
	 * 
	 * @param isFirst
	 */
	@SuppressLint("NewApi")
	private void fillDevicesView(boolean isFirst) {
		// Keeps a device only when its name text occurs anywhere in the stored device info JSON;
		// this is a substring match, so a short name can match a longer stored one. A null name
		// becomes "null" through the string concatenation. Unless showNoServicesDevices is set,
		// the device must also report at least one UUID. Only the discovery-finished path passes
		// true to hand the result on to disposeDate; the settings are saved either way.
		filtered = new ArrayList<DeviceData>();
		for (DeviceData device : picAppdata.getSettings().getDevices()) {
			String deviceString = "" + device.getName();
			if (searchFilter == null || searchFilter.isEmpty()
					|| deviceString.toLowerCase()
							.contains(searchFilter.toLowerCase())) {
				if (picAppdata.showNoServicesDevices) {
					if (preference.getBluetoothInformation(
							NamingRule.BLUETOOTHDEVICE).contains(deviceString)) {
						filtered.add(device);
					}
				} else {
					boolean hasServices = false;
					if (device.getUuids().size() > 0) {
						hasServices = true;
					}
					if (hasServices
							&& preference
									.getBluetoothInformation(
											NamingRule.BLUETOOTHDEVICE)
									.contains(deviceString)) {
						filtered.add(device);
					}
				}
			}
		}
		if (isFirst) {
			disposeDate(filtered);
		}
		picAppdata.saveSettings();
	}

	private void unregisterBroadcastReceiver() {
		if (broadcastReceiver != null && isReceiverRegistered) {
			// Android throws if a receiver that is not registered is unregistered, so the flag is
			// cleared here.
			context.unregisterReceiver(broadcastReceiver);
			isReceiverRegistered = false;
		}
	}

	/**
	 * 描述：记录扫描到的设备，已有则更新
	 * 
	 * @param device
	 * @param i 信号强度
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int i) {
		// Devices are keyed by address. A device already known has its name, RSSI and bind data
		// refreshed and returns early. A new device is added only when its name, or the default
		// empty-device name, occurs as text in json. A device with no readable address is ignored.
		String deviceAddress = null;
		try {
			deviceAddress = device.getAddress();
		} catch (Exception e) {
		}
		if (deviceAddress != null && !deviceAddress.isEmpty()) {
			String defName = context.getResources().getString(
					R.string.jkjc_empty_device_name);
			for (DeviceData lDevice : picAppdata.getSettings().getDevices()) {
				if (("" + lDevice.getAddress()).equals(deviceAddress)) {
					lDevice.updateData(device, i, defName, bindlist);
					return;
				}
			}
			if (device.getName() != null && json.contains(device.getName())) {
				DeviceData lDevice = new DeviceData(device, i, defName, bindlist);
				picAppdata.getSettings().getDevices().add(lDevice);
			} else {
				if (defName != null && json.contains(defName)) {
					DeviceData lDevice = new DeviceData(device, i, defName, bindlist);
					picAppdata.getSettings().getDevices().add(lDevice);
				}
			}
			// The device list is serialized only when collectDevicesStat is set.
			if (picAppdata.collectDevicesStat) {
				picAppdata.serializeDevices();
			}
		}
	}

	private void scanForDevices(String title) {
		// isScans is cleared by the handler's first tick, so scan counts only rescans.
		if (!isScans) {
			scan++;
		}
		// Clearing flag pauses the handler until disposeDate sets it again after this round's
		// filtering.
		flag = false;
		// Works as a toggle: a discovery already running is cancelled with a warning, which also
		// produces a finished broadcast; otherwise discovery starts and the progress state is
		// shown.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			showPlayAnimation(2, "结束搜索");
		} else {
			picAppdata.getAdapter().startDiscovery();
			showPlayAnimation(1, title);
		}
	}

	/**
	 * 描述：是否有网络连接
	 * 
	 * @return boolean
	 */
	private boolean isNet() {
		// Either check being true is enough.
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context)) {
			return true;
		}
		return false;
	}

	/**
	 * 描述：筛选出需要监测类型的设备，并开始逐个连接
	 * 
	 * @param filtered
	 */
	private void disposeDate(ArrayList<DeviceData> filtered) {
		filtereList = new ArrayList<DeviceData>();
		for (DeviceData lDevice : filtered) {
			// A device is kept when its numeric type equals a trimmed entry of deviceTypes.
			for (String deviceType : deviceTypes) {
				if (deviceType.trim().equals(String.valueOf(lDevice.getDvtype()))) {
					filtereList.add(lDevice);
					break;
				}
			}
		}
		// On the first round the ticking thread is started once. On later rounds the thread is
		// already running, so only i is reset, letting the handler walk the new list from its
		// start. When the list is empty, flag stays false, as scanForDevices left it, so the
		// handler idles and only a warning is shown.
		if (filtereList.size() > 0) {
			showPlayAnimation(3, "附近开启设备:" + filtereList.size() + "个");
			if (isScans) {
				flag = true;
				if (null == thread) {
					thread = new Thread(new ThreadShow());
					thread.start();
				}
			} else {
				i = 0;
				flag = true;
			}
		} else {
			if (isScans) {
				showPlayAnimation(
						2,
						"未找到要监测的设备");
			} else {
				showPlayAnimation(
						2,
						"未找到附近开启的健康监测设备.");
			}
		}
	}

	/**
	 * 描述：切换状态显示，1 进行中，2 警告，3 成功
	 * 
	 * @param type
	 * @param msg
	 */
	private void showPlayAnimation(int type, String msg) {
		// Type 1 shows the progress bar, type 2 fades in the warning frame, and type 3 fades in
		// the success frame and plays the tick. Types 1 and 2 clear the success mask animations,
		// and other values do nothing.
		switch (type) {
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
				title_text.setText(msg);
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
				title_text.setText(msg);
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
				title_text.setText(msg);
			}
			playAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the success tick and the right mask's bow rotation loaded in the constructor.
	 */
	private void playAnimation() {
		if (null != msuccessView) {
			msuccessView.startTickAnim();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.startAnimation(mSuccessBowAnim);
		}
	}

	/**
	 * Stops the success mask animations so a later warning or progress state does not keep
	 * animating them.
	 */
	private void restore() {
		if (mSuccessLeftMask != null) {
			mSuccessLeftMask.clearAnimation();
		}
		if (mSuccessRightMask != null) {
			mSuccessRightMask.clearAnimation();
		}
	}

	/**
	 * 描述：每个蓝牙设备安顺序来
	 */
	private void bluetoothCallType(DeviceData lDevice) {
		// Records the target for openConnect, then resets no and isMessage so that each device
		// gets its own reconnect budget.
		connectedDeviceName = lDevice.getName();
		connectedDeviceAddress = lDevice.getAddress();
		bluetoothType = lDevice.getDvtype();
		bind = String.valueOf(lDevice.getType());
		showPlayAnimation(1, "尝试连接" + connectedDeviceName);
		no = 0;
		isMessage = true;
		// For types 10, 1, 2 and 3, any previous helper of that type is destroyed before a new one
		// is created. flag stays false until judgmentStandards reports back. An unknown type sets
		// flag so the next tick moves on.
		switch (bluetoothType) {
			case 10:
				if (null != bluetoothAnimalHeat) {
					bluetoothAnimalHeat.onAnimalHeatDestroy();
				}
				bluetoothAnimalHeat = new BluetoothAnimalHeat(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothAnimalHeat.onAnimalHeatCreate();
				break;
			case 1:
				if (null != bluetoothBlood) {
					bluetoothBlood.onBpDestroy();
				}
				bluetoothBlood = new BluetoothBlood(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothBlood.onBPCreate();
				break;
			case 2:
				if (null != bluetoothBG) {
					bluetoothBG.onBGDestroy();
				}
				bluetoothBG = new BluetoothBG(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothBG.onBGCreate();
				break;
			case 3:
				if (null != bluetoothSpo2) {
					bluetoothSpo2.onSpo2Destroy();
				}
				bluetoothSpo2 = new BluetoothSpo2(context, this,
						connectedDeviceName, connectedDeviceAddress);
				bluetoothSpo2.onSpo2Create();
				break;
			case 4:
				// Only bind "0" opens the weight device. Any other bind value sets flag to true,
				// so the loop moves on to the next device.
				if (bind.equals("0")) {
					if (!context.getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_BLUETOOTH_LE)) {
						showPlayAnimation(
								2,
								"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
						flag = true;
					} else {
							if (null != bluetoothMeiLenWeight) {
								bluetoothMeiLenWeight.onMLWeightDestroy();
							}
							bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
									context, this, connectedDeviceName,
									connectedDeviceAddress);
							bluetoothMeiLenWeight.onMLWeightCreate();
					}
				} else {
					flag = true;
				}
				break;
			default:
				flag = true;
				showPlayAnimation(1, "连接错误,正在为你连接下一个设备");
				break;
		}
	}

	@Override
	public void onClick(View v) {
		mcallback.onBluetoothLoopFilterBack("", 0);
		dismiss();
	}

	@Override
	public void onBlueToothBGBack(String str) {
		bluetoothData = new Gson().fromJson(str,
				new TypeToken<BluetoothData<BG>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, str);
	}

	@Override
	public void onBlueToothBPBack(String str) {
		bluetoothData = new Gson().fromJson(str,
				new TypeToken<BluetoothData<BP>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, str);
	}

	@Override
	public void onBlueToothMeiLenWeightBack(String str) {
		bluetoothData = new Gson().fromJson(str,
				new TypeToken<BluetoothData<MeiLenWeight>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, str);
	}

	@Override
	public void onBlueToothAnimalHeatHandlerBack(String str) {
		bluetoothData = new Gson().fromJson(str,
				new TypeToken<BluetoothData<AnimalHeat>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, str);
	}

	@Override
	public void onBlueToothSpo2Back(String str) {
		bluetoothData = new Gson().fromJson(str,
				new TypeToken<BluetoothData<Spo2>>() {
				}.getType());
		judgmentStandards(bluetoothData, bluetoothType, str);
	}

	/**
	 * Code 0 is a success. For types 1, 2, 3 and 10, code -1 shows the helper's message and codes
	 * -3, -5, -6 and -7 trigger a reconnect. For type 4, codes -1 to -3 show the message and only
	 * -7 reconnects. Any other code changes nothing, so flag stays false and the loop waits. With
	 * recodeNo 3, failures one to three raise no to 1, 2 and 3 and reopen; the fourth sees no ==
	 * 3, sets flag and moves on.
	 */
	private void judgmentStandards(BluetoothData<?> bluetoothData, int type,
			String json) {
		if (bluetoothData != null) {
			System.out.println(type + ":" + bluetoothData.getCode());
			if (bluetoothData.getCode() == 0) {
				/** 连接成功后,删除链接,删除字符串中已经连接成功的 **/
				closeConnect(type);
				deleteString(type);
				mcallback.onBluetoothLoopFilterBack(json, type);
				flag = true;
			} else {
				switch (type) {
				case 3:
					if (bluetoothData.getCode() == -1) {
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -3
							|| bluetoothData.getCode() == -5
							|| bluetoothData.getCode() == -6
							|| bluetoothData.getCode() == -7) {
						// isMessage latches the first failure report so a burst of error callbacks
						// schedules only one reopen. The reopen TimerTask, or the start of the next
						// device, sets it back to true.
						if (isMessage) {
							isMessage = false;
							//判断是都达到最大的连接次数
							if (no != recodeNo) {	
								// flag stays false during the 3-second reopen delay so the handler
								// does not open the next device meanwhile.
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							} else {
								flag = true;
							}
						}
					}
					break;
				case 1:
					if (bluetoothData.getCode() == -1) {
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -3
							|| bluetoothData.getCode() == -5
							|| bluetoothData.getCode() == -6
							|| bluetoothData.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							} else {
								flag = true;
							}
						}
					}
					break;
				case 2:
					if (bluetoothData.getCode() == -1) {
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -3
							|| bluetoothData.getCode() == -5
							|| bluetoothData.getCode() == -6
							|| bluetoothData.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							} else {
								flag = true;
							}
						}
					}
					break;
				case 10:
					if (bluetoothData.getCode() == -1) {
						showPlayAnimation(1, bluetoothData.getMessage());
					} else if (bluetoothData.getCode() == -3
							|| bluetoothData.getCode() == -5
							|| bluetoothData.getCode() == -6
							|| bluetoothData.getCode() == -7) {
						if (isMessage) {
							isMessage = false;
							if (no != recodeNo) {
								no++;
								flag = false;
								closeConnect(type);
								openConnect(type);
							} else {
								flag = true;
							}
						}
					}
					break;
				case 4:
					// The weight device uses its own code set, with only -7 counted as a retryable
					// failure.
					if (bluetoothData.getCode() == -1
							|| bluetoothData.getCode() == -2
							|| bluetoothData.getCode() == -3) {
						showPlayAnimation(1, bluetoothData.getMessage());
					} else {
						if (bluetoothData.getCode() == -7) {
							if (isMessage) {
								isMessage = false;
								if (no != recodeNo) {
									no++;
									flag = false;
									closeConnect(type);
									openConnect(type);
								} else {
									flag = true;
								}
							}
						}
					}
					break;
				}
			}
		} else {
			// Unparseable JSON skips the device at once, without retries.
			flag = true;
			showPlayAnimation(2, "连接异常,正在连接下一个设备");
		}
	}

	/**
	 * 描述：删除已测项目和设备
	 * 
	 * @param type
	 */
	private void deleteString(int type) {
		// Drops every entry equal to the type after trimming and trims the ones kept. For example,
		// {" 1","3"} with type 1 becomes {"3"}. Once all types succeed, the array has length zero,
		// which the handler reads as done.
		String[] lString = deviceTypes;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lString.length; i++) {
			if (!lString[i].trim().equals(String.valueOf(type))) {
				list.add(lString[i].trim());
			}
		}
		deviceTypes = new String[list.size()];
		if (list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				deviceTypes[j] = list.get(j);
			}
		}
		recode = new Gson().toJson(this.deviceTypes);
	}

	/**
	 * 描述：关闭上一次的链接
	 * 
	 * @param type
	 */
	private void closeConnect(int type) {
		// Only destroys the helper and keeps the reference, so openConnect can call create on the
		// same object again.
		switch (type) {
		case 3:
			if (null != bluetoothSpo2) {
				bluetoothSpo2.onSpo2Destroy();
			}
			break;
		case 1:
			if (null != bluetoothBlood) {
				bluetoothBlood.onBpDestroy();
			}
			break;
		case 2:
			if (null != bluetoothBG) {
				bluetoothBG.onBGDestroy();
			}
			break;
		case 10:
			if (null != bluetoothAnimalHeat) {
				bluetoothAnimalHeat.onAnimalHeatDestroy();
			}
			break;
		case 4:
			if (null != bluetoothMeiLenWeight) {
				bluetoothMeiLenWeight.onMLWeightDestroy();
			}
			break;
		}
	}

	/**
	 * 描述：重连接
	 * 
	 * @param bluetoothType
	 */
	private void openConnect(final int bluetoothType) {
		// Schedules the reopen 3000 ms later on a Timer thread. isMessage is set back to true when
		// it runs, so the next failure can trigger another attempt. An existing helper is
		// recreated in place; a new one is built only when the reference is null. For type 4 with
		// a bind other than "0", the task does nothing. Each call replaces timer and task, so
		// dismiss cancels only the latest.
		showPlayAnimation(1, "连接失败," + "第" + no + "次重新连接中...");
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				isMessage = true;
				switch (bluetoothType) {
					case 10:
						if (null != bluetoothAnimalHeat) {
							bluetoothAnimalHeat.onAnimalHeatCreate();
						} else {
							bluetoothAnimalHeat = new BluetoothAnimalHeat(context, BluetoothLoopFilter.this,
									connectedDeviceName, connectedDeviceAddress);
							bluetoothAnimalHeat.onAnimalHeatCreate();
						}
						break;
					case 1:
						if (null != bluetoothBlood) {
							bluetoothBlood.onBPCreate();
						} else {
							bluetoothBlood = new BluetoothBlood(context, BluetoothLoopFilter.this,
									connectedDeviceName, connectedDeviceAddress);
							bluetoothBlood.onBPCreate();
						}
						break;
					case 2:
						if (null != bluetoothBG) {
							bluetoothBG.onBGCreate();
						} else {
							bluetoothBG = new BluetoothBG(context, BluetoothLoopFilter.this,
									connectedDeviceName, connectedDeviceAddress);
							bluetoothBG.onBGCreate();
						}
						break;
					case 3:
						if (null != bluetoothSpo2) {
							bluetoothSpo2.onSpo2Create();
						} else {
							bluetoothSpo2 = new BluetoothSpo2(context, BluetoothLoopFilter.this,
									connectedDeviceName, connectedDeviceAddress);
							bluetoothSpo2.onSpo2Create();
						}
						break;
					case 4:
						if (bind.equals("0")) {
							if (!context.getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_BLUETOOTH_LE)) {
								showPlayAnimation(
										2,
										"设备不支持蓝牙4.0,正在为你跳转下一个连接...");
								flag = true;
							} else {
								if (null != bluetoothMeiLenWeight) {
									bluetoothMeiLenWeight.onMLWeightCreate();
								} else {
									bluetoothMeiLenWeight = new BluetoothMeiLenWeight(
											context, BluetoothLoopFilter.this, connectedDeviceName,
											connectedDeviceAddress);
									bluetoothMeiLenWeight.onMLWeightCreate();
								}
							}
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

	/**
	 * Implemented by the caller to receive readings; see mcallback for the values passed.
	 */
	public interface OnBluetoothLoopFilter {
		void onBluetoothLoopFilterBack(String str, int bluetoothType);
	}

	/**
	 * 描述：定时发送消息，驱动逐个连接设备
	 */
	class ThreadShow implements Runnable {
		/**
		 * Sleeps time ms, 5000 by default, then posts what = 1 to handlertime, repeating until
		 * interrupted; dismiss interrupts it. Other exceptions are printed and the loop continues.
		 */
		@Override
		public void run() {
			while (true)
			{
				try {
					Thread.sleep(time);
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 描述：开启的间隔时间
	 */
	int time = 5000;

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that created
	 * the dialog, and each tick is handled there. A tick acts only when flag is true, and clears
	 * it at once so that only one device is in progress at a time.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (flag) {
					isScans = false;
					flag = false;
					// With two devices, tick one opens index 0 and sets i to 1. After that
					// device's callback sets flag, the next tick opens index 1. Once i equals the
					// list size, the end-of-list branch runs on the following tick.
					if (filtereList.size() != i) {
						bluetoothCallType(filtereList.get(i));
						i++;
					} else
					{
						// Completion is judged by deviceTypes, not by the list: a device that was
						// skipped or failed leaves its type behind and forces a rescan.
						if (deviceTypes.length == 0) {
							showPlayAnimation(3,
									"已经监测完毕");
							timer2 = new Timer();
							task2 = new TimerTask() {
								@Override
								public void run() {
									dismiss();
								}
							};
							// Shows the success state for 1.5 seconds before the dialog closes
							// itself.
							timer2.schedule(task2, 1500);
						} else {
							showPlayAnimation(2,
									"检测到你有健康设备未完成检测");
							new Handler().postDelayed(new Runnable(){
														  @Override
														  public void run() {
															  // Clearing isFirst lets the next discovery-finished
															  // broadcast run filtering again; disposeDate then
															  // resets i to 0 and sets flag, because isScans is
															  // now false.
															  isFirst=false;
															  scanForDevices("重新搜索附近设备中,请稍等...");
														  }
													  }, 3000);
						}
					}
				}
			}
		}
	};

}
