/*
 * Fetches a text item by code and hospital code, parses the JSON reply into a TextConfigVo and
 * passes it to a callback; two helpers then render its HTML content in a WebView or TextView. One
 * static network task serves all calls, and cancel acts on it.
 */
package com.dallavan.blfy.util;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.TextConfigVo;
import com.dallavan.blfy.network.NetworkTask;

public class TextConfigUtil {
    /**
     * Created on the first fetch and reused afterwards, so cancel acts on whichever request it
     * last sent.
     */
    private static NetworkTask mNetworkTask;

    public static void getTextConfig(BlfyBaseActivity activity, String code, final TextConfigCallback callback) {
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // isJkcsProject picks the endpoint: true uses the generic json endpoint plus two headers
        // naming the service and method to call.
        mNetworkTask.setUrl(activity.isJkcsProject() ? "*.jsonRequest" : "api/auth/sysCopywriting/getSysCopywriting");
        if (activity.isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService").addHeader("X-Service-Method", "SysCopywritingService");
        }
        mNetworkTask.addParameter("code", code).addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .onSuccess((status, json, extra) -> {
                    // A reply that parses to null is reported as a failure with an empty message;
                    // a null callback is allowed in every branch.
                    TextConfigVo vo = JSON.parseObject(json, TextConfigVo.class);
                    if (vo != null) {
                        if (callback != null)
                            callback.success(vo);
                    } else {
                        if (callback != null)
                            callback.failed("");
                    }
                })
                .onFail((code1, msg) -> {
                    if (callback != null)
                        callback.failed(msg);
                })
                .post(activity);
    }

    public static void cancel() {
        if (mNetworkTask != null)
            mNetworkTask.cancel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setData(WebView webView, TextConfigVo vo) {
        // Enables JavaScript and disables caching so each load renders the content afresh; the
        // base URL is null.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadDataWithBaseURL(null, vo.content, "text/html", "UTF-8", null);
    }

    public static void setHtmlText(TextView textView, TextConfigVo vo) {
        // Null or empty content leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(vo.content)) {
            textView.setText(Html.fromHtml(vo.content));
        }
    }

    public interface TextConfigCallback {
        void success(TextConfigVo vo);

        void failed(String msg);
    }
}
