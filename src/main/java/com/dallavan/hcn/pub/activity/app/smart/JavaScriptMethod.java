/*
 * Bridges the web page's JavaScript to NewWebviewActivity. The page calls showToast with a JSON
 * string, whose ksCodeForSend field is handed to showZndzView on the activity given to the
 * constructor.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JavaScriptMethod extends BaseActivity {
    public static final String JAVAINTERFACE = "javaInterface";
    private Context mContext;
    private WebView mWebView;
    private IntentFilter intentFilter;
    private NewWebviewActivity newwebviewactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    String id;

    /**
     * Of the three stored arguments, only newwebviewactivity is read later, in showToast.
     */
    public JavaScriptMethod(final Context context, final WebView mWebView, NewWebviewActivity newwebviewactivity) {
        this.mContext = context;
        this.mWebView = mWebView;
        this.newwebviewactivity = newwebviewactivity;
    }

    @Override
    public void findView() {

    }

    @Override
    @JavascriptInterface
    public void showToast(String i) {
        // The argument must be a JSON object with a ksCodeForSend key; for example
        // {"ksCodeForSend":"A1"} passes "A1" on. Malformed JSON, a non-object value or a missing
        // key makes this method throw before showZndzView runs.
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(i);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String ksCodeForSend = jsonObject.get("ksCodeForSend").getAsString();
        newwebviewactivity.showZndzView(ksCodeForSend);
    }
}
