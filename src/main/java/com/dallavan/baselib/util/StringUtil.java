/*
 * True when any character lies in the CJK ideograph range U+4E00 to U+9FA5; null gives false.
 */
package com.dallavan.baselib.util;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
