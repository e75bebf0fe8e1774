/*
 * Validates an 18-character ID number in three stages: a format regex, a strict parse of the
 * eight-digit birth date at offsets 6 to 13, and a weighted check digit computed over the first 17
 * digits.
 */
package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验（18 位：地区、出生日期、顺序码、校验码）
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIdCardValid(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        String birthday = idCard.substring(6, 14);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Non-lenient parsing rejects a day such as February 30 instead of rolling it over
            // into March.
            format.setLenient(false);
            Date date = format.parse(birthday);
            if (date.after(new Date()) || birthday.compareTo("19000101") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted digit sum of 100 gives 100 mod 11 = 1, so the last character must be
        // '0'. A lower-case x is accepted because the character is upper-cased first.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
