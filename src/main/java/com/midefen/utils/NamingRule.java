package com.midefen.utils;

/**
 * Preference keys of the device module.
 */
public class NamingRule {

	/** JSON list of the bound devices (BluetoothInformationHttp). */
	public static final String BLUETOOTHDEVICE = "bluetooth_device";
	/** JSON list of the device models the platform knows (BindModel). */
	public static final String BLUETOOTHTYPE = "bluetooth_type";
}
