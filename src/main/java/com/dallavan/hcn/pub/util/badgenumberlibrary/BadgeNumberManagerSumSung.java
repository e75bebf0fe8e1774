/*
 * Sets the number on the launcher icon by broadcasting the count together with the app's package
 * and launcher activity class. Any exception is logged and dropped, so the caller never sees a
 * failure.
 */
package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 三星桌面角标：发 BADGE_COUNT_UPDATE 广播。
 */
public class BadgeNumberManagerSumSung {

    public static void setBadgeNumber(Context context, int number) {
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            // Negative counts are sent as 0.
            intent.putExtra("badge_count", Math.max(0, number));
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w("BadgeNumber", "samsung badge: " + e.getMessage());
        }
    }

    /**
     * Class name of the home screen entry activity, or "" when there is no launch intent or
     * component to read it from.
     */
    private static String launcherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
