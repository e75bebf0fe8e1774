package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.math.BigDecimal;

/** Network check and the masked forms in which card, ID and phone numbers are shown. */
public class CommonUtil {

    /** Whether a network is connected; tells the user when not. */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = isNetworkAvailableWithNoToast(context);
        if (!available) {
            // The toast needs the main thread, so this variant must be called from it; the NoToast
            // variant suits background checks.
            Toast.makeText(context, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public static boolean isNetworkAvailableWithNoToast(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A card or certificate number with all but its first 4 and last 4 characters hidden. */
    public static String getCardStr(String no) {
        return mask(no, 4, 4);
    }

    /** A certificate number with all but its first and last character hidden. */
    public static String getCardStrToHide(String no) {
        return mask(no, 1, 1);
    }

    /** A mobile number as 138****5678. */
    public static String getPhoneStr(String phone) {
        return mask(phone, 3, 4);
    }

    /** A card number in groups of four: "6222 0212 3456". */
    public static String getIdcardStr(String no) {
        // Example: "622202123456" gives "6222 0212 3456"; null gives "".
        if (no == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < no.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(no.charAt(i));
        }
        return sb.toString();
    }

    /** A coordinate or amount as plain decimal text, never in exponent form. */
    public static String parseDouble2String(double value) {
        // Going through String.valueOf avoids the long binary expansion of the double. Example:
        // 1.0E-5 gives "0.00001", 2.50 gives "2.5", 100.0 gives "100".
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private static String mask(String text, int head, int tail) {
        if (text == null) return "";
        // Text no longer than head + tail is shown in full: getCardStr("1234567") stays "1234567".
        if (text.length() <= head + tail) return text;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        // One star per hidden character, so the masked text keeps the original length: "A1234567"
        // with 1 and 1 gives "A******7".
        for (int i = head; i < text.length() - tail; i++) sb.append('*');
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}
