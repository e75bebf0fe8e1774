package com.dallavan.baselib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <pre>
 *     desc  : you can't instantiate me...
 * </pre>
 */
@SuppressLint("InlinedApi")
public final class KeyboardUtil {

    private KeyboardUtil() {
        // Stops instantiation, even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 强制隐藏输入法键盘
     *
     * @param act activity
     */
    public static void hideSoftInput(Activity act) {
        View focus = act.getCurrentFocus();
        if (focus != null) focus.clearFocus();
        // With no focused view, the window's decor view is used only to supply a window token for
        // the call below.
        if (focus == null) focus = act.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     *
     * @param context 上下文
     * @param focus   焦点
     */
    public static void hideSoftInput(Context context, View focus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // focus must not be null; its window token picks the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }


    /**
     * 强制显示输入法键盘
     */
    public static void showSoftInput(Context context, EditText focus) {
        // 主动给editText获取焦点
        focus.setFocusable(true);
        // Both focusable flags are needed for requestFocus to succeed from code, even in touch
        // mode.
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();
        //显示软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // The flags value 0 asks for the keyboard without forcing it, so the input method may
        // ignore the request.
        imm.showSoftInput(focus, 0);
    }


    /**
     * 切换输入法键盘
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // HIDE_NOT_ALWAYS lets a later toggle hide a keyboard that was opened this way, but not
        // one the user opened on purpose.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }


}
