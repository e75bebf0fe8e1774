/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.model.EaseNotifier (as this app's
 * copy had it: setNotifyIntent chained before notify, the last notification kept for the badge).
 * Posts a system notification for an arriving message; tone and vibration go through the system
 * vibrator.
 */
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseNotifier {
    private static final String CHANNEL_ID = "hyphenate_chat_notification";
    protected static final int NOTIFY_ID = 0x0341;
    private final Context appContext;
    private final NotificationManager notificationManager;
    private Intent notifyIntent;
    private Notification notification;
    private int notificationNum;
    private long lastNotifyTime;

    public EaseNotifier(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public int getNotifyId() {
        return NOTIFY_ID;
    }

    public EaseNotifier setNotifyIntent(Intent intent) {
        notifyIntent = intent;
        return this;
    }

    public void setNotificationNum(int num) {
        notificationNum = num;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public Notification getNotification() {
        return notification;
    }

    public synchronized void notify(EMMessage message) {
        notificationNum++;
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
        NotificationCompat.Builder b = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(appContext.getApplicationInfo().icon != 0 ? appContext.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(text)
                .setNumber(notificationNum)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (notifyIntent != null) {
            b.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notification = b.build();
        notificationManager.notify(NOTIFY_ID, notification);
        vibrateAndPlayTone(message);
    }

    public void vibrateAndPlayTone(EMMessage message) {
        // Only vibrates and plays no sound, unlike EaseUI's notifier, which also plays the
        // notification ringtone here.
        if (System.currentTimeMillis() - lastNotifyTime < 1000) return;
        lastNotifyTime = System.currentTimeMillis();
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
    }

    public void reset() {
        notificationNum = 0;
        notificationManager.cancel(NOTIFY_ID);
    }
}
