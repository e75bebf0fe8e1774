package com.midefen.utils;

/**
 * GATT UUIDs of the BLE scales.
 */
public class SampleGattAttributes {

	/** Weight Scale Measurement characteristic (Bluetooth SIG 0x2A9D). */
	public static final String WEIGHT_SCALE_MEASUREMENT = "00002a9d-0000-1000-8000-00805f9b34fb";
	/** Client characteristic configuration descriptor, for notifications and indications. */
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
