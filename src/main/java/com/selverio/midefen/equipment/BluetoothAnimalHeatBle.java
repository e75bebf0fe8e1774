/*
 * Handles a Bluetooth LE temperature device by binding BluetoothLeService and listening for its
 * GATT broadcasts. The constructor binds the service and registers the receiver. On binding, the
 * service is initialised and asked to connect. When services are discovered, a two-byte command is
 * written to characteristic ffb1 of service ffb0 and notifications are enabled on ffb2. Notified
 * bytes are decoded with the "MEDXING-IRT" decoder, and makeDataBack delivers at most one reading
 * after each READY, using mReady and mDataBack. destory must be called once to undo the bind and
 * registration.
 */
package com.selverio.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.AnimalHeat;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.utils.DataUtil;

import java.util.List;

/**
 * 动物（体温）BLE版本
 * 
 * 
 */
@TargetApi(18)
public class BluetoothAnimalHeatBle {

	/**
	 * Null until the bind completes and again after onServiceDisconnected or destory.
	 */
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;// GATT 连接建立后设置为true
	private boolean mReady = false;// 收到 READY 后设置为true
	/**
	 * True once a reading has been delivered; further readings are dropped until the next READY
	 * clears it.
	 */
	private boolean mDataBack = false;

	/**
	 * Records whether bindService succeeded, so that destory unbinds only a real binding.
	 */
	private boolean hasBindService;

	/**
	 * 通过服务查询出特征
	 */
	String targetService = "";
	/**
	 * The UUID targets stay empty until services are discovered; command returns at once while
	 * targetService is empty.
	 */
	String target_comm_Charact = "";
	String target_data_Charact = "";

	private Context mContext;
	// 需要的数据
	private String deviceName;
	private String deviceAddress;

	private OnHeatDataBackListener dataBackListener;

	public interface OnHeatDataBackListener {
		public void onHeatDataBack(String data);
	}

	public BluetoothAnimalHeatBle(Context context,
			OnHeatDataBackListener callback, String deviceName,
			String deviceAddress) {
		this.mContext = context;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.dataBackListener = callback;

		/**
		 * 设置监听与注册
		 */
		this.hasBindService = mContext.bindService(new Intent(mContext,
				BluetoothLeService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		// Android 13 and later require an export flag for runtime receivers; older versions
		// restrict senders with a package-scoped permission string instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
					mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@SuppressWarnings("deprecation")
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(8);
			}
			// 假设这里是连接蓝牙的情况下,直到搜索完服务才是连接
			makeSignBack(2);

			// 直接就连接这个蓝牙
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// mConnected keeps repeated connect broadcasts from reporting -1 more than once,
				// while every disconnect reports -3.
				if (!mConnected) {
					mConnected = true;
					makeSignBack(1);// 连接成功
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {// 断开
				if (mConnected) {
					mConnected = false;
				}
				makeSignBack(3);// 断开
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// The targets are filled in just before command needs them, so a discovery event
				// always sees them set.
				targetService = "0000ffb0-0000-1000-8000-00805f9b34fb";
				target_comm_Charact = "0000ffb1-0000-1000-8000-00805f9b34fb";
				target_data_Charact = "0000ffb2-0000-1000-8000-00805f9b34fb";
				command(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				byte[] data = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (data != null && data.length > 0) {

					// The whole notification payload is decoded, using its length as the byte
					// count.
					String result = DataUtil.getResults(
							"MEDXING-IRT", data, data.length);
					makeDataBack(result);
				}
			}

		}
	};

	/**
	 * Only the first service whose UUID matches is used; inside it, the command characteristic
	 * receives bytes 0x06 0x01 and the data characteristic gets notifications enabled.
	 */
	private void command(List<BluetoothGattService> gattServices) {
		String uuid = null;
		if (TextUtils.isEmpty(targetService)) {
			return;
		}

		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(targetService)) {
				// 查询
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (!TextUtils.isEmpty(target_comm_Charact)
							&& uuid.equals(target_comm_Charact)) {
						gattCharacteristic.setValue(
								new byte[] { (byte) 0x06, (byte) 0x01 });
						mBluetoothLeService
								.writeCharacteristic(gattCharacteristic);
					}

					if (!TextUtils.isEmpty(target_data_Charact)
							&& uuid.equals(target_data_Charact)) {
						mBluetoothLeService.setCharacteristicNotification(
								gattCharacteristic, true);
					}
				}
				break;
			}
		}
	}

	private void makeDataBack(String resultMessage) {
		LogCat.e("resultMessage", "--resultMessage:" + resultMessage);
		// READY is acted on only while mReady is false; it signals -4 and re-arms delivery by
		// clearing mDataBack.
		if (resultMessage.equals("READY") && !mReady) {
			mReady = true;
			mDataBack = false;
			makeSignBack(4);
		} else if (resultMessage.contains("体温") && resultMessage.contains(",")
				&& resultMessage.contains(":")) {

			String[] data1s = resultMessage.split(",");
			// Example: "体温:38.5,环境:25.0 ℃" gives thermometer "38.5" and, cutting at the first
			// space, environment "25.0".
			if (data1s.length < 2 || data1s[1].split(":").length < 2) {
				return;
			}

			AnimalHeat animalHeat = new AnimalHeat();
			animalHeat.setThermometer(data1s[0].split(":")[1]);
			if (data1s[1].split(":")[1].contains(" ")) {
				animalHeat.setEnvironmentTemperature(data1s[1].split(":")[1]
						.split(" ")[0]);
			} else {
				animalHeat.setEnvironmentTemperature(data1s[1].split(":")[1]);
			}
			if (dataBackListener != null) {
				// One reading per READY: the first sets mDataBack and clears mReady, so the next
				// READY arms delivery again.
				if (mDataBack) {
					return;
				}
				mDataBack = true;
				mReady = false;
				BluetoothData bluetoothData = new BluetoothData();
				bluetoothData.setData(animalHeat);
				bluetoothData.setCode(0);
				bluetoothData.setMessage("success");
				dataBackListener.onHeatDataBack(new Gson()
						.toJson(bluetoothData));
			}
		}
	}

	/**
	 * Signals 1–5 map to codes -1 to -5 with a device-specific message.
	 */
	private void makeSignBack(int Signal) {
		BluetoothData bluetoothData = new BluetoothData();
		switch (Signal) {
		case 1:// 连接成功
			bluetoothData.setCode(-1);
			bluetoothData.setMessage("成功连接到" + this.deviceName);
			break;
		case 2:// 尝试连接
			bluetoothData.setCode(-2);
			bluetoothData.setMessage("尝试与" + this.deviceName + "连接");
			break;
		case 3:// 连接失败
			bluetoothData.setCode(-3);
			bluetoothData.setMessage("未连接到" + this.deviceName);
			break;
		case 4:
			bluetoothData.setCode(-4);
			bluetoothData.setMessage("与" + this.deviceName + "已建立连接响应");
			break;
		case 5:
			bluetoothData.setCode(-5);
			bluetoothData.setMessage("蓝牙不可用");
			break;
		}

		if (dataBackListener != null) {
			dataBackListener.onHeatDataBack(new Gson().toJson(bluetoothData));
		}
	}

	public void disconnect() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	/**
	 * Disconnects, unbinds if bound, then unregisters the receiver; a second call would make
	 * unregisterReceiver throw IllegalArgumentException.
	 */
	public void destory() {
		disconnect();
		if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if (mBluetoothLeService != null) {
				mBluetoothLeService = null;
			}
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}
}
