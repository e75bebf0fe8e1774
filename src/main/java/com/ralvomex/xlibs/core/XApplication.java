/*
 * Keeps a static reference to the running application and, on startup, initializes OkHttpCore and
 * enables full logging in Logger, LogCat and BaseOkHttp from a debug flag fixed to true.
 */
package com.ralvomex.xlibs.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.ralvomex.xlibs.core.logger.LogLevel;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.utils.LogCat;

public class XApplication extends Application {
    private static XApplication instance;
    private static int notifyId;

    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpCore.init(this);
        Boolean isDebug = true;
        Logger.init().logLevel(isDebug ? LogLevel.FULL : LogLevel.NONE);
        LogCat.setDebug(isDebug);
        BaseOkHttp.DEBUG = isDebug;
    }

    public static XApplication getInstance() {
        return instance;
    }

    public static int getNotifyId() {
        // Ids count up from 1 on each call; after clearNotify the next id is 1 again.
        notifyId = (notifyId + 1);
        return notifyId;
    }

    public void clearNotify() {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the most recently issued id is cancelled.
        manager.cancel(notifyId);
        notifyId = 0;
    }


}
