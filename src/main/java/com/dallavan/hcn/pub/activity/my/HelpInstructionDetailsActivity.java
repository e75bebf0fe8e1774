/*
 * Shows one help entry as a web page. findView sets the header from the "title" extra and wires
 * back and close, then settings builds and configures the WebView before loadContent loads the
 * "url" extra; the order matters because loadContent uses mWebView, which only settings creates. A
 * loading dialog shown at load time closes when progress reaches 100. Back steps through the page
 * history before leaving the activity, and onDestroy detaches and destroys the view.
 */
package com.dallavan.hcn.pub.activity.my;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.StringUtils;

public class HelpInstructionDetailsActivity extends BaseActivity {

    private WebView mWebView;
    private TextView tv_title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_instruction_web);
        findView();
    }

    @Override
    public void findView() {
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // An empty or null title falls back to the default help heading.
        tv_title.setText(StringUtils.isEmpty(title) ? "帮助与说明" : title);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow walks WebView history first, like onBackPressed, while the close
                // button below leaves immediately.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    back();
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        settings();
        loadContent();
    }

    /**
     * 加载内容
     */
    private void loadContent() {
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        // Shown right after loadUrl; onProgressChanged closes it once progress reaches 100.
        showLoadingDialog();
    }

    /**
     * 设置WebView参数
     */
    private void settings() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built in code with the application context and added to the web_layout
        // frame, filling it in both directions.
        mWebView = new WebView(getApplicationContext());
        mWebView.setVisibility(View.VISIBLE);
        FrameLayout layout = (FrameLayout) findViewById(R.id.web_layout);
        layout.addView(mWebView, params);

        WebSettings setting = mWebView.getSettings();
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSupportMultipleWindows(true);
        setting.setJavaScriptEnabled(true);
        setting.setSavePassword(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(false);
        mWebView.setVerticalScrollbarOverlay(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Network images start blocked so text renders first; the page client sets the block again
        // in onPageStarted and lifts it in onPageFinished, so each page load follows the same
        // pattern.
        setting.setBlockNetworkImage(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setDisplayZoomControls exists only from API 11, so the guard keeps the call off older
        // devices; built-in pinch zoom stays on without the on-screen buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            setting.setDisplayZoomControls(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the 100 mark closes the dialog; intermediate values leave it showing.
                if (newProgress == 100) {
                    closeLoadingDialog();
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.getSettings().setBlockNetworkImage(false);
            }

            // Both overloads return false so the WebView loads every link itself rather than
            // handing it off; the request-based variant is used on Lollipop and later, the string
            // one before that.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is removed from its parent and its children are cleared before destroy; any
            // Throwable from destroy is swallowed so teardown completes, and the field is nulled
            // so the null checks in the back handlers treat it as gone.
            ViewGroup vg = (ViewGroup) mWebView.getParent();
            vg.removeView(mWebView);
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }
}
