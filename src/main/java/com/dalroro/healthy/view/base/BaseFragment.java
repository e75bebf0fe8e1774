/*
 * Base fragment with shared helpers for subclasses: view lookups under mainView, title-bar setup,
 * an empty/loading overlay with an optional reload button, one progress dialog, a reused toast,
 * image loading and network clients. Every lookup helper reads mainView, so a subclass must assign
 * it before calling them, and context is only set once the fragment is attached. Network clients
 * made by getData get a listener that keeps only results carrying its request tag. That listener
 * closes the progress dialog, rewrites known error codes into messages through isLoadError, and
 * then calls the caller's OnResult.
 */
package com.dalroro.healthy.view.base;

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

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.view.base.BaseActivity.OnResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;

/**
 * 
 * Fragment基类
 * 
 * 描述： 
 * 				Fragment定义公用的方法<br/>
 */
public class BaseFragment extends Fragment {
	/**
	 * Assigned in onAttach from the host activity; dialogs, toasts, resources, the image loader
	 * and http clients all read it, so those helpers work only after attachment.
	 */
	public Context context;
	/**
	 * 页面从1开始所以起始值为1
	 */
	public int page = 1;
	/**
	 * 每页拉取数量
	 */
	public final int pageCount = 20;
	/**
	 * At most one dialog at a time: showProgressDialog builds one only while this is null, and
	 * dismissProgressDialog always sets it back to null.
	 */
	protected ProgressDialog pDialog;
	/**
	 * The last toast and its text; showToast reuses the toast object when asked to show the same
	 * text again.
	 */
	private Toast toast;
	private String text;
	/**
	 * Fetched lazily on the first loadImage call and kept for later calls.
	 */
	private ImageLoader asynLoaderImage;
	/**
	 * Root view for $, findViewById and the title helpers, which all dereference it.
	 */
	public View mainView;
	
	public Long pagetag;
	/**
	 * 是否实现友盟统计 默认不开启
	 */
	protected boolean needUmengLog = false;
	
	/**
	 * TAG标识
	 */
	private String tagKey;
	/**
	 * 当前数据是否还有下一页
	 */
	public boolean hasNext;
	/**
	 * 判断调用的是那个方法
	 */
	public boolean isLoadMore=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity serves as the Context for everything else in the class.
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
	 * 返回TAG标识，未设置时为类名
	 * 
	 * @return
	 */
	public String getTagKey() {
		// A null or empty tag falls back to the class name, so two instances of the same subclass
		// with no tag set return the same key.
		if(TextUtils.isEmpty(tagKey)){
			return this.getClass().getName();
		}else{
			return tagKey;
		}
	}

	public void setTagKey(String tagKey) {
		this.tagKey = tagKey;
	}
	public void startActivity(Intent intent) {
		// The push_in/push_activity transition is applied after the launch, which needs
		// getActivity() to be non-null.
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * 根据id获取控制
	 * 
	 * @param id
	 * @return
	 */
	public <T extends View> T $(int id) {
		// The cast to T is unchecked, so asking for the wrong view type fails with a
		// ClassCastException at the caller, not here.
		return ViewHolder.get(mainView, id);
	}

	/**
	 * 根据id获取控制
	 * 
	 * @param id
	 * @param click
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id, OnClickListener click) {
		View view = $(id);
		// The listener is set only when both the listener and the view exist; the view is returned
		// either way and may be null.
		if (click != null && view != null) {
			view.setOnClickListener(click);
			return (T) view;
		}
		return (T) view;

	}

	/**
	 * 为多个控件绑定点击事件
	 * 
	 * @param onClick
	 * @param ids
	 */
	public void $(OnClickListener onClick, int... ids) {
		// Ids whose view is not found are skipped without error.
		for (int id : ids) {
			View view = $(id);
			if (view != null) {
				view.setOnClickListener(onClick);
			}
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param idStr
	 * @return
	 */
	public TextView setTitleName(int idStr) {
		return setTitleName(context.getResources().getString(idStr));
	}
	/**
	 * 设置标题
	 * 
	 * @param name
	 * @return
	 */
	protected TextView setTitleName(String name) {
		// The layout must contain R.id.title, because the result is dereferenced without a null
		// check.
		TextView titleName = (TextView) mainView.findViewById(R.id.title);
		titleName.setText(name);
		titleName.setVisibility(View.VISIBLE);
		return titleName;
	}
	/**
	 * 已经定为居左的添加返回文字
	 * 
	 * @return
	 */
	public TextView onCreateBack() {
		// Wraps the left title text, with back icon and label, in addClickEffect, so a touch fades
		// it before the click fires.
		return (TextView) addClickEffect(onCreateTitleLeftTextView(
				R.id.title_back, R.drawable.ajk_back, R.string.back));
	}

	/**
	 * 根据id获取对于的控件
	 * 
	 * @param id
	 * @return
	 */
	public <T extends View> T findViewById(int id) {
		return (T) mainView.findViewById(id);
	}

	/**
	 * 为View添加动画
	 * 
	 * @param v
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	public View addClickEffect(final View v) {
		// Replaces any existing touch listener. DOWN fades alpha to 0.3, UP fades it back to 1 and
		// clicks, and CANCEL only restores alpha. Because every event is consumed by returning
		// true, the click comes only from performClick.
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				final ObjectAnimator anim;
				ObjectAnimator anim1;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					anim = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f);
					anim.start();
				}
					break;
				case MotionEvent.ACTION_UP: {
					anim = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim.start();
					anim.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// The click is deferred until the fade-in ends, so the view's click
							// listener runs after the animation instead of on finger release.
							v.performClick();
						}
					});
				}
					break;
				case MotionEvent.ACTION_CANCEL:
					anim1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim1.start();
					break;
				default:
					break;
				}
				return true;
			}
		});

		return v;
	}

	/**
	 * 设置左上角 显示
	 * 
	 * @param id
	 * @param imageButton
	 * @return
	 */
	public ImageButton onCreateTitleLeftBtn(int id, int imageButton) {
		// The shared R.id.ImageButton1 view is given the caller's id, so a second call on the same
		// layout no longer finds it; the same applies to the other title helpers.
		ImageButton titleBackBtn = (ImageButton) mainView.findViewById(R.id.ImageButton1);
		titleBackBtn.setImageResource(imageButton);
		titleBackBtn.setId(id);
		// Takes the onClick field's value at call time, so setOnClickListener has to run before
		// the title helpers for the fragment's listener to be attached.
		titleBackBtn.setOnClickListener(onClick);
		titleBackBtn.setVisibility(View.VISIBLE);
		return titleBackBtn;
	}

	protected TextView onCreateTitleLeftTextView(String name, int id) {
		// Passing -1 as the drawable means the text is shown without an icon.
		return onCreateTitleLeftTextView(id, -1, name);
	}
	public TextView onCreateTitleLeftTextView(int id, int drableId, int strId) {
		return onCreateTitleLeftTextView(id, drableId, getResources().getString(strId));
	}
	/***
	 * 创建Title 头布局左边 Text控件及Drable
	 * 
	 * @param id
	 * @param drableId
	 *            -1 为不需要显示drable
	 * @param name
	 */
	public TextView onCreateTitleLeftTextView(int id, int drableId, String name) {
		TextView titleBackText = (TextView) mainView.findViewById(R.id.textview1);
		titleBackText.setId(id);
		titleBackText.setText(name);
		titleBackText.setClickable(true);
		titleBackText.setOnClickListener(onClick);
		titleBackText.setVisibility(View.VISIBLE);
		// Both 0 and -1 skip the icon; only a positive resource id is loaded.
		if (drableId > 0) {
			Drawable backdrable = context.getResources().getDrawable(drableId);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			backdrable.setBounds(0, 0, backdrable.getMinimumWidth(),backdrable.getMinimumHeight());// 小图片大小设置
			titleBackText.setCompoundDrawables(backdrable, null, null, null);// drawableLeft，Top，Right，Bottom

		}
		return titleBackText;
	}
	protected TextView onCreateTitleRightTextView(String name, int id) {
		TextView rightTextView = (TextView) mainView.findViewById(R.id.textview2);
		rightTextView.setText(name);
		rightTextView.setId(id);
		rightTextView.setOnClickListener(onClick);
		rightTextView.setVisibility(View.VISIBLE);
		return rightTextView;
	}

	protected ImageButton onCreateTitleRightImgButton(int id, int imageBtn) {
		ImageButton titlePublish_btn = (ImageButton) mainView.findViewById(R.id.ImageButton2);
		titlePublish_btn.setId(id);
		titlePublish_btn.setImageResource(imageBtn);
		titlePublish_btn.setOnClickListener(onClick);
		titlePublish_btn.setVisibility(View.VISIBLE);
		return titlePublish_btn;
	}
	public void setOnClickListener(OnClickListener onClick) {
		// Affects only title views created after this call; views already wired keep the old
		// listener.
		this.onClick = onClick;
	}

	// 默认的点击事件，不做处理
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View view) {
			view.getId();
		}
	};
	public View ShowEmptyView(String msg) {
		return ShowEmptyView(msg, R.drawable.ajk_tip,false,null);
	}
	public View ShowEmptyView(String msg, int drawable) {
		return ShowEmptyView(msg,drawable,false,null);
	}

	/**
	 * Loading state: the R.string.load text, no icon, spinner running, no reload button.
	 */
	public View ShowEmptyView() {
		return ShowEmptyView(getString(R.string.load),0,true,null);
	}
	
	/**
	 * Callback bound to the reload button of the empty view.
	 */
	public interface OnReload {
		/**
		 * 重新加载数据
		 */
		public void onReload();
	}

	/**
	 * Uses the loadingLayout inside mainView if there is one. Otherwise it inflates a detached
	 * copy, which the caller must attach, as showListErroe does through setEmptyView. It then sets
	 * the text, the top icon, the spinner and the reload button, and returns the layout.
	 */
	public View ShowEmptyView(String msg, int drawable,boolean isShowLoad,final OnReload onReload) {
		View loadingLayout = $(R.id.loadingLayout);
		TextView view;
		if (loadingLayout == null) {
			loadingLayout = LayoutInflater.from(context).inflate(
					R.layout.ajk_layout_list_empty_view, null);
			view = (TextView) loadingLayout.findViewById(R.id.toast);
		}
		view = (TextView) loadingLayout.findViewById(R.id.toast);
		
		VISIBLE (loadingLayout);
		// An empty message keeps whatever text the view already shows.
		if (!TextUtils.isEmpty(msg)) {
			view.setText(msg);
		}
		if (drawable > 0) {
			Drawable backdrable = context.getResources().getDrawable(drawable);
			backdrable.setBounds(0, 0, backdrable.getMinimumWidth(),backdrable.getMinimumHeight());// 小图片大小设置
			view.setCompoundDrawables(null, backdrable, null, null);// drawableLeft，Top，Right，Bottom

		}else{
			// With no positive drawable id, any icon left by an earlier call is cleared.
			view.setCompoundDrawables(null, null, null, null);// drawableLeft，Top，Right，Bottom
		}
		//根据是否显示加载圈
		ImageView progressBar = (ImageView) loadingLayout.findViewById(R.id.loadProgressBar);
		AnimationDrawable animationDrawable = null;
		// The spinner is animated only when its drawable is an AnimationDrawable; other drawables
		// are just shown or hidden.
		if(progressBar!=null && progressBar.getDrawable() instanceof AnimationDrawable){
			animationDrawable = (AnimationDrawable) progressBar.getDrawable();
		}
		if (isShowLoad) {
			VISIBLE (progressBar);
			if(animationDrawable!=null){
				animationDrawable.start();
			}
		}else {
			if(animationDrawable!=null){
				animationDrawable.stop();
			}
			GONE (progressBar);
		}
		// reLoad is looked up in loadingLayout first, then in mainView; if neither has one, no
		// reload button is bound.
		TextView reLoad = (TextView) loadingLayout.findViewById(R.id.reLoad);
		if (reLoad == null) {
			reLoad = $(R.id.reLoad);
		}
		// The reload button is shown only when there is both a callback and a button; otherwise it
		// is hidden, and GONE tolerates a null view.
		if(onReload!=null && reLoad!=null){
			VISIBLE (reLoad);
			reLoad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					onReload.onReload();
				}
			});
		}else{
			GONE (reLoad);
		}
		return loadingLayout;
	}

	
	public void HideEmptyView() {
		// Only the overlay inside mainView is hidden; a detached copy returned earlier by
		// ShowEmptyView is not affected.
		View loadingLayout = $(R.id.loadingLayout);
	
		GONE (loadingLayout);
	
	}
	public void showErroeReloadView(String msg,OnReload onReload) {
		// Error state: tip icon, no spinner, and a reload button wired to onReload when one is
		// given.
		ShowEmptyView(msg,R.drawable.ajk_tip,false,onReload);
	}

    public void showLoadProgressBar(String toast) {
        // Works on the views inside mainView, not on a detached overlay; an empty text keeps the
        // current message.
        TextView view = (TextView)$(R.id.toast);
        VISIBLE ($(R.id.loadProgressBar));
        if(!StringUtils.isEmpty(toast)){
            view.setText(toast);
        }
    }
	/**
	 * 加载数据完成（上拉加载或下拉刷新），并显示一个Toast提示
	 * @param msg 完成数据加载后显示的提示内容
	 * @param listview 列表
	 */
	protected void LoadMoreDoneToast(final String msg, final PullToRefreshListView listview) {
		// Posting to the list's queue runs refresh completion and the toast on the UI thread after
		// the current pass; the toast appears only for a non-empty message.
		listview.post(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
				if(!TextUtils.isEmpty(msg)){
					showToast(msg);
				}
			}
		});
	}

	/**
	 * Null-safe visibility helpers; the int overloads first look the view up through $.
	 */
	public void GONE(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void GONE(int id) {
		View view = $(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void VISIBLE(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void VISIBLE(int id) {
		View view = $(id);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	 /**
     * 请求网络数据
     *
     * @param requestTag 请求的网络数据标记(用来区分各自请求相应的data)
     * @return BasicsHttpClient
     */
    public BasicsHttpClient getData(OnResult onResult,
    		int requestTag) {

		// The listener links this client to requestTag, so only responses with that tag reach
		// onResult.
		BaseDataLoadStateListener baseDataLoadStateListener = new BaseDataLoadStateListener(
				requestTag, onResult);
       return new BasicsHttpClient(context, baseDataLoadStateListener);
    }

    
    /**
     * 通用的获取网络数据方法
     *
     * @param requestTag 请求的网络数据标记(用来区分各自请求相应的data)
     * @param cls        需要new的
     * @return T extends BasicsHttpClient，失败时为null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends BasicsHttpClient> T getData(OnResult onResult,
                                              int requestTag, Class<T> cls) {
        try {
            // getConstructor finds only a public constructor with exactly these two parameter
            // types. Any failure, including a constructor that throws, is logged and yields null,
            // so callers must check the result.
            Class[] p = {Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
			BaseDataLoadStateListener baseDataLoadStateListener = new BaseDataLoadStateListener(
					requestTag, onResult);
            Object[] o = {context, baseDataLoadStateListener};
            Constructor<?> constructor = cls.getConstructor(p);
            return (T) constructor.newInstance(o);
        } catch (Exception e) {
            LogCat.e("BaeActivity","getData error" , e);
            return null;
        }
    }

    /**
     * 数据加载的状态处理
     *
     */
    private class BaseDataLoadStateListener implements ALDBaseHttpClient.DataLoadStateListener {

        /**
         * Callbacks whose request tag differs from this value are ignored.
         */
        private int mRequestTag;
        private OnResult mOnResult;

        public BaseDataLoadStateListener(int requestTag, OnResult onResult) {
            this.mRequestTag = requestTag;
            this.mOnResult = onResult;
        }

    	@Override
    	public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath requestPath) {
    		return false;
    	}

    	@Override
    	public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath requestPath,
    			String type, ALDResult result) {
            // Matching results always close the progress dialog. The callback and error-message
            // rewrite run only when an OnResult was given.
            if (requestPath.getRequestTag() == mRequestTag) {
            	dismissProgressDialog();
                if(mOnResult!=null){
                	// isLoadError runs first so that getErrorMsg on the next line returns the
                	// rewritten message; its boolean result is not used here.
                	isLoadError(type, result);
                   mOnResult.onResult(client, requestPath, type, result, result.getErrorMsg());
                 }
            }
    	}


    	@Override
    	public void requestNeedLogin(ALDBaseHttpClient client,
    			HttpRequestPath requestPath, String message) {
    	}
    }

    /**
     * 加载状态判断
     *
     * @param type 加载的状态
     * @return 错误为true
     */
    public boolean isLoadError(String type, ALDResult result) {
        // type must be non-null. Example: "-3" sets the server-error message and returns true;
        // "200" returns false and leaves the message untouched. "-400", "-100" and "401" return
        // early with their own messages.
        boolean error = false;
        if (type.equals("-400") || type.equals("-100")) {
            result.setErrorMsg("网络链接错误,请检测后重试");
            return true;
        }
        if (type.equals("-3")) {
            result.setErrorMsg("抱歉,服务器处理异常");
            error = true;
        } else if (type.equals("-2")) {
            error= true;
            result.setErrorMsg("请求错误");
        }else if(type.equals("401")){
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
            return true;
        }
        return error;
    }
    
    public Dialog showProgressDialog(String message) {
		// If a dialog already exists, it is returned as-is and the new message is ignored.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
			pDialog.setCanceledOnTouchOutside(false);
			// The custom content is set after show so that it replaces the layout the dialog
			// builds when it is first shown.
			pDialog.show();
			View contentView = LayoutInflater.from(context).inflate(R.layout.ajk_progres_dialog, null);
			pDialog.setContentView(contentView);
			((TextView) contentView.findViewById(R.id.textView1)).setText(message);
		}
		return pDialog;

	}
	
	public void dismissProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
			pDialog.dismiss();
		}
		// Reset even when the dialog was not showing, so the next showProgressDialog builds a
		// fresh one.
		pDialog = null;

	}
	protected Dialog showProgressDialog(int resId) {
		return showProgressDialog(context.getResources().getString(resId));
	}
	public void showToast(String content) {
		// A new Toast is built only when the text changes: showing "A" twice reuses one object,
		// while "A" then "B" makes a new one. Null or empty content becomes "" only when a toast
		// already exists.
		if (toast != null) {
			if(TextUtils.isEmpty(content)){
				content = "";
			}
			if (!content.equals(this.text)) {
				toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
		}else {
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		this.text = content;
		toast.show();
	}
	public void loadImage(String url , ImageView mImageView,boolean isScle , int defID,  View progView){
		// The screen size is passed to the loader as the target size; a defID of 0 selects the
		// default ajk_pic placeholder.
		int width = ImageUtils.getScreenWidth(context);
		int height = ImageUtils.getScreenHeight(context);
		int defImg = R.drawable.ajk_pic;
		if(defID!=0){
			defImg = defID;
		}
		// The url is stored as the view's tag before the load starts.
		mImageView.setTag(url);
		if(asynLoaderImage==null){
			asynLoaderImage = ImageLoader.getInstance(context);
		}
		asynLoaderImage.loadImage(url,mImageView,defImg,width,height);
	}
	/**
	 * 
	 * 通用提示是否需要登录
	 *
	 * @param errCode
	 *
	 */
	public void showNeedLoginTips(int errCode) {
		 // 401 and any code not listed here show the same needLoginTips message.
		 if(errCode==401){
			 showToast(getString(R.string.needLoginTips));
		 }else if(errCode==508){
			 showToast(getString(R.string.loginTimeOut));
		 }else if(errCode==509){
			 showToast(getString(R.string.loginAtOtherDevice));
		 }else{
			 showToast(getString(R.string.needLoginTips));
		 }
	}

	protected void showListErroe(PullToRefreshListView listview,final ALDBaseAdapter<?> adapter, String emptyText,String code) {
		showListErroe(listview, adapter, emptyText, code, "数据获取失败");
	}

	protected void showListErroe(final PullToRefreshListView listview,final ALDBaseAdapter<?> adapter, String emptyText,String code,String toast) {
		// code must be non-null. Network codes "-400" and "-100" keep the adapter's items, while
		// "0" and all other codes clear them. "0" shows emptyText and other codes show the toast
		// argument as the empty-view message.
		if(code.equals("-400")||code.equals("-100")){
			listview.setEmptyView(ShowEmptyView("网络链接失败，\n请检查正常后尝试下拉刷新"));
			showToast("网络异常");
		}else if (code.equals("0")) {
			adapter.clearItems();
			listview.setEmptyView(ShowEmptyView(emptyText));
		}else {
			adapter.clearItems();
			listview.setEmptyView(ShowEmptyView(toast));
		}
	}
	/**
	 * 影藏软件盘
	 */
	public void hiddenKeybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()&&imm != null) {// 收起键盘
			// Only the currently focused view's window token is used, so nothing is hidden when no
			// view has focus.
			View focus = getActivity().getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}
	
	public TextView setText(int id,String text) {
		// The id must resolve to a TextView, because the result is used without a null check.
		TextView tv = $(id);
		tv.setText(text);
		return tv;
	}
	/**
	 * fragment back事件
	 * @return 消费事件返回true，否则false
	 */
	public boolean onBackClicked(){
		// Default is not to consume back; subclasses override this to handle it themselves.
		return false;
	}
    /**
     * Debounce flag shared by every view passed to isClick, so accepting a tap on one view blocks
     * taps on others for one second.
     */
    private boolean isClick = true;
	public boolean isClick(final View v){
		if(isClick){
			// Example: taps at 0 ms and 400 ms return true and then false; the flag resets at
			// about 1000 ms, so a tap at 1100 ms returns true again.
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					isClick = true;
				}
			}, 1000);
			isClick=false;
			return true;
		}else{
			return false;
		}
	}
}
