package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Activity stack kept in opening order, the last item being the newest.
 */
public interface ActivityManagerImpl {
    void add(Activity activity);

    List<Activity> getAllActivity();

    void remove(Activity activity);

    /***
     * Activity是否是指定clazz类型
     *
     * @param activity
     * @param clazz
     * @return
     */
    boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz);

    /**
     * 返回activity
     *
     * @param context
     * @param clzz
     * @return
     */
    boolean popToActivity(Context context, Class<? extends Activity> clzz);

    /**
     * 返回root activity
     *
     * @return
     */
    boolean popToRootActivity();

    /**
     * 结束其他，排除指定类型所有Activity
     *
     * @param clzz
     * @return
     */
    boolean finishAllExcept(Class<? extends Activity> clzz);

    /**
     * 返回指定类型所有Activity
     *
     * @param clzz
     * @return
     */
    List<Activity> findActivities(Class<? extends Activity> clzz);

    /**
     * 返回栈中位于指定Activity之前的Activity
     *
     * @param activity
     * @return
     */
    Activity findPreActivity(Activity activity);
}
