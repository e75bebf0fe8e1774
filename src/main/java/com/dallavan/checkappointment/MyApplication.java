/*
 * Keeps a static Application handle; getInstance returns null until setInstance runs, which also
 * initializes ToastUtil with that application.
 */
package com.dallavan.checkappointment;

import android.app.Application;
import android.content.Context;

import com.dallavan.checkcommon.utils.ToastUtil;

public class MyApplication extends Application {
    public static Application app;

    public static Context setInstance(Application application) {
        app = application;
        ToastUtil.init(app);
        return app;
    }

    public static Context getInstance() {
        return app;
    }

}
