/*
 * Keeps one GATT connection and turns its callbacks into broadcasts for bound clients. A client
 * binds, gets the service from LocalBinder, calls initialize, then connect with an address. The
 * link coming up starts service discovery, and its success is broadcast next. After that the
 * client can read characteristics or turn on notifications, and both end in broadcastUpdate.
 * Unbinding closes the connection, and each call that needs it does nothing while mBluetoothGatt
 * is null.
 */
package com.midefen.equipment;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.midefen.utils.SampleGattAttributes;

import java.util.List;
import java.util.UUID;

/**
 * BLE link service of the BLE meters: connects to a GATT server and broadcasts
 * "com.example.bluetooth.le.ACTION_GATT_CONNECTED / _DISCONNECTED / _SERVICES_DISCOVERED" and
 * "ACTION_DATA_AVAILABLE" with the value under "com.example.bluetooth.le.EXTRA_DATA" (the
 * weight text for the weight scale characteristic, the raw bytes for the others).
 */
public class BluetoothLeService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by connect and cleared by close; null means there is no connection.
	 */
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts only once the link is up; its result comes back in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(characteristic);
		}
	};

	private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		byte[] value = characteristic.getValue();
		if (SampleGattAttributes.WEIGHT_SCALE_MEASUREMENT.equals(characteristic.getUuid().toString())) {
			// Weight Scale Measurement: flags, then the weight in 0.005 kg units (SI).
			int raw = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
			// Worked example: raw 12000 gives 12000 * 5 = 60000, then / 1000.0 = 60.0, sent as the
			// text "60.0". As a UINT16, raw is at most 65535, so raw * 5 stays within int.
			intent.putExtra(EXTRA_DATA, String.valueOf(raw * 5 / 1000.0));
		} else if (value != null) {
			// Other characteristics go out as raw bytes; one with no value yields a broadcast
			// without EXTRA_DATA.
			intent.putExtra(EXTRA_DATA, value);
		}
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Releases the connection when the clients unbind, so a later connect starts fresh.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// False when the device has no Bluetooth adapter; connect then refuses every address.
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// With autoConnect false this is a direct attempt whose outcome arrives in mGattCallback.
		// A non-null return only means the attempt started, not that the link is up.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Keeps the BluetoothGatt object; a DISCONNECTED broadcast follows, but close is still
			// needed to release it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Clearing the field turns later read, write and notification calls into no-ops until
			// connect runs again.
			mBluetoothGatt = null;
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// Turns on local delivery, then writes the client configuration descriptor so the device
		// itself starts or stops sending.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		writeConfig(characteristic, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	public void enableCharacteristicIndicate(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		// Same as enabling notifications, except that the descriptor asks for indications.
		writeConfig(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
	}

	private void writeConfig(BluetoothGattCharacteristic characteristic, byte[] value) {
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		// A characteristic without the client configuration descriptor gets only the local
		// setting. mBluetoothGatt is used unchecked here because both callers return early when it
		// is null.
		if (descriptor != null) {
			descriptor.setValue(value);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before connect and after close.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}
}
