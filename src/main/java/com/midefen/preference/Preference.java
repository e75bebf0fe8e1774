package com.midefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device module's stored values (bound devices, device types) as JSON texts.
 */
public class Preference {

	private static final String NAME = "midefen_bluetooth";
	private final SharedPreferences sp;

	public Preference(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getBluetoothInformation(String key) {
		// A missing key gives the empty string rather than null, so test for empty before parsing
		// the JSON.
		return sp.getString(key, "");
	}

	public void setBluetoothInformation(String key, String value) {
		// apply writes to disk in the background, but the new value can be read back at once.
		sp.edit().putString(key, value).apply();
	}
}
