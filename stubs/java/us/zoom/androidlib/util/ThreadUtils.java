// Stand-in for the Zoom SDK's us.zoom.androidlib.util.ThreadUtils, not served.
package us.zoom.androidlib.util;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
