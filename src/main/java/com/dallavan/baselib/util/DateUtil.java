/*
 * Converts between Date objects, millisecond timestamps and date strings, compares dates at day or
 * second precision, builds relative Chinese "time ago" labels and computes ages. Many methods
 * share the public static formatters format0 to format5; others build a new SimpleDateFormat from
 * a pattern string on each call. Parse failures are swallowed, and depending on the method the
 * result is null, 0, the input unchanged, or true. Formatting and day boundaries use the default
 * locale and time zone.
 */
package com.dallavan.baselib.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期工具类
 *
 * @see SimpleDateFormat
 */
public class DateUtil {

    /**
     * 日期转字符串的预设模式
     */
    public enum Format {

        /**
         * 2014-12-01 23:59:59
         */
        ALL,

        /**
         * 2014-12-01
         */
        YEAR_MONTH_DAY,

        /**
         * 23:59
         */
        HOUR_MINUTE,

        /**
         * 12-01 23:59
         */
        MONTH_DAY_HOUR_MINUTE,

        /**
         * 2014-12
         */
        YEAR_MONTH;
    }

    /**
     * Full date-and-time pattern, used by isBeforeNow and getLongTimeByStr02 for both formatting
     * and parsing.
     */
    public static DateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());// 年月日的格式化器
    public static DateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());// 时分的格式化器
    public static DateFormat format3 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());// 月分时分的格式化器
    public static DateFormat format4 = new SimpleDateFormat("MM-dd", Locale.getDefault());// 月日
    public static DateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * A null date yields null instead of a string.
     */
    public static String dateFormat(Date d, String format) {
        if (d != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.format(d);
        }
        return null;

    }

    // 按格式将时间字符串转为日期
    @SuppressLint("SimpleDateFormat")
    public static Date getDateTime(String format, String timeStamp) {
        // Returns null when timeStamp does not match format; the stack trace is printed and
        // nothing is thrown.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return sdf.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns null for null or empty input, and returns srcDate unchanged if parsing or applying
     * desFormat fails. The same formatter is reused: it parses with srcFormat, then switches
     * pattern. For example, a value in "yyyy-MM-dd HH:mm:ss" reformatted with "MM-dd" keeps only
     * month and day.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateStr(String srcDate, String srcFormat, String desFormat) {
        if (srcDate == null || srcDate.equals(""))
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat(srcFormat, Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(srcDate);
            sdf.applyPattern(desFormat);
        } catch (Exception e) {
            return srcDate;
        }
        return sdf.format(date);
    }


    /**
     * 获取当前日期的字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTodayDate() {

        return format1.format(new Date());
    }

    /**
     * 计算date前一天的日期字符串
     */
    @Deprecated
    public static String getBeforeDateStr(Date date) {
        // Calendar.add rolls across month and year ends, so one day before the first of January
        // gives the last day of December of the previous year.
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, -1);// 减少一天
        // 日历类转换成日期类
        Date dd = cd.getTime();
        return format1.format(dd);
    }

    /**
     * 计算date后一天的日期字符串
     */
    @Deprecated
    public static String getAfterDateStr(Date date) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, 1);// 增加一天
        // 日历类转换成日期类
        Date dd = cd.getTime();
        return format1.format(dd);
    }

    /**
     * 计算datetime前days天的日期字符串
     */
    public static String getBeforeDateStr(String datetime, int days) {
        // datetime must match "yyyy-MM-dd HH:mm:ss"; the result keeps the same pattern and time of
        // day.
        Date date = getDateTime("yyyy-MM-dd HH:mm:ss", datetime);
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, -days);// 减少days天
        // 日历类转换成日期类
        Date dd = cd.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dd);
    }

    /**
     * 计算datetime后days天的日期字符串
     */
    public static String getAfterDateStr(String datetime, int days) {
        Date date = getDateTime("yyyy-MM-dd HH:mm:ss", datetime);
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, days);// 增加days天
        // 日历类转换成日期类
        Date dd = cd.getTime();

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(dd);
    }

    @Deprecated
    public static String getBeforeDateStr(String strDate) {
        // Parses with format1 via strToDate before shifting one day.
        Date date = strToDate(strDate);
        return getBeforeDateStr(date);
    }

    @Deprecated
    public static String getAfterDateStr(String strDate) {
        Date date = strToDate(strDate);
        return getAfterDateStr(date);
    }

    /**
     * 日期的字符串转成日期
     *
     * @return java.util.Date
     */
    public static Date strToDate(String strdate) {
        // This parse overload returns null on failure instead of throwing, and text after a
        // matched yyyy-MM-dd prefix is ignored.
        ParsePosition pos = new ParsePosition(0);
        return format1.parse(strdate, pos);
    }

    /**
     * 将自1970年1月1日(GMT)到指定日期的毫秒数转换成字符串格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(DateFormat format, long time) {
        return format.format(new Date(time));
    }

    /**
     * 将自1970年1月1日(GMT)到指定日期的毫秒数转换成字符串格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateTime(String format, long time) {
        // Builds a formatter per call, so any pattern string can be used without touching the
        // shared formatters.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }


    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1, so Sunday maps to "日".
     */
    public static String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 根据日期获取星期
     */

    public static String date2Week(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayInWeek = cal.get(Calendar.DAY_OF_WEEK);
        return "星期" + WEEK[dayInWeek - 1];
    }


    /**
     * 比较受访日期是否大于当前日期
     */
    public static boolean isAfterToday(String date) {

        // Formatting now and parsing it back gives midnight of today. The method returns true when
        // date is today or later, and also on a parse failure.
        try {
            Date currentDate = new Date();
            String currentDateStr = format1.format(currentDate);
            Date invisitdate = format1.parse(currentDateStr);
            Date lastAppointmentDate = format1.parse(date);
            return !lastAppointmentDate.before(invisitdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断第一个时间是否在第二个时间的前面
     *
     * @param date01 第一个时间
     * @param date02 第二个时间
     */
    public static boolean isDate01BeforeDate02(String date01, String date02) {

        try {
            Date date_01 = format1.parse(date01);
            Date date_02 = format1.parse(date02);
            // Compares at day precision only, so two strings for the same day give false;
            // unparseable input gives true.
            return date_01.before(date_02);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判断第一个时间是否在第二个时间的后面
     *
     * @param date01 第一个时间
     * @param date02 第二个时间
     */
    public static boolean isDate01AfterDate02(String date01, String date02) {

        try {
            Date date_01 = format1.parse(date01);
            Date date_02 = format1.parse(date02);
            // Same-day input gives false, and a parse failure returns true.
            return date_01.after(date_02);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 比较受访日期是否大于当前时间
     */
    public static boolean isBeforeNow(String date) {

        // The format0 round trip drops milliseconds from now. The result is true when date is at
        // or after the current second, and also when parsing fails.
        try {
            Date currentDate = new Date();
            String currentDateStr = format0.format(currentDate);
            Date currentVisitDate = format0.parse(currentDateStr);
            Date lastAppointmentDate = format0.parse(date);
            return !lastAppointmentDate.before(currentVisitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;

    }


    /**
     * 将Date转换成需要的字符串时间
     */
    public static String getString(Date date) {

        long nowLong = System.currentTimeMillis();
        // Elapsed seconds from date to now; a negative value means date is in the future.
        long diff = (nowLong - date.getTime()) / 1000;// 距离两个日期之间的秒数

        if (diff >= 24 * 60 * 60) { // 时间大于一天，一些含天数的描述

            Calendar currentCalendar = new GregorianCalendar();
            currentCalendar.setTime(new Date(nowLong));
            currentCalendar.set(Calendar.HOUR_OF_DAY, 23);
            currentCalendar.set(Calendar.MINUTE, 59);
            currentCalendar.set(Calendar.SECOND, 59);
            currentCalendar.set(Calendar.MILLISECOND, 999);
            long currentDayTimes = currentCalendar.getTimeInMillis();
            // Measures from the last millisecond of today rather than from now, so past counts
            // calendar days. Example: yesterday 10:00 seen today at 11:00 gives a diff of 25
            // hours, but 37h59m until end of day, so past is 1 and the label is "1天前".
            long past = (currentDayTimes - date.getTime()) / (1000 * 60 * 60 * 24);
            if (past <= 30) {
                return past + "天前";
            } else {
                Calendar pastCalendar = new GregorianCalendar();
                pastCalendar.setTime(date);
                // Beyond 30 days, the label is yyyy-MM-dd if the year differs from the current
                // year, else MM-dd.
                if (pastCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
                    return getBirthDateTime(date.getTime());
                } else {
                    return format4.format(date);
                }
            }

        } else if (diff < 0) {
            return "刚刚";
        } else if (diff < 60) {// 小于一分钟
            return "刚刚";
        } else if (diff < 3600) {// 小于一小时
            // Integer division truncates, so 150 seconds gives "2分钟前".
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {// 小于一天
            return diff / 3600 + "小时前";
        } else if (diff < 24 * 60 * 60) {
            return diff / 3600 + "小时前";
        } else {
            return "...";
        }

    }

    public static String getDateTime(long datetime) {
        // Zero or negative timestamps give an empty string instead of a label.
        if (datetime > 0)
            return getString(new Date(datetime));
        else
            return "";
    }

    public static long getLongTimeByStr(String str) {
        long longtime = 0;
        try {

            // Yields local midnight of the parsed day; the value stays 0 on a parse failure, which
            // is the same number as the epoch itself.
            longtime = format1.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();


        }
        return longtime;
    }

    public static long getLongTimeByStr02(String str) {
        long longtime = 0;
        try {

            longtime = format0.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();


        }
        return longtime;
    }

    public static String getBirthDateTime(long datetime) {
        return format1.format(new Date(datetime));
    }

    /**
     * Subtracts the years, then removes one if this year's birthday has not come yet. Months are
     * compared before days. For example, month 6 day 15 checked on month 6 day 14, 24 years later,
     * gives 24 - 1 = 23.
     */
    public static int getAge(long birthday) {
        Date birth = new Date(birthday);
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birth);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(date1);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(date2);

        // Only year, month and day in the default time zone are compared, so the times of day are
        // ignored.
        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }
}
