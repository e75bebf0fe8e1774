/*
 * Shows the health encyclopedia as a web page from H5ParamsUtil.getHealthBKPath() in a WebView,
 * with JavaScript and DOM storage on and caching off. Both the action bar back button and the
 * hardware back key step back through the page history before leaving the screen. Links load in
 * place, except dept-info links, which are swallowed. A load error shows a retry view that
 * reloads. Cookies are cleared when the screen is destroyed.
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

public class HealthActivity extends BaseActivity {
    private WebView web_symptom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);
        findView();
        // The URL is loaded only after findView() has assigned and configured web_symptom.
        web_symptom.loadUrl(H5ParamsUtil.getHealthBKPath());
    }

    ;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("健康百科");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Same rule as onKeyDown(): go back in the page history if possible, otherwise
                // leave the screen.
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
        // Called after JavaScript is enabled and before the clients are set.
        addJavascriptInterface(web_symptom);
        web_symptom.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_symptom.requestFocus();
        web_symptom.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        web_symptom.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 科室链接不在页面内打开
                if (url.startsWith("bsmedical://getDeptInfo?dept_name=")) {
                    return true;
                }
                view.loadUrl(url);
                return true;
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
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                // 断网或者网络连接超时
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

    /**
     * Empty here; because it is protected, a subclass can override it to act on the configured
     * WebView.
     */
    protected void addJavascriptInterface(WebView web_symptom) {
    }

    /**
     * 点击返回页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当webview不是处于第一页面时，返回上一个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && web_symptom.canGoBack()) {
            // Back steps through the page history first; at the first page, the default key
            // handling applies.
            web_symptom.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 当离开时清除缓存
        //WebView 缓存数据清除
        CookieSyncManager.createInstance(this);
        // Removes all cookies from the WebView cookie store and then calls sync() to write the
        // change out.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
