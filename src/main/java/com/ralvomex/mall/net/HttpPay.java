/*
 * Requests payment parameters for an order from either the Alipay or the WeChat Pay endpoint. The
 * reply's "orderInfo" string is returned as the result data under the single HttpPayInfo tag.
 */
package com.ralvomex.mall.net;

import android.content.Context;

import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.FormBody;

import org.json.JSONObject;

public class HttpPay extends BaseOkHttp {
    public HttpPay(Context context) {
        super(context);
    }

    public HttpPay(Context context, OnRequestCallback requestCallback) {
        super(context, requestCallback);
    }

    public static final int HttpPayInfo = 1;

    /**
     * 获取支付信息
     *  @param orderId
     * @param orderType 订单类型
     * @param payType   支付方式 1:支付宝 其他:微信
     */
    public void HttpPayInfo(String orderId, int orderType, int payType) {
        FormBody.Builder body = body();
        body.add("outTradeNos", orderId)
                .add("type", orderType + "");
        // payType 1 goes to the Alipay path and any other value goes to the WeChat path. Only
        // payType 2 also adds source, so payType 3 posts to WeChat without it.
        if (payType == 2) //微信支付
            body.add("source", "3");
        doRequst(post(payType == 1 ? "app/alipay/pay" : "app/wx/pay", body.build(), HttpPayInfo));

    }

    @Override
    protected void parserData(int id, String json, NetResult info) throws Exception {
        switch (id) {
            case HttpPayInfo:
                // A reply without "orderInfo" makes getString throw.
                info.setData(new JSONObject(json).getString("orderInfo"));
                break;
        }
    }
}
