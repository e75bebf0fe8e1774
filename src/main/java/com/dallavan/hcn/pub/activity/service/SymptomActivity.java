/*
 * Shows a symptom self-check web page inside a WebView with JavaScript and DOM storage enabled and
 * caching off. The page address comes from H5ParamsUtil. The action-bar back button and the
 * hardware back key both step back through the WebView history first, and close the screen only
 * when there is no history left. Department links of the bsmedical scheme are swallowed, and a
 * load error swaps in an empty view whose retry reloads the page. All WebView cookies are wiped
 * when the activity is destroyed.
 */
package com.dallavan.hcn.pub.activity.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.H5ParamsUtil;

/**
 * 病情自查
 */
public class SymptomActivity extends BaseActivity {
    private android.webkit.WebView web_symptom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);
        findView();
        // findView must run first because it assigns web_symptom and installs the clients before
        // anything is loaded.
        web_symptom.loadUrl(H5ParamsUtil.getZZFindBySelfPath());
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("症状自查");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (web_symptom.canGoBack()) {
                    web_symptom.goBack();
                } else {
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        web_symptom = (WebView) findViewById(R.id.web_symptom);
        web_symptom.getSettings().setJavaScriptEnabled(true);
        web_symptom.getSettings().setDomStorageEnabled(true);
        web_symptom.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This hook is empty here; being protected, a subclass can override it to attach a
        // JavaScript bridge before the page loads.
        addJavascriptInterface(web_symptom);
        web_symptom.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_symptom.requestFocus();
        web_symptom.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }

        });
        web_symptom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means this client decides all navigation. Ordinary
                // links are reloaded into the same view, while department links are consumed and
                // nothing is opened.
                if (!url.startsWith("bsmedical://getDeptInfo?dept_name=")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // 科室链接不加载
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The retry callback hides the loading view and reloads the page that failed.
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }
        });
    }

    protected void addJavascriptInterface(WebView web_symptom) {

    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with history available is consumed; every other case falls through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_symptom.canGoBack()) { // 表示按返回键
            web_symptom.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createInstance has to come before getInstance, and sync flushes the cookie removal to
        // storage so the next visit starts with no session.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
