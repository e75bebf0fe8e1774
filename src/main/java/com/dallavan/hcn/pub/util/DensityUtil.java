package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixels, with the given context's or the system's display density. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // +0.5f rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        // Needs no Context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
