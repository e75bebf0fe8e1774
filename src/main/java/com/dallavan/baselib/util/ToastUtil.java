/*
 * Shows toasts through ContextUtil's application context. A missing context or an empty or null
 * message is skipped silently, so calls made before init do nothing.
 */
package com.dallavan.baselib.util;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示，使用 ContextUtil 中的应用 Context
 */
public class ToastUtil {
    private static void show(String msg, int duration) {
        if (ContextUtil.getContext() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(ContextUtil.getContext(), msg, duration).show();
        }
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }
}
