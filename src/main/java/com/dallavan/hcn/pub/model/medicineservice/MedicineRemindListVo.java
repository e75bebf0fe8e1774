package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 一条家庭用药（useId）及其用药提醒（remindId）：药品、用药人、来源（"1" 处方）、处方号、
 * 提醒周期（每 repeatInterval 日 remindCount 次，frequencyType 01..06）、提醒时间（"08:00,12:00"）、
 * 开始/结束时间、提醒天数与剩余天数、是否开启提醒（remind "1"/"0"）。
 * isDate 只在家庭用药列表里用作按月分组的标题行。
 */
public class MedicineRemindListVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public int useId;
    public int remindId;
    public String drugCode;
    public String drugName;
    public String manufacturer;
    public String mpiId;
    public String personName;
    public String avatar;
    /** "1"：来自处方 */
    public String source;
    public String prescriptionId;
    public String repeatInterval;
    public String remindCount;
    public String frequencyType;
    public String remindTime;
    public String days;
    public String remainingDays;
    public String startDate;
    public String endDate;
    public String remind;
    public String createTime;
    /** 分组标题（"yyyy.MM"），非空时这一行是标题 */
    public String isDate;

    /**
     * The reminder's state on the given day-time (the server's "yyyy-MM-dd HH:mm:ss", see
     * pcn.medDrugAppService getNowTime; a null date means now): "0" not started yet (before the
     * start day), "1" running (from the start day up to the end time), "2" ended (after the end
     * time). A reminder without a start or end date counts as running.
     */
    public String getState(String currentDate) {
        Date now = currentDate == null ? new Date() : parse(currentDate);
        // A date that fails to parse also falls back to the current time.
        if (now == null) {
            now = new Date();
        }
        Date start = parse(startDate);
        // A day-only start parses to its midnight, so the whole start day already counts as
        // running.
        if (start != null && now.before(start)) {
            return "0";
        }
        Date end = parse(endDate);
        if (end != null) {
            // Length 10 or less means the day-only pattern matched. The end moves to that day's
            // last millisecond (+86,399,999 ms).
            if (endDate.trim().length() <= 10) {
                // a day without time lasts to its end
                end = new Date(end.getTime() + 24L * 3600 * 1000 - 1);
            }
            // The end instant itself still counts as running.
            if (now.after(end)) {
                return "2";
            }
        }
        return "1";
    }

    /**
     * Whole calendar days from {@code from} to {@code to} (times of day ignored): positive when
     * {@code to} is later, 0 on the same day, negative when it has passed.
     */
    public static int getGapCount(Date from, Date to) {
        Calendar a = dayStart(from);
        Calendar b = dayStart(to);
        // Math.round absorbs daylight-saving days of 23 or 25 hours: 23/24 = 0.958 rounds to 1
        // day.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24d * 3600 * 1000));
    }

    private static Calendar dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Date parse(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        s = s.trim();
        // The longest pattern comes first because parse accepts a matching prefix. Tried first,
        // "yyyy-MM-dd" would silently drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                // A new formatter is built per try because SimpleDateFormat is not thread-safe.
                // Non-lenient parsing rejects impossible values such as month 13 instead of
                // rolling them over.
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        // Unparseable text gives null, which getState treats as no date.
        return null;
    }
}
