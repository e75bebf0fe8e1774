// Stand-in for the Zoom SDK's us.zoom.androidlib.util.TimeUtil, not served: called members only.
package us.zoom.androidlib.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Locale;

public class TimeUtil {
    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formateDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Date and time of a message, time only for today's. */
    public static String formatDateTimeCap(Context context, long timeMillis) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(timeMillis)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }
        return DateUtils.formatDateTime(context, timeMillis, flags);
    }
}
