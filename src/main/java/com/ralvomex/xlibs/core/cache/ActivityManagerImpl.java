/*
 * Lists the stack operations ActivityManager offers: adding and removing, class-based lookup,
 * popping to a class or to the root, and finishing everything except one class.
 */
package com.ralvomex.xlibs.core.cache;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface ActivityManagerImpl {

    void add(Activity activity);

    List<Activity> getAllActivity();

    void remove(Activity activity);

    boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz);

    boolean popToActivity(Context context, Class<? extends Activity> clazz);

    boolean popToRootActivity();

    boolean finishAllExcept(Class<? extends Activity> clazz);

    List<Activity> findActivities(Class<? extends Activity> clazz);

    Activity findPreActivity(Activity activity);
}
