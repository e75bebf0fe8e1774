/*
 * Sets a notification's badge count through reflection: reads a field named extraNotification and
 * invokes its setMessageCount with the given number.
 */
package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.app.Notification;

public class BadgeNumberManagerXiaoMi {
    public static void setBadgeNumber(Notification notification, int badgeNumber) {
        try {
            // getDeclaredField looks only at the notification's runtime class, not its
            // superclasses; any failed lookup or call ends in the catch, which just prints the
            // trace.
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(miuiNotification,
                    badgeNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
