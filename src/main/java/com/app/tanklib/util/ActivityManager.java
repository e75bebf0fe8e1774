/*
 * Eagerly created singleton that keeps open activities in a list in attach order, newest last.
 * BaseActivity attaches in onCreate and detaches in onDestroy. finish and popToActivity end
 * activities and remove them at once, so a later detach from onDestroy finds nothing left to
 * remove.
 */
package com.app.tanklib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 打开中的界面栈：BaseActivity在onCreate时attach、onDestroy时detach，最新的在末尾
 */
public class ActivityManager {

	private static final ActivityManager instance = new ActivityManager();

	private final List<Activity> stack = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public void attach(Activity activity) {
		stack.add(activity);
	}

	public void detach(Activity activity) {
		stack.remove(activity);
	}

	/**
	 * 关闭栈中所有该类(含子类)的界面
	 */
	public void finish(Class<? extends Activity> clazz) {
		// Loops over the separate list that findActivities returns, so removing from the stack
		// inside the loop does not disturb the iteration.
		for (Activity activity : findActivities(clazz)) {
			activity.finish();
			stack.remove(activity);
		}
	}

	/**
	 * 该类(含子类)的界面，最新的在前
	 */
	public List<Activity> findActivities(Class<? extends Activity> clazz) {
		List<Activity> list = new ArrayList<Activity>();
		// Scans from the newest entry down, so the result lists the newest first; a null class
		// gives an empty list.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (clazz != null && clazz.isInstance(stack.get(i)))
				list.add(stack.get(i));
		}
		return list;
	}

	/**
	 * 回到栈中最近的该类界面，关闭其上的所有界面；栈中没有时先打开它
	 */
	public boolean popToActivity(Context context, Class<? extends Activity> clazz) {
		if (clazz == null)
			return false;
		List<Activity> above = new ArrayList<Activity>();
		boolean found = false;
		// Collects activities from the top down until the nearest match, which itself is kept.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (clazz.isInstance(stack.get(i))) {
				found = true;
				break;
			}
			above.add(stack.get(i));
		}
		// If no match exists, above holds every tracked activity, so the class is started and then
		// all of them are finished.
		if (!found) {
			Intent intent = new Intent(context, clazz);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		for (Activity activity : above) {
			activity.finish();
			stack.remove(activity);
		}
		// Returns true for any non-null class, whether it was found or newly started.
		return true;
	}
}
