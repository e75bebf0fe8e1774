/*
 * Reads ANDROID_ID from Settings.Secure through the context's content resolver and returns unknown
 * when that is null or empty.
 */
package com.dallavan.paylib.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备标识：ANDROID_ID，取不到时为 "unknown"
 */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }
}
