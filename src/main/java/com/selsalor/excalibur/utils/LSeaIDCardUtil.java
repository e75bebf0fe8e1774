/*
 * Checks mainland resident ID numbers of 15 or 18 characters and reads the birth date and gender
 * from them. idCardValidate runs its checks in a fixed order (length, digits, birth date, area
 * prefix, check character) and returns the first failure message or an empty string, sharing
 * birthDate and checkCode for the date and checksum work.
 */
package com.selsalor.excalibur.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 类描述：大陆居民身份证号码校验（15位/18位），解析出生日期和性别
 **/
public class LSeaIDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final List<String> AREAS = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91");

    /**
     * 校验身份证号码
     *
     * @return 合法返回""，否则返回提示信息
     */
    public static String idCardValidate(String idCard) {
        // Upper-casing lets a lower-case x as the last character match the 'X' check code.
        String id = idCard == null ? "" : idCard.trim().toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        if (birthDate(id) == null) {
            return "身份证生日无效";
        }
        if (!AREAS.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18 && checkCode(body) != id.charAt(17)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "";
    }

    /**
     * 从身份证号码解析出生日期，号码格式不对返回null
     */
    public static Date checkBirthIDCard(String idCard) {
        if (idCard == null) {
            return null;
        }
        String id = idCard.trim();
        // Unlike idCardValidate, this skips the area and check-character tests.
        if ((id.length() != 15 && id.length() != 18) || !id.substring(0, id.length() == 18 ? 17 : 15).matches("\\d+")) {
            return null;
        }
        return birthDate(id);
    }

    /**
     * 从身份证号码解析性别：1男，2女，无法解析返回""
     */
    public static String checkGenderInIDCard(String idCard) {
        if (idCard == null) {
            return "";
        }
        String id = idCard.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "";
        }
        // The sequence digit is the 17th character of an 18-character number and the last of a
        // 15-character one; odd gives "1", even "2".
        char c = id.charAt(id.length() == 18 ? 16 : 14);
        if (!Character.isDigit(c)) {
            return "";
        }
        return (c - '0') % 2 == 1 ? "1" : "2";
    }

    private static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 picks the expected last character:
        // remainder 2 gives 'X', remainder 0 gives '1'.
        return CHECK_CODES[sum % 11];
    }

    //出生日期须为真实日期，不早于1900年，不晚于今天
    private static Date birthDate(String id) {
        // An 18-character number holds yyyyMMdd at positions 6 to 13; a 15-character one holds
        // yyMMdd at 6 to 11, read as 19yy.
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing turns impossible dates such as month 13 or February 30 into a
        // ParseException instead of rolling them over.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(birth);
            // Dates after the current moment, or with a year below 1900, are rejected.
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return null;
            }
            return date;
        } catch (ParseException e) {
            return null;
        }
    }
}
