/*
 * Starts a WeChat Pay request from a shared singleton and exposes the outcome as an Observable of
 * WxPayResult. A missing bean, a missing signature or WeChat not being installed each end the
 * stream at once with a failure result. Otherwise it subscribes to BaseResp events on BusUtil
 * before sending the request, then emits the first response and completes.
 */
package com.dallavan.paylib.inter.api;

import android.text.TextUtils;

import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.inter.api.utils.BusUtil;
import com.dallavan.paylib.inter.api.utils.ErrCode;
import com.dallavan.paylib.inter.api.wx.WxPayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 微信支付：把下单返回的 tradeInfo 发给微信，支付结果由微信回调页经 BusUtil 送回（BaseResp）；
 * 未安装微信或参数为空时直接给出失败结果
 */
public class RxWxPay {
    private static final RxWxPay INSTANCE = new RxWxPay();
    private WXPayBean mPayBean;

    public static RxWxPay getInstance() {
        return INSTANCE;
    }

    public RxWxPay withWxPayBean(WXPayBean payBean) {
        mPayBean = payBean;
        return this;
    }

    public Observable<WxPayResult> requestPay() {
        // The bean is captured when requestPay is called, so a later withWxPayBean does not change
        // an Observable already built.
        final WXPayBean bean = mPayBean;
        return Observable.create(emitter -> {
            if (bean == null) {
                emitter.onNext(new WxPayResult(ErrCode.PARAMETER_IS_NULL, "支付参数为空"));
                emitter.onComplete();
                return;
            }
            if (TextUtils.isEmpty(bean.sign)) {
                emitter.onNext(new WxPayResult(ErrCode.PAY_SIGN_IS_NULL, "支付签名为空"));
                emitter.onComplete();
                return;
            }
            IWXAPI api = WXAPIFactory.createWXAPI(PayConfig.mApplication, bean.appid);
            if (!api.isWXAppInstalled()) {
                emitter.onNext(new WxPayResult(ErrCode.NOT_INSTALLED_WECHAT, "未安装微信"));
                emitter.onComplete();
                return;
            }
            // Subscribing before sendReq matters because the bus keeps no events: a response
            // posted before anyone listens would be lost.
            Disposable disposable = BusUtil.getDefault().doSubscribe(BaseResp.class, resp -> {
                emitter.onNext(new WxPayResult(resp.errCode, resp.errStr));
                emitter.onComplete();
            }, emitter::onError);
            // Kept under the key wxpay so unSubscribe("wxpay") can dispose it; nothing in this
            // method removes it.
            BusUtil.getDefault().addSubscription("wxpay", disposable);
            api.registerApp(bean.appid);
            PayReq req = new PayReq();
            req.appId = bean.appid;
            req.partnerId = bean.partnerid;
            req.prepayId = bean.prepayid;
            req.nonceStr = bean.noncestr;
            req.timeStamp = bean.timestamp;
            // An empty packageValue falls back to the fixed value Sign=WXPay.
            req.packageValue = TextUtils.isEmpty(bean.packageValue) ? "Sign=WXPay" : bean.packageValue;
            req.sign = bean.sign;
            api.sendReq(req);
        });
    }

    /**
     * 下单返回的微信支付参数
     */
    public static class WXPayBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String packageValue;
        public String sign;
    }
}
