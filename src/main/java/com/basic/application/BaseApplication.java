/*
 * Tracks whether any activity of the app is on screen, using lifecycle callbacks that are
 * registered only in the process whose name equals the package name. A counter of
 * started-but-not-stopped activities calls showApplication when it goes from 0 to 1 and
 * gotoBackground when it goes from 1 to 0; subclasses override these empty hooks. Resumed or
 * paused state per activity is kept in a map keyed by local class name. Activity creation and
 * destruction are mirrored into ActivityStackManager.
 */
package com.basic.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {
    /**
     * Counts activities between onActivityStarted and onActivityStopped; 0 means none is visible.
     */
    private int resumedCount;
    /**
     * Keyed by getLocalClassName, so two instances of one activity class share a single entry and
     * the latest resume or pause wins.
     */
    protected final Map<String, Boolean> activityShowMap = new HashMap<>();

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before incrementing so the hook fires only on the step up from zero, e.g. 0
            // → 1 calls showApplication and 1 → 2 does not.
            if (resumedCount == 0) {
                showApplication();
            }

            resumedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityShowMap.put(activity.getLocalClassName(), true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityShowMap.put(activity.getLocalClassName(), false);
        }

        @Override
        public void onActivityStopped(Activity activity) {

            resumedCount--;

            // Checked after decrementing, so only the step 1 → 0 calls gotoBackground.
            if (resumedCount == 0) {
                gotoBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            ActivityStackManager.addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.popCurrentActivity(activity);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // A process whose name differs from the package name skips registration, so the counter
        // and map only track the process named after the package.
        if (!isInCurProcess()) return;

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public boolean isInCurProcess() {

        String curProcessName = getCurProcessName(getApplicationContext());

        return getApplicationInfo().packageName.equals(curProcessName);
    }

    /**
     * Scans the running app processes for the entry with this process's pid; returns null when
     * none matches, which makes isInCurProcess return false.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }

        return null;
    }

    public Map<String, Boolean> getActivityShowMap() {
        return activityShowMap;
    }

    protected void gotoBackground() {

    }

    protected void showApplication() {

    }
}
