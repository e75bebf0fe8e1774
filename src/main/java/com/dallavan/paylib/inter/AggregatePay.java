/*
 * Runs one payment end to end. It posts the order to the server to obtain signed payment data,
 * then hands that data to Alipay, WeChat or HPay according to mPayType. When the client reports
 * success, it posts the trade number back to the server for confirmation. doPay chains all of this
 * as a single Rx pipeline, showing a LoadingDialog on subscribe and dismissing it on every
 * terminal branch. mOutTradeNo is captured in the first flatMap and read by the confirmation
 * request and the callbacks. mDisposable lets cancelling the dialog abort whichever step is
 * running.
 */
package com.dallavan.paylib.inter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.paylib.http.BaseObserver;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.inter.api.RxAliPay;
import com.dallavan.paylib.inter.api.RxWxPay;
import com.dallavan.paylib.inter.api.ali.PayResult;
import com.dallavan.paylib.inter.api.utils.BusUtil;
import com.dallavan.paylib.inter.api.wx.WxPayResult;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.model.FinalPayResult;
import com.dallavan.paylib.model.PayOrderVo;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.utils.RxUtil;
import com.dallavan.paylib.view.LoadingDialog;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/*聚合支付，入口查询接口*/
public class AggregatePay implements IPay {
    /**
     * 姓名
     */
    private final String mName;
    /**
     * 手机号
     */
    private final String mMobile;
    /**
     * 医院标识
     */
    private final String mHospitalCode;
    /**
     * 配置信息封装类
     */
    private final PayBodyVo mBodyVo;
    /**
     * 是否聚合支付
     */
    private final int mIsAggregate;
    /**
     * 支付类型 ，   2 支付宝支付 、 3 微信支付 、 其他走hpay支付
     */
    private final String mPayType;
    /**
     * Hosts the loading dialog and is passed to the Alipay and HPay calls.
     */
    private final Activity mActivity;
    /**
     * Set from the server's tradeNo only once the payment step starts. If the chain fails before
     * that, it stays null and onBusFailed receives null.
     */
    private String mOutTradeNo;  //交易单号

    /**
     * Assigned in onStart. Each doPay call overwrites it, so cancelling the dialog disposes only
     * the most recent chain.
     */
    private Disposable mDisposable;  //用于中断网络请求

    /**
     * Copies the builder's fields. The amount is not taken from the builder; it arrives only as
     * the doPay argument.
     */
    private AggregatePay(Builder builder) {
        mName = builder.name;
        mMobile = builder.mobile;
        mHospitalCode = builder.hospitalCode;
        mBodyVo = builder.bodyVo;
        mIsAggregate = builder.isAggregate;
        mPayType = builder.payType;
        mActivity = builder.activity;
    }

    /**
     * Copies this instance's fields into a new Builder so that a variant can be built without
     * changing this one.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void doPay(double amt, @Nullable IPayResultCallBack payResultCallBack, IBusResultCallback busResultCallback) {

        //请求网络用的加载窗口
        LoadingDialog loadingDialog = new LoadingDialog().build(mActivity);
        // The back key stays usable during the order request so the user can cancel through the
        // dialog listener below.
        loadingDialog.setKeyBackAvailability(true);
        loadingDialog.setOnDialogCancelListener(new LoadingDialog.OnDialogCancelListener() {
            @Override
            public void onCancel() {
                // Null until the observer's onStart runs. Disposing stops the pending request or
                // the wait for the payment client.
                if (mDisposable != null) {
                    mDisposable.dispose();
                }
            }
        });

        // The check runs before subscription, and the dialog is shown only on subscribe, so
        // throwing here leaves nothing on screen. Name and mobile are not checked and may be null.
        if (mPayType == null| mBodyVo == null | mHospitalCode == null) {
            throw new RuntimeException("请设置完成的参数");
        }
        String bodyStr = JSON.toJSONString(mBodyVo);
        // The body object is serialized, then parsed back into a Map. For JKCS users it is
        // therefore nested as a JSON object, as in "body":{...}. Other user types receive the same
        // data as a string, as in "body":"{...}".
        Map<String, Object> body = JSON.parseObject(bodyStr, Map.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Service-Method", "createPaymentOrder");
        Map<String, Object> map = new HashMap<>();
        map.put("hospitalCode", mHospitalCode);
        // The amount is sent as text, so 12.5 becomes "12.5" and 10 becomes "10.0".
        map.put("amt", String.valueOf(amt));
        map.put("payType", mPayType);
        if (PayConfig.getUserType()== UserType.JKCS){
            map.put("body", body);
        }else {
            map.put("body", bodyStr);
        }
        map.put("mobile", mMobile);
        map.put("name", mName);
        map.put("appType", 1);
        String json = JSON.toJSONString(map);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        AggregatePay pay = this;
        // The X-Service-Method header names the server operation, and the path is passed as an
        // argument to doPay.
        RetrofitClient.getServiceApi()
                .doPay(headers, "api/auth/pay/generatePaySignature", body2)
                .compose(RxUtil.<BaseHttpResultVo<PayOrderVo>>applySchedules())//加入线程切换
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on subscribe, which is the first point at which the dialog becomes
                        // visible.
                        loadingDialog.show("支付中 . . .");
                    }
                })
                .filter(new Predicate<BaseHttpResultVo<PayOrderVo>>() {
                    @Override
                    public boolean test(BaseHttpResultVo<PayOrderVo> vo) throws Exception {
                        // The server may return the order under data or under body; data wins when
                        // both are present.
                        PayOrderVo payOrderVo;
                        if (vo.data != null){
                            payOrderVo = vo.data;
                        }else {
                            payOrderVo = vo.body;
                        }
                        //2 支付宝支付 、 3 微信支付 、 其他走hpay支付
                        if ("2".equals(mPayType) || "3".equals(mPayType)) {
                            if (payOrderVo == null || payOrderVo.tradeNo == null || payOrderVo.tradeInfo == null) {
                                if (payResultCallBack != null) payResultCallBack.onPayFailed(vo.msg !=null ? vo.msg : vo.message);
                                loadingDialog.dismiss();
                                return false;
                            }
                            return true;
                        } else {
                            if (payOrderVo == null || TextUtils.isEmpty(payOrderVo.appPayUrl) || TextUtils.isEmpty(payOrderVo.developerId)) {
                                if (payResultCallBack != null) payResultCallBack.onPayFailed(vo.msg !=null ? vo.msg : vo.message);
                                loadingDialog.dismiss();
                                return false;
                            }
                            return true;
                        }
                    }
                })
                .flatMap(new Function<BaseHttpResultVo<PayOrderVo>, Observable<FinalPayResult>>() {
                    @Override
                    public Observable<FinalPayResult> apply(BaseHttpResultVo<PayOrderVo> vo) throws Exception {
                        // This repeats the data/body choice. The filter above guarantees
                        // payOrderVo is non-null here.
                        PayOrderVo payOrderVo;
                        if (vo.data != null){
                            payOrderVo = vo.data;
                        }else {
                            payOrderVo = vo.body;
                        }
                        // Recorded before the payment client runs so the confirmation request and
                        // failure callbacks can quote it.
                        mOutTradeNo = payOrderVo.tradeNo;
                        //2 支付宝支付 、 3 微信支付 、 其他走hpay支付
                        if ("2".equals(mPayType)) {
                            return AliPayResultObserable(payOrderVo);
                        } else if ("3".equals(mPayType)){
                            return WxPayResultObserable(payOrderVo);
                        }else {
                            return HPayResultObserable(mActivity, payOrderVo);
                        }
                    }
                })
                .filter(new Predicate<FinalPayResult>() {
                    @Override
                    public boolean test(FinalPayResult payResult) throws Exception {
                        // On success the dialog stays up with back disabled while the server
                        // confirms, so the user cannot dismiss it mid-confirmation. On failure the
                        // dialog closes and the item is dropped, so no confirmation request is
                        // sent.
                        if (payResult.isSucceed) {
                            if (payResultCallBack != null) payResultCallBack.onPaySucceed();
                            //将加载框切换到公布结果的状态
                            loadingDialog.setKeyBackAvailability(false);//禁用返回键
                            loadingDialog.updateMsg("支付结果确认中. . .");
                        } else {
                            loadingDialog.dismiss();
                            if (payResultCallBack != null) payResultCallBack.onPayFailed(payResult.resultMsg);
                        }
                        return payResult.isSucceed;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<FinalPayResult, ObservableSource<BaseHttpResultVo>>() {
                    @Override
                    public ObservableSource<BaseHttpResultVo> apply(FinalPayResult payResult) throws Exception {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("X-Service-Method", "notifyPayResult");
                        Map<String, Object> map1 = new HashMap<>();
                        // Only the trade number captured earlier is sent to confirm the payment.
                        map1.put("tradeNo", mOutTradeNo);
                        String json1 = JSON.toJSONString(map1);
                        RequestBody body1 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json1);
                        return RetrofitClient.getServiceApi()
                                .notifyPayResult(headers, "api/auth/pay/payProcessTrade", body1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseHttpResultVo>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Stored so the dialog's cancel listener can dispose the whole chain.
                        mDisposable = d;
                    }

                    @Override
                    protected void onSucceed(BaseHttpResultVo rvo) {
                        loadingDialog.dismiss();
                        // A body code of 200 or 1 counts as business success. Any other code
                        // reports message (falling back to msg) together with the trade number.
                        if (rvo.code == 200 || rvo.code == 1) {
                            busResultCallback.onBusSucceed();
                        } else {
                            busResultCallback.onBusFailed(rvo.message !=null ? rvo.message : rvo.msg,mOutTradeNo);
                        }
                        // Removes the "wxpay" bus subscription registered by HPayResultObserable,
                        // on success and failure alike.
                        BusUtil.getDefault().unSubscribe("wxpay");
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        loadingDialog.dismiss();
                        // Receives errors from any step: the order request, the payment client, or
                        // the confirmation. e.getMessage() can be null.
                        busResultCallback.onBusFailed(e.getMessage(),mOutTradeNo);
                        BusUtil.getDefault().unSubscribe("wxpay");
                    }
                });
    }

    /**
     * 调用hpay支付
     *
     * @param context
     * @param payOrderVo
     */
    public Observable<FinalPayResult> HPayResultObserable(Context context, PayOrderVo payOrderVo) {
        // Returns a cold Observable, so nothing happens until subscription. It then listens on
        // BusUtil for BaseResp events and starts the HPay call with sign and encryptData. Either
        // source can emit a FinalPayResult. A BaseResp counts as success only when errCode is
        // ERR_OK, and that path completes the stream after emitting.
        return Observable.create(new ObservableOnSubscribe<FinalPayResult>() {
            @Override
            public void subscribe(final ObservableEmitter<FinalPayResult> emitter) throws Exception {

                Disposable disposable = BusUtil.getDefault()
                        .doSubscribe(BaseResp.class, new Consumer<BaseResp>() {
                                    @Override
                                    public void accept(BaseResp resp) {
                                        FinalPayResult payResult = new FinalPayResult();
                                        payResult.resultMsg = resp.errStr;
                                        payResult.isSucceed = resp.errCode == BaseResp.ErrCode.ERR_OK;
                                        emitter.onNext(payResult);
                                        emitter.onComplete();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        // Bus errors are only logged; the emitter is not
                                        // signalled, so the chain keeps waiting.
                                        Log.e("NewsMainPresenter", throwable.toString());
                                    }
                                });
                // Registered under "wxpay" so that doPay's observer can remove it when the chain
                // ends.
                BusUtil.getDefault().addSubscription("wxpay", disposable);
                HPayResultListener payResultListener = new HPayResultListener() {
                    @Override
                    public void result(String resultCode, String resultMsg) {
                        //resultCode 1001：支付成功
                        FinalPayResult payResult = new FinalPayResult();
                        payResult.resultMsg = resultMsg;
                        // Only the result code "1001" counts as success; the SDK's message is
                        // passed through as resultMsg.
                        payResult.isSucceed = "1001".equals(resultCode);
                        emitter.onNext(payResult);
                    }
                };
                HPayAPIFactory.createHPayApi(payOrderVo.developerId,payOrderVo.appPayUrl).doPay(context,payOrderVo.sign,payOrderVo.encryptData,payResultListener);
            }
        });
    }

    /**
     * The fields are public and mutable. A Builder either starts from an Activity with all other
     * fields empty, or copies an existing AggregatePay.
     */
    public static class Builder {
        public String name;
        public String mobile;
        public String hospitalCode;
        public PayBodyVo bodyVo;
        public int isAggregate;
        public String payType;
        public double amt;

        public Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(AggregatePay aggregatePay) {
            this.name = aggregatePay.mName;
            this.mobile = aggregatePay.mMobile;
            this.hospitalCode = aggregatePay.mHospitalCode;
            this.bodyVo = aggregatePay.mBodyVo;
            this.isAggregate = aggregatePay.mIsAggregate;
            this.payType = aggregatePay.mPayType;
            this.activity = aggregatePay.mActivity;
        }

        public Builder setAmt(Double amt) {
            this.amt = amt;
            return this;
        }

        public Builder isAggregate(int isAggregate) {
            this.isAggregate = isAggregate;
            return this;
        }

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPayBody(PayBodyVo payBodyVo) {
            this.bodyVo = payBodyVo;
            return this;
        }

        public Builder setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
            return this;
        }

        public AggregatePay build() {

            return new AggregatePay(this);
        }
    }

    /**
     * Passes tradeInfo to RxAliPay as the payment string and maps its PayResult success flag and
     * error info into a FinalPayResult.
     */
    public Observable<FinalPayResult> AliPayResultObserable(PayOrderVo payOrderVo) {
        return new RxAliPay().with(mActivity,payOrderVo.tradeInfo).requestPay().map(new Function<PayResult,  FinalPayResult>() {
            @Override
            public FinalPayResult apply(PayResult payResult) throws Exception {
                FinalPayResult payResult1 = new FinalPayResult();
                payResult1.isSucceed = payResult.isSucceed();
                payResult1.resultMsg = payResult.getErrInfo();
                return payResult1;
            }
        });
    }

    public Observable<FinalPayResult> WxPayResultObserable(PayOrderVo payOrderVo) {
        // Here tradeInfo must be a JSON object matching WXPayBean. It is parsed with fastjson and
        // sent through the shared RxWxPay instance.
        RxWxPay.WXPayBean wxPayBean = JSON.parseObject(payOrderVo.tradeInfo, RxWxPay.WXPayBean.class);
        return RxWxPay.getInstance().withWxPayBean(wxPayBean).requestPay().map(new Function<WxPayResult,  FinalPayResult>() {
            @Override
            public FinalPayResult apply(WxPayResult wxPayResult) throws Exception {
                FinalPayResult payResult1 = new FinalPayResult();
                payResult1.isSucceed = wxPayResult.isSucceed();
                payResult1.resultMsg = wxPayResult.getErrInfo();
                return payResult1;
            }
        });
    }

}
