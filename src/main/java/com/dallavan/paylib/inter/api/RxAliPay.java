/*
 * Builds an Observable that, on subscription, runs the Alipay PayTask with the stored activity and
 * order string and emits a single PayResult.
 */
package com.dallavan.paylib.inter.api;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dallavan.paylib.inter.api.ali.PayResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付宝支付：在后台线程用下单返回的订单串调起支付宝，返回其结果
 */
public class RxAliPay {
    private Activity mActivity;
    private String mOrderInfo;

    public RxAliPay with(Activity activity, String orderInfo) {
        mActivity = activity;
        mOrderInfo = orderInfo;
        return this;
    }

    public Observable<PayResult> requestPay() {
        return Observable.fromCallable(() -> {
            // Missing parameters do not raise an error; they emit a result with status 4000 and a
            // message, so subscribers handle them like a failed payment.
            if (mActivity == null || TextUtils.isEmpty(mOrderInfo)) {
                Map<String, String> raw = new HashMap<>();
                raw.put("resultStatus", "4000");
                raw.put("memo", "支付参数为空");
                return new PayResult(raw);
            }
            return new PayResult(new PayTask(mActivity).payV2(mOrderInfo, true));
        }).subscribeOn(Schedulers.io());
    }
}
