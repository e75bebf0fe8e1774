package com.basic.application;

import android.app.Activity;

import java.util.Stack;

/**
 * The live activities in creation order, kept by BaseApplication's lifecycle callbacks.
 */
public class ActivityStackManager {

    /**
     * The stack is shared by the whole process, and every access holds the class lock.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * An activity already on the stack is not added twice.
     */
    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    public static synchronized void popCurrentActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static synchronized Activity currentActivity() {
        // Returns null when no activity is alive. Otherwise it returns the most recently added
        // one.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }
}
