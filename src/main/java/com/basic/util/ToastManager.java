/*
 * Shows toasts while holding back a repeat of the same text within three seconds of the last one
 * shown, using two static fields shared by all callers. Centered toasts skip that check.
 */
package com.basic.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {
    private static String oldMsg;
    private static long time;

    public static void showToast(Context context, String s, int duration) {
        // s must not be null, since equals is called on it.
        if (!s.equals(oldMsg)) {
            Toast.makeText(context, s, duration).show();
            time = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - time > 3000) {
                Toast.makeText(context, s, duration).show();
                time = System.currentTimeMillis();
            }
        }
        // Updated even when the toast is held back, while time changes only when one is shown.
        oldMsg = s;
    }

    public static void showToastCenter(Context context,String s, int duration) {
        Toast toast = Toast.makeText(context, s, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
