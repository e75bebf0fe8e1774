// Stand-in for the Zoom SDK's us.zoom.amdroidlib.util.ThreadUtils (its own misspelling), not served.
package us.zoom.amdroidlib.util;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
