/*
 * Lets the user retry confirming a failed payment. The retry button posts the trade number from
 * the "key" intent extra to the pay service, and any successful answer counts as paid. On success
 * it posts a BlfyPaySuccessEvent on the default EventBus, opens the success screen and closes
 * itself; on failure it stays and shows a toast.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.paylib.http.BaseObserver;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.utils.RxUtil;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BlfyPayFailedActivity extends BlfyBaseActivity {

    private String mOutTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_pay_failed);
        mOutTradeNo = getIntent().getStringExtra("key");
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("支付失败");
    }

    private void setClick() {
        // Two RxUtil classes are in use: the module's own, written out in full here, for click
        // handling, and the pay library's imported one for the Rx schedulers below.
        com.dallavan.blfy.util.RxUtil.setOnClickListener(findViewById(R.id.retry_tv), view -> {
            showLoadingDialog("支付结果查询中...");
            Map<String, String> headerMap = new HashMap<>();
            // The header names the service method, while the path argument below picks the
            // endpoint. The body is JSON of the form {"tradeNo":"..."}, sent as UTF-8.
            headerMap.put("X-Service-Method", "notifyPayResult");
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("tradeNo", mOutTradeNo);
            String json = JSON.toJSONString(jsonMap);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            RetrofitClient.getServiceApi()
                    .notifyPayResult(headerMap, "api/auth/pay/payProcessTrade", requestBody)
                    .compose(RxUtil.applySchedules())
                    .subscribe(new BaseObserver<BaseHttpResultVo>() {
                        @Override
                        protected void onStart(Disposable d) {

                        }

                        @Override
                        protected void onSucceed(BaseHttpResultVo data) {
                            // The dialog is dismissed in both outcomes before anything else, so it
                            // never outlives the request.
                            dismissLoadingDialog();
                            // 发送支付成功消息
                            EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
                            ActivityUtil.startActivity(mContext, BlfyPaySuccessActivity.class);
                            finish();
                        }

                        @Override
                        protected void onFailed(Throwable e) {
                            dismissLoadingDialog();
                            // Falls back to a fixed message when the error carries no text.
                            ToastUtil.showLong(TextUtils.isEmpty(e.getMessage()) ? "支付结果查询失败" : e.getMessage());
                        }
                    });

        });
    }

}
