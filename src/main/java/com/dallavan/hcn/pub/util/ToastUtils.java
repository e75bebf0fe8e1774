package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short message to the user; an empty message shows nothing. */
public class ToastUtils {

    public static void showMessage(Context context, String msg) {
        // A null context, or a null or empty message, returns before any toast is built.
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message at a gravity (e.g. Gravity.CENTER, 0x11); duration Toast.LENGTH_SHORT or
     * LENGTH_LONG, any other value (-1) the short one.
     */
    public static void showMessage(Context context, int gravity, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast toast = Toast.makeText(context, msg,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The offsets are zero, so the toast sits exactly where the gravity puts it.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
