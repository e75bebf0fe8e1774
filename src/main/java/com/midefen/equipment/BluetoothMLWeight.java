/*
 * Connects to a BLE weight scale through BluetoothLeService and reports status codes and the first
 * weight reading as JSON through OnMLWeightBack. onMLWeightCreate starts and binds the service and
 * registers a receiver for its broadcasts. The connection to the fixed device address is made once
 * the binding arrives. When services are discovered, displayGattServices keeps the weight
 * characteristic and starts a thread that, every 1800 ms, has the handler read or subscribe to it.
 * The first reading other than "0.0" is sent once, and count and flag then stop further reports
 * and polling until onMLWeightCreate resets them.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midefen.model.BluetoothData;
import com.midefen.model.MeiLenWeight;
import com.midefen.utils.SampleGattAttributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMLWeight {
	private Context activity;
	private BluetoothLeService mBluetoothLeService;
	private String connectedDeviceName = "VScale";
	private String mDeviceAddress = "5C:31:3E:47:86:E9";
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Groups of characteristics; only the first element of the first group is ever polled.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

	private boolean mConnected = true;
	Intent gattServiceIntent;
	private OnMLWeightBack mcallback;

	BluetoothMLWeight(Context context, OnMLWeightBack cb) {
		this.activity = context;
		this.mcallback = cb;
		// Sends status code -2 as soon as the object is built, before any connection.
		errorJsonBack(2);
	}

	public void onMLWeightCreate() {
		// Reset so that a new session can report one more reading and keep its polling loop
		// running.
		count = 1;
		flag = true;
		gattServiceIntent = new Intent(activity, BluetoothLeService.class);
		activity.startService(gattServiceIntent);
		activity.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		// Broadcasts are accepted only from senders holding this package-derived permission; the
		// null scheduler runs onReceive on the main thread.
		activity.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter(), activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		// Binding is asynchronous, so the service is normally still null here; the attempt in
		// onServiceConnected covers that case.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService
					.connect(mDeviceAddress);
			// If connect fails, the link is reset once with disconnect and retried a single time;
			// the second result is not checked.
			if (!result) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
		}
	}

	public void onMLWeightDestroy() {
		activity.unregisterReceiver(mGattUpdateReceiver);
		activity.unbindService(mServiceConnection);
		// Handler ticks that arrive after this skip their service calls, since each one checks for
		// null.
		mBluetoothLeService = null;
		if (thread != null && thread.isAlive()) {
			// The interrupt wakes the sleep in ThreadShow, whose InterruptedException branch ends
			// the loop.
			thread.interrupt();
			thread = null;
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			mBluetoothLeService.initialize();
			// Automatically connects to the device upon successful start-up
			// initialization.
			if (!mBluetoothLeService.connect(mDeviceAddress)) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.connect(mDeviceAddress);
			}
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

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Look for the weight characteristic and start polling it.
				displayGattServices(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// A reading of "0.0" counts as a failure: status -9 is sent and polling continues,
				// so the next tick asks for a new value.
				if (intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").equals(
						"0.0")) {
					errorJsonBack(9);
					return;
				}
				// count moves from 1 to 2 on the first valid reading, so later readings are
				// dropped. Clearing flag makes ThreadShow exit after its current sleep.
				if (count == 1) {
					flag = false;
					count++;
					BluetoothData msg = new BluetoothData();
					MeiLenWeight w = new MeiLenWeight();
					w.setWeight(intent
							.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
					msg.setData(w);
					if (mcallback != null)
						mcallback.onBlueToothMLWeightBackBack(new Gson()
								.toJson(msg));
				}
			}
		}
	};

	class ThreadShow implements Runnable { // 这是接受数据线程
		@Override
		public void run() {
			while (flag) {
				try {
					Thread.sleep(1800);
					Message message = new Message();
					message.what = 1;
					// Only posts a message; the GATT calls themselves run in handlertime on its
					// looper thread.
					handlertime.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object.
	 */
	Handler handlertime = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mGattCharacteristics != null && mGattCharacteristics.size() > 0) {
					final BluetoothGattCharacteristic characteristic = mGattCharacteristics
							.get(0).get(0);
					// A characteristic that is both readable and notifiable is read and also
					// subscribed on the same tick.
					final int charaProp = characteristic.getProperties();
					try {
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							// If there is an active notification on a
							// characteristic, clear it first.
							if (mNotifyCharacteristic != null) {
								// Any earlier subscription is switched off before the read and
								// switched back on below if the characteristic can notify.
								if (mBluetoothLeService != null)
									mBluetoothLeService
											.setCharacteristicNotification(
													mNotifyCharacteristic,
													false);
								mNotifyCharacteristic = null;
							}
							if (mBluetoothLeService != null)
								mBluetoothLeService
										.readCharacteristic(characteristic);
						}
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = characteristic;
							if (mBluetoothLeService != null)
								mBluetoothLeService.setCharacteristicNotification(
										characteristic, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	private Thread thread;

	private static IntentFilter makeGattUpdateIntentFilter() {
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
		if (gattServices == null)
			return;
		// Rebuilt on each discovery, so characteristics from an earlier connection are dropped.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			if (gattService.getUuid().toString()
					.equals("f433bd80-75b8-11e2-97d9-0002a5d5c51b")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// The first matching characteristic ends the search: it becomes the only
					// entry, status -3 is sent and the polling thread starts.
					if (gattCharacteristic.getUuid().toString()
							.equals(SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT)) {
						charas.add(gattCharacteristic);
						mGattCharacteristics.add(charas);
						errorJsonBack(3);
						thread = new Thread(new ThreadShow());
						thread.start();
						return;
					}
				}
			}
		}
	}

	private void errorJsonBack(int code) {
		BluetoothData msg = new BluetoothData();
		// Each case n sends code -n with its message; for example, 9 gives -9. An unlisted number
		// such as 8 sends a BluetoothData with nothing set.
		switch (code) {
		case 1:
			msg.setCode(-1);
			msg.setMessage("成功连接到VScale正在尝试获取数据");
			break;
		case 2:
			msg.setCode(-2);
			msg.setMessage("尝试与VScale连接");
			break;
		case 3:
			msg.setCode(-3);
			msg.setMessage("正在解析VScale数据");
			break;
		case 4:
			msg.setCode(-4);
			msg.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			msg.setCode(-5);
			msg.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			msg.setCode(-6);
			msg.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			msg.setCode(-7);
			msg.setMessage("未找到该设备配对的蓝牙");
			break;
		case 9:
			msg.setCode(-9);
			msg.setMessage("数据获取失败,正在重新请求");
			break;
		}
		if (mcallback != null)
			mcallback.onBlueToothMLWeightBackBack(new Gson().toJson(msg));
	}

	/**
	 * count and flag are shared by the receiver, the polling thread and onMLWeightCreate.
	 */
	private int count = 1;
	boolean flag = true;

	public interface OnMLWeightBack {
		void onBlueToothMLWeightBackBack(String data);
	}
}
