/*
 * Date helpers built on the default-zone Calendar: weekday names taken from DAY_OF_WEEK, today's
 * date as formatted strings, and the whole-day difference between two dates.
 */
package com.app.tanklib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @see 时间工具
 */
public class TimeUtil {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 星期文字，如"周一"
	 */
	public static String getWeekOfDateText(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS
		// starting at Sunday.
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * date之后第days天的星期文字
	 */
	public static String getWeekOfDateText(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Negative days go backwards, and the calendar rolls over month and year ends.
		cal.add(Calendar.DATE, days);
		return WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 今天，格式yyyy-MM-dd
	 */
	public static String getNowDay() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDay1() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * 按日比较(忽略时分秒)：d1在d2之后为正(相差天数)，同一天为0，之前为负
	 */
	public static int dateCompare(Date d1, Date d2) {
		// Both dates are pinned to noon before subtracting, so a 23- or 25-hour day across a
		// daylight-saving change still rounds to a whole day; e.g. 23:00 on one day against 01:00
		// the next gives -1.
		return (int) Math.round((dayStart(d1) - dayStart(d2)) / (24d * 3600 * 1000));
	}

	private static long dayStart(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
