package com.dallavan.hcn.pub.util.badgenumberlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

/**
 * 未读消息数
 */
public class BadgeNumberManager {
    private Context mContext;
    private static Impl IMPL;
    /**
     * Static and increased on every call, so each call posts a new notification instead of
     * replacing the last one. It restarts at 0 in each process.
     */
    private static int notificationId;
    static {
        final String MANU_FACTURER_HUAWEI = "Huawei";
        final String MANU_FACTURER_XIAOMI = "Xiaomi";
        final String MANU_FACTURER_VIVO = "vivo";
        final String MANU_FACTURER_OPPO = "OPPO";
        final String MANU_FACTURER_SAMSUNG = "samsung";
        final String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase(MANU_FACTURER_HUAWEI)) {
            IMPL = new ImplHuaWei();
        } else if (manufacturer.equalsIgnoreCase(MANU_FACTURER_XIAOMI)) {
            IMPL = new ImplXiaoMi();
        } else if (manufacturer.equalsIgnoreCase(MANU_FACTURER_VIVO)) {
            IMPL = new ImplVIVO();
        } else if (manufacturer.equalsIgnoreCase(MANU_FACTURER_OPPO)) {
            IMPL = new ImplOPPO();
        } else if (manufacturer.equalsIgnoreCase(MANU_FACTURER_SAMSUNG)) {
            IMPL = new ImpSUMSUNG();
        } else {
            IMPL = new ImplBase();
        }
    }

    /**
     * Returns a new wrapper on each call. The wrapper holds the given context.
     */
    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    private BadgeNumberManager(Context context) {
        this.mContext = context;
    }

    // 按厂商设置角标：华为、oppo、vivo、三星
    public void setBadgeNumber(int number) {
        // Calls the implementation chosen at class load. On Xiaomi and unlisted makers this does
        // nothing; for those, use setNotificationBadge.
        IMPL.setBadgeNumber(mContext, number);
    }

    /**
     * 通过通知设置角标，8.0及以上会先创建通知渠道
     */
    public static boolean setNotificationBadge(Context context, int badgeNumber) {
        // Returns false only when the notification service is unavailable. Otherwise it posts a
        // notification and returns true.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        } else {
            String channel = "badge";
            // Channels exist only from API 26. Creating a channel again with the same id does not
            // add a duplicate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channel,
                        channel, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent homeIntent = new Intent(context, MainTabActivity.class);
            int flags = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0,homeIntent, flags);
            Notification ntf = new NotificationCompat.Builder(context, channel)
                    .setContentTitle("健康通")
                    .setContentText("您有"+badgeNumber+"条未读消息")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.appicon))
                    .setSmallIcon(R.mipmap.appicon)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channel)
                    .setNumber(badgeNumber)//角标数字
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .build();
            // This checks Build.BRAND, while the static block checks Build.MANUFACTURER. The count
            // must be set on the built notification before notify posts it.
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                BadgeNumberManagerXiaoMi.setBadgeNumber(ntf,badgeNumber);//小米角标需要在这里设置
            }
            notificationManager.notify(notificationId++,ntf);
            return true;
        }
    }

    /**
     * One implementation per vendor. It is chosen once, in the static block.
     */
    interface Impl {
        void setBadgeNumber(Context context, int number);
    }

    /**
     * Fallback for makers not listed in the static block; it sets no badge.
     */
    static class ImplBase implements Impl {
        @Override
        public void setBadgeNumber(Context context, int number) {

        }
    }

    static class ImplOPPO implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerOPPO.setBadgeNumber(context, number);
        }
    }

    /**
     * vivo被实现的类
     */
    static class ImplVIVO implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerVIVO.setBadgeNumber(context, number);
        }
    }

    /**
     * Sumsung被实现的类
     */
    static class ImpSUMSUNG implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerSumSung.setBadgeNumber(context, number);
        }
    }

    /**
     * Empty here because the Xiaomi count is set on the notification in setNotificationBadge.
     */
    static class ImplXiaoMi implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {

        }
    }

    static class ImplHuaWei implements Impl {

        @Override
        public void setBadgeNumber(Context context, int number) {
            BadgeNumberManagerHuaWei.setBadgeNumber(context, number);
        }
    }
}
