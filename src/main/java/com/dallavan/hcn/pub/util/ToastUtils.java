package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short message to the user; an empty message shows nothing. */
public class ToastUtils {

    public static void showMessage(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
