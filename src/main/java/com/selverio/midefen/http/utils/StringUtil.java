package com.selverio.midefen.http.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    /**
     * null, "" and the text "null" count as empty.
     */
    public static boolean isEmpty(String str) {
        // Trimmed first, so whitespace-only text and " null " are empty too.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
