/*
 * Part of the old-EaseUI stand-in: EaseUI's views and layouts were resources of its own module; the
 * stand-in finds them by name among the app's resources.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

public final class EaseResIds {
    private EaseResIds() {
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
