/*
 * Holds the Application context in a static field. getContext returns null until init has run, and
 * the resource, screen, toast and preferences helpers depend on it.
 */
package com.dallavan.baselib.util;

import android.app.Application;
import android.content.Context;

/**
 * 保存应用 Context，供库内各工具类使用；宿主启动时调用 init
 */
public class ContextUtil {
    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
