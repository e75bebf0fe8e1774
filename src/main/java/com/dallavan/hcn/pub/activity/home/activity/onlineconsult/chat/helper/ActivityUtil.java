/*
 * Checks whether the short class name of the foreground task's top activity contains a given text.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.app.tanklib.AppContext;

import java.util.List;

public class ActivityUtil {
    /**
     * 判断栈顶Activity的类名是否包含指定名称
     */
    public static boolean isTopActivity(String className) {
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(
                AppContext.getContext().ACTIVITY_SERVICE);
        // Asks only for the most recent task; a null or empty list leaves the name null and the
        // method returns false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String shortClassName = null;
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            shortClassName = runningTaskInfos.get(0).topActivity.getShortClassName().toString();
        }

        if (TextUtils.isEmpty(shortClassName)) return false;
        // This is a substring match, so "Chat" also matches ".ChatDetailActivity".
        return shortClassName.contains(className);
    }
}
