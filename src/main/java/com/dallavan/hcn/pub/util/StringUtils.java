package com.dallavan.hcn.pub.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/** Text rules of the account and scan screens. */
public class StringUtils {

    /** 密码：须含大写字母、小写字母和数字，可含特殊字符，8-20 位 */
    private static final Pattern PASSWORD =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\x21-\\x7e]{8,20}$");

    private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");

    public static boolean isEmpty(String str) {
        // The literal text "null", with or without surrounding spaces, also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /** A list is empty when it is null or has no element. */
    public static boolean isEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean validatePwd(String pwd) {
        // The password needs a lowercase letter, an uppercase letter and a digit. It may use any
        // printable ASCII except space (0x21–0x7E) and must be 8–20 characters long.
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * The value of key in a query text ("...?type=jmQRCode&qrVersion=1.0"); "" when the key is
     * missing, so callers may compare it directly.
     */
    public static String getValueByKey(String text, String key) {
        if (text == null || key == null) return "";
        int q = text.indexOf('?');
        String query = q < 0 ? text : text.substring(q + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // The first matching key wins, and values are not URL-decoded. For example, key
            // "qrVersion" in "...?type=jmQRCode&qrVersion=1.0" gives "1.0". A pair starting with
            // "=" is skipped.
            if (eq > 0 && pair.substring(0, eq).equals(key)) return pair.substring(eq + 1);
        }
        return "";
    }

    /** Keeps an edit text to letters, digits and Chinese characters. */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the input as typed. Otherwise the input is replaced by the
                // same text with the other characters removed.
                return SPECIAL.matcher(source.subSequence(start, end)).find()
                        ? SPECIAL.matcher(source.subSequence(start, end)).replaceAll("") : null;
            }
        };
        // This replaces every filter the field had before, including a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }
}
