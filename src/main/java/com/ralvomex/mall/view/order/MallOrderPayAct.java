/*
 * Lets the user pick Alipay or WeChat Pay for an order whose id comes from "Key1" and whose price
 * text comes from "Key2". The two options are mutually exclusive, and Alipay starts selected.
 * buyNow passes work 951 to MallOrderConfirmWork with channel 2 for WeChat and 1 otherwise, plus
 * the order id as text. The payment-outcome callbacks show a toast, or on success open the
 * pay-result screen with the order id.
 */
package com.ralvomex.mall.view.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.MallOrderConfirmWork;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;

/**
 * 订单支付
 * Key1   orderId,
 * Key2    String price
 */
public class MallOrderPayAct extends MallBaseActivity implements View.OnClickListener {

    /**
     * Request code for callers that start this screen; it is not read here.
     */
    public static final int REQUEST_PAY = 847;

    private IWork mIwork;

    /**
     * Read from "Key1", defaulting to 0 when missing.
     */
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order_pay);
        mIwork = new MallOrderConfirmWork(this);
        initUI();
    }

    private void initUI() {
        addActionBar("选择支付方式");

        orderId = getIntent().getLongExtra("Key1", 0);

        // "Key2" is expected to be a ready-formatted price string, shown after the yen sign.
        setText(R.id.mall_pay_price, "￥" + getIntent().getStringExtra("Key2"));

        // Alipay starts selected, so pressing buyNow without a choice pays with channel 1.
        $(R.id.mall_pay_alipay, this).setSelected(true);

        $(R.id.mall_pay_wechat, this);

        $(R.id.buyNow, this);

    }

    @Override
    public void onClick(View v) {
        // Each option selects itself and clears the other, so exactly one stays selected.
        if (v.getId() == R.id.mall_pay_alipay) {
            if(!isClick(v)){
                return;
            }
            v.setSelected(true);
            $(R.id.mall_pay_wechat).setSelected(false);
        } else if (v.getId() == R.id.mall_pay_wechat)  {
            if(!isClick(v)){
                return;
            }
            v.setSelected(true);
            $(R.id.mall_pay_alipay).setSelected(false);
        } else if (v.getId() == R.id.buyNow) {
            if(!isClick(v)){
                return;
            }
            // WeChat maps to channel 2 and anything else to 1; no result callback is passed, and
            // the id goes as text, so 1024 becomes "1024".
            if ($(R.id.mall_pay_wechat).isSelected()) {
                mIwork.Execute(951, null, 2, orderId + "");
            } else {
                mIwork.Execute(951, null, 1, orderId + "");
            }
        }
    }

    @Override
    public void payCancel() {
        showToast("您取消了支付");
    }

    @Override
    public void payFailed() {
        showToast("支付失败");
    }

    @Override
    public void paySuccess() {
        payReultOk(orderId + "");
    }

    /**
     * The result screen gets the order id as a String under "Key1", while MallOrderDetail reads
     * "Key1" as a long.
     */
    private void payReultOk(final String orderId) {
        MallIntent intent = new MallIntent() {

            @Override
            public String createUri(Context mContext) {
                return mContext.getResources().getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", orderId);
            }
        };
        // Opened with request code 900; this activity does not override onActivityResult.
        IntentHelper.openClass(mContext, intent, 900);
    }
}
