/*
 * Adds a JavaScript bridge to the inherited WebView. When the page sends a department code through
 * showZndzView, it opens ZndzActivity.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.dalroro.healthy.view.base.WebviewActivity;

/**
 * 智能导诊的网页界面：在健康模块的网页界面上挂接 JavaScriptMethod（"javaInterface"），
 * 页面选好科室后（ksCodeForSend）由 showZndzView 打开按标准科室列出机构与科室的 ZndzActivity。
 */
public class NewWebviewActivity extends WebviewActivity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because mWebView comes from the parent class. JavaScript is
        // switched on before the bridge is registered under JavaScriptMethod.JAVAINTERFACE.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptMethod(this, mWebView, this),
                JavaScriptMethod.JAVAINTERFACE);
    }

    /**
     * 导诊页面给出的标准科室代码，作为 "id" 交给 ZndzActivity。
     */
    public void showZndzView(String ksCode) {
        // The code is passed on unchanged as the "id" extra.
        Intent intent = new Intent(this, ZndzActivity.class);
        intent.putExtra("id", ksCode);
        startActivity(intent);
    }
}
