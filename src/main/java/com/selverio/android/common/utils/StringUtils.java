package com.selverio.android.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 空值判断
 */
public class StringUtils {

    /**
     * null, an empty or blank string, an empty collection, map or array count as empty.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            // trim() drops only characters up to U+0020, so "  " is empty but a string of other
            // Unicode spaces is not.
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        // Any other object counts as non-empty, including a number such as 0 or a Boolean false.
        return false;
    }
}
