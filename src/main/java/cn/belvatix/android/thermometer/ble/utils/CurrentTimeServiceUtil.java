/*
 * Converts between an 8-byte current-time layout and the second-based timestamps of TimeUtil. The
 * layout is two year bytes via ByteUtil, then month 1–12, day, hour, minute, second and day of
 * week; getTimestamp and getDate use the same byte positions, so they must change together.
 */
package cn.belvatix.android.thermometer.ble.utils;

import com.basic.util.ByteUtil;
import com.basic.util.TimeUtil;

import java.util.Calendar;

public class CurrentTimeServiceUtil {
	public static final byte[] READ = { (byte) 0x01 };

	public static int getTimestamp(byte[] data) {
		// Any failure, such as an array shorter than seven bytes, is swallowed and yields 0.
		try {
			short year = ByteUtil.getShort(new byte[] { data[0], data[1] });
			byte month = data[2];
			byte day_of_month = data[3];
			byte hour = data[4];
			byte minute = data[5];
			byte second = data[6];

			Calendar calendar = Calendar.getInstance();
			// The wire month is 1-based while Calendar months are 0-based, so March arrives as 3
			// and is set as 2.
			calendar.set(year, month - 1, day_of_month, hour, minute, second);
			
			return TimeUtil.getTimestamp(calendar.getTimeInMillis());
		} catch (Exception e) {
		}
		
		return 0;
	}
	
	public static int getWeek(byte[] data) {
		return data[7];
	}

	public static byte[] getDate(int timestamp, int week) {
		byte[] data = new byte[8];

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeUtil.getTimeInMillis(timestamp));

		byte[] year = ByteUtil.getBytes((short) (calendar.get(Calendar.YEAR)));
		
		data[0] = year[0];
		data[1] = year[1];
		data[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
		data[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		data[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		data[5] = (byte) calendar.get(Calendar.MINUTE);
		data[6] = (byte) calendar.get(Calendar.SECOND);
		data[7] = (byte) week;

		return data;
	}
}
