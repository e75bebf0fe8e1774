/*
 * Keeps the temperature unit the device reports in SharedPreferences as an int: 2 after
 * setCentigrade, 1 after setFahrenheit, and 0 if neither has run.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UnitServiceUtil {

	private final static String KEY = "TEMPERATURE_UNIT";

	public static void setData(Context context, byte[] data) {
		if (data != null && data.length > 0) {
			// Only 0x00 means Celsius; any other first byte selects Fahrenheit, and null or empty
			// data leaves the stored value unchanged.
			if (data[0] == (byte) 0x00) {
				setCentigrade(context);
			} else {
				setFahrenheit(context);
			}
		}
	}

	public static int getData(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				KEY, Context.MODE_PRIVATE);
		int result = sharedPreferences.getInt(KEY, 0);
		return result;
	}

	public static void setCentigrade(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				KEY, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY, 2);
		editor.apply();
	}

	public static void setFahrenheit(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				KEY, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY, 1);
		editor.apply();
	}

}
