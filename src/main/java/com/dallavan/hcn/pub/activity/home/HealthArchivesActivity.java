/*
 * Shows a web page whose address and first title come from the "url" and "title" intent extras.
 * findView sets up the action bar, the progress bar and the WebView with its two clients, and it
 * must run before the load in onCreate because it assigns web. While the user browses, page titles
 * replace the action bar title, and each link either opens a native screen, is shortened, or is
 * loaded in place. A load error shows an empty view with a retry. Back, from either the action bar
 * or the key, steps through WebView history before leaving, and onDestroy clears cookies and
 * destroys the WebView.
 */
package com.dallavan.hcn.pub.activity.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class HealthArchivesActivity extends BaseActivity
{
    WebView web;
    String weib_url;
    String title;
    ProgressBar emptyProgress;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        weib_url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        findView();
        // Log.e rejects a null message, so a missing "url" extra is logged as the text "null".
        Log.e("url", String.valueOf(weib_url));
        // A missing or empty url loads no page.
        if (!StringUtil.isEmpty(weib_url))
        {
            web.loadUrl(weib_url);
        }
    }

    @Override
    public void findView()
    {
        findActionBar();
        // getStringExtra yields null when the intent has no "title", so the bar may start without
        // a title until a page supplies one.
        actionBar.setTitle(title);
        actionBar.setBackAction(new DallavanActionBar.Action()
        {
            @Override
            public void performAction(View view)
            {
                // Uses the same rule as onKeyDown: step back in page history while there is any,
                // otherwise close the screen.
                if (web.canGoBack())
                {
                    web.goBack();
                } else
                {
                    finish();
                }
            }

            @Override
            public int getDrawable()
            {
                return R.drawable.btn_back;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        web = (WebView) findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);//允许使用js
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//覆盖缓存策略为 不加载缓存
        web.requestFocus();
        /**
         * 属性onProgressChanged(WebView view, int newProgress)来获取访问的进度
         *
         */
        web.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // 标题
                if (!TextUtils.isEmpty(title))
                {
                    actionBar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                emptyProgress.setProgress(newProgress);
                // The bar is hidden once a load reaches 100, and nothing in this class shows it
                // again, so later loads update a hidden bar.
                if (newProgress == 100)
                {
                    emptyProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        web.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.e("TAG", url);
                // Returning true for every URL means the WebView never navigates on its own. A
                // familyDoctor_me link opens MyDoctorNewActivity and leaves the current page in
                // place, a link containing "?t=" loads the shortened address, and any other link
                // is loaded explicitly.
                if (url.contains("familyDoctor_me"))
                {
                    Intent intent = new Intent(baseContext, MyDoctorNewActivity.class);
                    startActivity(intent);
                } else if (url.contains("?t="))
                {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Removes everything from "?t=" up to the "#" and keeps the fragment. For
                    // example, "a/b?t=123#/x" becomes "a/b#/x". If there is no "#", everything
                    // from "?t=" on is dropped.
                    String start = url.substring(0, url.indexOf("?t="));
                    stringBuffer.append(start);
                    if (url.indexOf("#") >= 0)
                    {
                        stringBuffer.append(url.substring(url.indexOf("#")));
                    }
                    view.loadUrl(stringBuffer.toString());
                    Log.e("TAG=", stringBuffer.toString());
                } else
                {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // After each page finishes, runs a script that passes the html element's inner
                // HTML, wrapped in '<head>' and '</head>', to window.local_obj.showSource.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // 在这里显示自定义错误页
                showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback()
                {

                    @Override
                    public boolean handleMessage(Message msg)
                    {
                        hideLoadView();
                        view.reload();
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only while there is history; otherwise the default handling runs.
        if (keyCode == event.KEYCODE_BACK && web.canGoBack())
        {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // CookieManager is app-wide, so removeAllCookie clears cookies for every WebView in the
        // app, not just this page's.
        CookieSyncManager.createInstance(HealthArchivesActivity.this);
        CookieManager.getInstance().removeAllCookie();
        // The null check, together with setting web to null afterwards, keeps destroy from running
        // twice. removeAllViews detaches child views first, and any Throwable from destroy is
        // swallowed.
        if (web != null)
        {
            web.removeAllViews();
            try
            {
                web.destroy();
            } catch (Throwable e)
            {
            }
            web = null;
        }
    }
}
