/*
 * Base Activity that subclasses extend for shared behaviour. onCreate locks portrait, colours the
 * status bar, creates the view cache and records the instance in a static list. putActivity,
 * popToActivity, popToRootActivity and finishAllExcept treat that list as a navigation stack, and
 * onDestroy removes the instance again. Title-bar helpers find views by fixed layout ids and
 * attach one replaceable click listener, while $ caches findViewById results so the show/hide and
 * text helpers reuse them. getData builds HTTP clients whose listener dismisses the progress
 * dialog, rewrites error messages through isLoadError, then forwards to the caller's OnResult.
 */
package com.dalroro.healthy.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/** 是否需要友盟记录 */
	protected boolean needUmengLog = false;
	/** 异步加载图片 */
	private ImageLoader asynLoaderImage;
	/** Dialog对象 */
	protected ProgressDialog pDialog;
	/** 当前Activity的Context */
	public Context context;
	public final static String DATAKEY = "data", DATATYPEKEY = "dataType";
	/**
	 * Shared by every instance in the process and ordered oldest first, so the lookups below scan
	 * from the end to find the most recent activity.
	 */
	private static List<Activity> viewManager = new ArrayList<Activity>();
	public int page = 1;

	public final int pageCount = 20;

	public boolean hasNext;
	public boolean isLoadMore = false;
	
	public Long pagetag;

	/**
	 * This must run before $ or the title helpers are used, because it sets context and creates
	 * the view cache they read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.context = this;
		supportLolinpop();
		ApiUtils.setStatusBarDarkMode(true, this);
		mViewForId = new SparseArray<View>();
		viewManager.add(this);
	}
	
	public void supportLolinpop() {
		// setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
		// translucent status cleared, which is why the flags change first.
		if (ApiUtils.isLolinpop()) {
			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.themeColor));
		}
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition has to be called right after finish or startActivity to
		// replace the animation of that transition.
		overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}

	/**
	 * The dialog is dismissed here so its window does not outlive the activity; the list entry is
	 * removed so stack operations never finish a destroyed screen.
	 */
	protected void onDestroy() {
		viewManager.remove(this);
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.onDestroy();
	}

	public void sendBroadcast(String action, int dataType, Serializable data) {
		Intent i = new Intent(action);
		i.putExtra(DATATYPEKEY, dataType);
		// DATATYPEKEY is always attached but DATAKEY only for non-null data, so receivers must
		// handle a missing data extra.
		if (data != null) {
			i.putExtra(DATAKEY, data);
		}
		sendBroadcast(i);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	
	/**
	 * 添加到后台栈
	 * @param a
	 */
	public static void putActivity(Activity a) {
		// Meant for activities that do not extend this class; BaseActivity instances already add
		// themselves in onCreate, so adding one here would list it twice.
		if (a != null) {
			viewManager.add(a);
		}
	}
	
	public static void popActivity(Activity a) {
		if (a != null) {
			viewManager.remove(a);
		}
	}
	
	/**
	 * 获取栈
	 * @return
	 */
	public static List<Activity> getViewManager() {
		// Returns the live list rather than a copy, so changes made by callers affect every stack
		// operation.
		return viewManager;
	}
	
	/**
	 * Scans from the newest entry and returns the most recent activity whose class is clazz or
	 * extends it, or null if none matches.
	 */
	public static Activity findActivity(Class<? extends Activity> clazz) {
		if (clazz == null) {
			return null;
		}
		for (int i = viewManager.size() - 1; i >= 0; i--) {
			Activity a = viewManager.get(i);
			if (activityIsKindOfClazz(a, clazz))
				return a;
		}
		return null;
	}

	public static boolean activityIsKindOfClazz(Activity a, Class<? extends Activity> clazz) {
		// Walks the superclass chain up to, but not including, Activity. Passing Activity.class
		// therefore gives false, and a null activity throws. Example: for a subclass B of
		// BaseActivity and clazz BaseActivity, B does not match, then its superclass does.
		Class superClazz = a.getClass();
		while (superClazz != Activity.class) {
			if (superClazz == clazz)
				return true;
			superClazz = superClazz.getSuperclass();
		}
		return false;
	}

	public boolean popToActivity(Class<? extends Activity> clazz) {

		if (clazz == null) {
			return false;
		}
		boolean contain = false;
		int len = viewManager.size();
		ArrayList<Activity> acs = new ArrayList<Activity>();
		// Collects every activity above the newest match. Example: with [A, B, C] and clazz A, the
		// loop gathers C and B and stops at A.
		for (int i = len - 1; i >= 0; i--) {
			Activity a = viewManager.get(i);
			if (activityIsKindOfClazz(a, clazz)) {
				contain = true;
				break;
			} else {
				acs.add(a);
			}
		}
		// With no match the whole list has been collected, so the target is opened first and the
		// app is not left without a screen once all collected activities finish.
		if (!contain) {
			IntentHelper.openClass(BaseActivity.this, clazz);
		}
		for (Activity a : acs) {
			a.finish();
			viewManager.remove(a);
		}
		return true;
	}

	public static boolean popToRootActivity() {

		int len = viewManager.size();
		ArrayList<Activity> acs = new ArrayList<Activity>();
		// The loop stops at index 1, so the oldest entry survives. An empty or single-entry list
		// finishes nothing.
		for (int i = len - 1; i > 0; i--) {
			Activity a = viewManager.get(i);
			acs.add(a);
		}
		for (Activity a : acs) {
			a.finish();
			viewManager.remove(a);
		}
		return true;
	}

	public boolean finishAllExcept(Class<? extends Activity> clazz) {
		Activity eActivity = null;
		for (int i = viewManager.size() - 1; i >= 0; i--) {
			Activity a = viewManager.get(i);
			// A null clazz finishes everything. When several activities match, eActivity ends as
			// the one nearest the bottom, since the downward loop overwrites it.
			if (clazz == null || !activityIsKindOfClazz(a, clazz)) {
				LogCat.i("finish activity=" + a);
				a.finish();
			} else {
				eActivity = a;
			}
		}
		// The list is rebuilt to hold only the kept activity, regardless of when the finished ones
		// are actually destroyed.
		viewManager.clear();
		if (eActivity != null) {
			viewManager.add(eActivity);
			return true;
		} else {
			return true;
		}
	}

	public List<Activity> findActivities(Class<? extends Activity> clazz) {

		List<Activity> list = new ArrayList<Activity>();
		int count = viewManager.size();
		// Results are ordered newest first, so the most recently added match comes first.
		for (int i = count - 1; i >= 0; i--) {
			Activity a = viewManager.get(i);
			if (clazz != null && activityIsKindOfClazz(a, clazz)) {
				list.add(a);
			}
		}
		return list;
	}

	public Activity findPreActivity(Activity a) {
		if (a == null) {
			return null;
		}

		Activity pre = null;
		boolean hit = false;
		// Compares by identity and returns the entry just below a, or null when a is the oldest
		// entry or is not listed.
		for (int i = viewManager.size() - 1; i >= 0; i--) {
			Activity e = viewManager.get(i);
			if (e == a) {
				hit = true;
				if (--i >= 0) {
					pre = viewManager.get(i);
				}
				break;
			}
		}
		if (!hit) {
			pre = null;
		}

		return pre;
	}

	/**
	 * 当Activity必须要title时调用，如果标题内容是动态的则不要用这个方法
	 * 
	 * @param resid
	 *            标题栏上的文本Id
	 */
	public TextView setTitleStr(int resid) {
		// Delegates to the string overload, so the same missing-view rule applies.
		String text = context.getResources().getString(resid);
		return setTitleStr(text);
	}

	/**
	 * 当Activity必须要title时调用，标题内容可以是动态的
	 * 
	 * @param str
	 *            标题栏上的文本
	 */
	public TextView setTitleStr(String str) {
		// Returns null without error when the current layout has no R.id.title view.
		TextView cv = (TextView) findViewById(R.id.title);
		if (cv == null) {
			return null;
		}
		cv.setVisibility(View.VISIBLE);
		cv.setText(str);
		return cv;
	}

	public void setTitle(int resid) {
		// The title view is updated before the framework title, so both show the same text.
		setTitleStr(resid);
		super.setTitle(resid);
	}

	public void setTitle(CharSequence title) {
		setTitleStr(title == null ? "" : title.toString());
		super.setTitle(title);
	}

	/**
	 * 显示标题栏左边的图片按钮
	 * 
	 * @param viewId
	 *            按钮的ID,如果有几个按钮,每个按钮一般都设置不同的Id
	 * @param imageId
	 *            按钮的图片 在XML中定义Button 的ID必须为 ImageButton1
	 */
	public ImageButton onCreateTitleLeftBtn(int viewId, int imageId) {
		// The button's id is replaced by viewId, so a second call finds no ImageButton1 and
		// throws. The listener attached is whatever onClick holds now, so setOnClickListener must
		// be called first to take effect.
		ImageButton btn = (ImageButton) findViewById(R.id.ImageButton1);
		btn.setImageResource(imageId);
		btn.setId(viewId);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/**
	 * 显示标题栏右边的图片按钮
	 * 
	 * @param viewId
	 *            按钮的ID,如果有几个按钮,每个按钮一般都设置不同的Id
	 * @param imageId
	 *            按钮的图片 在XML中定义Button 的ID必须为 ImageButton2
	 */
	public ImageButton onCreateTitleRightBtn(int viewId, int imageId) {
		ImageButton btn = (ImageButton) findViewById(R.id.ImageButton2);
		btn.setImageResource(imageId);
		btn.setId(viewId);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	public TextView onCreateBack() {
		// Using R.id.title_back lets the default onClick route the tap to onBackClicked;
		// addClickEffect adds the press fade.
		return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back, R.drawable.ajk_back,R.string.back));
	}

	/**
	 * 显示标题栏左边的文字按钮
	 * 
	 * @param viewId
	 *            按钮的ID,如果有几个按钮,每个按钮一般都设置不同的Id
	 * @param imgId
	 *            按钮的图片 在XML中定义按钮的ID必须为 textview1
	 * @param strId
	 *            按钮的文字资源Id
	 */
	public TextView onCreateTitleLeftTxt(int viewId, int imgId, int strId) {
		// Like the image buttons, this renames textview1 to viewId, so it works once per layout.
		return onCreateTitleLeftTxt(viewId, imgId, getResources().getString(strId));
	}

	public TextView onCreateTitleLeftTxt(int viewId, int imgId, String str) {
		TextView btn = (TextView) findViewById(R.id.textview1);
		btn.setId(viewId);
		btn.setText(str);
		btn.setClickable(true);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);

		// setBounds is required because setCompoundDrawables draws nothing without bounds, unlike
		// the WithIntrinsicBounds variant.
		if (imgId > 0) {
			Drawable drawable = context.getResources().getDrawable(imgId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(drawable, null, null, null);
		}
		return btn;
	}

	/**
	 * 显示标题栏右边的文字按钮
	 * 
	 * @param viewId
	 *            按钮的ID,如果有几个按钮,每个按钮一般都设置不同的Id
	 * @param imgId
	 *            按钮的图片 在XML中定义按钮的ID必须为 textview2
	 * @param strId
	 *            按钮的文字资源Id
	 */
	public TextView onCreateTitleRightTxt(int viewId, int imgId, int strId) {
		// Resolves the string and delegates; textview2 is renamed to viewId, so this also works
		// once per layout.
		return onCreateTitleRightTxt(viewId, imgId, getResources().getString(strId));
	}

	public TextView onCreateTitleRightTxt(int viewId, int imgId, String str) {
		TextView btn = (TextView) findViewById(R.id.textview2);
		btn.setId(viewId);
		btn.setText(str);
		btn.setOnClickListener(onClick);
		btn.setVisibility(View.VISIBLE);

		if (imgId > 0) {
			// The image is placed in the left slot even on this right-hand button.
			Drawable drawable = context.getResources().getDrawable(imgId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(drawable, null, null, null);
		}
		return btn;
	}

	/**
	 * 标题栏上的按钮监听器，默认处理返回按钮，可通过setOnClickListener替换
	 */
	private android.view.View.OnClickListener onClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The default listener reacts only to R.id.title_back; taps on any other title button
			// are ignored until a listener is supplied.
			int id = v.getId();
			if (id == R.id.title_back) {
				onBackClicked();
			}
		}

	};

	public void setOnClickListener(View.OnClickListener onclickLis) {
		// Only buttons created after this call receive the new listener, since each button keeps
		// the reference it was given.
		onClick = onclickLis;
	}

	protected void onBackClicked() {
		finish();
	}

	private SparseArray<View> mViewForId;

	/**
	 * 根据ID获取View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		// Caches only non-null lookups, so a missing id is searched again on every call. The
		// unchecked cast means a wrong T throws ClassCastException at the caller.
		T view = (T) mViewForId.get(id);
		if (view != null) {
			return view;
		}
		view = (T) findViewById(id);
		if (view != null) {
			mViewForId.put(id, view);
		}
		return view;
	}

	/**
	 * 根据ID获取View并为它设置事件
	 * 
	 * @param id
	 *            View 的 id
	 * @param listener
	 *            View 的事件
	 * @return View
	 * */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id, OnClickListener listener) {
		// The listener is skipped when it is null or the view is missing, and the possibly null
		// view is returned.
		View view = $(id);
		if (listener != null && view != null)
			view.setOnClickListener(listener);
		return (T) view;
	}

	/**
	 * 为多个View设置事件
	 * 
	 * @param listener
	 *            View 的事件
	 * @param khxViews
	 *            id
	 * 
	 * */
	public void $(OnClickListener listener, int... khxViews) {
		// Ids with no view in the layout are skipped silently.
		View mView = null;
		for (int i : khxViews) {
			mView = $(i);
			if (mView != null) {
				mView.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 根据ID获取TextView，并且设置要显示的内容
	 * 
	 * @param id
	 *            TextView 的 id
	 * @param resid
	 *            字符串资源 id
	 * @return TextView
	 * */
	public TextView setText(int id, int resid) {
		// Throws when the id is missing, because the result of $ is used without a null check.
		TextView text = $(id);
		text.setText(context.getResources().getString(resid));
		return text;
	}

	/**
	 * 根据ID获取TextView，并且设置要显示的内容
	 * 
	 * @param id
	 *            TextView 的 id
	 * @param resid
	 *            要显示的文本
	 * @return TextView
	 * */
	public TextView setText(int id, String resid) {
		TextView text = $(id);
		text.setText(resid);
		return text;
	}

	/**
	 * 根据ID获取TextView中的内容
	 * 
	 * @param id
	 *            TextView 的 id
	 * @return String
	 * */
	public String getTextString(int id) {
		return ((TextView) $(id)).getText().toString();
	}

	/***
	 * 隐藏View
	 * 
	 * @param button
	 */
	public void GONE(View button) {
		// The single-argument overloads are chosen over the varargs ones for one argument; both
		// skip nulls.
		if (button == null) {
			return;
		}
		button.setVisibility(View.GONE);
	}

	public void GONE(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据资源ID 隐藏相应的View
	 * 
	 * @param id
	 */
	public void GONE(int id) {
		View btn = $(id);
		if (btn == null) {
			return;
		}
		btn.setVisibility(View.GONE);
	}

	/**
	 * 根据资源ID 隐藏相应的View,可以一次隐藏多个View
	 */
	public void GONE(int... ids) {
		// Each id goes through the $ cache, so hiding the same views repeatedly costs no extra
		// lookups.
		View btn = null;
		for (int i : ids) {
			btn = $(i);
			if (btn != null) {
				btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示View
	 * 
	 * @param button
	 */
	public void VISIBLE(View button) {
		if (button == null) {
			return;
		}
		button.setVisibility(View.VISIBLE);
	}

	/***
	 * 一次显示多个View
	 * 
	 * @param views
	 *            参数类型View 的对象 可以传数组
	 */
	public void VISIBLE(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 根据资源ID 显示相应的View
	 * 
	 * @param id
	 */
	public void VISIBLE(int id) {
		View btn = $(id);
		if (btn == null) {
			return;
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据资源ID 显示相应的View,可以一次显示多个View
	 */
	public void VISIBLE(int... ids) {
		View btn = null;
		for (int i : ids) {
			btn = $(i);
			if (btn != null) {
				btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toast 对象
	 */
	private Toast toast;
	/**
	 * Text of the last toast shown, compared in showToast to decide whether the existing Toast can
	 * be reused.
	 */
	private String text;

	/**
	 * 输出Toast消息
	 * 
	 * @param str
	 */
	public void showToast(String str) {
		// When a toast exists, empty or null text becomes "" and a new Toast is built only if the
		// text differs from the last one; the same text re-shows the existing object. The first
		// call passes str unchanged, so text may be stored as null.
		if (toast != null) {
			if (TextUtils.isEmpty(str)) {
				str = "";
			}
			if (!str.equals(this.text)) {
				toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		text = str;
		toast.show();
	}

	/**
	 * 输出Toast消息
	 * 
	 * @param resid
	 */
	public void showToast(int resid) {
		showToast(getString(resid));
	}

	public void showToastNetErroe() {
		showToast(R.string.baseNetError);
	}

	public Dialog showProgressDialog(String hint) {
		// A new dialog is built only when none exists or the current one is not showing. Otherwise
		// only the hint text is updated.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// While finishing the dialog is created but not shown, so no window is attached to a
			// closing activity.
			if (!isFinishing()) {
				pDialog.show();
			}
			
			// The layout is set after show() so it replaces the content ProgressDialog installs
			// when first shown; textView1 below comes from this layout.
			View v = LayoutInflater.from(context).inflate(R.layout.ajk_progres_dialog, null);
			pDialog.setContentView(v);
		}
		TextView t = (TextView) pDialog.findViewById(R.id.textView1);
		t.setText(hint);

		return pDialog;
	}

	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next
		// showProgressDialog always builds a fresh one.
		pDialog = null;
	}

	public Dialog showProgressDialog(int hintResId) {
		return showProgressDialog(context.getResources().getString(hintResId));
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param ctx
	 * @return
	 */
	public int getScreenWidth(Context ctx) {
		return ImageUtils.getScreenWidth(ctx);
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param ctx
	 * @return
	 */
	public int getScreenHeight(Context ctx) {
		return ImageUtils.getScreenHeight(ctx);
	}

	public void dataErroe(String msg) {
		// Confirming closes this activity and cancelling does nothing.
		com.dalroro.android.common.widget.Dialog.showRadioDialog(context, msg,
				new com.dalroro.android.common.widget.Dialog.DialogClickListener() {

					@Override
					public void confirm() {
						finish();
					}

					@Override
					public void cancel() {

					}
				});
	}

	/**
	 * 通知ListView更新并弹出消息
	 * 
	 * @param toast 消息体
	 * @param listview 更新的ListView
	 * */
	protected void LoadMoreDoneToast(final String toast, final PullToRefreshListView listview) {
		// After 500 ms the refresh indicator is ended, then the toast is shown only for non-empty
		// text.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.onRefreshComplete();
				if (!TextUtils.isEmpty(toast)) {
					showToast(toast);
				}
			}
		}, 500);
	}

	public View ShowEmptyView(String content) {
		return ShowEmptyView(content, R.drawable.ajk_tip, false, null);
	}

	public View ShowEmptyView(String message, int drawableId) {
		return ShowEmptyView(message, drawableId, false, null);
	}

	public interface OnReload {
		public void onReload();
	}

	public View ShowEmptyView() {
		// The no-argument form shows the loading text with the spinner animating, no image and no
		// reload button.
		return ShowEmptyView(getString(R.string.load), 0, true, null);
	}

	@SuppressLint("NewApi")
	public View ShowEmptyView(String message, int drawableId, boolean isAnimation, final OnReload onReload) {

		TextView tv = null;
		// If the layout has no loadingLayout, a detached view is inflated and returned unattached;
		// callers such as showListErroe attach it through setEmptyView.
		View v = $(R.id.loadingLayout);
		if (null == v) {
			v = LayoutInflater.from(context).inflate(R.layout.ajk_layout_list_empty_view, null);
			tv = (TextView) v.findViewById(R.id.toast);
		} else {
			tv = (TextView) v.findViewById(R.id.toast);
		}
		VISIBLE(v);

		if (!TextUtils.isEmpty(message)) {
			tv.setText(message);
		}

		// A drawableId of 0 or less clears any image left over from an earlier call on the same
		// view.
		if (drawableId > 0) {
			Drawable drawable = context.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable, null, null);
		} else {
			tv.setCompoundDrawables(null, null, null, null);
		}

		ImageView progressBar = (ImageView) v.findViewById(R.id.loadProgressBar);
		// The progress image must hold an AnimationDrawable or this cast throws; it is stopped as
		// well as hidden when no animation is wanted.
		AnimationDrawable view = (AnimationDrawable) progressBar.getDrawable();
		if (isAnimation) {
			VISIBLE(progressBar);
			view.start();
		} else {
			view.stop();
			GONE(progressBar);
		}
		// The reload button is looked up in the activity layout, not in v, so an inflated empty
		// view gets no reload button here. GONE ignores the null case.
		TextView reloadBtn = $(R.id.reLoad);

		if (onReload != null) {
			if (reloadBtn != null) {
				VISIBLE(reloadBtn);
				reloadBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onReload.onReload();
					}
				});
			}
		} else {
			GONE(reloadBtn);
		}

		return v;
	}

	public void HideEmptyView() {
		View v = $(R.id.loadingLayout);
		GONE(v);
	}

	public void showErroeReloadView(String message, final OnReload onReload) {
		ShowEmptyView(message, R.drawable.ajk_tip, false, onReload);
	}

	public void loadImage(String imgUrl, ImageView iv, boolean needCache, int resid, View loadingBar) {
		// A resid of 0 falls back to the default placeholder, and the screen size is passed as the
		// decode bound.
		if (resid == 0) {
			resid = R.drawable.ajk_pic;
		}
		iv.setTag(imgUrl);
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(this);
		}
		asynLoaderImage.loadImage(imgUrl, iv, resid, getScreenWidth(context), getScreenHeight(context));
	}

	public void showNeedLoginTips(String responeCode) {
		
		// Codes are compared as strings, so a null responeCode throws; unknown codes fall back to
		// the not-logged-in message.
		if (responeCode.equals("401")) {// 401用户没有登录
			showToast(getString(R.string.needLoginTips));
		} else if (responeCode.equals("508")) {// 508 登录已经过时
			showToast(getString(R.string.loginTimeOut));
		} else if (responeCode.equals("509")) {// 509不能同时在两台设备登录
			showToast(getString(R.string.loginAtOtherDevice));
		} else {
			showToast(getString(R.string.needLoginTips));
		}
	}

	public interface OnResult {
		public void onResult(ALDBaseHttpClient client, HttpRequestPath loadingPath, String code, ALDResult result, String error);
	}

	/**
	 * Adapter that connects client callbacks to this activity's dialog and toast helpers and to
	 * the caller's OnResult.
	 */
	private class BaseDataLoadStateListener implements DataLoadStateListener {

		private OnResult mOnResult;

		public BaseDataLoadStateListener(int loadType, OnResult onResult) {
			this.mOnResult = onResult;

		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath loadingPath) {
			// Returning false reports that this listener does not handle the start of a load
			// itself.
			return false;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath loadingPath, String responeCode, ALDResult result) {
			// The dialog is dismissed even without a callback. With one, isLoadError rewrites the
			// result first, so the callback receives the replaced message; its boolean return is
			// ignored.
			dismissProgressDialog();
			if (mOnResult != null) {
				isLoadError(responeCode, result);
				mOnResult.onResult(client, loadingPath, responeCode, result, result.getErrorMsg());
			}

		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath loadingPath, String responeCode) {
			// Login failures never reach OnResult; they only produce a toast chosen by
			// showNeedLoginTips.
			dismissProgressDialog();
			showNeedLoginTips(responeCode);

		}

	}

	public BasicsHttpClient getData(OnResult listener, int whichLoad) {

		BaseDataLoadStateListener l = new BaseDataLoadStateListener(whichLoad, listener);
		// The returned client is not started here; the caller issues the request on it.
		BasicsHttpClient client = new BasicsHttpClient(context, l);
		return client;
	}

	public <T extends BasicsHttpClient> T getData(OnResult listener, int whichLoad, Class<T> clazz) {

		try {
			// getConstructor needs a public constructor declared with exactly these two parameter
			// types. Any reflection failure is logged and null is returned.
			Class[] conParams = { Context.class, DataLoadStateListener.class };
			BaseDataLoadStateListener l = new BaseDataLoadStateListener(whichLoad, listener);
			Object[] conVlis = { context, l };
			Constructor<T> con = clazz.getConstructor(conParams);
			T client = con.newInstance(conVlis);
			return client;
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);

		}

		return null;
	}

	public boolean loginPopFinish() {
		return true;
	}

	public boolean isLoadError(String responeCode, ALDResult result) {
		// Both -400 and -100 are normalised to code -400 with one message. Example: -100 leaves
		// result.getCode() as "-400". Codes not listed return false and leave result unchanged.
		if (responeCode.equals("-400") || responeCode.equals("-100")) {
			result.setErrorMsg("网络链接错误,请检测后重试");
			result.setCode("-400");
			return true;
		} else if (responeCode.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
			return true;
		} else if (responeCode.equals("-2")) {
			result.setErrorMsg("请求错误");
			return true;
		} else if (responeCode.equals("401")) {
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
			return true;
		}
		return false;
	}

	/**
	 * 软键盘的隐藏
	 */
	public void hiddenKeybord() {
		// The keyboard is hidden only when some view holds focus, since its window token is
		// required.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && imm != null) {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showListErroe(PullToRefreshListView lv, ALDBaseAdapter<?> adapter, String msg, String code) {
		// On network codes the adapter keeps its items and only the empty view and toast change.
		// Code "0" and other codes clear the list, with "加载失败" used when msg is empty.
		if (code.equals("-400") || code.equals("-100")) {
			lv.setEmptyView(ShowEmptyView("网络错误，\n确认网络无误后下拉刷新"));
			showToast("网络异常");
		} else if (code.equals("0")) {
			adapter.clearItems();
			lv.setEmptyView(ShowEmptyView(msg));
		} else {
			adapter.clearItems();
			lv.setEmptyView(ShowEmptyView(StringUtils.isEmpty(msg) ? "加载失败" : msg));
		}
	}
	
	public View addClickEffect(int viewId, OnClickListener l) {
		// Throws if the id is missing, because addClickEffect dereferences the view.
		View v = $(viewId, l);
		return addClickEffect(v);
	}
	
	/**
	 * Fades alpha to 0.3 on press and back to 1.0 on release or cancel.
	 */
	public View addClickEffect(View v) {
		v.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f).start();
					break;
				case MotionEvent.ACTION_UP:
					ObjectAnimator.ofFloat(v, "alpha", 0.3F, 1.0f).start();
					break;
				case MotionEvent.ACTION_CANCEL:
					ObjectAnimator.ofFloat(v, "alpha", 0.3F, 1.0f).start();
					break;
				}
				// A new GestureDetector is built for every event; its callbacks all return false,
				// so onTouch returns false and the view's normal click handling still runs.
				return new GestureDetector(context, new OnGestureListener() {
					
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}
					
					@Override
					public void onShowPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						return false;
					}
					
					@Override
					public void onLongPress(MotionEvent e) {
						
					}
					
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						return false;
					}
					
					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				}).onTouchEvent(event);
			}
		});
		return v;
	}
	
	private boolean isClick = true;

	/**
	 * Debounce shared by all views of this activity: the first call returns true and blocks
	 * further true results for 1000 ms, until the posted runnable resets the flag.
	 */
	public boolean isClick(View view) {
		
		if (isClick) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = true;
				}
			}, 1000);
			isClick = false;
			return true;
		}
		return false;
	
	}
	
	/*******************
	 * 设置px适配的辅助方法
	 ****************************/
	@Override
	public Resources getResources() {
		// Runs on every resource lookup, including each string read in this class. setToDefaults
		// resets every configuration field, not only font scale.
		Resources res = super.getResources();
		// 使用默认配置，不随系统字体大小变化
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}
	
	public BaseActivity getActivity() {
		// Lets anonymous inner classes reach this instance without writing BaseActivity.this.
		return this;
	};
}
