/*
 * Checks the shared helpers the screens rely on, each against inputs it should accept and inputs
 * it should reject. The cases cover ID-card checking and parsing, MD5 hex, weekday text and day
 * differences, empty and length rules for strings, the toast a result shows, and the text a single
 * choice displays. Each test builds its own inputs and shares no state with the others.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ChoiceResult;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.model.Statue;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The utilities' rules the screens rest on, each with a wrong input. */
@RunWith(RobolectricTestRunner.class)
public class TanklibUtilTest {

    @Test
    public void idCardCheckDigitBirthdayAndSex() {
        // 11010519491231002X: the classic sample with check character X
        assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
        // A lower-case x is accepted as the check character too.
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        // The same digits with check character 1 instead of X are rejected. A non-empty return is
        // the error text.
        assertFalse(IDCard.IDCardValidate("110105194912310021").isEmpty());
        // The birthday 19490230 does not exist, so this number is rejected.
        assertFalse(IDCard.IDCardValidate("110105194902300021").isEmpty());
        // Ten characters match neither the 18- nor the 15-character form.
        assertFalse(IDCard.IDCardValidate("1101051949").isEmpty());
        assertEquals("1949-12-31", IDCard.getBirthDay("11010519491231002X"));
        // The 17th character, 2, is even, so the result is female.
        assertEquals("女", IDCard.getSex("11010519491231002X"));
        // The 15-character form has no check character and a two-digit year. The next line shows
        // 49 read as 1949.
        assertEquals("", IDCard.IDCardValidate("110105491231001"));
        assertEquals("1949-12-31", IDCard.getBirthDay("110105491231001"));
        // In the 15-character form the last digit, 1, is odd, so the result is male.
        assertEquals("男", IDCard.getSex("110105491231001"));
        // Too short to hold a birthday, so it yields an empty string rather than an exception.
        assertEquals("", IDCard.getBirthDay("12345"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The digest comes out as 32 lower-case hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        // A trailing space changes the digest, so the input is not trimmed.
        assertFalse(MD5.getMD5("123456 ").equals(MD5.getMD5("123456")));
    }

    @Test
    public void timeFormatsAndDayComparison() throws Exception {
        Calendar monday = new GregorianCalendar(2016, Calendar.MARCH, 7, 9, 30);
        // 7 March 2016 was a Monday.
        assertEquals("周一", TimeUtil.getWeekOfDateText(monday.getTime()));
        // With 6 as the second argument, the text is that of the Sunday six days later.
        assertEquals("周日", TimeUtil.getWeekOfDateText(monday.getTime(), 6));
        Calendar evening = new GregorianCalendar(2016, Calendar.MARCH, 7, 23, 0);
        // 23:00 and 09:30 on the same calendar day compare as 0, because only the date counts.
        assertEquals(0, TimeUtil.dateCompare(evening.getTime(), monday.getTime()));
        Calendar later = new GregorianCalendar(2016, Calendar.MARCH, 10, 1, 0);
        // Mar 10 01:00 and Mar 7 23:00 are only 26 hours apart but 3 days apart by date. The sign
        // follows the argument order, as the next line shows.
        assertEquals(3, TimeUtil.dateCompare(later.getTime(), evening.getTime()));
        assertEquals(-3, TimeUtil.dateCompare(evening.getTime(), later.getTime()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), TimeUtil.getNowDay());
        // A date followed by a time with seconds, as the pattern spells out.
        assertTrue(TimeUtil.getNowDay1().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void emptyChecksAndTextLimits() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty("  "));
        // The four-letter text "null" does not count as empty here. notNull2 below treats it
        // differently.
        assertFalse(StringUtil.isEmpty("null"));
        assertEquals("", StringUtil.notNull(null));
        // Empty input falls back to the given default, while non-empty input is returned as is.
        assertEquals("无", StringUtil.notNull("", "无"));
        assertEquals("内科", StringUtil.notNull("内科", "无"));
        // null + "" is the string "null", which notNull2 turns into "".
        assertEquals("", StringUtil.notNull2(null + ""));
        assertEquals("12", StringUtil.notNull2("12"));
        // Text over 3 characters keeps its first 3 and gets "..." added. Text at or under the
        // limit comes back unchanged.
        assertEquals("张三丰...", StringUtil.getTextLimit("张三丰收", 3));
        assertEquals("张三", StringUtil.getTextLimit("张三", 3));
        assertTrue(StringUtil.isMobilPhoneNumber("13812345678"));
        // The second digit 2 is rejected even though the length is 11.
        assertFalse(StringUtil.isMobilPhoneNumber("12812345678"));
        // Ten digits fail on length alone.
        assertFalse(StringUtil.isMobilPhoneNumber("1381234567"));
    }

    @Test
    public void resultToastPrefersServerMessage() {
        Context context = RuntimeEnvironment.getApplication();
        ResultModel<String> result = new ResultModel<>();
        result.statue = 619;
        result.message = "该号源已被预约";
        result.showToast(context);
        // The server's message is shown rather than a text chosen from the status.
        assertEquals("该号源已被预约", ShadowToast.getTextOfLatestToast());

        ResultModel<String> offline = new ResultModel<>();
        offline.statue = Statue.NET_ERROR;
        offline.showToast(context);
        // With no message set, the NET_ERROR status shows its own network-failure text.
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingleChoiceWithNothingChosenShowsItsPrompt() {
        ArrayList<ChoiceItem> sexes = new ArrayList<>(Arrays.asList(new ChoiceItem("1", "男"), new ChoiceItem("2", "女")));
        // The empty initial value means nothing is chosen, so the prompt is displayed.
        ChoiceResult sex = new ChoiceResult(1, "", sexes);
        assertEquals("请选择", sex.getDisplayValue());
        // After the second item is chosen, its label is displayed.
        sex.addResult(sexes.get(1));
        assertEquals("女", sex.getDisplayValue());
    }
}
