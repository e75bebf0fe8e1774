/*
 * Sets the number on the launcher icon. It first calls a content provider with the count, and if
 * that call throws it sends a broadcast with the same count instead. Errors from the broadcast are
 * not caught.
 */
package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * OPPO 桌面角标：先经 OPPO 的 content provider，不行再发 OPPO 的广播。
 */
public class BadgeNumberManagerOPPO {

    public static void setBadgeNumber(Context context, int number) {
        // Clamped to 0 once, and the same value is used by both paths.
        int count = Math.max(0, number);
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", String.valueOf(count), extras);
        } catch (Exception e) {
            // Fallback, reached only when the provider call throws.
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("pakeageName", context.getPackageName());
            intent.putExtra("number", count);
            intent.putExtra("upgradeNumber", count);
            context.sendBroadcast(intent);
        }
    }
}
