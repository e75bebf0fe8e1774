/*
 * Base activity for screens that host fragments. It locks portrait mode, tints the status bar, and
 * adds itself to the shared list in BaseActivity on create, then removes itself on destroy. It
 * also puts its own transition animations on starting and finishing activities. Title-bar helpers
 * take over fixed placeholder views (title, ImageButton1/2, textview1/2), give them caller ids and
 * send their clicks to one shared listener. Views are cached by $, and the class also offers
 * toasts, a single progress dialog, empty-view states and factories for HTTP clients. Those
 * clients report through a listener that closes the progress dialog and rewrites error messages
 * before passing results to the caller's OnResult.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * At most one progress dialog is held here. showProgressDialog reuses it while it is showing,
	 * and both dismissProgressDialog and onDestroy set it back to null.
	 */
	protected ProgressDialog pDialog;

	/**
	 * The fragment last made visible by addFragmentContainer. Its tag key is compared there so the
	 * same fragment is not shown twice.
	 */
	public BaseFragment contentFragment;

	/**
	 * Set to this in onCreate and used by the helpers to load resources, inflate views and build
	 * toasts. It is null before onCreate runs.
	 */
	public Context context;

	// 异步加载图片
	private ImageLoader asynLoaderImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (ApiUtils.isLolinpop()) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.themeColor));
		}
		ApiUtils.setStatusBarDarkMode(true,this);
		context = this;
		// Registers in the shared activity list that finishAllExcept and popToActivity walk. The
		// matching popActivity call is in onDestroy.
		BaseActivity.putActivity(this);
		// The view cache used by $ is created here, so $ and every helper built on it only work
		// after onCreate.
		mViewForId = new SparseArray<View>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this pair of animations replaces the default exit
		// transition.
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

	@Override
	protected void onDestroy() {
		// Closes the dialog before the activity goes away so its window does not outlive the
		// activity.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		BaseActivity.popActivity(this);
		super.onDestroy();
	}

	/**
	 * Returns false without a transaction when the new fragment has the same tag key as the
	 * current one. Otherwise it records the new fragment, hides fromFragment, and shows or adds
	 * the new one in viewId under its tag key. A null conentFragment throws NullPointerException
	 * on getTagKey.
	 */
	public boolean addFragmentContainer(BaseFragment fromFragment, BaseFragment conentFragment, int viewId) {

		if (contentFragment != null && contentFragment.getTagKey().equals(conentFragment.getTagKey())) {
			return false;
		} else {
			contentFragment = conentFragment;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		String tagKey = conentFragment.getTagKey();

		if (fromFragment != null) {
			ft.hide(fromFragment);
		}

		// An already added fragment is only shown, which keeps its existing views instead of
		// adding it to the container a second time.
		if (conentFragment.isAdded()) {
			ft.show(conentFragment);
		} else {
			ft.add(viewId, conentFragment, tagKey);
		}
		// Unlike commit(), this does not throw when called after the state has been saved, but the
		// change can then be lost when the activity is restored.
		ft.commitAllowingStateLoss();
		return true;
	}
	
	/**
	 * Does nothing for a null fragment or one that is not added. Exceptions from the transaction
	 * are printed and swallowed.
	 */
	public void removeFragment(BaseFragment fromFragment) {
		
		if (fromFragment == null) {
			return;
		}
		
		try {
			if (fromFragment.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(fromFragment);
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * The "dataType" extra is always sent, but "data" is added only when it is not null, so
	 * receivers must allow it to be missing.
	 */
	public void sendBroadcast(String action, int dataType, Serializable data) {
		Intent intent = new Intent(action);
		intent.putExtra("dataType", dataType);
		if (data != null) {
			intent.putExtra("data", data);
		}
		sendBroadcast(intent);
	}

	// 标题栏
	public TextView setTitleStr(int text) {
		return setTitleStr(context.getResources().getString(text));
	}

	/**
	 * Returns null and does nothing when the current layout has no R.id.title view. Otherwise it
	 * makes the title visible and sets the text.
	 */
	public TextView setTitleStr(String text) {
		TextView title = (TextView) findViewById(R.id.title);
		if (title == null) {
			return null;
		}
		title.setVisibility(View.VISIBLE);
		title.setText(text);
		return title;
	}

	@Override
	public void setTitle(int titleId) {
		setTitleStr(titleId);
		super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title becomes an empty string, so the title view is cleared instead of failing.
		String str = "";
		if (title == null) {
			str = "";
		} else {
			str = title.toString();
		}
		setTitleStr(str);
		super.setTitle(title);
	}

	public TextView setViewTextColor(int viewId, String color) {
		TextView title = (TextView) findViewById(viewId);
		if (title == null) {
			return null;
		}
		title.setVisibility(View.VISIBLE);
		// Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
		// strings it cannot parse.
		title.setTextColor(Color.parseColor(color));
		return title;
	}

	public TextView setViewTextColor(int viewId, int color) {
		TextView title = (TextView) findViewById(viewId);
		if (title == null) {
			return null;
		}
		title.setVisibility(View.VISIBLE);
		// Here color is a color resource id, not an ARGB value.
		title.setTextColor(getResources().getColor(color));
		return title;
	}

	/**
	 * After setId the placeholder can no longer be found by R.id.ImageButton1, so call this at
	 * most once for each inflated title bar. A second lookup returns null and is dereferenced.
	 */
	public ImageButton onCreateTitleLeftBtn(int id, int iocRid) {
		ImageButton iv1 = (ImageButton) findViewById(R.id.ImageButton1);
		iv1.setImageResource(iocRid);
		iv1.setId(id);
		// The listener is captured at call time. A later setOnClickListener call does not affect
		// buttons that are already bound.
		iv1.setOnClickListener(onClick);
		iv1.setVisibility(View.VISIBLE);
		return iv1;
	}

	public ImageButton onCreateTitleRightBtn(int id, int iocRid) {
		ImageButton iv = (ImageButton) findViewById(R.id.ImageButton2);
		iv.setImageResource(iocRid);
		iv.setId(id);
		iv.setOnClickListener(onClick);
		iv.setVisibility(View.VISIBLE);
		return iv;
	}
	
	/**
	 * Uses the title_back id, so the default click listener sends taps to onBackClicked. The touch
	 * fade from addClickEffect is added on top.
	 */
	public TextView onCreateBack(){
		TextView view =onCreateTitleLeftTxt(R.id.title_back, R.drawable.ajk_back,R.string.back);
		return (TextView) addClickEffect(view);
	}

	public TextView onCreateTitleLeftTxt(int id, int bg, int titleId) {
		return onCreateTitleLeftTxt(id, bg, getResources().getString(titleId));
	}

	public TextView onCreateTitleLeftTxt(int id, int bg, String title) {
		TextView textView1 = (TextView) findViewById(R.id.textview1);
		textView1.setId(id);
		textView1.setText(title);
		textView1.setClickable(true);
		textView1.setOnClickListener(onClick);
		textView1.setVisibility(View.VISIBLE);
		// A bg of 0 means no icon, and the text keeps whatever compound drawables it had.
		if (bg > 0) {
			Drawable drawable = context.getResources().getDrawable(bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
			textView1.setCompoundDrawables(drawable, null, null, null);
		}
		return textView1;
	}

	public TextView onCreateTitleRightTxt(int id, int bg, int titleId) {
		return onCreateTitleRightTxt(id, bg, getResources().getString(titleId));
	}

	public TextView onCreateTitleRightTxt(int id, int bg, String title) {
		TextView textView = (TextView) findViewById(R.id.textview2);
		textView.setId(id);
		textView.setText(title);
		textView.setOnClickListener(onClick);
		textView.setVisibility(View.VISIBLE);
		if (bg > 0) {
			Drawable drawable = context.getResources().getDrawable(bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
			textView.setCompoundDrawables(drawable, null, null, null);
		}
		return textView;
	}

	// 标题栏 end
	// ====================================================================
	// 基本方法 start

	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only title_back is handled. Every other id bound to this default listener is ignored
			// unless a replacement is installed through setOnClickListener.
			if (v.getId() == R.id.title_back) {
				onBackClicked();
			}
		}
	};

	/**
	 * The replacement is used only by title views bound after this call.
	 */
	public void setOnClickListener(OnClickListener listener) {
		onClick = listener;
	}

	/**
	 * Maps ids to views found by $. Missing views are not stored, so the next lookup tries
	 * findViewById again.
	 */
	private SparseArray<View> mViewForId;

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id, OnClickListener l) {
		View v = $(id);
		if (v != null && l != null) {
			v.setOnClickListener(l);
		}
		return (T) v;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		// A cache hit skips findViewById. The cast to T is unchecked, so asking for the wrong view
		// type fails with ClassCastException where the result is assigned.
		View v = mViewForId.get(id);
		if (v != null) {
			return (T) v;
		}

		v = findViewById(id);
		if (v != null) {
			mViewForId.put(id, v);
		}
		return (T) v;
	}

	public void GONE(View v) {
		if (v == null) {
			return;
		}
		v.setVisibility(View.GONE);
	}

	public void VISIBLE(View v) {
		if (v == null) {
			return;
		}
		v.setVisibility(View.VISIBLE);
	}

	protected void onBackClicked() {
		finish();
	}

	/**
	 * The last toast shown and its text, kept so a repeated message reuses the same Toast.
	 */
	private Toast toast;
	private String text;

	/**
	 * The same text as last time shows the existing Toast again, and different text builds a new
	 * one. For example, "A" then "A" reuses one toast, while "A" then "B" creates a second. Empty
	 * text becomes "" only once a toast already exists.
	 */
	public void showToast(String note) {
		if (toast != null) {
			if (TextUtils.isEmpty(note)) {
				note = "";
			}
			if (!text.equals(note)) {
				toast = Toast.makeText(context, note, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, note, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		text = note;
		toast.show();
	}

	public void showToast(int msgId) {
		showToast(this.getString(msgId));
	}

	public void showToastNetErroe() {
		showToast(R.string.baseNetError);
	}

	// ====================================================================
	// dialog
	public Dialog showProgressDialog(String msg) {
		// A new dialog is built only when none is showing. While one is showing, msg is ignored
		// and the existing dialog is returned with its old text.
		if (pDialog == null || !pDialog.isShowing()) {
			pDialog = new ProgressDialog(context, com.ralvomex.healthylib.R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// setContentView comes after show() so the custom layout replaces the content the
			// dialog sets up when it is first shown.
			pDialog.show();
			View view = LayoutInflater.from(context).inflate(com.ralvomex.healthylib.R.layout.ajk_progres_dialog, null);
			pDialog.setContentView(view);
			TextView tm = (TextView) view.findViewById(R.id.textView1);
			tm.setText(msg);
		}
		return pDialog;
	}

	public void dismissProgressDialog() {
		// pDialog is cleared even when it was not showing, so the next showProgressDialog always
		// builds a fresh dialog.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		pDialog = null;
	}

	protected Dialog showProgressDialog(int msg) {
		String msgstr = context.getResources().getString(msg);
		return showProgressDialog(msgstr);
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. The width is measured
	 * in pixels on the default display.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public void dataErroe(String msg) {
		// Shows a dialog with one confirm action. Confirm finishes this activity, and cancel does
		// nothing.
		com.dalroro.android.common.widget.Dialog.showRadioDialog(context, msg,
				new com.dalroro.android.common.widget.Dialog.DialogClickListener() {
			@Override
			public void confirm() {
				BaseFragmentActivity.this.finish();
			}

			@Override
			public void cancel() {
			}
		});
	}

	@SuppressWarnings("static-access")
	public void loadImage(String url, ImageView iv, boolean showProgressDialog, int defaultImageRid, View progSs) {
		// A defaultImageRid of 0 falls back to the stock placeholder picture.
		if (defaultImageRid == 0) {
			defaultImageRid = R.drawable.ajk_pic;
		}
		iv.setTag(url);
		// The image loader is fetched once, on first use, and reused after that.
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(this);
		}
		asynLoaderImage.loadImage(url, iv, defaultImageRid);
	}

	/**
	 * 提示用户需要登录
	 */
	public void showNeedLoginTips(int backCode) {
		// 401 and any unlisted code show the login-required tip. 508 shows the login-timeout text
		// and 509 shows the logged-in-elsewhere text.
		if (backCode == 401) {
			showToast(this.getString(R.string.needLoginTips));
		}else if(backCode == 508){
			showToast(this.getString(R.string.loginTimeOut));
		}else if(backCode == 509){
			showToast(this.getString(R.string.loginAtOtherDevice));
		}else{
			showToast(this.getString(R.string.needLoginTips));
		}
	}

	/**
	 * 获得client
	 */
	public BasicsHttpClient getData(BaseActivity.OnResult listener, int TAG) {
		// Each call builds a new client with its own listener. The caller's OnResult therefore
		// receives the results of that client only.
		BaseDataLoadStateListener baseListener = new BaseDataLoadStateListener(TAG, listener);
		return new BasicsHttpClient(context, baseListener);
	}
	
	/**
	 * 获得client
	 */
	@SuppressWarnings("unchecked")
	public <T extends BasicsHttpClient> T getData(BaseActivity.OnResult listener, int TAG, Class<T> clazz) {
		// The class must have a public constructor taking exactly (Context,
		// DataLoadStateListener). Otherwise the error is logged and null is returned, so callers
		// must check for null.
		try {
			Class<?>[] parameterTypes = { Context.class, ALDBaseHttpClient.DataLoadStateListener.class };
			BaseDataLoadStateListener baseListener = new BaseDataLoadStateListener(TAG, listener);
			Object[] parameters = { context, baseListener };
			Constructor<?> constructor = clazz.getConstructor(parameterTypes);
			return (T) constructor.newInstance(parameters);
		} catch (Exception e) {
			LogCat.e("BaeActivity", "getData error", e);
			return null;
		}
	}

	/**
	 * Connects client callbacks to the activity: it closes the progress dialog and rewrites known
	 * error responses before calling the caller's OnResult.
	 */
	private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {

		private BaseActivity.OnResult mOnResult;

		public BaseDataLoadStateListener(int tag, BaseActivity.OnResult OnResult) {
			this.mOnResult = OnResult;
		}

		@Override
		public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath request) {
			return false;
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath request, String responseString, ALDResult aldResult) {
			// Runs on every completion, even without an OnResult, and before the callback so the
			// callback can open a new dialog.
			dismissProgressDialog();
			if (mOnResult != null) {
				// Rewrites the error message on aldResult in place, so onResult receives the
				// rewritten text. The boolean result is not used here.
				isLoadError(responseString, aldResult);
				mOnResult.onResult(client, request, responseString, aldResult, aldResult.getErrorMsg());
			}
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath request, String requestId) {
		}

	}

	/**
	 * Compares responseString with fixed codes. For example, "-3" sets a server-error message and
	 * returns true, while an unlisted string such as "200" leaves the message alone and returns
	 * false. A null responseString throws NullPointerException.
	 */
	public boolean isLoadError(String responseString, ALDResult aldResult) {
		if (responseString.equals("-400") || responseString.equals("-100")) {
			aldResult.setErrorMsg("网络链接错误,请检测后重试");
		} else if (responseString.equals("-3")) {
			aldResult.setErrorMsg("抱歉,服务器处理异常");
		} else if (responseString.equals("-2")) {
			aldResult.setErrorMsg("请求错误");
		} else if (responseString.equals("401")) {
			aldResult.setErrorMsg("检测到帐号未登录,请登录后重试");
		} else {
			return false;
		}
		return true;
	}

	/**
	 * *隐藏软键盘
	 */
	public void hiddenKeybord() {
		InputMethodManager vk = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Hides the keyboard only when the input method is active and a view has focus.
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown explicitly by force.
		if (vk.isActive() && focus != null) {
			vk.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 销毁已存在的Activity,但排除某个Activity
	 * 
	 * @param superNotFinishClass
	 */
	public boolean finishAllExcept(Class<? extends Activity> superNotFinishClass) {

		List<Activity> mViewManager = BaseActivity.getViewManager();
		Activity curActivity = null;
		final int size = mViewManager.size();
		// Walks from newest to oldest and finishes every activity except those whose class matches
		// exactly; subclasses are not kept. When several match, the last one seen, which is the
		// oldest, is the one put back in the list.
		for (int i = size - 1; i >= 0; i--) {
			Activity activity = mViewManager.get(i);
			if (superNotFinishClass != null && activity.getClass().toString().equals(superNotFinishClass.toString())) {
				curActivity = activity;
				continue;
			}
			activity.finish();
		}
		// The list is emptied and then holds at most the kept activity. The method always returns
		// true.
		mViewManager.clear();
		if (curActivity != null) {
			mViewManager.add(curActivity);
		}
		return true;
	}

	public static boolean activityIsKindOfClazz(Activity activity, Class<? extends Activity> clazz) {
		Class<?> temp = activity.getClass();
		// Climbs the superclass chain and stops before Activity, so this is true for clazz or any
		// subclass of it, and false when clazz is Activity itself.
		while (temp != Activity.class) {
			if (temp == clazz) {
				return true;
			}
			temp = temp.getSuperclass();
		}
		return false;
	}

	/*
	 * popToActivity:退出栈中activity至clazz布局
	 */
	public boolean popToActivity(Class<? extends Activity> clazz) {
		List<Activity> mViewManager = BaseActivity.getViewManager();
		if (clazz == null) {
			return false;
		}
		boolean bo = false;
		final int activityCount = mViewManager.size();
		ArrayList<Activity> list = new ArrayList<Activity>();
		// Collects activities from the top down until the first one of clazz or a subclass. For
		// [Home, List, Detail] with Home, it finishes Detail and then List. When nothing matches,
		// clazz is opened first and every listed activity, including this one, is finished.
		for (int i = activityCount - 1; i >= 0; i--) {
			Activity activity = mViewManager.get(i);
			if (activityIsKindOfClazz(activity, clazz)) {
				bo = true;
				break;
			}
			list.add(activity);
		}
		if (!bo) {
			IntentHelper.openClass(this, clazz);
		}

		for (Activity activity : list) {
			activity.finish();
			// Removing it here keeps the shared list in step right away, instead of waiting for
			// the activity to be destroyed.
			mViewManager.remove(activity);
		}

		return true;
	}

	public View addClickEffect(View view) {

		// Fades the view to 0.3 alpha on press and back to 1 on release or cancel. The result
		// comes from a new GestureDetector whose callbacks all return false, so the touch is not
		// consumed here.
		view.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
					break;
				case MotionEvent.ACTION_UP:
					ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
					break;
				case MotionEvent.ACTION_CANCEL:
					ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
				}
				return new GestureDetector(context, new OnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return false;

					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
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

				}).onTouchEvent(event);
			}
		});
		return view;
	}

	/**
	 * Shared by every view in this activity, so one tap blocks clicks on all of them for the
	 * delay.
	 */
	private boolean isClick = true;

	/**
	 * Debounces taps. The first call returns true and blocks further calls for 1000 ms using a
	 * task posted to the given view. For example, taps at 0, 500 and 1200 ms return true, false,
	 * true.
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
		} else {
			return false;
		}
	}

	// 列表为空时默认显示
	public View ShowEmptyView(String text) {
		return ShowEmptyView(text, R.drawable.ajk_tip, false, null);
	}

	// 列表为空时默认显示,带图片
	public View ShowEmptyView(String text, int resId) {
		return ShowEmptyView(text, resId, false, null);
	}

	// 列表为空时默认显示
	public View ShowEmptyView() {
		// Shows the loading text with the animated progress image and no icon.
		return ShowEmptyView(getString(R.string.load), 0, true, null);
	}

	// 列表为空时默认显示,带图片
	public View ShowEmptyView(String text, int resId, boolean progress, final BaseActivity.OnReload reload) {
		// Uses the loadingLayout already in the content view when there is one. Otherwise it
		// inflates a detached layout that the caller must attach.
		View layout = $(R.id.loadingLayout);
		if (layout == null) {
			layout = LayoutInflater.from(context).inflate(R.layout.ajk_layout_list_empty_view, null);
		}
		TextView toast = (TextView) layout.findViewById(R.id.toast);
		VISIBLE(layout);
		// Empty text keeps the layout's current message.
		if (!TextUtils.isEmpty(text)) {
			toast.setText(text);
		}
		if (resId > 0) {
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 必须设置图片大小，否则不显示
			toast.setCompoundDrawables(null, drawable, null, null);
		} else {
			toast.setCompoundDrawables(null, null, null, null);
		}
		ImageView pb = (ImageView) layout.findViewById(R.id.loadProgressBar);
		// The loadProgressBar image must hold an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable ad = (AnimationDrawable) pb.getDrawable();
		if (progress) {
			VISIBLE(pb);
			ad.start();
		} else {
			ad.stop();
			GONE(pb);
		}

		// The reload button is looked up on the activity through $, not inside layout, so an
		// inflated detached layout never shows it.
		TextView reLoad = (TextView) $(R.id.reLoad);
		if (reload != null) {
			if (reLoad != null) {
				VISIBLE(reLoad);
				reLoad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reload.onReload();
					}
				});
			}
		} else {
			GONE(reLoad);
		}
		return layout;
	}

	// 列表为空的时候隐藏
	public void HideEmptyView() {
		// Hides only a loadingLayout that is part of the content view, not a detached one returned
		// by ShowEmptyView.
		GONE($(R.id.loadingLayout));
	}

	// 加载出错时显示,可重新加载
	public void showErroeReloadView(String msg, BaseActivity.OnReload reload) {
		ShowEmptyView(msg, R.drawable.ajk_tip, false, reload);
	}

	public TextView setText(int id, String content) {
		// Throws NullPointerException when the id is not in the layout.
		TextView tv = $(id);
		tv.setText(content);
		return tv;
	}

	public String getTextString(int id) {
		TextView tv = $(id);
		return tv.getText().toString();
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Every call resets the configuration to defaults, for example a font scale of 1.0, so
		// system font-size settings do not scale this screen. This also runs inside each helper
		// that reads resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
