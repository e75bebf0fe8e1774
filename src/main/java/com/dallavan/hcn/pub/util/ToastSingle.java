package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.Toast;

/** One toast at a time: a new message replaces the one still showing. */
public class ToastSingle {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) toast.cancel();
        // The application context keeps the static toast from holding on to an activity that has
        // closed.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
