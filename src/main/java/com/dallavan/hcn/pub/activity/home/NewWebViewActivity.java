/*
 * Hosts a single WebView screen: onCreate reads the extras, findView wires the action bar and the
 * two WebView clients, and then the URL is loaded. The WebViewClient takes over every link. The
 * WebChromeClient feeds the progress bar and the page title into the action bar, and
 * onReceivedError swaps in an error view whose retry reloads the page. onDestroy clears the cookie
 * store and destroys the WebView, so findView must run before any load and nothing may touch web
 * afterwards.
 */
package com.dallavan.hcn.pub.activity.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Shows the page passed in the "url" extra, with the "title" extra as the first action bar title.
 * Links that name familyDoctor_me or whose scheme starts with app are handled natively rather than loaded.
 */
public class NewWebViewActivity extends BaseActivity {

    /**
     * Assigned in findView and set to null in onDestroy after it is destroyed.
     */
    WebView web;
    ProgressBar emptyProgress;
    /**
     * Read once in onCreate; only a non-empty value is loaded, otherwise the WebView stays blank.
     */
    String weib_url;
    /**
     * The first action bar title, replaced by the page's own title once one is received.
     */
    String title;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        weib_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Must follow setContentView, which inflates the views it looks up, and must come before
        // loadUrl, because web is only assigned inside findView.
        findView();
        // Runs before the empty check, so a missing "url" extra is logged as the text null.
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
                // The back button walks the WebView history first and closes the screen only when
                // there is nothing to go back to.
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    finish();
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
        // JavaScript is needed for the script injected in onPageFinished, and LOAD_NO_CACHE makes
        // each load bypass the cache.
        webSettings.setJavaScriptEnabled(true);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.requestFocus();
        web.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title2) {
                super.onReceivedTitle(view, title2);
                // An empty page title keeps the previous one, so the extra's title stays until the
                // page supplies its own.
                if (!TextUtils.isEmpty(title2))
                    actionBar.setTitle(title2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                emptyProgress.setProgress(newProgress);
                // Once progress reaches 100 the bar is hidden, and nothing in this class makes it
                // visible again for later pages.
                if (newProgress == 100)
                    emptyProgress.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });

        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", url);
                // Checked first; a link whose scheme starts with "app" closes the screen, any other
                // link loads here.
                if (url.contains("familyDoctor_me")){
                    Intent intent=new Intent(baseContext, MyDoctorNewActivity.class);
                    startActivity(intent);
                }else if(url.startsWith("app")){
                    finish();
                }else{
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
                // Runs a script that passes the contents of the document's html element, wrapped
                // in head tags, to showSource on the page's local_obj object.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            // Replaces the page with an error view. Its callback hides that view and reloads the
            // same WebView, so a retry repeats the failed load.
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
        // The CookieSyncManager instance is created before CookieManager is used, and
        // removeAllCookie clears the app-wide WebView cookie store, not just this page's cookies.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        if (web != null) {
            web.removeAllViews();
            // Any error from destroy is swallowed, so teardown still reaches the null assignment.
            try {
                web.destroy();
            } catch (Throwable ex) {

            }
            web = null;
        }
    }
}
