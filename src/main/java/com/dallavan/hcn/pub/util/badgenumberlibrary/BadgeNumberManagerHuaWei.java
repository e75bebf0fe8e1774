/*
 * Sets the number on the app's launcher icon by calling a launcher content provider with the
 * package, the launcher activity class and the count. Any exception, such as the provider being
 * absent, is logged and dropped, so callers never see a failure.
 */
package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * 华为桌面角标：通过华为桌面的 content provider 设置应用图标上的数字。
 */
public class BadgeNumberManagerHuaWei {

    public static void setBadgeNumber(Context context, int number) {
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcherClassName(context));
            // Negative counts are sent as 0.
            extra.putInt("badgenumber", Math.max(0, number));
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            Log.w("BadgeNumber", "huawei badge: " + e.getMessage());
        }
    }

    /**
     * Class name of the app's home screen entry activity, or "" when the package has no launch
     * intent or that intent names no component.
     */
    private static String launcherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }
}
