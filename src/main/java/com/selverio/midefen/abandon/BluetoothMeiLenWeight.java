/*
 * Binds to a Bluetooth LE service, connects to one device address, and looks among the discovered
 * services for a single weight measurement characteristic. Once that characteristic is found, a
 * background thread wakes every 1800 ms and posts to a Handler, which asks the service to read the
 * characteristic and turns notification on for it. Readings come back as broadcasts, and the first
 * non-"0.0" value is sent to the callback as Gson JSON. Progress and failures go to the same
 * callback as JSON with negative codes. A second thread acts as a timeout watchdog. Callers
 * construct the object, call onMLWeightCreate, and later call onMLWeightDestroy.
 */
package com.selverio.midefen.abandon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.selverio.midefen.equipment.BluetoothLeService;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.MeiLenWeight;
import com.selverio.midefen.utils.SampleGattAttributes;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMeiLenWeight {
	private Context activity;
	private OnMeiLenWeightBack mcallback;

	Intent gattServiceIntent;
	private BluetoothLeService mBluetoothLeService;
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	private String connectedDeviceName = "";
	private String mDeviceAddress = "";
	/**
	 * Replaced on each service discovery, and it holds at most one list with one characteristic;
	 * the poll handler reads only element [0][0].
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	/**
	 * The watchdog reports code -7 only while this is false.
	 */
	private boolean mConnected = false;

	private Thread thread;
	private Thread thread2;

	/**
	 * Lets only the first valid reading reach the callback; onMLWeightCreate sets it back to 1.
	 */
	private int count = 1;
	/**
	 * Lets the timeout code -7 be reported once per create cycle.
	 */
	private int inte = 1;

	/**
	 * The service field is taken from the binder here and cleared on disconnect and in
	 * onMLWeightDestroy.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Expects a binder of type BluetoothLeService.LocalBinder; any other binder makes this
			// cast throw.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// 初始化蓝牙设备
			mBluetoothLeService.initialize();
			// 连接到指定蓝牙设备
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
			// The timeout watchdog starts only after the service is bound, so the roughly 13 s it
			// waits counts from binding.
			thread2 = new Thread(new ThreadShow2());
			thread2.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = true;
				flag2 = false;

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				flag2 = false;
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String datas = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// A "0.0" payload reports code -9 and leaves count unchanged, so polling goes on
				// and a later non-zero reading is still reported.
				if (datas.equals("0.0")) {
					errorJsonBack(9);
				} else if (count == 1) {
					// Clearing flag ends the poll loop after its current sleep, and raising count
					// makes every later data broadcast ignored.
					flag = false;
					count++;
					BluetoothData mBluetoothData = new BluetoothData();
					MeiLenWeight mMeiLenWeight = new MeiLenWeight();
					mMeiLenWeight
							.setWeight(intent
									.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
					mBluetoothData.setData(mMeiLenWeight);
					if (mcallback != null) {
						// The weight is passed on as the raw string extra, for example "62.5",
						// inside a BluetoothData, and no parsing is done here.
						mcallback.onBlueToothMeiLenWeightBack(new Gson()
								.toJson(mBluetoothData));
					}
				}
			}
		}
	};

	/**
	 * Loop condition for ThreadShow. Cleared after the first valid reading or on destroy.
	 */
	boolean flag = true;
	/**
	 * A no-argument Handler uses the looper of the thread that creates this object, so its reads
	 * and notification changes run on that thread.
	 */
	Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (mGattCharacteristics != null) {
					if (mGattCharacteristics.size() > 0) {
							// This is the weight characteristic that displayGattServices stored.
							final BluetoothGattCharacteristic characteristic = mGattCharacteristics
									.get(0).get(0);
							final int charaProp = characteristic.getProperties();
							try {
								// When the characteristic can be read, each tick drops any earlier
								// notification and then issues a read.
								if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
									if (mNotifyCharacteristic != null) {
										if (mBluetoothLeService != null) {
											mBluetoothLeService
													.setCharacteristicNotification(
															mNotifyCharacteristic
															, false);
										}
										mNotifyCharacteristic = null;
									}
									if (mBluetoothLeService != null) {
										mBluetoothLeService
												.readCharacteristic(characteristic);
									}
								}
								// When it can notify, notification is switched back on after every
								// read.
								if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
									mNotifyCharacteristic = characteristic;
									if (mBluetoothLeService != null) {
										mBluetoothLeService
												.setCharacteristicNotification(
														characteristic, true);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				
				}
			}
		}
	};

	public boolean flag2 = true;
	Handler handlertime2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing flag2 on the first tick makes the watchdog fire at most once per loop
				// run.
				flag2 = false;
				if (!mConnected && inte == 1) {
					inte++;
					errorJsonBack(7);
					return;
				}
				break;
			default:
				break;
			}
		}
	};

	public BluetoothMeiLenWeight(Context activity,
			OnMeiLenWeightBack mcallback, String connectedDeviceName,
			String mDeviceAddress) {
		this.activity = activity;
		this.mcallback = mcallback;

		this.connectedDeviceName = connectedDeviceName;
		this.mDeviceAddress = mDeviceAddress;
		// The callback can receive code -2 from inside the constructor, before onMLWeightCreate
		// runs.
		errorJsonBack(2);
	}

	public void onMLWeightCreate() {
		// Resets the one-shot gates and loop flags so that a new cycle can report one reading and
		// one timeout.
		count = 1;
		inte = 1;
		flag = true;
		flag2 = true;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		activity.startService(gattServiceIntent);
		activity.bindService(gattServiceIntent, mServiceConnection,
				activity.BIND_AUTO_CREATE);
		// From API level 33, a dynamically registered receiver must state whether it is exported,
		// so it is registered as not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33, the receiver accepts broadcasts only from senders that hold the
			// package-scoped permission named here.
			activity.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter(), activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// Binding is asynchronous, so on a first create the service is still null here and the
		// connection is made in onServiceConnected.
		if (mBluetoothLeService != null) {
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
	}

	public void onMLWeightDestroy() {
		// An exception from any step is swallowed by the empty catch, and the steps after it do
		// not run.
		try {
			activity.unregisterReceiver(mGattUpdateReceiver);
			activity.unbindService(mServiceConnection);
			mBluetoothLeService = null;
			// Interrupting a sleeping poll thread is caught inside its loop, so its flag is
			// cleared first to let the loop end.
			if (thread != null && thread.isAlive()) {
				flag = false;
				thread.interrupt();
				thread = null;
			}
			if (thread2 != null && thread2.isAlive()) {
				thread2.interrupt();
				thread2 = null;
			}
		} catch (Exception e) {
		}
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		// These four actions match the branches in onReceive.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// With a null list, the characteristics found earlier stay in place.
		if (gattServices == null)
			return;

		String uuid = null;

		// Drops the characteristics from any earlier discovery before searching again.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		// 只取体重服务中的体重测量特征，找到后开始轮询读取
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			// UUID.toString gives lowercase hex, so the comparison works against a lowercase
			// literal.
			if (uuid.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
						charas.add(gattCharacteristic);
						mGattCharacteristics.add(charas);
						// On the first match, code -3 is reported, one poll thread is started, and
						// the method returns, so each discovery starts at most one poll thread.
						errorJsonBack(3);
						thread = new Thread(new ThreadShow());
						thread.start();
						return;
					}
				}
			}
		}
	}

	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (flag) {
				try {
					Thread.sleep(1800);
					android.os.Message mas = new android.os.Message();
					mas.what = 1;
					handlertime.sendMessage(mas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ThreadShow2 implements Runnable {
		@Override
		public void run() {
			while (flag2) {
				try {
					// The watchdog waits 13 s before it checks the connection.
					Thread.sleep(13000);
					android.os.Message mas = new android.os.Message();
					mas.what = 1;
					handlertime2.sendMessage(mas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every status code and the weight reading reach the caller through this one method as JSON
	 * strings.
	 */
	public interface OnMeiLenWeightBack {
		public void onBlueToothMeiLenWeightBack(String json);
	}

	/**
	 * Turns a type number into a BluetoothData whose code is the negative of that type, for
	 * example type 7 gives code -7. Only types 1 to 7 and 9 are handled, and any other value sends
	 * an object with neither code nor message set.
	 */
	private void errorJsonBack(int type) {
		BluetoothData mBluetoothData = new BluetoothData();
		switch (type) {
		case 1:
			mBluetoothData.setCode(-1);
			mBluetoothData.setMessage("成功连接到" + connectedDeviceName
					+ "正在尝试获取数据");
			break;
		case 2:
			mBluetoothData.setCode(-2);
			mBluetoothData.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			mBluetoothData.setCode(-3);
			mBluetoothData.setMessage("正在解析" + connectedDeviceName + "数据");
			break;
		case 4:
			mBluetoothData.setCode(-4);
			mBluetoothData.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			mBluetoothData.setCode(-5);
			mBluetoothData.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			mBluetoothData.setCode(-6);
			mBluetoothData.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			mBluetoothData.setCode(-7);
			mBluetoothData.setMessage("未找到该设备配对的蓝牙");
			break;
		case 9:
			mBluetoothData.setCode(-9);
			mBluetoothData.setMessage("数据获取失败"
					+ ",正在重新请求");
			break;
		}

		if (mcallback != null) {
			mcallback.onBlueToothMeiLenWeightBack(new Gson()
					.toJson(mBluetoothData));
		}
	}
}
