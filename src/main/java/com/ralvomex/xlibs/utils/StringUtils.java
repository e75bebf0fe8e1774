package com.ralvomex.xlibs.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * String checks and the parsing of "a=1&b=2" query strings.
 */
public class StringUtils {

    /**
     * True when any of the given texts is null or empty; no argument at all counts as empty.
     */
    public static boolean isEmpty(CharSequence... texts) {
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Splits "a=1&b=2" into a map; a pair without "=" maps to "".
     */
    public static Map<String, String> parseUrlParams(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        // Values are not URL-decoded. A later duplicate key overwrites an earlier one, and empty
        // pairs from "&&" are skipped.
        for (String pair : params.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" splits the pair, so "a=b=c" maps a to "b=c" and "=x" gives the
            // empty key.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
