/*
 * Tracks open activities as a stack in one static list, where the most recently added entry sits
 * at the end and counts as the top. add and remove mirror each change into AIJKMallconfig, but the
 * pop and finish methods edit the list directly. Every class query goes through
 * activityIsKindOfClazz, so a query for a base class also matches its subclasses.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.utils.LogCat;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements ActivityManagerImpl {

    private static ActivityManager ourInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {
    }

    private static List<Activity> viewManager = new ArrayList<>();

    public void add(Activity activity) {
        viewManager.add(activity);
        AIJKMallconfig.getInstance().addActivity(activity);
    }

    /**
     * Returns the live list rather than a copy, so any caller edits change this stack.
     */
    @Override
    public List<Activity> getAllActivity() {
        return viewManager;
    }

    public void remove(Activity activity) {
        viewManager.remove(activity);
        AIJKMallconfig.getInstance().remove(activity);
    }

    /**
     * Walks up the superclass chain and stops before Activity itself, so Activity.class never
     * matches. For example, a HomeActivity extending BaseActivity matches a BaseActivity query on
     * the second step.
     */
    public boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
        Class<?> activatyClazz = activity.getClass();
        while ( activatyClazz != Activity.class ) {
            if ( activatyClazz == clazz ) {
                return true;
            }
            activatyClazz = activatyClazz.getSuperclass();
        }
        return false;
    }


    /**
     * Finishes everything above the top-most match. With [A, B, C, D] and a target matching B, D
     * and C are finished and [A, B] remains. When nothing matches, the target is opened first and
     * the whole list is finished. Returns false only for a null class.
     */
    public boolean popToActivity(Context context, Class<? extends Activity> clazz) {
        if ( clazz == null ) {
            return false;
        }
        int count = viewManager.size();
        boolean isDetect = false;
        ArrayList<Activity> activities = new ArrayList<>();
        for ( int i = count - 1; i >= 0; i-- ) {
            Activity activity = viewManager.get(i);
            if ( activityIsKindOfClazz(activity, clazz) ) {
                isDetect = true;
                break;
            }
            activities.add(activity);
        }
        if ( !isDetect ) {
            IntentHelper.openClass(context, clazz);
        }

        // Finishing runs after the scan, so the list is never shrunk while it is being indexed.
        for ( Activity temp : activities ) {
            temp.finish();
            viewManager.remove(temp);
        }

        return true;
    }

    /**
     * Keeps only index 0. An empty or one-entry list is left unchanged.
     */
    public boolean popToRootActivity() {
        int count = viewManager.size();
        ArrayList<Activity> activities = new ArrayList<>();
        for ( int i = count - 1; i > 0; i-- ) {
            Activity activity = viewManager.get(i);
            activities.add(activity);
        }
        for ( Activity temp : activities ) {
            temp.finish();
            viewManager.remove(temp);
        }
        return true;
    }

    /**
     * The scan runs top down, so each later match overwrites temp and the bottom-most match
     * survives. Other matches are not finished but drop out of the list. A null class finishes
     * every activity and empties the list.
     */
    public boolean finishAllExcept(Class<? extends Activity> clazz) {
        int count = viewManager.size();
        Activity temp = null;
        for ( int i = count - 1; i >= 0; i-- ) {
            Activity activity = viewManager.get(i);
            if ( clazz != null && activityIsKindOfClazz(activity, clazz) ) {
                temp = activity;
            } else {
                LogCat.i("finish activity=" + activity);
                activity.finish();
            }
        }
        viewManager.clear();
        if ( temp != null ) {
            viewManager.add(temp);
        }
        return true;
    }

    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        int count = viewManager.size();
        List<Activity> list = new ArrayList<>();
        for ( int i = count - 1; i >= 0; i-- ) {
            Activity activity = viewManager.get(i);
            if ( clazz != null && activityIsKindOfClazz(activity, clazz) ) {
                list.add(activity);
            }
        }
        return list;
    }

    /**
     * Compares by reference; for example, C in [A, B, C] gives B. Returns null for a null
     * argument, for the bottom entry, or for an activity that is not in the list.
     */
    @Override
    public Activity findPreActivity(Activity activity) {
        if ( activity == null ) {
            return null;
        }
        int count = viewManager.size();
        Activity preAcitvity = null;
        for ( int i = count - 1; i >= 0; i-- ) {
            if ( viewManager.get(i) == activity ) {
                count = i - 1;
                if ( count >= 0 ) {
                    preAcitvity = viewManager.get(count);
                }
                break;
            }
        }
        return preAcitvity;
    }
}
