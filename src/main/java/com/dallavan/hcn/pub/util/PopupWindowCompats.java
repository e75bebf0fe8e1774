package com.dallavan.hcn.pub.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow.showAsDropDown for full-height popups: from Android 7.0 a MATCH_PARENT popup covers
 * the anchor, so its height is cut to the space below the anchor first.
 */
public class PopupWindowCompats {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        showAsDropDown(popupWindow, anchor, 0, 0);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // The popup's height is the screen height minus the anchor's bottom edge. For example,
            // 1920 − 300 = 1620 px.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            // When the anchor reaches the screen bottom, the popup keeps its own height.
            if (height > 0) {
                popupWindow.setHeight(height);
            }
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
