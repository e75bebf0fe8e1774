/*
 * Passes the notification's number to a launcher badge counter through reflection. It reads a
 * declared field named extraNotification and calls that object's setMessageCount(int). Where that
 * field or method does not exist, the reflection throws, the exception is swallowed, and the
 * notification is left as it was.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Notification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 桌面角标：把未读聊天消息数挂到聊天通知上（MIUI 等从通知的 extraNotification.setMessageCount
 * 读角标数，其它系统由通知本身的 number 计数）。
 */
public class BadgeUtil {

    public static void setNotification(Notification notification) {
        if (notification == null) {
            return;
        }
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, notification.number);
        } catch (Exception e) {
            // not MIUI: the launcher counts the notification's number
        }
    }
}
