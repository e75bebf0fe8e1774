/*
 * Declares the two gateway calls and the result codes they report. The codes are strings compared
 * with equals, and CODE_ERROR is also produced locally when the gateway cannot be reached.
 */
package com.quadedex.payment.hpaysdk;

import android.content.Context;

import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;

/**
 * hpay 聚合支付接口：发起支付、查询商户开通的支付渠道；结果在主线程回调
 */
public interface HPayApi {
    /**
     * 支付成功的结果码
     */
    String CODE_SUCCESS = "1001";
    /**
     * 未支付（用户未完成或取消）
     */
    String CODE_UNPAID = "1002";
    /**
     * 网络或服务异常
     */
    String CODE_ERROR = "1003";

    void doPay(Context context, String sign, String encryptData, HPayResultListener listener);

    void getOpenChannel(Context context, String openDate, String merchantCode, HPayResultGetChannelListener listener);
}
