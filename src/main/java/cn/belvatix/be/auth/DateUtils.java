package cn.belvatix.be.auth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the form the signed "date" header carries (RFC 1123, GMT).
 */
public class DateUtils {

    /**
     * For example "Mon, 14 Dec 2026 10:30:00 GMT".
     */
    public static String getGMTDatetime(Date date) {
        // New per call since SimpleDateFormat isn't thread-safe. Locale.US keeps the day and month
        // names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without this, the phone's own time would be printed under the literal GMT.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
