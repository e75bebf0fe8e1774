package cn.belvatix.android.thermometer.ble.utils;

import android.bluetooth.BluetoothGattCharacteristic;

public class HeartRateServiceUtil {
	
	/**
	 * 读取心率值
	 */
	public static int getValue(BluetoothGattCharacteristic characteristic) {
		// Tests bit 0 of the value's flag byte to choose
		// 8- or 16-bit reading.
		int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		int format = -1;
		if ((flag & 0x01) != 0) {
			format = BluetoothGattCharacteristic.FORMAT_UINT16;
		} else {
			format = BluetoothGattCharacteristic.FORMAT_UINT8;
		}
		
		// The heart rate value begins at offset 1, just after the flags byte.
		final int heartRate = characteristic.getIntValue(format, 1);
		
		return heartRate;
	}

}
