/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush Android SDK (not served; push is a
 * plain stand-in): no push server. clearAllNotifications removes the app's notifications from the
 * tray; onResume/onPause only keep whether a screen is in front.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public final class JPushInterface {
    private static boolean resumed;

    private JPushInterface() {
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }
}
