/*
 * Reads a battery level from a characteristic value and keeps the last level in the ACache store,
 * as a string under the "battery" key.
 */
package cn.belvatix.android.thermometer.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import com.basic.util.ACache;
import com.orhanobut.logger.Logger;

public class BatteryServiceUtil {
	
	public static int getBatteryLevel(byte[] data) {
		if(data == null)
			return 0;
		
		return data[0];
	}
	
	public static int getBatteryLevel(Context context) {
		String value = ACache.get(context).getAsString("battery");
		// A missing or non-numeric cached value yields 0, the same result as a null characteristic
		// value.
		if(!TextUtils.isEmpty(value)) {
			try {
				int battery = Integer.parseInt(value);
				return battery;
			} catch (NumberFormatException ex) {
				Logger.e("battery NA");
			}
		}
		
		return 0;
	}
	
	public static void setBatteryLevel(Context context, int batteryLevel) {
		ACache.get(context).put("battery", batteryLevel+"");
	}
}
