/*
 * Watches the activity window's layout passes to tell whether the soft keyboard is showing, and
 * shrinks or restores a logo through the given ScaleAnimation when that state changes.
 * softkeyboardIsShow must be called to register the listener, and each call registers one more.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏：显示时缩小 logo，隐藏时恢复。
 */
public class SoftkeyboardIsShow {

    private final Activity activity;
    private final ScaleAnimation scaleAnimation;
    private final View decorView;
    private final View logo;
    /**
     * Last state seen, so the logo animates only when the state flips.
     */
    private boolean keyboardShown;

    public SoftkeyboardIsShow(Activity activity, ScaleAnimation scaleAnimation, View decorView, View logo) {
        this.activity = activity;
        this.scaleAnimation = scaleAnimation;
        this.decorView = decorView;
        this.logo = logo;
    }

    /** Starts watching the window: a visible area under 3/4 of the screen means the keyboard is up. */
    public void softkeyboardIsShow() {
        if (decorView == null) return;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (activity.isFinishing()) return;
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // A root height of 1920 gives a threshold of 1440, so a visible frame of 1000
                // counts as shown. The screenHeight > 0 check keeps a root that hasn't been
                // measured from reading as shown.
                boolean shown = screenHeight > 0 && rect.height() < screenHeight * 3 / 4;
                if (shown == keyboardShown) return;
                keyboardShown = shown;
                // The state is recorded even when there is nothing to animate.
                if (scaleAnimation == null || logo == null) return;
                if (shown) scaleAnimation.startAnimation(logo);
                else scaleAnimation.reverseAnimation(logo);
            }
        });
    }
}
