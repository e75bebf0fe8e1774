// Stand-in for the Zoom SDK's us.zoom.androidlib.util.StringUtil, not served: called members only.
package us.zoom.androidlib.util;

public class StringUtil {
    /** Null-safe equality; two nulls are the same. */
    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
