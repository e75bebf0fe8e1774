package com.ralvomex.ylibs.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window appearance.
 */
public class WindowUtil {
    /**
     * Immersive screen: the content is laid out under a transparent status bar; dark asks for
     * dark status bar icons where the system has them.
     */
    public static void setImmerse(Activity activity, boolean dark) {
        // Before KitKat the window is left unchanged.
        if (!ApiUtils.isKitKat()) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (ApiUtils.isLolinpop()) {
            // From Lollipop the bar gets its own transparent color. The translucent flag is
            // cleared first so it does not add its own tint.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Dark icons need Marshmallow. On older releases, dark is ignored.
        if (dark && ApiUtils.isMarshmallow()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces all system UI flags on the decor view, dropping any set earlier.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
