/*
 * Hosts web pages inside the module. The URL and title arrive as key1 and key2 of the bundle
 * stored under the intent extra "key", and a later intent can load a new page into the same
 * instance. Navigation to URLs starting with the prefix tested in handleUri is stopped; every
 * other URL loads in the WebView. Back, from the toolbar or the hardware key, steps through page
 * history before closing, and teardown destroys the WebView and clears cookies.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;

@Route(path = "/blfy/BlfyWebActivity")
public class BlfyWebActivity extends BlfyBaseActivity {

    /**
     * When empty, the page's own title is shown once loading finishes; when set, it always wins.
     */
    private String mTitle;
    private String mUrl;

    private TextView mTitleTv;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_web);
        Bundle bundle = getIntent().getBundleExtra("key");
        mUrl = bundle.getString("key1");
        mTitle = bundle.getString("key2");
        initView();
        setClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Here the URL and title are read from the new intent's top-level extras, not from the
        // bundle used in onCreate.
        mUrl = intent.getStringExtra("key1");
        mTitle = intent.getStringExtra("key2");
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initView() {
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.webView);
        initWebView();
    }

    private void setClick() {
        // Mirrors onKeyDown, so the toolbar arrow and system Back behave the same way.
        mToolbar.setNavigationOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);

        final WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on, and caching is off so every load goes to the network.
        // Pinch zoom works without the on-screen zoom buttons.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Both shouldOverrideUrlLoading overloads route to handleUri: the string form for older
        // Android versions and the request form for API 24 and up. This keeps interception the
        // same on every version.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                    mTitleTv.setText(title);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Returning true tells the WebView the app has handled the URL, so nothing is loaded;
     * returning false lets the WebView load it itself.
     */
    private boolean handleUri(Uri uri) {
        String uriStr = uri.toString();
        // 如果是跳回应用，则拦截
        if (uriStr.startsWith("blfy://...")) {
            return true;
        } else {
            // 否则放行
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base teardown. removeAllCookie then wipes every
        // cookie in the app's WebView cookie store, not only those set by this page.
        mWebView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }
}
