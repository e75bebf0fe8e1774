/*
 * Payment method screen for a created order, received as an OrderCreateModel under "Key1". It
 * starts a PaymentChooseWork countdown from the order's surplusTimes and cancels it in onDestroy.
 * The Alipay and WeChat buttons act as an exclusive pair. pay_now runs MallOrderConfirmWork's PAY
 * request with the selected type and the order ids. The paySuccess, payFailed and payCancel
 * overrides then route to the pay result screen or the order screen and close this one.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;

public class PaymentChooseAct extends MallBaseModelAct<ActPaymentChooseBinding> implements
        View.OnClickListener {
    private IWork mIWork;
    /**
     * Set in initUI; onCreate reads its surplusTimes right after, so initUI must run before the
     * countdown starts.
     */
    private OrderCreateModel model;

    @Override
    public int getLayoutId() {
        return R.layout.act_payment_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWork = new PaymentChooseWork(this);
        initUI();
        //开始倒计时（surplusTimes是秒，计时按毫秒）
        mIWork.Execute(PaymentChooseWork.TIME_COUNT, null, model.surplusTimes * 1000);
    }

    private void initUI() {
        addActionBar("选择支付方式");
        model = (OrderCreateModel) getIntent().getSerializableExtra("Key1");
        getModel().setShop(model);
        getModel().setClick(this);
        // Alipay starts selected, so pay_now uses Alipay unless WeChat was picked.
        getModel().mallPayAlipay.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_now) {
            //立即支付
            if (!isClick(v)) {
                return;
            }
            // A new work object is created per tap; it shows the progress dialog and calls the pay
            // delegate itself.
            MallOrderConfirmWork mallOrderConfirmWork = new MallOrderConfirmWork(this);
            // WeChat is used only when its button is selected; any other state falls back to
            // Alipay.
            if (getModel().mallPayWechat.isSelected()) {
                mallOrderConfirmWork.Execute(MallOrderConfirmWork.PAY, null,
                        MallOrderConfirmWork.PAY_WX, model.orderIds);
            } else {
                mallOrderConfirmWork.Execute(MallOrderConfirmWork.PAY, null,
                        MallOrderConfirmWork.PAY_ALI, model.orderIds);
            }
        } else if (id == R.id.mall_pay_alipay) {
            if (!isClick(v)) {
                return;
            }
            //支付宝支付
            v.setSelected(true);
            // Clearing the other button keeps exactly one method selected.
            getModel().mallPayWechat.setSelected(false);
        } else if (id == R.id.mall_pay_wechat) {
            if (!isClick(v)) {
                return;
            }
            //微信支付
            v.setSelected(true);
            getModel().mallPayAlipay.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before base teardown, so its ticks stop writing to this screen's
        // views.
        mIWork.Execute(PaymentChooseWork.ONDESTROY, null);
        super.onDestroy();
    }

    @Override
    public void paySuccess() {
        // Opens the pay result screen with the order ids and true, then closes this screen.
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources()
                        .getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", model.orderIds).putExtra("Key2", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }

    @Override
    public void payFailed() {
        showToast("支付失败");
        // Failure and cancellation share the same exit to the order screen.
        payError();
    }

    @Override
    public void payCancel() {
        showToast("您取消了支付");
        payError();
    }

    /**
     * 支付错误逻辑
     */
    private void payError() {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources().getString(R.string.action_mall_order);
            }

            @Override
            public Intent createIntent() {
                return new Intent().putExtra("Key1", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context.getResources()
                        .getString(R.string.action_mall_order_detail);
            }

            @Override
            public Intent createIntent() {
                // Back opens the order detail with the ids parsed as a long; a non-numeric
                // orderIds throws NumberFormatException.
                return new Intent().putExtra("Key1", Long.parseLong(model.orderIds))
                        .putExtra("Key2", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        finish();
    }
}
