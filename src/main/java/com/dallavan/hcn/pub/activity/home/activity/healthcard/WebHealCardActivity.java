/*
 * Shows a web page in an in-app WebView, taking the page URL and the action-bar title from the
 * launching Intent's "url" and "title" extras, with JavaScript on and caching off. onCreate reads
 * both extras before findView, so the title is ready when the action bar is set up, and loads the
 * URL only when it is non-empty. Links containing "servicedetail" open a new instance of this
 * activity on a report page that carries the stored access token; all other links load in place.
 * The back button walks the WebView history first, and onDestroy clears all cookies and tears the
 * WebView down.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dallavan.hcn.pub.util.LocalDataUtil;

public class WebHealCardActivity extends BaseActivity {

    WebView web;
    ProgressBar emptyProgress;
    String weib_url;
    String title;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Either extra may be absent; without a url the WebView stays blank, because the load at
        // the end of onCreate is skipped.
        weib_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        findView();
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
                // Back steps through page history first and leaves the activity only when there is
                // nothing left to go back to.
                if (web.canGoBack()) web.goBack();
                else back();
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
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.requestFocus();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden once a load reaches 100, and nothing in this class
                // shows it again, so later navigations run without it.
                if (newProgress == 100) {
                    emptyProgress.setVisibility(View.GONE);
                }
            }
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 体检详情链接改为打开体检报告页
                if (url.contains("servicedetail")) {
                    // Everything from index 33 to the end of the link is taken as the hid passed
                    // to the report page.
                    String hid = url.substring(33, url.length());
                    Intent intent = new Intent(baseContext, WebHealCardActivity.class);
                    intent.putExtra("url", "https://health.example/pcn-core/h5/views/resident/healthreport.html?hid=" + hid + "&token=" + LocalDataUtil.getInstance().getAccessToken());
                    intent.putExtra("title", "体检报告");
                    startActivity(intent);
                } else
                    view.loadUrl(url);
                // Returning true in both branches means the WebView never navigates on its own:
                // each link is either loaded explicitly here or handed to a new activity.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The retry callback of the error view hides the loading view and reloads the same
                // WebView.
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cookie sync manager is created before clearing, and CookieManager is app-wide, so
        // every cookie is removed, not only this page's.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        if (web != null) {
            web.removeAllViews();
            // Any error from destroy is ignored, so the field is still set to null afterwards.
            try {
                web.destroy();
            } catch (Throwable ex) {
            }
            web = null;
        }
    }

}
