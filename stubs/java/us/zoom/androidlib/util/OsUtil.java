// Stand-in for the Zoom SDK's us.zoom.androidlib.util.OsUtil, not served: called members only.
package us.zoom.androidlib.util;

import android.os.Build;

public class OsUtil {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
