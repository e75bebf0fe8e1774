package com.ralvomex.ylibs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * Sizes and drawables for views.
 */
public class ViewUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Height of the status bar, 0 when the system does not say. */
    public static int getStateBarHeight(Context context) {
        // getIdentifier returns 0 for an unknown name, hence the fallback to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Puts the drawable above the text, at its own size. */
    public static void setDrawableToTextTop(Context context, int res, TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // This replaces all four compound drawables, so any left, right or bottom drawable is
        // removed.
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
