/*
 * Shows the health card consent agreement in a WebView loaded from a fixed HTTPS address, with the
 * title taken from a string resource. A nested WebViewClient links the page lifecycle to the base
 * activity's helpers. It shows the loading dialog when a page starts and closes it when the page
 * finishes. On a load error it puts up an empty view, and that view's callback hides it and
 * reloads the page. Links followed inside the page load in the same WebView.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 授权协议
 */
public class CDConsentActivity extends BaseActivity {
    private WebView wv_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdconsent);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_consent));
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
        wv_1 = (WebView) findViewById(R.id.wv_1);
        wv_1.setWebViewClient(new MyWebViewClient());
        wv_1.loadUrl("https://pay.card-service.example/card-interface/about.html");
        WebSettings webSettings = wv_1.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * An inner, non-static class, so it can call the activity's loading-dialog and empty-view
     * methods.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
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
            // Acts as a retry prompt: when the callback runs, it hides the load view and reloads
            // the WebView that reported the error.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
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
