package com.dallavan.hcn.pub.util;

/**
 * 密码检查。
 */
public class PwdCheckUtil {

    /** Whether the text holds a Chinese character (CJK unified ideographs). */
    public static boolean isContainChineseCharacters(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Same range as PingYinUtil: U+4E00–U+9FA5 only.
            if (c >= '\u4e00' && c <= '\u9fa5') return true;
        }
        return false;
    }
}
