/*
 * Shows a web-hosted appointment flow in a WebView and connects its payment requests to the
 * inherited payment flow. The two static launchers build a start URL from the static base HTTP and
 * pass it in the "key2" extra, which findView loads. MyWebViewClient loads ordinary links in the
 * same view. It turns a custom pay-scheme link into a payment through handlePay, paramToMap and
 * setPayTypeAndOrderInfo, but only while the current page shares scheme, host and port with HTTP.
 * After payment, queryResultFromServer loads the page's return URL, and needForceFinish makes back
 * close the activity instead of walking the page history.
 */
package com.dallavan.hcn.pub.activity.app.medicalappointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;

import java.util.HashMap;
import java.util.List;

public class MedicalAppointmentAct extends BasePayActivity {
    private WebView wv_1;
    /**
     * Latest title reported by the page; onBackPressed puts it back on the action bar.
     */
    private String mNowHtmlTitle;
    /**
     * Base address for both launch URLs and for the page check in isAppointmentPage; it is public
     * and mutable, and the launcher screen overwrites it before opening this activity.
     */
    public static String HTTP = "https://appointment.example";
    /**
     * Return address taken from the last accepted pay link; queryResultFromServer loads it.
     */
    private String return_url;
    /**
     * Once true, back closes the activity instead of going back in WebView history; it is set when
     * a pay-success URL is seen or when the payment result is queried.
     */
    private boolean needForceFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdconsent);
        findView();
    }

    @Override
    public void findView() {
        // Start URL built by openMedicalAppointment or openMedicalAppointmentRecord.
        String url = getIntent().getStringExtra("key2");
        findActionBar();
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
        // Mirrors each page title into the action bar and keeps it for onBackPressed.
        wv_1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mNowHtmlTitle = title;
                actionBar.setTitle(title);
            }
        });
        wv_1.loadUrl(url);
        wv_1.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // History navigation applies only until a payment has finished; after that, any back press
        // leaves the activity.
        if (wv_1.canGoBack() && !needForceFinish) {
            actionBar.setTitle(mNowHtmlTitle);
            wv_1.goBack();
        } else {
            finish();
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        /**
         * Both branches return true, so the WebView never navigates on its own; ordinary links are
         * loaded again into this same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked before the pay-scheme test, so the flag is set for any URL containing this
            // path, whatever happens to the request afterwards.
            if (url.contains("/h5/peRecord/appointment/paySuccess")) {
                needForceFinish = true;
            }
            // Pay links are always consumed. They start a payment only when the page that issued
            // them passes isAppointmentPage; otherwise they are dropped.
            if (url.startsWith("aijk://h5/peRecord/pay")) {
                if (isAppointmentPage(view.getUrl())) {
                    handlePay(url);
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the page with an error view whose retry callback hides that view and
            // reloads the same WebView.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    view.reload();
                    return false;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }
    }

    private static boolean isAppointmentPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(HTTP)) {
            return false;
        }
        Uri base = Uri.parse(HTTP);
        Uri page = Uri.parse(pageUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Everything after the first "?" is the query; a URL without "?" yields an empty map and so
     * null channel, order info and return URL. The query is split on "&" before Uri.decode, so an
     * encoded "%26" inside orderInfo stays part of that value.
     */
    private void handlePay(String orderUrl) {
        String queryUrl = "";
        if (orderUrl.contains("?")) {
            queryUrl = orderUrl.substring(orderUrl.indexOf("?") + 1);
        }
        HashMap<String, String> param = paramToMap(queryUrl);
        String channel = param.get("channel");
        String orderInfo = param.get("orderInfo");
        String return_url = param.get("return_url");
        orderInfo = Uri.decode(orderInfo);
        return_url = Uri.decode(return_url);
        this.return_url = return_url;
        setPayTypeAndOrderInfo(channel, orderInfo, return_url);
    }

    /**
     * Channel "apply_pay" starts pay type "2" and "wx_pay" starts type "3"; any other channel,
     * including null, starts nothing.
     */
    private void setPayTypeAndOrderInfo(String channel, String orderInfo, String return_url) {
        PMTradeVo tradeVo = new PMTradeVo();
        tradeVo.tradeInfo = orderInfo;
        if (TextUtils.equals(channel, "apply_pay")) {//支付宝
            pay("2", tradeVo);
        } else if (TextUtils.equals(channel, "wx_pay")) {//微信
            pay("3", tradeVo);
        }
    }

    /**
     * Shows the page's return URL and marks the flow as finished, so the next back press closes
     * the activity.
     */
    @Override
    public void queryResultFromServer() {
        needForceFinish = true;
        wv_1.loadUrl(return_url);
    }

    @Override
    public void dealResult(String resultCode) {

    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {

    }

    /**
     * Splits "a=1&b&c=x=y" into a→"1" and c→"x=y": pairs without "=" are skipped, only the first
     * "=" separates key from value, and a repeated key keeps its last value. Values are returned
     * undecoded.
     */
    private static HashMap<String, String> paramToMap(String payUrl) {
        if (TextUtils.isEmpty(payUrl)) {
            return new HashMap<String, String>();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        String[] aKeyAndValue = payUrl.split("&");
        for (String s : aKeyAndValue) {
            int pos = s.indexOf("=");
            if (pos == -1) continue;
            String style = s.substring(0, pos);
            String value = s.substring(pos + 1);
            param.put(style, value);
        }
        return param;
    }

    public static void openMedicalAppointment(Context context, String idcard, String cardtype, String name, String owner, String mobile, String sex) {
        String s = HTTP + "/h5/peRecord/appointment?";
        // One leading zero is removed only from codes longer than two characters, so "011" becomes
        // "11"; two-digit codes such as "01" are kept as they are and match a case below.
        if (!TextUtils.isEmpty(cardtype) && cardtype.length() > 2 && cardtype.startsWith("0")) {
            cardtype = cardtype.substring(1);
        }
        // Two-digit codes are renumbered: "01"→"1", "06"→"2", "04"→"3", "07"→"4", "03"→"5",
        // "11"→"6". Any other value, including null, is sent unchanged.
        if (TextUtils.equals("01", cardtype)) {
            cardtype = "1";
        } else if (TextUtils.equals("06", cardtype)) {
            cardtype = "2";
        } else if (TextUtils.equals("04", cardtype)) {
            cardtype = "3";
        } else if (TextUtils.equals("07", cardtype)) {
            cardtype = "4";
        } else if (TextUtils.equals("03", cardtype)) {
            cardtype = "5";
        } else if (TextUtils.equals("11", cardtype)) {
            cardtype = "6";
        }
        // Values are appended without encoding. The whole URL then passes through Uri.decode, so
        // percent escapes typed into any value are turned into their characters before loading.
        s = s + "idcard=" + idcard;
        s = s + "&name=" + name;
        s = s + "&owner=" + owner;
        s = s + "&mobile=" + mobile;
        s = s + "&cardtype=" + cardtype;
        s = s + "&gender=" + sex;
        s = s + "&first=true";
        s = Uri.decode(s);
        // findView reads the URL back from "key2".
        context.startActivity(new Intent(context, MedicalAppointmentAct.class).putExtra("key1", "体检预约").putExtra("key2", s));
    }

    public static void openMedicalAppointmentRecord(Context context, String idcard) {
        // The record list takes only the id card number.
        String s = HTTP + "/h5/peRecord/list?";
        s = s + "idcard=" + idcard;
        context.startActivity(new Intent(context, MedicalAppointmentAct.class).putExtra("key1", "体检预约记录").putExtra("key2", s));
    }

}
