package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口背景透明度（弹出 PopupWindow 时变暗）。
 */
public class WindowUtils {

    /** Sets the activity window's alpha: 0.7 dims it behind a popup, 1 restores it. */
    public static void setBgAlpha(Activity activity, float alpha) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha runs from 0 (invisible) to 1 (opaque). It must be set back to 1, or the screen
        // stays dim.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
