/*
 * Starts activities with a consistent set of extras: a single value goes under AppConstant.KEY,
 * result launches also set the AppConstant.isForResult flag, and web pages open in WebviewActivity
 * with title, URL and two display flags. The transition launches build shared-element options,
 * mark the intent with TRANSITION_SCENE, pass the options only on API 16 and later, and retry
 * without options if that launch throws. Transition and result launches cast the context to
 * Activity, so a non-Activity context throws ClassCastException before any launch.
 */
package com.dalroro.healthy.utils;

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

import com.dalroro.healthy.view.base.WebviewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Every call that needs a newer API is behind an SDK_INT check.
 */
@SuppressLint("NewApi")
public class IntentHelper {

    public static final String ACTION_MONITOR = "healthapp://resident/healthy/monitor";
    public final static String TRANSITION_SCENE = "transiton_scene";

    /**
     * On API 21 and later finishAfterTransition plays the reverse of the enter transition before
     * closing; older versions simply finish.
     */
    public static void finishCompat(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= 21) {
            mActivity.finishAfterTransition();
        } else {
            mActivity.finish();
        }
    }

    public static void openClassTransition(Context mContext, Bundle mBundle, Class<?> cls, @SuppressWarnings("unchecked") Pair<View, String>... pairs) {
        // The cast and the options are built outside the try, so a non-Activity context fails here
        // and is not caught by the fallback below.
        ActivityOptionsCompat mActivityCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, pairs);
        Intent mIntent = new Intent(mContext, cls);
        if (mBundle != null) {
            mIntent.putExtras(mBundle);
        }
        // The flag is added after the caller's bundle, so it replaces any value the bundle held
        // under the same key.
        mIntent.putExtra(TRANSITION_SCENE, true);
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                mContext.startActivity(mIntent, mActivityCompat.toBundle());
            } else {
                mContext.startActivity(mIntent);
            }
        } catch (Exception e) {
            // Fallback launch without animation options; an exception from this call reaches the
            // caller.
            mContext.startActivity(mIntent);
        }
    }

    /**
     * Same launch with no extra bundle.
     */
    public static void openClassTransition(Context mContext, Class<?> cls, @SuppressWarnings("unchecked") Pair<View, String>... pairs) {
        IntentHelper.openClassTransition(mContext, null, cls, pairs);
    }

    public static void openClassTransition(Context mContext, Class<?> cls, View view, String name) {
        // Both null, so the full overload takes its plain startActivity path.
        openClassTransition(mContext, cls, view, name, null, null);
    }

    public static void openClassTransition(Context mContext, Class<?> cls, View view, String name, Bundle mBundle) {
        openClassTransition(mContext, cls, view, name, mBundle, null);
    }

    public static void openClassTransition(Context mContext, Class<?> cls, View view, String name, Integer requestCode) {
        openClassTransition(mContext, cls, view, name, null, requestCode);
    }

    /**
     * A null requestCode selects startActivity; any other value selects startActivityForResult
     * with that code, in both the normal and the fallback path.
     */
    public static void openClassTransition(Context mContext, Class<?> cls, View view, String name, Bundle mBundle, Integer requestCode) {
        ActivityOptionsCompat mActivityCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, view, name);
        if (Build.VERSION.SDK_INT >= 21) {
            ((Activity) mContext).setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
                                                 List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                }
            });
        }
        Intent mIntent = new Intent(mContext, cls);
        if (mBundle != null) {
            mIntent.putExtras(mBundle);
        }
        mIntent.putExtra(TRANSITION_SCENE, true);
        try {
            if (requestCode == null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mContext.startActivity(mIntent, mActivityCompat.toBundle());
                } else {
                    mContext.startActivity(mIntent);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    ((Activity) mContext).startActivityForResult(mIntent, requestCode, mActivityCompat.toBundle());
                } else {
                    ((Activity) mContext).startActivityForResult(mIntent, requestCode);
                }
            }
        } catch (Exception e) {
            // The fallback keeps the same choice between a plain and a result launch as the try
            // block.
            if (requestCode == null) {
                mContext.startActivity(mIntent);
            } else {
                ((Activity) mContext).startActivityForResult(mIntent, requestCode);
            }
        }
    }

    /**
     * 页面跳转
     *
     * @param mContext 原页面上下文
     * @param cls      要跳转的页面
     */
    public static void openClass(Context mContext, Class<?> cls) {
        mContext.startActivity(new Intent(mContext, cls));
    }

    /**
     * 页面跳转
     *
     * @param mContext 原页面上下文
     * @param cls      要跳转的页面
     */
    public static void openClass(Context mContext, Class<?> cls, String parameter) {
        Intent mIntent = new Intent(mContext, cls);
        // String value under KEY; the target reads it with getStringExtra.
        mIntent.putExtra(AppConstant.KEY, parameter);
        mContext.startActivity(mIntent);
    }

    public static void openClass(Context mContext, Class<?> cls, Serializable parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mContext.startActivity(mIntent);
    }

    /**
     * A Long argument binds to the Serializable overload of putExtra, because that needs no
     * unboxing, so a null value is stored as null rather than throwing.
     */
    public static void openClass(Context mContext, Class<?> cls, Long parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mContext.startActivity(mIntent);
    }

    /**
     * Stored as an int, so the target must use getIntExtra rather than a long getter.
     */
    public static void openClass(Context mContext, Class<?> cls, int parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mContext.startActivity(mIntent);
    }

    public static void openClass(Context mContext, Class<?> cls, boolean isFlag) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, isFlag);
        mContext.startActivity(mIntent);
    }

    /**
     * 跳转用户协议
     */
    public static void openProtocolActivity(Context mContext) {
    	//跳转用户协议
	    openWebView(true, mContext
			    , "用户协议"
			    , "http://monitor.healthapp.example/h5/sys/protocol/get?v=1");
    }

    /**
     * Shortcut that always passes false as bottomBarHidden.
     */
    public static void openWebView(boolean showTag, Context mContext
            , String... params) {
        openWebView(mContext, false, showTag, params);
    }

    /**
     * 打开网页
     *
     * @param mContext
     * @param bottomBarHidden 作为 show_features 传入
     * @param showTag 作为 needHead 传入
     * @param params 标题、网址
     */
    public static void openWebView(Context mContext, boolean bottomBarHidden
            , boolean showTag
            , String... params) {
        // params[0] is the title and params[1] the URL; fewer than two values throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        Intent mIntent = new Intent(mContext, WebviewActivity.class);

        mIntent.putExtra("title", params[0]);
        mIntent.putExtra("url", params[1]);
        // bottomBarHidden travels as show_features and showTag as needHead, the names
        // WebviewActivity receives.
        mIntent.putExtra("show_features", bottomBarHidden);
        mIntent.putExtra("needHead", showTag);
        mContext.startActivity(mIntent);
    }

    /**
     * 带有参数的页面方法
     *
     * @param mContext 原页面上下文
     * @param cls      要跳转的页面
     * @param bundle   参数
     */
    public static void openClass(Context mContext, Class<?> cls, Bundle bundle) {

        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    /**
     * 页面跳转(会回调)
     *
     * @param mContext    原页面上下文
     * @param cls         要跳转的页面
     * @param reqCode     请求号
     */
    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode) {
        // The request code itself is the parameter under KEY, and KEY2 is set to true, so the
        // target sees its own code and the result flag.
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, reqCode);
        mIntent.putExtra(AppConstant.KEY2, AppConstant.isForResult);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

    /**
     * Same pattern as the overload above, but the caller's string takes the place of the request
     * code under KEY.
     */
    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode
            , String parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mIntent.putExtra(AppConstant.KEY2, AppConstant.isForResult);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode
            , int parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mIntent.putExtra(AppConstant.KEY2, AppConstant.isForResult);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode
            , Serializable parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mIntent.putExtra(AppConstant.KEY2, AppConstant.isForResult);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

    /**
     * A primitive long uses the long overload of putExtra, so the target reads it with
     * getLongExtra.
     */
    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode
            , long parameter) {
        Intent mIntent = new Intent(mContext, cls);
        mIntent.putExtra(AppConstant.KEY, parameter);
        mIntent.putExtra(AppConstant.KEY2, AppConstant.isForResult);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

    public static void openClassForResult(Context mContext, Class<?> cls, int reqCode
            , Bundle bundle) {
        Intent mIntent = new Intent(mContext, cls);
        // Here the result flag goes under KEY instead of KEY2, and because putExtras runs
        // afterwards, a bundle entry named by KEY replaces it.
        mIntent.putExtra(AppConstant.KEY, AppConstant.isForResult);
        mIntent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(mIntent, reqCode);
    }

}
