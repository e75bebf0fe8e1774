/*
 * Shows a vaccination-site map page in a WebView with JavaScript, DOM storage and geolocation
 * enabled, and grants location only to the map page's own origin. findView, called once from
 * onCreate, configures the WebView, attaches the chrome and view clients, loads the page and wires
 * the action bar. MyWebViewClient shows the loading dialog around each load, hands non-web links
 * to other apps and shows a retryable error view. Back navigation, from the action bar or the
 * hardware key, steps through WebView history before leaving.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class VaccineAddressActivity extends BaseActivity{
    /**
     * Page loaded on start and the only origin isMapOrigin grants location to, compared by scheme,
     * host and port.
     */
    private static final String MAP_URL = "http://vaccine.example/hcn-web/vaccination/map.html";
    private WebView web_vaccine_address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_address);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        web_vaccine_address = (WebView) findViewById(R.id.web_vaccine_address);
        WebSettings webSettings = web_vaccine_address.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Private app directory, created by getDir if absent, used below as the geolocation
        // permission database path.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        web_vaccine_address.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // The map origin is granted location with retain set to true; any other origin is
                // refused and the refusal is not retained.
                if (isMapOrigin(origin)) {
                    callback.invoke(origin, true, true);
                } else {
                    callback.invoke(origin, false, false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        web_vaccine_address.setWebViewClient(new MyWebViewClient());
        web_vaccine_address.loadUrl(MAP_URL);
        actionBar.setTitle("接种点查询");
        // Goes back through pages opened inside the WebView first, and leaves through back() only
        // once that history is empty; onKeyDown applies the same rule to the hardware key.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (web_vaccine_address.canGoBack()) {
                    web_vaccine_address.goBack();
                } else {
                    back();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The 关闭 text button always leaves through back(), whatever the WebView history holds.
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

    private static boolean isMapOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri page = Uri.parse(MAP_URL);
        Uri requested = Uri.parse(origin);
        return page.getScheme().equalsIgnoreCase(requested.getScheme())
                && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getPort() == requested.getPort();
    }

    /**
     * onPageStarted opens the loading dialog and onPageFinished closes it, so the two must stay
     * paired for every load.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        // 非 http/https 链接交给系统处理，返回 true 表示 WebView 自身不加载

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Case-sensitive prefix test: http and https URLs return false so the WebView loads
            // them itself; anything else, such as a tel: link, goes to ACTION_VIEW.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            } else {
                // Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link; stay on the current page
                }
                // Returned even when no app took the link, so the WebView never tries to load a
                // non-web scheme and the current page stays shown.
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView view,
                                    int errorCode,
                                    String description,
                                    String failingUrl) {
            // Replaces the page with an error view whose retry callback hides that view and
            // reloads the failed WebView.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key while the WebView has history; otherwise default handling
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_vaccine_address.canGoBack()) {
            web_vaccine_address.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and session resume/pause calls are paired between onResume and onPause.
        MobclickAgent.onPageStart("VaccineAddressActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VaccineAddressActivity");
        MobclickAgent.onPause(baseContext);
    }

}
