/*
 * Hosts a WebView page from the "url" extra, with the "title" extra as a fixed action bar title,
 * and loads links itself except those containing servicedetail. Unlike the general web screen, the
 * page title is never shown and the progress bar is only hidden at completion. The back button
 * ends with back() once the history is empty. onDestroy clears all WebView cookies and destroys
 * the view.
 */
package com.dallavan.hcn.pub.activity.home;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class PysicalAppointActivity extends BaseActivity {

	WebView web;
	ProgressBar emptyProgress;
	String weib_url;
	String title;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		weib_url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		findView();
		// The URL is logged before the empty check, so a missing extra is logged as "null".
		Log.e("url", String.valueOf(weib_url));
		if (!StringUtil.isEmpty(weib_url))
			web.loadUrl(weib_url);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(title);
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				// History is walked first, and back() runs only when the WebView cannot go back.
				if (web.canGoBack()) {
					web.goBack();
				} else {
					back();
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		web = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.requestFocus();
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar's value is never updated here and super is not called; the bar just
				// disappears when progress first reaches 100.
				if (newProgress == 100)
					emptyProgress.setVisibility(View.GONE);
			}
		});

		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links containing servicedetail are dropped because true is returned without
				// loading them, so a tap on .../servicedetail?id=5 leaves the current page in
				// place. Any other link is loaded in this WebView.
				if (!url.contains("servicedetail")) {
					view.loadUrl(url);
				}
				return true;
			}


			@Override
			public void onPageStarted(WebView view, String url,
									  Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onPageFinished(view, url);
			}

			// On a load error the error view replaces the page, and its retry hides that view and
			// reloads.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// 加载错误，不显示网页
				showEmptyView("加载错误", R.drawable.bad, false,
						new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								hideLoadView();
								view.reload();
								return false;
							}
						});
			}

			;
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CookieSyncManager.createInstance(this);
		// Clears every cookie in the shared WebView store once the sync manager instance exists.
		// Errors from destroy are ignored, so web is still set to null.
		CookieManager.getInstance().removeAllCookie();

		if (web != null) {
			web.removeAllViews();
			try {
				web.destroy();
			} catch (Throwable ex) {

			}
			web = null;
		}
	}
}
