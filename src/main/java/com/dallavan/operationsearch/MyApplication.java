/*
 * Keeps a process-wide Application in a static field: setInstance stores it and initialises
 * ToastUtil, and getInstance returns it. onCreate only calls the base class, so getInstance
 * returns null until some caller invokes setInstance.
 */
package com.dallavan.operationsearch;

import android.app.Application;
import android.content.Context;

import com.dallavan.opcommon.utils.ToastUtil;

public class MyApplication extends Application {

    public static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 用于在其他module中得到Context的实例
     * 使用方法 MyApplication.setInstance(this);
     */
    public static Context setInstance(final Application app) {
        MyApplication.app = app;
        // ToastUtil is initialised here, so toasts can only be shown after setInstance has run.
        ToastUtil.init(app);
        return MyApplication.app;
    }

    /**
     * 用于在其他module中得到Context的实例
     */
    public static Context getInstance() {
        return app;
    }
}
