/*
 * Multiplies or divides by the display density and adds 0.5 before truncating, which rounds to
 * nearest. For example, 10 dp at density 1.5 gives 15.5, so 15 px.
 */
package com.ralvomex.ylibs.utils;

import android.content.Context;

/**
 * dp and px conversions at the screen's density.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
