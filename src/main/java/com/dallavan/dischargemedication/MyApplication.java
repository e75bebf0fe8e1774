/*
 * Keeps a static Application reference: setInstance stores it and initializes ToastUtil with it,
 * and getInstance returns it, so other code can get a Context.
 */
package com.dallavan.dischargemedication;

import android.app.Application;
import android.content.Context;

import com.dallavan.dmcommon.utils.ToastUtil;

/**
 * 描述：全局的Application
 */
public class MyApplication extends Application {


    public static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 保存传入的Application并初始化Toast
     */
    public static Context setInstance(Application application) {
        app = application;
        ToastUtil.init(app);
        return app;
    }

    public static Context getInstance() {
        return app;
    }
}
