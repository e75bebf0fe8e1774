/*
 * A WebView subclass that configures itself in each constructor, setting a white background, focus
 * and overlay scrollbars. Outside the layout editor it also turns on zoom, JavaScript, DOM
 * storage, database and geolocation, and adds a suffix to the user agent. It then installs a
 * WebViewClient that loads each navigated URL inside this same view. It also installs a
 * WebChromeClient that passes geolocation requests and JavaScript alert, confirm and prompt calls
 * to Dialog.showSelectDialog with the stored context. Each listener's confirm and cancel settle
 * the pending callback or result.
 */
package com.selverio.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//系统自带浏览器内核webview
@SuppressLint("SetJavaScriptEnabled")
public class WebKitView extends WebView {
    
    /**
     * Added once to the platform user agent, so pages can detect this view by checking for the
     * suffix.
     */
    public static final String ALIDAOWEBVIEWFLAG = "Dalroro/WebView(Version 2.0)";
    /**
     * Each constructor sets this before calling webSetting, which reads it for the directory
     * lookup and captures it in the chrome client's dialog listeners.
     */
    Context context;
    private WebSettings webSet;
    
    public WebKitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        webSetting();
    }
    

    public WebKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        webSetting();
    }


    public WebKitView(Context context) {
        super(context);
        this.context = context;
        webSetting();
    }



    /**
     * Only delegates to the superclass. webSetting calls it to install its own client, and a
     * caller's later call replaces that client.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    private void webSetting() {

        setBackgroundColor(Color.parseColor("#ffffff"));
        requestFocus();
        requestFocusFromTouch();
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // isInEditMode is true in the layout editor preview, where the settings and the directory
        // lookup are skipped but both clients below are still installed.
        if (!  isInEditMode()) {
                  webSet = getSettings();
                  //是否支持缩放
                  webSet.setSupportZoom(true);
                  webSet.setBuiltInZoomControls(true);
                  webSet.setBlockNetworkImage(false);
                  
                  // setDisplayZoomControls exists from API level 11, so older devices skip it.
                  // Pinch zoom stays on while the on-screen zoom buttons are hidden.
                  if(Build.VERSION.SDK_INT>=11) {
                      webSet.setDisplayZoomControls(false);                     
                  }
                  
                  String userAgent = webSet.getUserAgentString();
                  // The endsWith check keeps the suffix from being added twice: "Mozilla/5.0 ..."
                  // becomes "Mozilla/5.0 ... Dalroro/WebView(Version 2.0)", and a string already
                  // ending that way is left alone.
                  if (!userAgent.endsWith(ALIDAOWEBVIEWFLAG)) {
                      userAgent = userAgent + " " + ALIDAOWEBVIEWFLAG;
                      webSet.setUserAgentString(userAgent);
                  }
                  //启用支持javascript
                  webSet.setJavaScriptEnabled(true);
                  // getDir returns the app's private "database" directory, creating it if absent,
                  // and its path becomes the geolocation database location.
                  String dbPath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                  webSet.setDatabaseEnabled(true);
                  webSet.setDomStorageEnabled(true); 
                  webSet.setGeolocationEnabled(true);
                  webSet.setGeolocationDatabasePath(dbPath);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this view
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            }

            
        });
        
        setWebChromeClient(new WebChromeClient() {

            /**
             * 当加载网页请求定位权限时候的回调
             * 
             **/
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                final String requestOrigin = origin;
                final GeolocationPermissions.Callback permissionCallback = callback;
                // Origin and callback are copied into final locals so the anonymous listener can
                // reach them. Both branches pass false for retain, so the answer applies to this
                // request only.
                Dialog.showSelectDialog(context, origin + " 请求获取您的位置信息，是否允许？", new Dialog.DialogClickListener() {

                    @Override
                    public void confirm() {
                        permissionCallback.invoke(requestOrigin, true, false);// 注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望下次继续问，还是永远这样
                    }
                    @Override
                    public void cancel() {
                        permissionCallback.invoke(requestOrigin, false, false);
                    }
                });
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                    String message, final JsResult result) {
                // The alert's message goes to the dialog, and either button releases the page's
                // script through the result.
                Dialog.showSelectDialog(context, message,  new Dialog.DialogClickListener() {
                    
                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });

                // Returning true marks the alert as handled here, and the page's script waits
                // until the listener calls confirm or cancel.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                    String message, final JsResult result) {
                // For the page's confirm() call, the listener's confirm yields true and its cancel
                // yields false.
                Dialog.showSelectDialog(context, message,  new Dialog.DialogClickListener() {
                    
                    @Override
                    public void confirm() {
                        result.confirm();
                    }
                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    final String defaultValue, final JsPromptResult result) {
                // The prompt is answered with its default value; the dialog has no text field.
                Dialog.showSelectDialog(context, message,  new Dialog.DialogClickListener() {
                    
                    @Override
                    public void confirm() {
                        result.confirm(defaultValue);
                    }
                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });

                // Returning true tells the view that this client handles the prompt. The result
                // stays pending until a button is pressed.
                return true;
            }
    
        });
    }
    

    
}
