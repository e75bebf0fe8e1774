/*
 * Base fragment that gives subclasses shared helpers: view lookup inside mainView, setup of the
 * title-bar buttons, an empty/loading/reload placeholder, a single progress dialog, toasts, image
 * loading and HTTP client creation. A subclass must assign mainView before any lookup or title
 * helper runs, since they all search it; context is set in onAttach and is used for resources,
 * dialogs and toasts. An HTTP result flows from a BasicsHttpClient to BaseDataLoadStateListener,
 * which checks the request tag, dismisses the progress dialog, rewrites the error message through
 * isLoadError and then calls the caller's OnResult. The paging fields are kept for subclasses;
 * nothing here reads them.
 */
package com.selverio.healthy.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import java.lang.reflect.Constructor;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.healthy.net.BasicsHttpClient;
import com.selverio.healthy.view.base.BaseActivity.OnResult;
import com.selverio.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class BaseFragment extends Fragment {
	/**
	 * Root view that every lookup helper searches; the title helpers call findViewById on it
	 * directly, so it must be set before they run.
	 */
	public View mainView;
	/**
	 * Assigned in onAttach, so helpers that use it only work once the fragment is attached.
	 */
	public Context context;
	public boolean hasNext;
	public int page = 1;
	public final int pageCount = 20;
	public Long pagetag;
	/**
	 * Holds at most one dialog: showProgressDialog reuses it while it is non-null, and
	 * dismissProgressDialog always clears it.
	 */
	protected ProgressDialog pDialog;
	protected boolean needUmengLog = false;
	private Toast toast;
	public boolean isLoadMore = false;

	private ImageLoader asynLoaderImage;
	private String tagKey;
	/**
	 * Text of the most recent toast, compared by showToast to decide whether the existing Toast
	 * can be shown again.
	 */
	private String lastToastText;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Falls back to the runtime class name when no key is set or the key is empty, so
	 * setTagKey("") behaves like never setting it.
	 */
	public String getTagKey() {
		if (TextUtils.isEmpty(tagKey)) {
			return getClass().getName();
		}
		return tagKey;
	}


	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition is applied after the launch and needs getActivity() to be non-null, so
		// call this only while attached.
		getActivity().overridePendingTransition(R.anim.jkjc_push_in,
				R.anim.jkjc_push_activity);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.jkjc_push_in,
				R.anim.jkjc_push_activity);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
	}

	/**
	 * The result is cast to whatever type the caller assigns it to; a wrong type fails with
	 * ClassCastException at that assignment.
	 */
	public <T extends View> T $(int id) {
		return ViewHolder.get(mainView, id);
	}

	/**
	 * The listener is bound only when both it and the view are non-null; a missing id returns null
	 * without error.
	 */
	public <T extends View> T $(int id, View.OnClickListener l) {
		View v = $(id);
		if (l != null && v != null)
			v.setOnClickListener(l);
		return (T) v;
	}

	/**
	 * Ids that are not found are skipped silently, so the remaining views still get the listener.
	 */
	public void $(OnClickListener onClick, int... views){
		for (int i : views) {
			View v = $(i);
			if(null != v){
				v.setOnClickListener(onClick);
			}
		}
	}
	public TextView setTitleName(int res) {
		return setTitleName(context.getResources().getString(res));
	}

	protected TextView setTitleName(String text) {
		// Expects a view with R.id.title in mainView; there is no null check.
		TextView textView = (TextView) mainView.findViewById(R.id.title);
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
		return textView;
	}

	public TextView onCreateBack() {
		// The jkjc_is_doctor resource picks the blue or the white back icon; both get the same
		// fade click effect and the id jkjc_title_back.
		if(getResources().getBoolean(R.bool.jkjc_is_doctor))
			return (TextView) addClickEffect(onCreateTitleLeftTextView(
					R.id.jkjc_title_back, R.drawable.jkjc_back_blue, R.string.jkjc_back));
		else
			return (TextView) addClickEffect(onCreateTitleLeftTextView(
					R.id.jkjc_title_back, R.drawable.jkjc_back_white, R.string.jkjc_back));
	}

	public <T extends View> T findViewById(int id) {
		return (T) mainView.findViewById(id);
	}

	/**
	 * The touch listener returns true for every event, which consumes the touch; the click comes
	 * only from performClick once the fade-in on ACTION_UP ends, and ACTION_CANCEL restores full
	 * alpha without clicking.
	 */
	public View addClickEffect(View v) {
		v.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				final ObjectAnimator oa;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oa = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f);
					oa.start();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					oa = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					oa.start();
					oa.addListener(new AnimatorListenerAdapter(){
						@Override
						public void onAnimationEnd(Animator animation) {
							// Fires the listener set with setOnClickListener, for example the
							// onClick field bound by the title helpers.
							v.performClick();
						}

					});
					break;
				case MotionEvent.ACTION_CANCEL:
					oa = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					oa.start();
					break;
				}
				return true;
			}
		});
		return v;
	}

	/**
	 * Replaces the id of the layout's R.id.ImageButton1 with the given id, so a second call can no
	 * longer find it by that id; call once per layout.
	 */
	public ImageButton onCreateTitleLeftBtn(int id, int res) {
		ImageButton imageButton = (ImageButton) mainView
				.findViewById(R.id.ImageButton1);
		imageButton.setImageResource(res);
		imageButton.setId(id);
		// Binds the onClick value held at call time, so setOnClickListener must be called before
		// the title views are built for the new listener to take effect.
		imageButton.setOnClickListener(onClick);
		imageButton.setVisibility(View.VISIBLE);
		return imageButton;

	}

	protected TextView onCreateTitleLeftTextView(String text, int id) {
		// A drawable of -1 fails the drawable > 0 check below, so no icon is set.
		return onCreateTitleLeftTextView(id, -1, text);
	}

	public TextView onCreateTitleLeftTextView(int id, int drawable, int text) {
		return onCreateTitleLeftTextView(id, drawable,getResources().getString(text));
	}

	public TextView onCreateTitleLeftTextView(int id, int drawable, String text) {
		TextView textButton = (TextView) mainView.findViewById(R.id.textview1);
		textButton.setId(id);
		textButton.setText(text);
		textButton.setClickable(true);
		textButton.setOnClickListener(onClick);
		textButton.setVisibility(View.VISIBLE);
		
		if(drawable > 0) {
			Drawable dr = context.getResources().getDrawable(drawable);
			// setCompoundDrawables uses the drawable's own bounds, so they are set here from its
			// minimum size or the icon would not show.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			
			textButton.setCompoundDrawables(dr, null, null, null);
		}
		return textButton;
	}

	protected TextView onCreateTitleRightTextView(String text, int id) {
		TextView textButton = (TextView) mainView.findViewById(R.id.textview2);
		textButton.setText(text);
		textButton.setId(id);
		textButton.setOnClickListener(onClick);
		textButton.setVisibility(View.VISIBLE);
		return textButton;
	}

	protected ImageButton onCreateTitleRightImgButton(int id, int res) {
		ImageButton imageButton = (ImageButton) mainView
				.findViewById(R.id.ImageButton2);
		imageButton.setId(id);
		imageButton.setImageResource(res);
		imageButton.setOnClickListener(onClick);
		imageButton.setVisibility(View.VISIBLE);
		return imageButton;
	}

	/**
	 * Default listener that does nothing for any id; subclasses swap it through
	 * setOnClickListener.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jkjc_title_back:
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Returns false by default; nothing in this class calls it.
	 */
	public boolean onBackClicked() {
		return false;
	}

	public void setOnClickListener(OnClickListener onClick) {
		this.onClick = onClick;
	}

	public View ShowEmptyView(String res) {
		return ShowEmptyView(res, R.drawable.jkjc_tip, false, null);
	}

	public View ShowEmptyView(String res, int icon) {
		return ShowEmptyView(res, icon, false, null);
	}

	/**
	 * Loading variant: icon 0 clears any top drawable, and loading=true shows and starts the
	 * spinner.
	 */
	public View ShowEmptyView() {
		return ShowEmptyView(getString(R.string.jkjc_load), 0, true, null);
	}

	public View ShowEmptyView(String res, int icon, boolean loading, final OnReload reload) {
		TextView textView;
		View contentView = $(R.id.loadingLayout);
		AnimationDrawable ad = null;
		if (contentView == null) {
			// When mainView has no loadingLayout, a detached view is inflated with no parent; the
			// caller must attach it, as showListErroe does with setEmptyView.
			contentView = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_list_empty_view, null);
			
			textView = (TextView)contentView.findViewById(R.id.toast);
			
		} else {
			textView = (TextView)contentView.findViewById(R.id.toast);
		}
		VISIBLE(contentView);
		
		// An empty message keeps whatever text the view already shows.
		if (!TextUtils.isEmpty(res)) {
			textView.setText(res);
		}
		if (icon > 0) {
			Drawable dr = context.getResources().getDrawable(icon);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			textView.setCompoundDrawables(null, dr, null, null);
		} else {
			textView.setCompoundDrawables(null, null, null, null);
		}
		ImageView imageView = (ImageView) contentView.findViewById(R.id.loadProgressBar);
		// The spinner is started or stopped only when its drawable is an AnimationDrawable;
		// otherwise only its visibility changes.
		if (imageView != null && imageView.getDrawable()  instanceof AnimationDrawable) {
			ad = (AnimationDrawable) imageView.getDrawable();
		}
		if (loading) {
			VISIBLE(imageView);
			if (ad != null) {
				ad.start();
			}
		} else {
			if (ad != null) {
				ad.stop();
			}
			GONE(imageView);
		}
		// The reload button is looked up in contentView first, then in mainView; if neither has
		// one, no reload button is bound.
		TextView textView2 = (TextView) contentView.findViewById(R.id.reLoad);
		if (textView2 == null) {
			textView2 = (TextView) $(R.id.reLoad);
		}
		// Without a reload callback the button is hidden, but any listener bound by an earlier
		// call stays on the view.
		if(reload != null && textView2 != null){
			VISIBLE(textView2);
			textView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					reload.onReload();
				}
			});
		}else {
			GONE(textView2);
		}
		return contentView;
	}

	public void HideEmptyView() {
		// Hides only a loadingLayout inside mainView, not an inflated view returned by
		// ShowEmptyView.
		GONE($(R.id.loadingLayout));
	}

	public void showErroeReloadView(String res, OnReload reload) {
		ShowEmptyView(res, R.drawable.jkjc_tip, false, reload);
	}

	public interface OnReload {
		public void onReload();
	}

	public void showLoadProgressBar(String res) {
		// Assumes R.id.toast exists in mainView whenever res is non-empty.
		TextView textView = (TextView) $(R.id.toast);
		VISIBLE($(R.id.loadProgressBar));
		if (!StringUtils.isEmpty(res))
			textView.setText(res);
	}

	protected void LoadMoreDoneToast(final String message, final PullToRefreshListView mPullListView) {
		// Posting to the list view runs the refresh completion and the toast on the UI thread
		// after pending work on that view.
		mPullListView.post(new Runnable() {
			@Override
			public void run() {
				mPullListView.onRefreshComplete();
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
			}
		});
	}

	/**
	 * The GONE and VISIBLE helpers ignore null, so missing views can be passed without checks.
	 */
	public void GONE(View v) {
		if (v != null)
			v.setVisibility(View.GONE);
	}

	public void GONE(int id) {
		View v=$(id);
		if (v != null)
			v.setVisibility(View.GONE);
	}

	public void VISIBLE(View v) {
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	public void VISIBLE(int id) {
		View v=$(id);
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	public BasicsHttpClient getData(OnResult result, int code)
	{
		// The code becomes the request tag that dataLoadDone compares against
		// path.getRequestTag(); each call builds a new client and listener.
		BaseDataLoadStateListener listener = new BaseDataLoadStateListener(code, result);
		return new BasicsHttpClient(context,listener);
	}

	// Creates the client through its (Context, DataLoadStateListener) constructor
	public <T extends BasicsHttpClient> T getData(OnResult result, int code,Class<T> cls)
	{
		T httpClient = null;
		try {
			// Any failure, such as cls lacking a public (Context, DataLoadStateListener)
			// constructor, is logged and null is returned, so callers must check the result.
			Class<?>[] params = new Class[]{Context.class,DataLoadStateListener.class};
			BaseDataLoadStateListener listener = new BaseDataLoadStateListener(code, result);
			Object[] values = new Object[]{context,listener};
			Constructor<T> constructor =  cls.getConstructor(params);

			httpClient = constructor.newInstance(values);
		} catch (Exception e1) {
			LogCat.e("BaeActivity", "getData error", e1);
		}
		return httpClient;
	}
	
	
	private class BaseDataLoadStateListener implements  DataLoadStateListener {

		private int mRequestTag;
		
		private OnResult mOnResult;
		
		public BaseDataLoadStateListener(int requestTag,OnResult onResult){
			this.mRequestTag = requestTag;
			this.mOnResult = onResult;
		}
		
		@Override
		public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath path) {
			return false;
		}

		@Override
		public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath path, String code) {
			
			
		}

		@Override
		public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath path,
				String code, ALDResult result) {
			// Results for other tags are ignored entirely, and the progress dialog stays open for
			// them.
			if (path.getRequestTag() == mRequestTag) {
				// The dialog is dismissed even when no OnResult was given.
				dismissProgressDialog();
				
				if(mOnResult != null){
					// The return value is not used; the call matters because it rewrites the
					// result's error message before it is passed on, and result must be non-null
					// here.
					isLoadError(code, result);
					mOnResult.onResult(client, path, code, result, result.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Maps transport codes to fixed user-facing messages: "-400" and "-100" mean a network error,
	 * "-3" a server error, "-2" a bad request and "401" not logged in. For example "-3" sets the
	 * server message and returns true, while "0" returns false and leaves the message unchanged. A
	 * null code throws.
	 */
	public boolean isLoadError(String code, ALDResult result) {
		if (code.equals("-400")
				|| code.equals("-100")) {
			result.setErrorMsg("网络链接错误,请检测后重试");
		} else if (code.equals("-3")) {
			result.setErrorMsg("抱歉,服务器处理异常");
		} else if (code.equals("-2")) {
			result.setErrorMsg("请求错误");
		}else if(code.equals("401")){
			result.setErrorMsg("检测到帐号未登录,请登录后重试");
		}else
			return false;
		return true;
	}
	public Dialog showProgressDialog(String msg) {
		// When a dialog already exists, msg is ignored and the existing dialog is returned
		// unchanged.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context,R.style.jkjc_ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// The custom layout replaces the dialog's content only after show().
			pDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.jkjc_progres_dialog,null);
			pDialog.setContentView(v);
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			textView.setText(msg);
		}
		return pDialog;
	}
	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			// The field is nulled even when the dialog is not showing, so the next
			// showProgressDialog builds a fresh one.
			pDialog.cancel();
			pDialog.dismiss();
		}
		pDialog = null;
	}

	protected Dialog showProgressDialog(int res) {
		return showProgressDialog(context.getResources().getString(res));
	}
	/**
	 * The sequence "A", "A", "B" creates two Toasts: the second "A" shows the same Toast again,
	 * and "B" builds a new one centred on screen.
	 */
	public void showToast(String message) {
		if (toast != null) {
			message = TextUtils.isEmpty(message) ? "" : message;
			if (!message.equals(lastToastText)) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		} else {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		lastToastText = message;
		toast.show();
	}
	public void loadImage(String url, ImageView view, boolean isDefaultLoading, int loadingImage, View loadingView) {
		// A loadingImage of 0 falls back to the jkjc_pic placeholder; the image is requested at
		// screen-width by screen-height bounds.
		if (loadingImage == 0) {
			loadingImage = R.drawable.jkjc_pic;
		}
		// The url is stored as the view's tag before the loader is asked for the image.
		view.setTag(url);
		if (asynLoaderImage == null) {
			asynLoaderImage = ImageLoader.getInstance(context);
		}
		asynLoaderImage.loadImage(url, view,loadingImage,ImageUtils.getScreenWidth(context),ImageUtils.getScreenHeight(context));
		
	}
	
	/**
	 * 508 and 509 get their own messages; 401 and every other code share the generic needs-login
	 * tip.
	 */
	public void showNeedLoginTips(int errorcode) {
		if(errorcode == 401)
			showToast(getString(R.string.jkjc_needLoginTips));
		else if(errorcode == 508)
			showToast(getString(R.string.jkjc_loginTimeOut));
		else if(errorcode == 509)
			showToast(getString(R.string.jkjc_loginAtOtherDevice));
		else
			showToast(getString(R.string.jkjc_needLoginTips));
	}
	
	protected void showListErroe(PullToRefreshListView mListview, ALDBaseAdapter<?> mAdapter,String string, String code) {
		showListErroe(mListview, mAdapter,string, code, "数据获取失败");
	}

	protected void showListErroe(PullToRefreshListView mListview, ALDBaseAdapter<?> mAdapter,String string, String code,
			String defaultmsg) {
		// On network codes the adapter keeps its items and a toast is shown too; "0" clears the
		// list and shows the caller's text, and any other code clears it and shows defaultmsg.
		if (code.equals("-400")
				|| code.equals("-100")) {
			mListview.setEmptyView(ShowEmptyView("网络链接失败，\n请检查正常后尝试下拉刷新"));
			showToast("网络异常");
		} else if (code.equals("0")) {
			mAdapter.clearItems();
			mListview.setEmptyView(ShowEmptyView(string));
		}else {
			mAdapter.clearItems();
			mListview.setEmptyView(ShowEmptyView(defaultmsg));
		}
	}
	public void hiddenKeybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		boolean active = imm.isActive(); // 判断键盘是否处于活动状态
		if (active && imm != null) {
			// Only a focused view's window token can close the keyboard, so nothing happens when
			// no view has focus.
			View view = getActivity().getCurrentFocus();
			if (view != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Throws when the id is not in mainView, because the result is used without a null check.
	 */
	public TextView setText(int id, String text){
		TextView tv = $(id);
		tv.setText(text);
		return tv;
	}
	/**
	 * One gate is shared by every view in the fragment, so a click on one view also blocks the
	 * others for a second.
	 */
	private boolean isClick = true;
	// Lets only one click through per second
	public boolean isClick(final View v) {
		if (isClick) {
			// Clicks at 0 ms and 500 ms give true then false; the reset posted through v reopens
			// the gate after 1000 ms, so a click at 1100 ms is allowed again.
			v.postDelayed(new Runnable() {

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
}
