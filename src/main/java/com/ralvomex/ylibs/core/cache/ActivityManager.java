/*
 * Keeps a record of open activities in one static list that callers fill through add and empty
 * through remove, treating the end of the list as the top of the stack. The pop and finish methods
 * scan from that end, call finish on the activities above or beside a target, and drop them from
 * the list. Type matching for every lookup goes through activityIsKindOfClazz, so subclasses of a
 * requested class also count. popToActivity opens the class through IntentHelper when no match is
 * on the stack.
 */
package com.ralvomex.ylibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.ylibs.core.bridge.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements ActivityManagerImpl {
    private static ActivityManager ourInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {
    }

    /**
     * Activity Stack
     */
    private static List<Activity> viewManager = new ArrayList<Activity>();

    @Override
    public void add(Activity activity) {
        viewManager.add(activity);
    }

    @Override
    public List<Activity> getAllActivity() {
        return viewManager;
    }

    @Override
    public void remove(Activity activity) {
        viewManager.remove(activity);
    }

    @Override
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> destClzz) {
        // Walks up the superclass chain and stops at Activity, so passing Activity.class itself
        // never matches; for B extends A, asking for A checks B, then A, and returns true.
        Class<?> activityClz = activity.getClass();
        while (activityClz != Activity.class) {
            if (activityClz == destClzz) {
                return true;
            }
            activityClz = activityClz.getSuperclass();
        }
        return false;
    }

    /**
     * 返回到指定Activity，栈中不存在时打开它
     *
     * @param context
     * @param clzz
     * @return
     */
    @Override
    public boolean popToActivity(Context context, Class<? extends Activity> clzz) {
        if (clzz == null) {
            return false;
        }
        boolean flag = false;
        int size = viewManager.size();
        Activity activity;
        ArrayList<Activity> array = new ArrayList<Activity>();
        // Collects everything above the topmost match; for [Root, A, B, C] and A it finishes C,
        // then B, leaving [Root, A].
        for (int i = size - 1; i >= 0; i--) {
            activity = viewManager.get(i);
            if (activityIsKindOfClazz(activity, clzz)) {
                flag = true;
                break;
            } else {
                array.add(activity);
            }
        }
        // With no match the collected list holds the whole stack, so the new activity is opened
        // first and every tracked one is then finished.
        if (!flag) {
            IntentHelper.openClass(context, clzz);
        }
        while (!array.isEmpty()) {
            activity = array.remove(0);
            activity.finish();
            viewManager.remove(activity);
        }

        return true;
    }


    @Override
    public boolean popToRootActivity() {
        int size = viewManager.size();
        Activity activity = null;
        ArrayList<Activity> array = new ArrayList<Activity>();
        // Stopping at index one keeps the bottom entry, so a list of zero or one activity finishes
        // nothing.
        for (int i = size - 1; i > 0; i--) {
            array.add(viewManager.get(i));
        }
        while (!array.isEmpty()) {
            activity = array.remove(0);
            activity.finish();
            viewManager.remove(activity);
        }
        return true;
    }

    @Override
    public boolean finishAllExcept(Class<? extends Activity> clzz) {
        int size = viewManager.size();
        Activity activity = null;
        Activity tempAct = null;
        // Matching activities are never finished, but after clear only the last match in this
        // top-down scan, the lowest one, is added back; a null class finishes all and leaves the
        // list empty.
        for (int i = size - 1; i >= 0; i--) {
            tempAct = viewManager.get(i);
            if (clzz != null) {
                boolean isKind = activityIsKindOfClazz(tempAct, clzz);
                if (isKind) {
                    activity = tempAct;
                    continue;
                }
            }
            tempAct.finish();
        }
        viewManager.clear();
        if (activity != null) {
            viewManager.add(activity);
        }
        return true;
    }

    @Override
    public List<Activity> findActivities(Class<? extends Activity> clzz) {
        int size = viewManager.size();
        Activity temp;
        List<Activity> list = new ArrayList<Activity>();
        for (int i = size - 1; i >= 0; i--) {
            temp = viewManager.get(i);
            // A null class gives an empty list; matches come back top first.
            if (clzz != null && activityIsKindOfClazz(temp, clzz)) {
                list.add(temp);
            }
        }
        return list;
    }

    @Override
    public Activity findPreActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        Activity temp;
        int size = viewManager.size();
        for (int i = size - 1; i >= 0; i--) {
            temp = viewManager.get(i);
            if (temp == activity) {
                // Returns the entry directly below the given one, such as B for C in [A, B, C];
                // null when it is at the bottom or absent.
                i--;
                if (i >= 0) {
                    return viewManager.get(i);
                }
                break;
            }
        }
        return null;
    }

}
