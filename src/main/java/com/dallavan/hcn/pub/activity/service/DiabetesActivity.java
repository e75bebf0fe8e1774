/*
 * Opens a web community page in a WebView and appends a query built from the logged-in user: id,
 * Unix time in seconds, phone, URL-encoded name and an MD5 token. A loading dialog shows until the
 * first page finishes. Links load in the same WebView, and the back key steps back through its
 * history. A load error shows a retry view that reloads the page. All cookies are removed when the
 * screen is destroyed.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DiabetesActivity extends BaseActivity {
    private WebView web_diabetes;
    public List<String> urlList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetes);
        findView();
    }

    ;

    @Override
    public void findView() {
        findActionBar();
        web_diabetes = (WebView) findViewById(R.id.web_diabetes);
        web_diabetes.getSettings().setJavaScriptEnabled(true);
        web_diabetes.setWebViewClient(new MyWebViewClient());
        String url = "https://ktfa.dmday.cn/new/ksgo" + getParam();
        // The dialog opened here is closed in MyWebViewClient.onPageFinished().
        showLoadingDialog();
        web_diabetes.loadUrl(url);
        // 只记录地址，不记录带令牌和手机号的参数
        LogUtil.i("url:" + url.substring(0, url.indexOf('?')));
        actionBar.setTitle("糖友圈");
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
        // The text action labelled "关闭" calls back(), the same as the back icon.
        actionBar.setRefreshTextView("关闭", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 当离开时清除缓存
        removeCookie();
    }


    public String getParam() {
        // Keeps the first ten digits of the millisecond clock, giving seconds, e.g. 1234567890123
        // becomes 1234567890.
        long timestamp = Long.parseLong(String.valueOf(System.currentTimeMillis()).toString().substring(0, 10));
        String nickname = "";
        // The nickname stays empty when there is no user info or name, and also when encoding
        // throws, after the stack trace is printed.
        if (AppApplication.userInfoVo != null && AppApplication.userInfoVo.personName != null) {
            try {
                nickname = URLEncoder.encode(AppApplication.userInfoVo.personName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppApplication.loginUserVo != null && !StringUtil.isEmpty(AppApplication.loginUserVo.id)) {
            String id = AppApplication.loginUserVo.id;
        }

        String phone = AppApplication.phone;

        // token = MD5("hcn" + MD5("tyq" + id + timestamp + phone + "hcn") + "tyq"). It uses the
        // same id, timestamp and phone that are sent in the query. loginUserVo must be non-null
        // here, because its id is read directly.
        String token = MD5.getMD5("hcn" + MD5.getMD5("tyq" + AppApplication.loginUserVo.id + timestamp + phone + "hcn") + "tyq");

        // Only the nickname is URL-encoded; id and phone are added as they are.
        return "?from=" + "hcn" + "&id=" + AppApplication.loginUserVo.id + "&timestamp=" + timestamp + "&mobile=" + AppApplication.phone + "&nickname=" + nickname + "&token=" + token;

    }

    /**
     * 点击返回页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当webview不是处于第一页面时，返回上一个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && web_diabetes.canGoBack()) {
            // Back steps through the WebView's own history first.
            web_diabetes.goBack();
            return true;
        }
        // At the first page, or for any other key, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }

    private void removeCookie() {
        //WebView 缓存数据清除
        CookieSyncManager.createInstance(this);
        // Removes every cookie in the app's WebView cookie store, not only this site's, and then
        // session cookies.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        // sync() writes the removal to storage before startSync() resumes syncing.
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }


    // 设置不用系统浏览器打开,直接显示在当前Webview
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this WebView; returning true means the WebView does not hand the
            // URL on.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including later navigations, so closing the dialog
            // again must be harmless.
            closeLoadingDialog();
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
    }


}
