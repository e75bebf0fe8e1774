/*
 * Shows one health news item or health activity in an embedded WebView and lets the user like,
 * collect or share it. The launching Intent supplies the item and a type code. onCreate reads them
 * into newsVo or activitiesVo and url, builds the UI, loads the page, then starts StatusTask to
 * show whether the item is already liked or collected. Button taps run ActionTask, whose results
 * set the flags that onBackPressed uses to decide which broadcast or result to send. Both tasks
 * and the WebView are released in onDestroy.
 */
package com.dallavan.hcn.pub.activity.service.healthyNews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ActionResultVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.share.ShareDialog;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
	健康平台 资讯 活动详情
 */
public class HealthyNewsDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 资讯详情
	 */
	private HealthyNewsVo newsVo;
	/**
	 * Only one of newsVo and activitiesVo is set, chosen by the runtime class of the "key2" extra;
	 * later code reads newsVo first when picking the id.
	 */
	private HealthyActivitiesVo activitiesVo;
	private WebView mWebView;
	private String title;
	/*
	页面跳转
	 */
	String flag;

	/*
	健康平台transType
	*/
	int type;
	/**
	 * Both tasks are kept in fields so onDestroy can cancel any that are still running.
	 */
	private ActionTask actionTask;
	private StatusTask statusTask;
	/**
	 * hasPraiseAction becomes true after a like succeeds, and hasCollectCancelAction becomes true
	 * when a collect call returns a remark other than "0"; onBackPressed reads both flags.
	 */
	boolean hasPraiseAction, hasCollectCancelAction;

	/**
	 * Set only by handleUserData, so that back closes the screen at once instead of walking the
	 * WebView history.
	 */
	boolean mBackFinish;
	/**
	 * Stays null when the "key2" extra is neither item type, and loadContent then shows the error
	 * view.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_activities_detail);
		getIntentData();
		initUI();
		loadContent();
		// Status is fetched here only when a user is already logged in; otherwise handleUserData
		// fetches it after login.
		if(loginUserVo!=null){
			statusTask=new StatusTask();
			statusTask.execute(type);
		}

	}

	@Override
	public void handleUserData() {
		// Runs after user data becomes available, re-reads the status and rebuilds the page URL
		// with the current access token.
		statusTask = new StatusTask();
		statusTask.execute(type);
		String sessionId = LocalDataUtil.getInstance().getAccessToken();
		if(newsVo!=null) {
			// The current time in milliseconds is appended, so every rebuilt URL differs from the
			// last; if both items are null, url keeps its earlier value.
			url = "https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id="+newsVo.id+"&token="+sessionId+"&rdmt="+System.currentTimeMillis();
		}else if(activitiesVo!=null) {
			url = "https://health-portal.example/pcn-core/h5/views/resident/healthactivities.html?id="+activitiesVo.id+"&token="+sessionId+"&rdmt="+System.currentTimeMillis();
		}
		mBackFinish = true;
		loadContent();
	}

	private void getIntentData() {
		flag = getIntent().getStringExtra("key3");
		// A missing extra defaults to 701, which the title and every later branch treat as the
		// news case.
		type=getIntent().getIntExtra("key1",701);
		title=(type==701?"健康资讯":"健康活动");
		Serializable serializable = getIntent().getSerializableExtra("key2");
		isFromHome = (Boolean) getIntent().getBooleanExtra("key3", false);
        isFromCollect = (Boolean) getIntent().getBooleanExtra("key4", false);

		String sessionId = LocalDataUtil.getInstance().getAccessToken();
		if (serializable instanceof HealthyNewsVo) {
			newsVo = (HealthyNewsVo) serializable;
			url =  "https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id="+newsVo.id+"&token="+sessionId ;
			TextView tv=(TextView) $(R.id.praiseCount);
			// The count label is only written when the count is positive, so a zero count leaves
			// the layout's own text.
			if(newsVo.praiseCount>0){
				tv.setText("("+newsVo.getPraiseCount()+")");
			}
		}else if(serializable instanceof HealthyActivitiesVo){
			activitiesVo=(HealthyActivitiesVo)serializable;
			url = "https://health-portal.example/pcn-core/h5/views/resident/healthactivities.html?id="+activitiesVo.id+"&token="+sessionId ;
		}
	}

    private boolean isFromHome;
    private boolean isFromCollect;

    private void initUI() {
		addActionBar(title);
        addClickEffect(R.id.btn_praise, this);
        addClickEffect(R.id.btn_collect, this);
		addClickEffect(R.id.btn_share,this);
		// Flag "1" hides the bottom action bar and shows the cancel view in its place.
		if(!StringUtils.isEmpty(flag)&&"1".equals(flag)){
			getView(R.id.bottom_layout).setVisibility(View.GONE);
			getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
		}
		settings();
	}

	@Override
	public void findView() {


	}

	private void settings() {
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The WebView is created with the application context and added by code into web_layout,
		// filling it; onDestroy tears it down.
		mWebView = new WebView(getApplicationContext());
		mWebView.setVisibility(View.VISIBLE);
		((FrameLayout) $(R.id.web_layout)).addView(mWebView, p);
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSavePassword(false);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over whatever default the settings report.
		webSetting.setMinimumFontSize(webSetting.getMinimumFontSize() + 8);
		webSetting.setAllowFileAccess(false);
		webSetting.setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.setVerticalScrollbarOverlay(true);

		// 设置是否支持画面缩放，默认不支持
		webSetting.setSupportZoom(true);
		// 设置出现缩放工具
		webSetting.setBuiltInZoomControls(true);
		// Network images start blocked; onPageStarted blocks them again and onPageFinished
		// unblocks them, so text renders before images download.
		webSetting.setBlockNetworkImage(true);

		if (Build.VERSION.SDK_INT >= 11) {
			webSetting.setDisplayZoomControls(false);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.getSettings().setBlockNetworkImage(false);
			}

			/*加载错误的提示*/
			@Override
			public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
				// The retry callback hides the empty view and reloads the page that failed.
				showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						hideLoadView();
						view.reload();
						return false;
					}
				});
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogCat.w("跳转URL=" + url);
				// http, https and file URLs stay in this WebView; any other scheme goes to the
				// system through an ACTION_VIEW intent. Returning true tells the WebView that this
				// method handled the navigation itself.
				if(url.startsWith("http")||url.startsWith("file")) {
					view.loadUrl(url);
				}else{
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				}
				return true;
			}

			@TargetApi(21)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url=request.getUrl().toString();
				LogCat.w("跳转URL=" + url);
				if(url.startsWith("http")||url.startsWith("file")) {
					view.loadUrl(url);
				}else{
					Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				}
				return true;
			}
		});
	}

	private void loadContent() {
		// A null or empty url shows the error view instead of loading.
		if (TextUtils.isEmpty(url)) {
			showErrorView("加载失败~");
		} else {
			// the access token is masked before logging
			LogCat.d("ASD", url.replaceAll("token=[^&]*", "token=***"));
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back checks three cases in order: close at once after handleUserData, otherwise step
		// back in WebView history, otherwise send the pending notifications and close.
		if (mBackFinish) {
			finish();
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
            if (isFromCollect && hasCollectCancelAction) {
                // collectType stays -1 unless set: 4 for type 701, otherwise 5 or 6 for atype 1 or
                // 2. The value is broadcast only when the user came from the collection list and a
                // collect call returned a non-"0" remark.
                int collectType=-1;

                if (type==701) {
                    collectType = 4;
                }else if(activitiesVo.atype==1){
                    collectType = 5;
                }else if(activitiesVo.atype==2){
                    collectType = 6;
                }
                Intent intent = new Intent("action_collec_refresh");
                intent.putExtra("key1", collectType);
                sendBroadcast(intent);
            }
            // A liked news item reports back on one route: a broadcast with the list position when
            // opened from home, a different broadcast when opened from collections, or else an OK
            // result carrying the item's category.
            if (type==701 && hasPraiseAction) {
                if (isFromHome) {
                    Intent intent = new Intent("com.dallavan.mhealthp.news.praised");
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    sendBroadcast(intent);
                } else if (isFromCollect) {
                    Intent intent = new Intent("action_collec_healthy_news_praise_refresh");
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("key1", newsVo.category);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled before the WebView is torn down. Any Throwable from destroy is
		// swallowed, and the field is nulled so no later code uses the destroyed view.
		AsyncTaskUtil.cancelTask(actionTask);
		AsyncTaskUtil.cancelTask(statusTask);
		if (mWebView != null) {
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {
			}
			mWebView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_praise:
                // isLogin must pass before any action; the like and collect branches pass null
                // while share passes the view.
                if (!isLogin(null)) {
                    return;
                }

                if(type==701){
                    MobclickAgent.onEvent(mContext, "kHealthInfoPraiseJMKey");
				}else if(activitiesVo!=null){
					if(activitiesVo.atype==1){
						MobclickAgent.onEvent(mContext, "kHealthActivitiesPraiseJMKey");
					}else{
						MobclickAgent.onEvent(mContext, "kHealthLecturePraiseJMKey");
					}
				}

                // Action codes 0, 1 and 2 (like, collect, share) are matched in
                // ActionTask.doInBackground.
                actionTask = new ActionTask();
                actionTask.execute(0);
                break;
			case R.id.btn_collect:
				if (!isLogin(null)) {
					return;
				}
				if(type==701){
					MobclickAgent.onEvent(mContext, "kHealthInfoCollectionJMKey");
				}else if(activitiesVo!=null){
					if(activitiesVo.atype==1){
						MobclickAgent.onEvent(mContext, "kHealthActivitiesCollectionJMKey");
					}else{
						MobclickAgent.onEvent(mContext, "kHealthLectureCollectionJMKey");
					}
				}
				actionTask = new ActionTask();
				actionTask.execute(1);
				break;
			case R.id.btn_share:
				if(!isLogin(v)){
					return;
				}
				if(type==701){
					MobclickAgent.onEvent(mContext, "kHealthInfoShareJMKey");
				}else if(activitiesVo!=null){
					if(activitiesVo.atype==1){
						MobclickAgent.onEvent(mContext, "kHealthActivitiesShareJMKey");
					}else{
						MobclickAgent.onEvent(mContext, "kHealthLectureShareJMKey");
					}
				}
				if (shareDialog == null) {
					shareDialog = new ShareDialog(this);
				}
				String t = "";
				if (newsVo != null) {
					t = newsVo.title;
				}
				if (activitiesVo != null) {
					t = activitiesVo.title;
				} 
				// Removes the token before sharing. "a.html?id=5&token=x&rdmt=9" becomes
				// "a.html?id=5&rdmt=9". "a.html?token=x&id=5" becomes "a.html&id=5", and the next
				// step turns its first "&" into "?", giving "a.html?id=5".
				String shareUrl = url == null ? null : url.replaceAll("[?&]token=[^&]*", "");
				if (shareUrl != null && !shareUrl.contains("?") && shareUrl.contains("&")) {
					shareUrl = shareUrl.replaceFirst("&", "?");
				}
				shareDialog.initShareDate(getResources().getString(R.string.share_title).toString(), t, shareUrl,null);
				// The share is also reported to the server as action 2 once the dialog data is
				// set.
				actionTask = new ActionTask();
				actionTask.execute(2);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the detail service for this item, using businessType "news" or "activity" by type. A
	 * success with likes shows the liked icon and disables the praise button, and one with mark
	 * shows the collected icon.
	 */
	class StatusTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {

		@Override
		protected ResultModel<ActionResultVo> doInBackground(Object... params) {
			List<Object> list = new ArrayList<Object>();
			Map<String, String> map = new HashMap<>();
			// If the matching item is null, the request still goes out, just without
			// businessObjId.
			if(type==701){
				if(newsVo!=null) {
					map.put("businessObjId", newsVo.id + "");
				}
				map.put("businessType", "news");
				list.add(map);
				return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail",list);
			}else{
				if(activitiesVo!=null){
					map.put("businessObjId", activitiesVo.id+"");
				}
				map.put("businessType", "activity");
				list.add(map);
				return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnCmsActionService", "detail",list);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<ActionResultVo> result) {
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if(result.data!=null) {
						if (result.data.likes) {
							((TextView) $(R.id.btn_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.praised,
									0, 0, 0);
							$(R.id.btn_praise).setEnabled(false);
						}
						if (result.data.mark) {
							((TextView) $(R.id.btn_collect)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_collected,
									0, 0, 0);
						}

					}
				} else {
					// A status other than 1 shows the server message; a null result is ignored.
					showToast(result.message);
				}
			}
		}
	}

	/**
	 * Sends a like, collect or share action to the news service when type is 701, else to the
	 * activities service, then updates the buttons from the returned remark.
	 */
	class ActionTask extends AsyncTask<Object, Void, ResultModel<ActionResultVo>> {

		int actionType;

		@Override
		protected ResultModel<ActionResultVo> doInBackground(Object... params) {
			List<Object> list = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			// Stored in a field because onPostExecute, on the UI thread, needs to know which
			// action the result belongs to.
			actionType = (int) params[0];
			if (actionType == 0) {// 赞
				map.put("action", "likes");
			} else if (actionType == 1) {// 收藏
				map.put("action", "mark");
			}else{//分享
				map.put("action", "share");
			}
			// newsVo wins if both are set; if neither is, the request goes without an id.
			if (newsVo != null) {
				map.put("id", newsVo.id);
			} else if (activitiesVo != null) {
				map.put("id", activitiesVo.id);
			}
			list.add(map);
			if(type==701) {
				return HttpApi2.parserData(ActionResultVo.class, "*.jsonRequest", "pcn.pcnHealthNewsService", "updateNewsAction",
						list);
			}else{
				return HttpApi2.parserData(ActionResultVo.class,"*.jsonRequest", "pcn.pcnHealthActivitiesService", "updateNewsAction",
						list);			
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultModel<ActionResultVo> result) {
			if (result != null) {
				if (result.statue == 1) {
					if(result.data!=null && result.data.remark!=null) {
						if (actionType == 0) {// 赞
							// For a like, remark "0" marks hasPraiseAction, disables the button
							// and, for news, adds 1 to the shown count, for example 3 becomes
							// "(4)". Any other remark puts back the plain praise icon.
							if (result.data.remark.equals("0")) {
								hasPraiseAction = true;//当请求操作，但操作成功或者撤销成功，调到资讯列表页的时候，根据此来刷新页面
                                $(R.id.btn_praise).setEnabled(false);
								if (type == 701) {
									newsVo.praiseCount += 1;
									((TextView) $(R.id.praiseCount)).setText("(" + newsVo.getPraiseCount() + ")");
								}
							}
							int state = (result.data.remark.equals("0") ? R.drawable.praised : R.drawable.praise);
							((TextView) $(R.id.btn_praise)).setCompoundDrawablesWithIntrinsicBounds(state, 0, 0, 0);
						}else if(actionType==1){
							// For a collect, "0" shows the collected icon; any other remark shows
							// the plain icon and records a cancel for onBackPressed.
							hasCollectCancelAction = !result.data.remark.equals("0");
							int state=(result.data.remark.equals("0")?R.drawable.news_collected:R.drawable.news_collect);
							((TextView) $(R.id.btn_collect)).setCompoundDrawablesWithIntrinsicBounds(state, 0, 0, 0);
						}
					}
				} else {
					// A failed status shows the server message; a null result or null remark
					// changes nothing.
					showToast(result.message);
				}
			}
		}
	}
}
