/*
 * Each check is true when the device's API level is at or above the named release, so newer
 * devices pass too.
 */
package com.ralvomex.ylibs.utils;

import android.os.Build;

/**
 * Platform-level checks.
 */
public class ApiUtils {
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
