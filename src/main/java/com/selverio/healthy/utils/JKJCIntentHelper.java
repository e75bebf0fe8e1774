/*
 * Static helpers that build an explicit Intent for a target Activity class and start it in one of
 * three ways: plainly with one value under KEY1 or a whole Bundle, for a result with a marker
 * value added, or with a shared-element scene transition. Transition launches always set
 * TRANSITION_SCENE to true so the started screen can tell how it was opened, and finishCompat is
 * the matching exit that lets that screen play its return transition. Every overload that casts
 * the context needs an Activity, or it throws ClassCastException. The transition overloads all
 * funnel into two worker methods: a varargs one and a single-view one with an optional Bundle and
 * request code.
 */
package com.selverio.healthy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * Lint's NewApi warning is silenced for the whole class, so each call that needs a newer API
 * relies on the SDK_INT check around it.
 */
@SuppressLint("NewApi")
public class JKJCIntentHelper {
	
	/**
	 * Receivers must read this key through the constant, since the string's spelling is what must
	 * match, not the name.
	 */
	public final static String TRANSITION_SCENE = "transiton_scene" ;
	
	public final static String ACTION_MONITOR  = "aijk://resident/healthy/monitor";
	
	/**
	 * Only KEY1 and KEY2 are written in this class, and KEY1's meaning depends on the overload: a
	 * payload, a request code, or the result marker.
	 */
	public static final String KEY1 ="key1";
	public static final String KEY2 ="key2";
	public static final String KEY3 ="key3";
	public static final String KEY4 ="key4";
	public static final String KEY5 ="key5";



	/*注：此方法会执行finish方法*/
	public static void finishCompat(Activity activity) {
		// finishAfterTransition needs API 21; below that the activity simply finishes without a
		// return animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.finishAfterTransition();
		} else {
			activity.finish();
		}
	}

	public static void openClassTransition(Context context, Bundle data, Class<?> clazz,
			Pair<View, String>... sharedElements) {
		// The options are built before the Intent, so a non-Activity context fails here before
		// anything is launched.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
				sharedElements);
		Intent intent = new Intent(context, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.putExtra(TRANSITION_SCENE, true) ;
		try {
			// The two-argument startActivity needs API 16; on older devices the animation options
			// are dropped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				context.startActivity(intent, options.toBundle());
			} else {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// If launching with options throws, the launch is retried once without the animation;
			// a second failure propagates to the caller.
			context.startActivity(intent);
		}
	}

	public static void openClassTransition(Context context, Class<?> clazz, Pair<View, String>... sharedElements) {
		openClassTransition(context, null, clazz, sharedElements);
	}

	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement,
			String transitionName) {
		// A null Bundle and a null request code send the launch down the plain startActivity path.
		openClassTransition(context, clazz, sharedElement, transitionName, null, null);
	}

	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String transitionName,
			Bundle data) {
		openClassTransition(context, clazz, sharedElement, transitionName, data, null);
	}

	/**
	 * The boxed Integer sets this overload apart from the Bundle one, so passing a literal null as
	 * the last argument is ambiguous and needs a cast.
	 */
	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String transitionName,
			Integer requestCode) {
		openClassTransition(context, clazz, sharedElement, transitionName, null, requestCode);
	}

	public static void openClassTransition(Context context, Class<?> clazz, View sharedElement, String transitionName,
			Bundle data, Integer requestCode) {

		ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
				sharedElement, transitionName);
		
		// This replaces any exit callback already set on the calling activity; the override only
		// calls super, so the default behaviour stays.
		if (Build.VERSION.SDK_INT >= 21) {
			((Activity)context).setExitSharedElementCallback(new SharedElementCallback() {
				
				@Override
				public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
						List<View> sharedElementSnapshots) {
					super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
				}
				
			}) ;
		}

		Intent intent = new Intent(context, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.putExtra(TRANSITION_SCENE, true) ;
		try {
			// A null request code means no result is expected; otherwise it is auto-unboxed for
			// startActivityForResult.
			if (requestCode == null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(intent, options.toBundle());
				} else {
					context.startActivity(intent);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					((Activity) context).startActivityForResult(intent, requestCode, options.toBundle());
				} else {
					((Activity) context).startActivityForResult(intent, requestCode);
				}
			}
		} catch (Exception e) {
			// The fallback keeps the same result/no-result choice but launches without options.
			if (requestCode == null) {
				context.startActivity(intent);
			} else {
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		}

	}

	public static void openClass(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	public static void openClass(Context context, Class<?> clazz, String arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		context.startActivity(intent);
	}

	public static void openClass(Context context, Class<?> clazz, Serializable arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		context.startActivity(intent);
	}

	/**
	 * Long is Serializable, so Java picks putExtra(String, Serializable) without unboxing, and a
	 * null value is stored instead of throwing.
	 */
	public static void openClass(Context context, Class<?> clazz, Long arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		context.startActivity(intent);
	}

	public static void openClass(Context context, Class<?> clazz, int arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		context.startActivity(intent);
	}

	public static void openClass(Context context, Class<?> clazz, boolean bool) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, bool);
		context.startActivity(intent);
	}

	public static void openClass(Context context, Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// 需要返回结果

	public static void openClassForResult(Context context, Class<?> clazz, int requestCode) {
		// Here KEY1 holds the request code itself and KEY2 holds the JKJCAppConstant.isForResult
		// marker.
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, requestCode);
		intent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openClassForResult(Context context, Class<?> clazz, int requestCode, String arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		intent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openClassForResult(Context context, Class<?> clazz, int requestCode, int arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		intent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openClassForResult(Context context, Class<?> clazz, int requestCode, Serializable arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		intent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * This overload takes a primitive long, unlike openClass, which takes a boxed Long.
	 */
	public static void openClassForResult(Context context, Class<?> clazz, int requestCode, long arg0) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(KEY1, arg0);
		intent.putExtra(KEY2, JKJCAppConstant.isForResult);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openClassForResult(Context context, Class<?> clazz, int requestCode, Bundle arg0) {
		Intent intent = new Intent(context, clazz);
		// Unlike the other for-result overloads, the marker goes under KEY1, and putExtras runs
		// after it, so a KEY1 entry inside arg0 overwrites the marker.
		intent.putExtra(KEY1, JKJCAppConstant.isForResult);
		intent.putExtras(arg0);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

}
