/*
 * Links a blood pressure reader over Bluetooth LE to a single callback that receives JSON strings.
 * The constructor binds BluetoothLeService and registers a receiver for its GATT broadcasts. Once
 * the service is bound, it starts the connection to the stored address. Later broadcasts then
 * drive the flow: status changes become negative codes, service discovery turns on indications for
 * one characteristic, and the first measurement is parsed into a BP and sent with code 0. destory
 * undoes the binding and the registration.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

@TargetApi(18)
public class BluetoothGlucoseBle {
	private Context mContext;// 上下文
	private OnBleBPDataBackListener dataBackListener;// 回调接口
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;// 是否已连接血压仪
	private boolean mDataBack = false;// 是否已读取完数据
	private String deviceName;// 蓝牙名称
	private String deviceAddress;// 蓝牙地址

	private boolean hasBindService;
	String targetService = "";
	String target_comm_Charact = "";
	String target_data_Charact = "";

	/**
	 * Both the binding and the registration happen here, so every instance must later be released
	 * through destory. The receiver is registered with an app-specific permission string, so a
	 * sender must hold that permission for its broadcast to be delivered.
	 */
	public BluetoothGlucoseBle(Context context, OnBleBPDataBackListener onBleBPDataBackListener, String deviceName,
			String deviceAddress) {
		this.mContext = context;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.dataBackListener = onBleBPDataBackListener;
		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
		this.hasBindService = mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		localIntentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		localIntentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		localIntentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		mContext.registerReceiver(mGattUpdateReceiver, localIntentFilter,
				mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}

	/**
	 * Nothing happens until the receiver has filled in targetService. The UUIDs are compared as
	 * strings, so the targets must match UUID.toString form exactly. Only the first matching
	 * service is scanned, and within it only a characteristic equal to target_data_Charact gets
	 * indications enabled.
	 */
	private void command(List<BluetoothGattService> services) {
		if (TextUtils.isEmpty(this.targetService))
			return;
		BluetoothGattService service = null;
		Iterator serviceIterator = services.iterator();
		while (serviceIterator.hasNext()) {
			service = (BluetoothGattService) serviceIterator.next();
			if (service.getUuid().toString().equals(this.targetService)) {
				Iterator characteristicIterator = service.getCharacteristics().iterator();
				while (characteristicIterator.hasNext()) {
					BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristicIterator
							.next();
					String uuid = characteristic.getUuid().toString();
					if (!(TextUtils.isEmpty(this.target_data_Charact))
							&& uuid.equals(this.target_data_Charact))
						this.mBluetoothLeService.enableCharacteristicIndicate(characteristic);
				}
				break;
			}
		}
	}

	/**
	 * 向主界面发送信号
	 *
	 * @param signal
	 */
	private void makeSignBack(int signal) {
		Gson gson = new Gson();
		BluetoothData data = new BluetoothData();
		// Each status signal n becomes code -n with a message naming the device. An unlisted
		// signal leaves data with its defaults and still sends it.
		switch (signal) {
		case 1:// 连接成功
			data.setCode(-1);
			data.setMessage("成功连接到" + this.deviceName);
			break;
		case 2:
			data.setCode(-2);// 尝试连接
			data.setMessage("尝试与" + this.deviceName + "连接");
			break;
		case 3:// 未连接
			data.setCode(-3);
			data.setMessage("未连接到" + this.deviceName);
			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与" + this.deviceName + "已建立连接响应");
			break;
		case 5:
			data.setCode(-5);// 蓝牙不可用
			data.setMessage("蓝牙不可用");
			break;
		}

		if (dataBackListener != null) {
			String json = gson.toJson(data);
			dataBackListener.onBleBPDataBack(json);
		}

	}

	/**
	 * 服务连接
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			BluetoothGlucoseBle.this.mBluetoothLeService = ((BluetoothLeService.LocalBinder) binder)
					.getService();
			// If initialization fails, the code reports signal 5 and skips connect, so no GATT
			// broadcasts follow.
			if (!BluetoothGlucoseBle.this.mBluetoothLeService.initialize()) {
				BluetoothGlucoseBle.this.makeSignBack(5);// 初始化蓝牙失败
				return;
			}
			BluetoothGlucoseBle.this.makeSignBack(2);// 尝试连接
			BluetoothGlucoseBle.this.mBluetoothLeService.connect(BluetoothGlucoseBle.this.deviceAddress);// 链接服务
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * 连接血压仪广播
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {// 已连接到仪器
				// The mConnected guard sends signal 1 only once per connection, even when the
				// broadcast repeats.
				if (!BluetoothGlucoseBle.this.mConnected) {
					BluetoothGlucoseBle.this.mConnected = true;
					BluetoothGlucoseBle.this.makeSignBack(1);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {// 从仪器断开
				if (BluetoothGlucoseBle.this.mConnected) {
					BluetoothGlucoseBle.this.mConnected = false;
				}
				// Signal 3 is sent on every disconnect broadcast, even when there was no
				// connection before.
				BluetoothGlucoseBle.this.makeSignBack(3);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				BluetoothGlucoseBle.this.targetService = "00001810-0000-1000-8000-00805f9b34fb";
				BluetoothGlucoseBle.this.target_data_Charact = "00002a35-0000-1000-8000-00805f9b34fb";
				// The UUIDs must be assigned before command runs, because command returns early
				// while targetService is empty.
				BluetoothGlucoseBle.this.command(BluetoothGlucoseBle.this.mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {// 获取BLE传来数据，并交给回调
				byte[] values = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				// pulse sits at 14 when the timestamp flag is set or at 7 otherwise
				if (values == null || values.length < 4)
					return;
				// Bit 1 of the flags byte picks the pulse offset. For example, with values[0]=0x03
				// the index is 14, so a 10-byte packet still yields systolic and diastolic values
				// but no pulse.
				int pulseIndex = (values[0] & 0x02) != 0 ? 14 : 7;
				BP bp=new BP();
				// The & 0xFF masks read each byte as unsigned, so 0x88 gives "136" rather than
				// -120.
				bp.setSbp((values[1] & 0xFF)+"");
				bp.setDbp((values[3] & 0xFF)+"");
				if (values.length > pulseIndex)
					bp.setPulse((values[pulseIndex] & 0xFF)+"");
				if (dataBackListener != null) {
					// After the first delivered reading, mDataBack stays true and every later
					// packet is dropped. The flag is set only when a listener exists.
					if (BluetoothGlucoseBle.this.mDataBack)
						return;
					BluetoothGlucoseBle.this.mDataBack = true;
					Gson s = new Gson();
					BluetoothData<BP> data=new BluetoothData<BP>();
					data.setData(bp);
					data.setCode(0);
					data.setMessage("success");
					dataBackListener.onBleBPDataBack(s.toJson(data));
				}

			}

		}
	};

	// 血压仪回调信号
	public interface OnBleBPDataBackListener {
		void onBleBPDataBack(String backString);
	}

	// 断开血压仪
	public void disconnect() {
		if (this.mBluetoothLeService != null) {
			this.mBluetoothLeService.disconnect();
		}
	}

	/**
	 * Disconnecting comes first, while the service reference is still usable. unregisterReceiver
	 * runs unconditionally and throws IllegalArgumentException if the receiver is already
	 * unregistered, so this method should be called only once per instance.
	 */
	public void destory() {
		disconnect();
		if (this.hasBindService) {
			mContext.unbindService(mServiceConnection);
			if (this.mBluetoothLeService != null)
				this.mBluetoothLeService = null;
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}
}
