/*
 * Opens a queue detail page in a WebView with JavaScript turned on. findView must run before
 * webView is used, because that is where the field is assigned. A plain WebViewClient keeps
 * followed links inside this view instead of handing them to another app. A missing "url" leaves
 * the page blank.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 排队详情网页：打开 QueueMainActivity1 传来的 "url"（pListVo.detailURl）。
 */
public class newwebactivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_web);
        findView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A null url loads nothing, while the title bar and the back action still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("排队详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }
}
