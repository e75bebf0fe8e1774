/*
 * Shows a banner's content, taken from the "vo" intent extra, according to its link type. It shows
 * a web page directly, shows HTML text in a TextView, or first asks the server for a link address
 * and then loads that page. Back moves through the WebView history first; when no history is left,
 * it sets RESULT_OK and leaves. Inside the WebView, URLs that are not http or https go to other
 * apps, a loading dialog covers each page load, and load errors show a retry view. Any other link
 * type leaves both views as the layout defines them.
 */
package com.dallavan.hcn.pub.activity.app.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推广业务界面
 */
public class BannerActivity extends BaseActivity {
    /**
     * Replaced by the server's BannerVo when a "04" link address is fetched, so later reads see
     * the resolved address.
     */
    private BannerVo bannerVo;
    private WebView wv_content;
    private TextView tv_content;
    /**
     * Kept as a field so onDestroy can cancel it; it stays null unless the link type is "04".
     */
    private GetLinkAddressTask getLinkAddressTask;
    private MyWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        bannerVo = (BannerVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        wv_content = (WebView) findViewById(R.id.wv_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // findView reads bannerVo without a null check, so the activity must be started with a
        // "vo" extra.
        actionBar.setTitle(bannerVo.name);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            public void performAction(View view) {
                // Pages visited inside the WebView are unwound one at a time before the activity
                // closes.
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                } else {
                    setResult(RESULT_OK);
                    back();
                }
            }

            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        if (bannerVo.linkType.equals("01")) {//01是网页，03是文字，04需先获取链接地址
            wv_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.GONE);
            WebSettings webSettings = wv_content.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webViewClient = new MyWebViewClient();
            wv_content.setWebViewClient(webViewClient);
            wv_content.getSettings().setJavaScriptEnabled(true);
            wv_content.getSettings().setDomStorageEnabled(true);
            // No cache means the page is fetched fresh on each visit; single-column layout and
            // overview mode fit the page to the screen width.
            wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv_content.getSettings().setLoadWithOverviewMode(true);
            wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_content.requestFocus();
            wv_content.loadUrl(bannerVo.linkAddress);
        } else if (bannerVo.linkType.equals("03")) {
            wv_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(bannerVo.linkText));
        } else if (bannerVo.linkType.equals("04")) {
            // For "04" both views keep their layout visibility until the task succeeds and shows
            // the WebView.
            getLinkAddressTask = new GetLinkAddressTask();
            getLinkAddressTask.execute();
        }
    }

    /**
     * Treats the string as a package name and returns true only if the package manager finds it;
     * NameNotFoundException gives false.
     */
    private boolean isAppInstalled(Context context, String url) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(url, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the web-based types "01" and "04" handle the back key here. For "03" the key goes
        // straight to the superclass without setting a result.
        if (bannerVo != null && (bannerVo.linkType.equals("01") || bannerVo.linkType.equals("04"))) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                    return true;
                } else {
                    // When there is no history, the result is set and back() is called, and the
                    // key event is then still passed to the superclass.
                    setResult(RESULT_OK);
                    back();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取连接地址异步Task
     */
    class GetLinkAddressTask extends AsyncTask<Void, Object, ResultModel<BannerVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The matching close is in onPostExecute, which also runs when the result is null.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<BannerVo> doInBackground(Void... voids) {
            List<Object> param = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            // The current type and address are sent together as one map, which is the single
            // argument of getLinkAddress.
            map.put("linkType", bannerVo.linkType);
            map.put("linkAddress", bannerVo.linkAddress);
            param.add(map);
            return HttpApi.parserData(BannerVo.class, "*.jsonRequest", "hcn.productBannerService", "getLinkAddress", param);
        }

        @Override
        protected void onPostExecute(ResultModel<BannerVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result leaves the screen as it is.
            if (result == null) {
                return;
            }
            // A success with null data leaves the screen unchanged. A non-success shows the
            // result's own toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    bannerVo = result.data;
                    wv_content.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    WebSettings webSettings = wv_content.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    // This WebView gets JavaScript and DOM storage but not the cache and layout
                    // settings of the "01" branch.
                    webViewClient = new MyWebViewClient();
                    wv_content.setWebViewClient(webViewClient);
                    wv_content.loadUrl(bannerVo.linkAddress);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    //当WebView进行加载网页时
    class MyWebViewClient extends WebViewClient {
        //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
        //则返回true,不接管则返回false
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, a "tel:" link is handed to an ACTION_VIEW intent and returning true
            // stops the WebView from loading it. If no app can open it, the exception is caught
            // and false lets the WebView try the URL itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the loading dialog and onPageFinished closes it, so every
            // navigation inside the WebView shows it again.
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时停止加载
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // The error view's callback hides that view and reloads the same WebView, giving the
            // user a retry.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed only if findView ran far enough to find it.
        if (wv_content != null)
            wv_content.destroy();
        // Called even when no task was created, in which case getLinkAddressTask is null.
        AsyncTaskUtil.cancelTask(getLinkAddressTask);
    }
}
