/*
 * Shows toasts through a context stored once by init; calls made before init, or with empty text,
 * show nothing.
 */
package com.dallavan.opcommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 模块内的提示，init 时传入应用 Context
 */
public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context keeps an activity out of the static field; the passed
        // context is used only when it has no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static void show(String msg, int duration) {
        if (sContext != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(sContext, msg, duration).show();
        }
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLength(String msg) {
        // Uses the long duration, the same as showLong.
        show(msg, Toast.LENGTH_LONG);
    }
}
