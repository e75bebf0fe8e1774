/*
 * Static helpers for the activity window: status bar colour, laying content out under the status
 * bar, and hiding the keyboard. Each status bar helper checks the platform version first and does
 * nothing below the level its calls need. setImmerse uses a translucent bar on KitKat and a
 * transparent coloured bar from Lollipop on.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 窗口：状态栏颜色、沉浸式、收起软键盘。
 */
public class WindowUtil {

    /** Colours the status bar (0 makes it transparent). */
    public static void setTitlecColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
    }

    /**
     * Immersive screen: the content is laid out under a transparent status bar; dark asks for dark
     * status bar icons where the system has them.
     */
    public static void setImmerse(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        Window window = activity.getWindow();
        // These flags let content extend under the status bar while the insets stay stable.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The light status bar flag, which gives dark icons, exists only from Marshmallow on, so
        // lower versions ignore dark.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces any system UI flags set earlier on the decor view instead of adding to
        // them.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Hides the soft keyboard that view brought up. */
    public static void hideSoftKeyboard(View view, Context context) {
        if (view == null || context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard however it was opened; a view that is not attached to a
        // window has a null token.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
