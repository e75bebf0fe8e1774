/*
 * Shows guidance for one constitution type from a bundled HTML asset. initData reads the string
 * extra "type", enables JavaScript and loads the matching page from android_asset. MyWebViewClient
 * shows the loading dialog when a page starts and closes it when the page finishes. It keeps link
 * navigation inside this WebView, and on a load error it shows an empty view whose callback hides
 * it and reloads.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.LogUtil;

/**
 * 中医指导页面
 */
public class MedicineGuideActivity extends BaseActivity {
    /**
     * 显示中医指导内容
     */
    private WebView webView;
    /**
     * 测试结果的体质类型
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_guide);
        findView();
        initData();
    }

    /**
     * 初始化actionbar
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医指导");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * 初始化数据,传递过来的结果类型，利用webview显示
     */
    private void initData() {
        type = getIntent().getStringExtra("type");
        LogUtil.i("type:" + type);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        // The type is pasted into the asset path: type "3" loads physical_3.html, and a missing
        // extra gives physical_null.html.
        webView.loadUrl("file:///android_asset/physical/physical_" + type + ".html");
    }

    /**
     * webview的client
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps followed links inside this
            // WebView instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The retry callback hides the empty view and reloads the current page, which fires
            // onPageStarted again and shows the loading dialog.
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
    }

}
