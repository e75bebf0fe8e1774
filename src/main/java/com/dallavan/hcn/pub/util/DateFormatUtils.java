package com.dallavan.hcn.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Day-level dates ("yyyy-MM-dd") for the medicine reminders, news and vaccination plans. */
public class DateFormatUtils {

    /** Today's (or the given) date as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        // A new formatter on each call, since a SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Re-formats a date text; one that does not parse comes back unchanged, null as "". */
    public static String formatDateStr(String date, String srcFormat, String desFormat) {
        return DateUtil.formatDateStr(date, srcFormat, desFormat);
    }

    /** Days from the second date to the first ("yyyy-MM-dd"): positive when the first is later. */
    public static long getDaySub(String first, String second) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            long a = f.parse(first).getTime();
            long b = f.parse(second).getTime();
            // Rounding absorbs a 23- or 25-hour day across a daylight-saving change:
            // ("2024-03-03", "2024-03-01") gives 2.
            return Math.round((a - b) / (24d * 60 * 60 * 1000));
        } catch (ParseException | RuntimeException e) {
            // Null, or text that does not parse, counts as 0 days.
            return 0;
        }
    }
}
