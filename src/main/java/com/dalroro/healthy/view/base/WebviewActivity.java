package com.dalroro.healthy.view.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalroro.android.common.widget.WebKitView;
import com.ralvomex.healthylib.R;

/**
 * Web page screen opened by IntentHelper.openWebView: extras "title" and "url"; "show_features"
 * true hides the back/forward/refresh bar, "needHead" false hides the title bar. Without a given
 * title the page's own title is shown.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	protected WebKitView mWebView;
	/** When true, back closes the screen even if the page has history. */
	protected boolean backCanFinish;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_webview);
		onCreateBack();
		mTitle = getIntent().getStringExtra("title");
		setTitle(mTitle);
		// needHead defaults to true, so the title bar stays unless false is passed.
		if (!getIntent().getBooleanExtra("needHead", true)) {
			findViewById(R.id.title_layout).setVisibility(View.GONE);
		}
		View bottomBar = findViewById(R.id.web_bottom_bar);
		// Defaults to false, so the bar shows unless the caller passes true.
		bottomBar.setVisibility(getIntent().getBooleanExtra("show_features", false) ? View.GONE : View.VISIBLE);
		findViewById(R.id.web_back).setOnClickListener(this);
		findViewById(R.id.web_forward).setOnClickListener(this);
		findViewById(R.id.web_refresh).setOnClickListener(this);

		mWebView = (WebKitView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links go through loadUrl so subclasses can intercept them.
				return loadUrl(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress dialog is dismissed in onPageFinished.
				showProgressDialog("");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Routed to the activity so subclasses can change title handling.
				WebviewActivity.this.onReceivedTitle(view, title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url the view stays blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/** Shows the page title unless the caller gave one. */
	public void onReceivedTitle(WebView view, String title) {
		// A title from the intent wins; an empty one lets the page title through.
		if (TextUtils.isEmpty(mTitle)) {
			setTitle(title);
		}
	}

	/** Loads a link in this view; true means it was handled here. */
	public boolean loadUrl(WebView view, String url) {
		// Returning true after loading here keeps WebView from handling the link again.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			if (mWebView.canGoBack()) mWebView.goBack();
		} else if (v.getId() == R.id.web_forward) {
			if (mWebView.canGoForward()) mWebView.goForward();
		} else if (v.getId() == R.id.web_refresh) {
			mWebView.reload();
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first; backCanFinish lets a subclass close straight away.
		if (!backCanFinish && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
