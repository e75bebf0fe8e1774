/*
 * Converts between epoch milliseconds, whole-second int timestamps and calendar dates, and renders
 * them as display strings. Most methods build a Calendar in the device default zone; a few take a
 * zone id, and getTimeByTimeZone moves wall-clock fields from one zone to another. Day arithmetic
 * goes through getDateBeginTimeInMillis, which snaps an instant to local midnight. Int timestamps
 * are widened with getTimeInMillis before any Calendar work. Several display methods pick a
 * Chinese or English layout through CommonUtil.isChinese, and the only shared state is the user
 * default zone id, which init should set before getTimeZoneIdFromInt needs its fallback.
 */
package com.basic.util;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Milliseconds in a nominal 24-hour day, 86,400,000, which fits in an int; daylight-saving
     * days differ from it, so the day counts below round rather than truncate.
     */
    public static final int DAY_MILLS = 24 * 3600 * 1000;

    /**
     * Set by init or the setter and read only as the fallback in getTimeZoneIdFromInt; it is null
     * until one of them runs.
     */
    private static String userDefaultTimeZoneId;

    public static void init(String sTimeZoneId) {
        Logger.i("init timeUtil zone id: " + sTimeZoneId);
        setUserDefaultTimeZoneId(sTimeZoneId);
    }

    public static String getUserDefaultTimeZoneId() {
        return userDefaultTimeZoneId;
    }

    public static void setUserDefaultTimeZoneId(String userDefaultTimeZoneId) {
        TimeUtil.userDefaultTimeZoneId = userDefaultTimeZoneId;
    }

    /**
     * Month is 1-based here and is shifted to Calendar's 0-based month. Only year, month and day
     * are set, so hour, minute, second and millisecond stay those of the moment of the call in the
     * default zone; pass the result through getDateBeginTimeInMillis to get midnight.
     */
    public static long createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Counts calendar days from early to late by snapping both to local midnight and dividing by
     * DAY_MILLS with rounding, so a 23- or 25-hour daylight-saving day still counts as one.
     * Example: 15:00 on day 10 and 08:00 on day 12 of a month give midnights two days apart, so
     * the result is 2; it is negative when late comes before early.
     */
    public static int daysBetween(long early, long late) {
        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        calst.setTimeInMillis(early);
        long earlyDateBegin = getDateBeginTimeInMillis(calst.getTimeInMillis());
        caled.setTimeInMillis(late);
        long lateDateBegin = getDateBeginTimeInMillis(caled.getTimeInMillis());
        double millis = lateDateBegin - earlyDateBegin;
        long dayCount = Math.round(millis * 1.0 / DAY_MILLS);

        // The long count becomes an int by parsing its decimal text, so a count outside int range
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(dayCount));
    }

    public static long getDateBeginTimeInMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // A fresh Calendar starts at the current instant, and set(year, month, day, 0, 0, 0)
        // leaves MILLISECOND alone, so the current millisecond is still present after this call.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long dateBeginTimeMills = calendar2.getTimeInMillis();
        // Integer division by 1000 drops that leftover millisecond, turning a value ending in 123
        // into one ending in 000, so the result is exactly local midnight.
        dateBeginTimeMills = dateBeginTimeMills / 1000 * 1000;
        return dateBeginTimeMills;
    }

    /**
     * Same snapping as the long overload, but the day boundary is taken in the object's target
     * zone; hour, minute and second are cleared in that zone and the division by 1000 removes the
     * carried-over millisecond.
     */
    public static long getDateBeginTimeInMillis(DateInTimeZone dateInTimeZone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(dateInTimeZone.getTargetTimeZone()));
        calendar.setTimeInMillis(dateInTimeZone.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * True only when all four time fields, milliseconds included, are zero in the calendar's own
     * zone; output of getDateBeginTimeInMillis passes this check when read in the same zone.
     */
    public static boolean isDateBeginTimeInMillis(Calendar calendar) {
        if (calendar.get(Calendar.HOUR_OF_DAY) == 0
                && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0
                && calendar.get(Calendar.MILLISECOND) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts milliseconds to whole seconds, truncating toward zero; intValue keeps only the low
     * 32 bits, so seconds beyond int range wrap.
     */
    public static int getTimestamp(long inMillis) {
        return Long.valueOf(inMillis / 1000).intValue();
    }

    /**
     * Builds a local label: Chinese layout "MM/dd", otherwise English "MMM dd", then " HH:mm",
     * with the year and a space put in front and ":ss" added at the end on request. Example: month
     * 3, day 7, 9:05:04 with both flags in Chinese gives the year, a space, then "03/07 09:05:04".
     */
    public static String getTimestampShow(long inMillis, boolean showYear, boolean showSecond) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(inMillis);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String time = "";
        if (CommonUtil.isChinese()) {
            time += getZero(month) + "/" + getZero(day);
        } else {
            // Plain assignment rather than +=, but time is still empty here, so the outcome is the
            // same.
            time = showMonthDayFormatShort(c.getTime(), Locale.ENGLISH);
        }
        time += " " + getZero(c.get(Calendar.HOUR_OF_DAY)) + ":" + getZero(c.get(Calendar.MINUTE));
        if (showYear) {
            time = year + " " + time;
        }
        if (showSecond) {
            time += ":" + getZero(c.get(Calendar.SECOND));
        }
        return time;
    }

    /**
     * Pads to two digits: 7 becomes "07", while 12 stays "12".
     */
    public static String getZero(int i) {
        String result = "" + i;
        if (i < 10) {
            result = "0" + i;
        }
        return result;
    }

    /**
     * Debug-style label with Chinese year, month and day markers, no zero padding, and the
     * milliseconds after a space: 9:05:04.007 shows as "9:5:4 7".
     */
    public static String getTimeInMillisShow(long inMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(inMillis);
        String dateFormatShow = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1)
                + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)
                + " " + calendar.get(Calendar.MILLISECOND);
        return dateFormatShow;
    }


    public static String getDateShow(long inMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(inMillis);
        String dateFormatShow = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1)
                + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        return dateFormatShow;
    }

    /**
     * Dash-separated year, 1-based month and day with no leading zeros, so month 3 day 7 ends in
     * "-3-7".
     */
    public static String getDateShowEn(long inMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(inMillis);
        String dateFormatShow = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
                + "-" + c.get(Calendar.DAY_OF_MONTH);
        return dateFormatShow;
    }

    /**
     * The Chinese path passes the Calendar's instant to getDateShow, which reads it in the default
     * zone, while the English path reads this Calendar's own fields as day, "th ", month
     * abbreviation and year, such as "7th Mar" followed by the year.
     */
    public static String getDateShowYearMonthDay(Calendar c) {
        String dateFormatShow = "";
        if (CommonUtil.isChinese()) {
            dateFormatShow = getDateShow(c.getTime().getTime());
        } else {
            dateFormatShow = "" + c.get(Calendar.DAY_OF_MONTH) + "th " + getMonthTextAbbriviation(c)
                    + " " + c.get(Calendar.YEAR);
        }
        return dateFormatShow;
    }

    /**
     * value is in seconds; the date comes from getDateShowEn and the time from
     * getTimeShowHourMinSec with an empty zone id, so both use the default zone.
     */
    public static String getSimpleFullTime(int value) {
        String time = getDateShowEn(TimeUtil.getTimeInMillis(value)) + " " + getTimeShowHourMinSec(value, "");
        return time;
    }

    /**
     * value is in seconds. A null or empty zone id keeps the device default zone, and
     * TimeZone.getTimeZone maps an unrecognised id to GMT. Each field is padded, so 9:05:04 gives
     * "09:05:04".
     */
    public static String getTimeShowHourMinSec(int value, String targetTimeZoneId) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(targetTimeZoneId)) {
            calendar.setTimeZone(TimeZone.getTimeZone(targetTimeZoneId));
        }
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int miniute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String curTime = hour + "";
        String curMinute = miniute + "";
        String curSecond = second + "";
        if (hour < 10) {
            curTime = 0 + "" + hour;
        }
        if (miniute < 10) {
            curMinute = 0 + "" + miniute;
        }
        if (second < 10) {
            curSecond = 0 + "" + second;
        }
        String time = curTime + ":" + curMinute + ":" + curSecond;

        return time;
    }

    /**
     * Zero is treated as unset and returns "00:00" at once, instead of the local clock reading of
     * the epoch, which is 00:00 only in zones with zero offset.
     */
    public static String getTimeShowHourMin(int value) {
        String time = "00:00";
        if (value == 0) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int miniute = calendar.get(Calendar.MINUTE);
        String curTime = hour + "";
        String curMinute = miniute + "";
        if (hour < 10) {
            curTime = 0 + "" + hour;
        }
        if (miniute < 10) {
            curMinute = 0 + "" + miniute;
        }
        time = curTime + ":" + curMinute;

        return time;
    }

    public static String getDateShowYearMonth(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        String dateFormatShow = "";
        if (CommonUtil.isChinese()) {
            dateFormatShow = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1)
                    + "月";
        } else {
            // English form is the month abbreviation, a space, then the year, such as "Mar"
            // followed by the year.
            dateFormatShow = getMonthTextAbbriviation(calendar) + " " + calendar.get(Calendar.YEAR);
        }
        return dateFormatShow;
    }

    /**
     * Same layouts as the Calendar overload, but taken from a seconds value in the default zone.
     */
    public static String getDateShowYearMonthDay(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        String dateFormatShow = "";
        if (CommonUtil.isChinese()) {
            dateFormatShow = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1)
                    + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            dateFormatShow = "" + calendar.get(Calendar.DAY_OF_MONTH) + "th " + getMonthTextAbbriviation(calendar)
                    + " " + calendar.get(Calendar.YEAR);
        }
        return dateFormatShow;
    }

    /**
     * Month and day only, optionally read in a target zone: Chinese form such as "3月7日", English
     * form such as "7th Mar".
     */
    public static String getDateShowMonthDay(int value, String targetTimeZoneId) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(targetTimeZoneId)) {
            calendar.setTimeZone(TimeZone.getTimeZone(targetTimeZoneId));
        }
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        String dateFormatShow = "";
        if (CommonUtil.isChinese()) {
            dateFormatShow = +(calendar.get(Calendar.MONTH) + 1)
                    + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            String mont = getMonthTextAbbriviation(calendar);
            dateFormatShow = "" + calendar.get(Calendar.DAY_OF_MONTH) + "" + "th " + mont;
        }
        return dateFormatShow;
    }

    /**
     * Month and day joined by a dash with no padding: month 3 day 7 gives "3-7".
     */
    public static String getDateShowMonthDaySepBar(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));

        String dateFormatShow = "";
        dateFormatShow = (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        return dateFormatShow;
    }

    /**
     * Calendar.MONTH is 0-based, so case 0 is January; September is written with four letters as
     * "Sept".
     */
    public static String getMonthTextAbbriviation(Calendar calendar) {
        String mont = "";
        switch (calendar.get(Calendar.MONTH)) {
            case 0:
                mont = "Jan";
                break;
            case 1:
                mont = "Feb";
                break;
            case 2:
                mont = "Mar";
                break;
            case 3:
                mont = "Apr";
                break;
            case 4:
                mont = "May";
                break;
            case 5:
                mont = "Jun";
                break;
            case 6:
                mont = "Jul";
                break;
            case 7:
                mont = "Aug";
                break;
            case 8:
                mont = "Sept";
                break;
            case 9:
                mont = "Oct";
                break;
            case 10:
                mont = "Nov";
                break;
            case 11:
                mont = "Dec";
                break;
        }
        return mont;
    }

    /**
     * Gives the same text as getDateShowMonthDay with no zone id, using its own copy of the month
     * table.
     */
    public static String getDateShowMonthDayNoTemperature(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(value));
        String dateFormatShow = "";
        if (CommonUtil.isChinese()) {
            dateFormatShow = +(calendar.get(Calendar.MONTH) + 1)
                    + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            String mont = "";
            switch (calendar.get(Calendar.MONTH)) {
                case 0:
                    mont = "Jan";
                    break;
                case 1:
                    mont = "Feb";
                    break;
                case 2:
                    mont = "Mar";
                    break;
                case 3:
                    mont = "Apr";
                    break;
                case 4:
                    mont = "May";
                    break;
                case 5:
                    mont = "Jun";
                    break;
                case 6:
                    mont = "Jul";
                    break;
                case 7:
                    mont = "Aug";
                    break;
                case 8:
                    mont = "Sept";
                    break;
                case 9:
                    mont = "Oct";
                    break;
                case 10:
                    mont = "Nov";
                    break;
                case 11:
                    mont = "Dec";
                    break;
            }
            dateFormatShow = "" + calendar.get(Calendar.DAY_OF_MONTH) + "th " + mont;
        }
        return dateFormatShow;
    }

    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves to day 1 in the default zone while keeping the time of day, which the next line
        // then snaps to midnight.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.setTimeInMillis(getDateBeginTimeInMillis(calendar.getTimeInMillis()));
        return calendar.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum depends on the calendar's current year and month, so February gives 28
        // or 29 and April gives 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.setTimeInMillis(getDateBeginTimeInMillis(calendar.getTimeInMillis()));
        return calendar.getTime();
    }

    public static String showMonthYearFormat(Date d, Locale locale) {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads;
        // "MMMM" prints the full month name in the given locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
        return sdf.format(d);
    }

    public static String showMonthYearFormatShort(Date d, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", locale);
        return sdf.format(d);
    }

    public static String showDayMonthYearFormat(Date d, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", locale);
        return sdf.format(d);
    }

    public static String showMonthDayFormatShort(Date d, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", locale);
        return sdf.format(d);
    }

    public static String showHourMinuteFormatShort(Date d, Locale locale) {
        // The pattern includes seconds and uses the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", locale);
        return sdf.format(d);
    }

    public static String getTimeZoneIdFromGMT(TimeZone timeZone) {
        return timeZone.getID();
    }

    /**
     * time is in seconds and is shown as a 24-hour "HH:mm" in the default zone.
     */
    public static String showMinuteFormatShort(int time, Locale locale) {
        Date d = new Date(getTimeInMillis(time));
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", locale);
        return sdf.format(d);
    }

    /**
     * Reinterprets a seconds timestamp: it reads the wall-clock fields in sourceTimeZone and
     * returns the instant at which destinationTimeZone shows the same reading. Example: 10:00 read
     * in a UTC+8 source and written into UTC lands 28,800 seconds after the input. Any exception
     * returns the input unchanged.
     */
    public static int getTimeByTimeZone(String sourceTimeZone, String destinationTimeZone, int time) {
        int dateTimeInDestination = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(sourceTimeZone));
            calendar.setTimeInMillis(TimeUtil.getTimeInMillis(time));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR); // 12-hour form

            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // After the zone switch, the fields set below are turned into a new instant in the
            // destination zone when getTime is called.
            calendar.setTimeZone(TimeZone.getTimeZone(destinationTimeZone));
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);

            long dateTimeMills = calendar.getTime().getTime();
            dateTimeInDestination = TimeUtil.getTimestamp(dateTimeMills);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }

        return dateTimeInDestination;
    }

    /**
     * Works through whole seconds, so the Date's milliseconds are lost: 10:00:00.750 comes back as
     * 10:00:00.000.
     */
    public static Date getDateByTimeZone(String sourceTimeZone, String destinationTimeZone, Date date) {
        long time = date.getTime();
        int timeStampInOrigin = TimeUtil.getTimestamp(time);
        int timeStampInDestination = TimeUtil.getTimeByTimeZone(sourceTimeZone, destinationTimeZone, timeStampInOrigin);
        long timeInDestination = TimeUtil.getTimeInMillis(timeStampInDestination);
        Date d = new Date(timeInDestination);
        return d;
    }

    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static int getDefaultTimeZoneValue() {
        String timeZoneId = getDefaultTimeZoneId();
        // Maps the device default zone id to the int value of the app's TimeZone model through its
        // fromString.
        int value = cn.belvatix.be.model.TimeZone.fromString(timeZoneId).getValue();
        return value;
    }

    public static String getTimeZoneIdFromInt(int timeZoneValue) {
        cn.belvatix.be.model.TimeZone timeZone = cn.belvatix.be.model.TimeZone.fromValue(timeZoneValue);
        // When the value maps to UNKNOWN, the id stored by init is used instead, so init or the
        // setter should have run first.
        if (timeZone.getValue() == cn.belvatix.be.model.TimeZone.UNKNOWN.getValue()) {
            timeZone = cn.belvatix.be.model.TimeZone.fromString(getUserDefaultTimeZoneId());
        }
        return timeZone.getTimeZone();
    }

    /**
     * Inputs are seconds; days are compared as year plus day-of-year in the default zone, so 23:59
     * and 00:01 of the next day count as different days.
     */
    public static boolean isTheSameDay(int time, int time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(time));
        int year1 = calendar.get(Calendar.YEAR);
        int date1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(TimeUtil.getTimeInMillis(time2));
        int year2 = calendar.get(Calendar.YEAR);
        int date2 = calendar.get(Calendar.DAY_OF_YEAR);
        return (year1 == year2 && date1 == date2) ? true : false;
    }

    public static long getTimeMillionsLastSomeDays(int days) {
        long now = System.currentTimeMillis();
        // The cast to long keeps a large day count from overflowing int; days = 0 gives today's
        // midnight after the next line.
        long someDaysBefore = now - (long) days * DAY_MILLS;
        someDaysBefore = getDateBeginTimeInMillis(someDaysBefore);
        return someDaysBefore;
    }

    /**
     * Takes milliseconds, not seconds, and prints month before day with no padding: month 3 day 7
     * gives "3/7".
     */
    public static String getDayMonthByTimeStamp(long timestamp) {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        result = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);

        return result;
    }

    /**
     * Whole days between the two local midnights, in either order. The division is rounded, so a
     * 23- or 25-hour daylight-saving day still counts as one day, as in daysBetween.
     */
    public static int getIntervalBetweenTwoDays(long t1, long t2) {
        t1 = getDateBeginTimeInMillis(t1);
        t2 = getDateBeginTimeInMillis(t2);
        long t = t1 - t2;
        int days = (int) Math.round(Math.abs(t) / (double) DAY_MILLS);
        return days;
    }

    public static long getTimeInMillis(int timestamp) {
        // The long literal makes the multiplication 64-bit, so 2,000,000,000 seconds does not
        // overflow.
        return timestamp * 1000L;
    }
}
