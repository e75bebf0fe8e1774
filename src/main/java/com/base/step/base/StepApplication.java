package com.base.step.base;

import android.support.multidex.MultiDexApplication;

/**
 * @see 计步模块的Application基类：计步服务(StepService)运行在应用进程内，由界面按需启动和绑定
 */
public class StepApplication extends MultiDexApplication {
}
