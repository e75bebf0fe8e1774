/*
 * Base for payment screens: subclasses supply the layout, view setup, a business type and the pay
 * body. doPay posts the hospital code and business type to fetch the enabled payment types and
 * lists them in a dialog. The chosen type goes to AggregatePay together with the amount, a
 * failure-toast callback and the caller's business callback. A loading dialog covers the fetch,
 * and both cancelling it and onDestroy dispose the request.
 */
package com.dallavan.blfy.activity.base;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.inter.AggregatePay;
import com.dallavan.paylib.model.PayTypeVo;
import com.dallavan.paylib.model.pay.PayBodyVo;
import com.dallavan.paylib.utils.RxUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 支付页面基类：doPay 先查询医院对该业务开放的支付方式，用户选定后由聚合支付完成下单、
 * 调起支付 SDK 与支付结果确认，业务结果回调给子类
 */
public abstract class BasePayActivity extends BlfyBaseActivity {
    /**
     * Subscription of the pending payment-type query, shared by the loading dialog's cancel action
     * and onDestroy.
     */
    private Disposable mPayConfigDisposable;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 业务类型编号（见 paylib BusType）
     */
    protected abstract String getBusType();

    protected abstract PayBodyVo getPayBody();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so subclasses can look up their views there.
        setContentView(getLayoutId());
        initView();
    }

    protected void doPay(double amount, IBusResultCallback busResultCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Service-Method", "getPayConfig");
        Map<String, Object> body = new HashMap<>();
        body.put("hospitalCode", BlfyConfig.getInstance().getHospitalCode());
        body.put("busType", getBusType());
        // The map is serialized with fastjson and sent as a UTF-8 JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(body));
        // The cancel action reads the field only when it runs, after the subscribe below has
        // assigned it.
        showLoadingDialog("支付方式查询中...", () -> mPayConfigDisposable.dispose());
        mPayConfigDisposable = RetrofitClient.getServiceApi()
                .getPayConfig(headers, "api/auth/pay/getPayConfig", requestBody)
                .compose(RxUtil.applySchedules())
                .subscribe(vo -> {
                    dismissLoadingDialog();
                    // The list may arrive under data or body; data wins when both are present.
                    List<PayTypeVo> payTypes = vo.data != null ? vo.data : vo.body;
                    if (payTypes == null || payTypes.isEmpty()) {
                        // The server message is preferred, and the fixed text appears only when
                        // msg is null.
                        ToastUtil.showShort(vo.msg != null ? vo.msg : "暂无可用的支付方式");
                        return;
                    }
                    choosePayType(payTypes, amount, busResultCallback);
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort("支付方式查询失败");
                });
    }

    private void choosePayType(List<PayTypeVo> payTypes, double amount, IBusResultCallback busResultCallback) {
        String[] names = new String[payTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = payTypes.get(i).payTypeName;
        }
        // The pay body is read when the user taps a type, not when the dialog opens. The tapped
        // index maps into payTypes in the same order as names.
        new AlertDialog.Builder(this).setTitle("选择支付方式")
                .setItems(names, (dialog, which) -> new AggregatePay.Builder(this)
                        .setHospitalCode(BlfyConfig.getInstance().getHospitalCode())
                        .setName(BlfyConfig.getInstance().getLoginUserName())
                        .setMobile(BlfyConfig.getInstance().getLoginUserMobile())
                        .setPayType(payTypes.get(which).payType)
                        .setPayBody(getPayBody())
                        .build()
                        .doPay(amount, mPayResultCallBack, busResultCallback))
                .show();
    }

    private final IPayResultCallBack mPayResultCallBack = new IPayResultCallBack() {
        // Success does nothing here; the business outcome reaches the subclass only through the
        // IBusResultCallback passed to doPay.
        @Override
        public void onPaySucceed() {
        }

        @Override
        public void onPayFailed(String errStr) {
            ToastUtil.showShort(errStr == null ? "支付失败" : errStr);
        }
    };

    @Override
    protected void onDestroy() {
        // Null when doPay was never called.
        if (mPayConfigDisposable != null) {
            mPayConfigDisposable.dispose();
        }
        super.onDestroy();
    }
}
