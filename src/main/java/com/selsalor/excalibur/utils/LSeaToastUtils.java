/*
 * Shows short toasts through one shared Toast, cancelling the previous one so messages replace
 * each other rather than queue.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：吐司提示，同一时间只显示一个
 **/
public class LSeaToastUtils {

    private static Toast toast;

    public static void show(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static field from holding an Activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
