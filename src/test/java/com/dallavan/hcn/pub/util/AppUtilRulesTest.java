/*
 * Exercises the static helpers of the app's utility classes directly under Robolectric. These
 * cover date parsing and formatting, age from a birth date, the pickers' date checks, masking of
 * card and phone numbers, password and query-string rules, and pinyin search of cities. Dates
 * relative to today are built with daysFromToday or Calendar, so the assertions hold whatever day
 * the tests run. The time-zone test changes the JVM default zone and puts it back in finally. The
 * pinyin test loads regions into the shared RegionCache and clears its map afterwards.
 */
package com.dallavan.hcn.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The rules of the utilities the screens rest on: dates and age, number display, passwords, pinyin search. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilRulesTest {

    /**
     * Returns today's date shifted by the given number of days, in the yyyy-MM-dd form the date
     * checks parse, using the default zone and locale.
     */
    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void dateFormatsAndAge() {
        // The text is parsed with the first pattern and printed with the second, so only the hour
        // and minute are kept.
        assertEquals("08:30", DateUtil.formatDateStr("2020-01-02 08:30:00", "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        // Text that does not parse comes back unchanged, and null gives an empty string.
        assertEquals("not a date", DateUtil.formatDateStr("not a date", "yyyy-MM-dd", "MM-dd"));
        assertEquals("", DateUtil.formatDateStr(null, "yyyy-MM-dd", "MM-dd"));
        // format3 parses a bare day and format4 prints month and day without leading zeros, as the
        // expected 1.12 shows.
        assertEquals("1.12", DateUtil.getDateTime(DateUtil.format4, DateUtil.getTimeByString(DateUtil.format3, "2021-01-12")));
        assertEquals("2020-01-02", DateUtil.splitTime("2020-01-02 08:30:00"));
        // Days are added across month ends and leap years: two days after the 28th of February in
        // a leap year is the 1st of March.
        assertEquals("2024-03-03", DateUtil.getDateFromDate("2024-03-01", 2));
        assertEquals("2024-03-01", DateUtil.getDateFromDate("2024-02-28", 2));
        // getWeek takes epoch milliseconds and returns the Chinese weekday name.
        assertEquals("周五", DateUtil.getWeek(DateUtil.getDateTime("2024-03-01")));
        // getDateTime parses both a bare date and a date with a time, and the bare date compares
        // as earlier than ten o'clock that day.
        assertTrue(DateUtil.getDateTime("2024-03-01 10:00:00") > DateUtil.getDateTime("2024-03-01"));

        // full years: the birthday of this year not reached yet counts one less
        Calendar c = Calendar.getInstance();
        // Thirty years back plus one day is a birthday not yet reached this year, so the age is
        // 29. Stepping back that day gives exactly thirty years, so 30, and a date with a time of
        // day is accepted as well.
        c.add(Calendar.YEAR, -30);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, DateUtil.getAge(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(30, DateUtil.getAge(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(c.getTime())));
        // An empty birth date gives 0 rather than an exception.
        assertEquals(0, DateUtil.getAge(""));

        // getDaySub counts whole days from the second date to the first, so five days ahead of
        // today gives 5.
        assertEquals(5, DateFormatUtils.getDaySub(daysFromToday(5), DateFormatUtils.formatDate(new java.util.Date())));
    }

    @Test
    public void anEveningOverThirtyDaysAgoKeepsItsDayEastOfUtc() {
        // The default zone is global JVM state, so it is saved here and restored in finally to
        // keep it from leaking into other tests.
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            for (int days : new int[]{-40, -400}) {   // this year "MM-dd", an earlier one "yyyy-MM-dd"
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, days);
                // Ten at night in Shanghai is still the previous day in UTC, so formatting in the
                // wrong zone would print a day early.
                c.set(Calendar.HOUR_OF_DAY, 22);
                String day = new SimpleDateFormat(c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                        ? "MM-dd" : "yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
                // This is the base library's DateUtil, not the app's one used elsewhere here, and
                // it takes epoch milliseconds.
                assertEquals(day, com.dallavan.baselib.util.DateUtil.getDateTime(c.getTimeInMillis()));
            }
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    @Test
    public void dateChecksOfThePickers() {
        // a birth or vaccination date may be today but not later
        assertTrue(DateUtil.check(daysFromToday(0)));
        // Today passes the check and tomorrow fails it.
        assertFalse(DateUtil.check(daysFromToday(1)));
        // start after end, appointment end passed
        assertTrue(DateUtil.check("2024-03-02", "2024-03-01"));
        // Here the first time is earlier than the second, so the check returns false. Strings with
        // hours and minutes are accepted as well as bare dates.
        assertFalse(DateUtil.check("2024-03-01 08:00", "2024-03-01 09:30"));
        // report query range: at most one year
        assertFalse(DateUtil.checkOutOfRange("2023-03-01", "2024-03-01"));
        // Dates exactly one year apart are still in range, and one more day puts them out of
        // range.
        assertTrue(DateUtil.checkOutOfRange("2023-03-01", "2024-03-02"));
    }

    @Test
    public void numbersAreShownMasked() {
        // The 18-digit number keeps four characters at each end. getCardStrToHide keeps only the
        // first and last, masking sixteen.
        assertEquals("3301**********1234", CommonUtil.getCardStr("330102199005201234"));
        assertEquals("3****************4", CommonUtil.getCardStrToHide("330102199005201234"));
        // A phone number keeps its first three and last four digits, and null gives an empty
        // string.
        assertEquals("138****8000", CommonUtil.getPhoneStr("13800138000"));
        // Digits are grouped in fours separated by spaces, leaving a shorter last group.
        assertEquals("6222 0212 3456 789", CommonUtil.getIdcardStr("622202123456789"));
        // All four decimals are kept here, with no rounding to two places.
        assertEquals("120.1551", CommonUtil.parseDouble2String(120.1551));
        assertEquals("", CommonUtil.getPhoneStr(null));
    }

    @Test
    public void passwordAndScanRules() {
        // A valid password has upper and lower case letters and digits and may contain a symbol.
        // All lower case fails, and so do five characters and no digit.
        assertTrue(StringUtils.validatePwd("Abcdef12"));
        assertTrue(StringUtils.validatePwd("Abc#def12"));
        assertFalse(StringUtils.validatePwd("abcdef12"));
        assertFalse(StringUtils.validatePwd("Abc12"));
        assertFalse(StringUtils.validatePwd("Abcdefgh"));
        String code = "http://app.example/download?type=jmQRCode&qrVersion=1.0&invitationcode=A123";
        // getValueByKey reads one query parameter from the URL, and an absent key gives an empty
        // string.
        assertEquals("jmQRCode", StringUtils.getValueByKey(code, "type"));
        assertEquals("A123", StringUtils.getValueByKey(code, "invitationcode"));
        assertEquals("", StringUtils.getValueByKey(code, "missing"));
        // Text made only of whitespace counts as empty.
        assertTrue(StringUtils.isEmpty(" "));
    }

    @Test
    public void citiesAreFoundByPinyin() {
        // Chinese characters become pinyin without tones or spaces, while letters and digits pass
        // through unchanged.
        assertEquals("hangzhou", PingYinUtil.getPingYin("杭州"));
        assertEquals("a1hangzhou", PingYinUtil.getPingYin("a1杭州"));
        String regions = "[{\"regionCode\":\"33\",\"province\":\"浙江省\",\"level\":\"1\"},"
                + "{\"regionCode\":\"3301\",\"city\":\"杭州市\",\"parent\":\"33\",\"level\":\"2\"},"
                + "{\"regionCode\":\"3302\",\"city\":\"宁波市\",\"parent\":\"33\",\"level\":\"2\"},"
                + "{\"regionCode\":\"3303\",\"city\":\"温州市\",\"parent\":\"33\",\"level\":\"2\"}]";
        // parser fills the static RegionCache.cache from a JSON array. The three level-2 rows are
        // the cities searched below.
        RegionCache.parser(new ByteArrayInputStream(regions.getBytes(Charset.defaultCharset())));
        try {
            // A pinyin prefix matches only the city whose pinyin starts with it. A Chinese
            // character matches by name, and the stored pinyin includes the suffix of the full
            // city name.
            ArrayList<BaseRegionVo> found = RegionCache.cache.searchCity("hang");
            assertEquals(1, found.size());
            assertEquals("3301", found.get(0).regionCode);
            assertEquals("wenzhoushi", RegionCache.cache.searchCity("温").get(0).pinyin);
        } finally {
            RegionCache.allMap = null; // the app's screens load the asset's regions again
        }
    }
}
