package com.basic.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

import cn.belvatix.be.model.Language;

/**
 * Small shared helpers: number conversions, locale and device facts.
 */
public class CommonUtil {

    private static final Random random = new Random();

    /**
     * Rounded to two decimals, so 1/3 gives 0.33.
     */
    public static float convertDoubleToFloat(double value) {
        // BigDecimal(double) takes the exact binary value, so 2.675 (stored just below) rounds to
        // 2.67.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * value times scale, rounded: 0.24 with 100 gives 24.
     */
    public static int convertFloatToInt(float value, int scale) {
        // Math.round rounds halves up, applied to the float product.
        return Math.round(value * scale);
    }

    public static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends when read returns -1 or 0. The stream is not closed here, because the
        // caller owns it.
        for (int n; (n = inputStream.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static short[] convertByteArray2ShortArray(byte[] data) {
        return ByteUtil.toShorts(data);
    }

    public static boolean isChinese() {
        // Only the language is checked, so every Chinese region counts.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The server's language code for the phone's language.
     */
    public static int getLanguage() {
        // Every language other than Chinese maps to English.
        return (isChinese() ? Language.CHINESE : Language.ENGLISH).getValue();
    }

    /**
     * True in the Easy@Home build, whose package name says so.
     */
    public static boolean isEayAtHome(Context context) {
        // Locale.US keeps the lowercasing the same whatever the phone's locale is.
        return context.getPackageName().toLowerCase(Locale.US).contains("easyathome");
    }

    /**
     * The SIM's operator name, or "" when there is none.
     */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // There may be no telephony service, and a phone with no SIM gives an empty name.
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * A random int from 0 to bound - 1.
     */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws.
        return random.nextInt(bound);
    }
}
