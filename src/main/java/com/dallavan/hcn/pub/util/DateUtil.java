package com.dallavan.hcn.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务端时间为 "yyyy-MM-dd HH:mm:ss"（format），生日等日期为 "yyyy-MM-dd"（format3），
 * 排班日期标题为 "M.d"（format4，如 1.12）。
 */
public class DateUtil {

    /**
     * format3 also writes the result of getDateFromDate and today's date in check(String).
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat format4 = new SimpleDateFormat("M.d", Locale.getDefault());

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Re-formats a date text; an empty text gives "", one that does not parse comes back unchanged. */
    public static String formatDateStr(String srcDate, String srcFormat, String desFormat) {
        if (srcDate == null || srcDate.length() == 0) return "";
        try {
            SimpleDateFormat parser = new SimpleDateFormat(srcFormat, Locale.getDefault());
            parser.setLenient(false);   // a text of another form is not the date: it comes back as it is
            Date date = parser.parse(srcDate);
            return new SimpleDateFormat(desFormat, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return srcDate;
        }
    }

    public static String getDateTime(SimpleDateFormat format, long time) {
        return format.format(new Date(time));
    }

    public static String getDateTime(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Server time text to the display form "yyyy-MM-dd HH:mm". */
    public static String getDateTime(long time) {
        return getDateTime("yyyy-MM-dd HH:mm", time);
    }

    /** Parses a date text in the given pattern; null when it does not parse. */
    public static Date getDateTime(String pattern, String date) {
        try {
            // This parser is lenient, unlike parse(): "2024-02-30" rolls over to 1 March instead
            // of failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** Milliseconds of a server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"); 0 when it does not parse. */
    public static long getDateTime(String date) {
        // Goes through the three patterns of parse(), so a date-only text gives its midnight.
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    public static long getTimeByString(String date) {
        return getDateTime(date);
    }

    /** Milliseconds of a date text in the given format; 0 when it does not parse. */
    public static long getDateTime(String date, SimpleDateFormat format) {
        return getTimeByString(format, date);
    }

    /** Milliseconds of a date text in the given format; 0 when it does not parse. */
    public static long getTimeByString(SimpleDateFormat format, String date) {
        try {
            // A null format or null text is caught here and also gives 0.
            return format.parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    public static String getTimeByDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String dateFormate(Date date, String pattern) {
        return getTimeByDate(pattern, date);
    }

    /** The date part of a server time: "2020-01-02 08:30:00" gives "2020-01-02". */
    public static String splitTime(String time) {
        if (time == null) return "";
        int space = time.indexOf(' ');
        // A text with no space is taken to be a date already and comes back whole.
        return space < 0 ? time : time.substring(0, space);
    }

    /** Weekday of a time: "周一" ... "周日". */
    public static String getWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so WEEK starts with 周日 and the index
        // is one less.
        return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy-MM-dd" plus a number of days: ("2024-03-01", 2) gives "2024-03-03". */
    public static String getDateFromDate(String date, int days) {
        // Parsed leniently: "2024-02-30" counts as 1 March. A text that does not parse comes back
        // unchanged.
        Date d = getDateTime("yyyy-MM-dd", date);
        if (d == null) return date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Calendar carries over month and year ends: ("2024-02-28", 2) gives "2024-03-01".
        // Negative days go back.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return format3.format(cal.getTime());
    }

    /** Full years from a birth date ("yyyy-MM-dd", a time part is ignored) to today; 0 when unknown. */
    public static int getAge(String dob) {
        Date birth = parse(dob);
        if (birth == null) return 0;
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar now = Calendar.getInstance();
        // A birth date later than now gives 0 rather than a negative age.
        if (born.after(now)) return 0;
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Takes one year off while this year's birthday has not yet come: someone born 2000-06-15
        // is 23 on 2024-06-14.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** A picked date ("yyyy-MM-dd") that is not later than today: birth and vaccination dates. */
    public static boolean check(String date) {
        Date d = parse(date);
        if (d == null) return false;
        // The comparison is with today's midnight. Today's date passes, but a text with a time
        // after 00:00 today does not.
        return !d.after(parse(format3.format(new Date())));
    }

    /** Whether the first time is later than the second (both as written: date, or date and time). */
    public static boolean check(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        // False when either side does not parse, and also when the two times are equal.
        return a != null && b != null && a.after(b);
    }

    /** Whether the end date lies more than one year after the start date. */
    public static boolean checkOutOfRange(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) return false;
        Calendar limit = Calendar.getInstance();
        limit.setTime(s);
        // The year is added with day clamping: from 2024-02-29 the limit is 2025-02-28. An end
        // exactly at the limit is not out of range.
        limit.add(Calendar.YEAR, 1);
        return e.after(limit.getTime());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null otherwise. */
    private static Date parse(String text) {
        if (text == null) return null;
        // Surrounding spaces are dropped, so " 2024-01-02 " still parses.
        text = text.trim();
        // Longest pattern first. parse(String) stops where its pattern ends and ignores the rest,
        // so trying "yyyy-MM-dd" first would drop the time of every text.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
            // Non-lenient: "2024-13-01" or "2024-02-30" fails instead of rolling over.
            f.setLenient(false);
            try {
                return f.parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
