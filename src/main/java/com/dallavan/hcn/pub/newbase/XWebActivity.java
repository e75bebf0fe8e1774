/*
 * Shows a web page in a WebView under the app's action bar. onCreate reads the url and title
 * extras, then findView binds the views and the back action, then initWebView configures the
 * WebView and loads the url. This order matters because initWebView uses the views that findView
 * binds. Back, from either the action bar or the hardware key, first steps back through the page
 * history and closes the screen only when there is no history left.
 */
package com.dallavan.hcn.pub.newbase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;

/**
 * 通用的网页: extras "url" (the page) and "title" (the action bar's title, replaced by the page's
 * own title once it loads). Every link the page follows goes through handleUri first; a subclass
 * returns true for the links it turns into native screens.
 */
public class XWebActivity extends XBaseActivity {
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // A missing url leaves mUrl null, and initWebView then loads nothing.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        findView();
        initWebView();
    }

    @Override
    public void findView() {
        mProgressBar = (ProgressBar) findViewById(R.id.emptyProgress);
        mWebView = (WebView) findViewById(R.id.webview);
        findActionBar();
        // A missing title extra leaves the title null until the page reports a title of its own.
        actionBar.setTitle(mTitle);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Does the same as onKeyDown, so both back routes behave alike.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Turning on JavaScript and DOM storage lets the page's scripts and localStorage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network, so the page is always current but
        // cannot load offline.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom works, while the on-screen zoom buttons stay hidden.
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older Android versions call this string overload, and from API 24 the request
                // overload below is called instead; both lead into handleUri.
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself.
                return handleUri(request.getUrl());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and nothing here shows it again, so later navigations
                // show no progress bar.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the title from the extra stays in place.
                if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                }
            }
        });
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * A link the page is about to open; true when it was handled here and the page must not load it.
     */
    protected boolean handleUri(Uri uri) {
        // By default no link is intercepted, and the WebView loads each one itself.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while there is page history; otherwise the activity's normal back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // mWebView stays null if onCreate ended before findView bound it.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
