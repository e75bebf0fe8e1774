/*
 * Sets the number on the launcher icon by broadcasting the package, the launcher activity class
 * and the count. Any exception is logged and dropped, so the caller never sees a failure.
 */
package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * vivo 桌面角标：发 vivo 桌面的未读数广播。
 */
public class BadgeNumberManagerVIVO {

    public static void setBadgeNumber(Context context, int number) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launcherClassName(context));
            // Negative counts are sent as 0.
            intent.putExtra("notificationNum", Math.max(0, number));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w("BadgeNumber", "vivo badge: " + e.getMessage());
        }
    }

    /**
     * Class name of the entry activity, or "" when the launch intent or its component is missing.
     */
    private static String launcherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
