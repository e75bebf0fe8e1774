/*
 * Confirms and starts payment for one copy application on top of BasePayActivity, which calls the
 * layout, business-type and pay-body hooks defined here. initView takes a BlfyApplyRecordVo under
 * "key2" or, if absent, builds one from a BlfyApplyRecordDetailVo under "key1", then shows the
 * fees, starts the deadline countdown and wires the confirm button. confirmPay refuses once the
 * countdown has ended; otherwise the result returns through mIBusResultCallback, which announces
 * success to other screens and replaces this screen with a success or failure page.
 */
package com.dallavan.blfy.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BasePayActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.util.SpannableUtil;
import com.dallavan.blfy.view.BottomPayLayout;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.model.pay.BLFYBodyVo;
import com.dallavan.paylib.model.pay.PayBodyVo;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/blfy/BlfyConfirmPayActivity")
public class BlfyConfirmPayActivity extends BasePayActivity {
    private BottomPayLayout mBottomPayLayout;

    private BlfyApplyRecordVo mRecordVo;
    private CountDownHelper mCountDownHelper;

    /**
     * Set when the deadline had already passed on entry or the timer runs out; confirmPay checks
     * it.
     */
    private boolean mIsCountDownEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_activity_confirm_pay;
    }

    @Override
    protected void initView() {
        BlfyApplyRecordDetailVo blfyApplyRecordDetailVo = getIntent().getParcelableExtra("key1");
        mRecordVo = getIntent().getParcelableExtra("key2");
        // Only the id, deadline, local stamp, fees and hospitalization number are copied, which
        // covers every field this screen reads.
        if (mRecordVo == null && blfyApplyRecordDetailVo != null) {
            mRecordVo = new BlfyApplyRecordVo();
            mRecordVo.copyApplyRecordId = blfyApplyRecordDetailVo.copyApplyRecordId;
            mRecordVo.copyApplyPayTimeEnd = blfyApplyRecordDetailVo.copyApplyPayTimeEnd;
            mRecordVo.localCurrentTime = blfyApplyRecordDetailVo.localCurrentTime;
            mRecordVo.totalFee = blfyApplyRecordDetailVo.totalFee;
            mRecordVo.copyFee = blfyApplyRecordDetailVo.copyFee;
            mRecordVo.distributionFee = blfyApplyRecordDetailVo.distributionFee;
            mRecordVo.hospitalizationNumber = blfyApplyRecordDetailVo.hospitalizationNumber;
        }

        initToolbar("支付确认");

        TextView totalCostTv = findViewById(R.id.total_cost_tv);
        TextView printCostTv = findViewById(R.id.print_cost_tv);
        TextView sendCostTv = findViewById(R.id.send_cost_tv);
        totalCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.totalFee, 12, 14));
        printCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.copyFee, 12, 14));
        sendCostTv.setText(SpannableUtil.getRMBSpannable(mRecordVo.distributionFee, 12, 14));

        mBottomPayLayout = findViewById(R.id.pay_bottom_layout);
        // The bottom bar shows the same total that doPay is later asked to charge.
        mBottomPayLayout.refreshAmount(mRecordVo.totalFee);

        startCountDown();
        setClick();
    }

    @Override
    protected String getBusType() {
        return "10";
    }

    @Override
    protected PayBodyVo getPayBody() {
        BLFYBodyVo blfyBodyVo = new BLFYBodyVo();
        // The pay request identifies the application by its record id, sent as caseHistoryId.
        blfyBodyVo.caseHistoryId = mRecordVo.copyApplyRecordId;

        return blfyBodyVo;
    }

    private void startCountDown() {
        // Same seconds-versus-milliseconds math as the detail screen. If no time is left, no timer
        // starts and mIsCountDownEnd is set to true.
        long spaceTime = System.currentTimeMillis() - mRecordVo.localCurrentTime;
        long countDownTime = mRecordVo.copyApplyPayTimeEnd * 1000 - spaceTime;
        if (countDownTime <= 0) {
            mIsCountDownEnd = true;
            return;
        }

        TextView hourTv = findViewById(R.id.hour_tv);
        TextView minuteTv = findViewById(R.id.minute_tv);
        TextView secondTv = findViewById(R.id.second_tv);
        mCountDownHelper = new CountDownHelper();
        mCountDownHelper.setHourTv(hourTv)
                .setMinuteTv(minuteTv)
                .setSecondTv(secondTv)
                .setOnTimeOutListener(() -> {
                    // This flag, not the hidden timer, is what blocks a later confirm click.
                    mIsCountDownEnd = true;
                    ToastUtil.showShort("支付超时");
                }).startCountDown(countDownTime / 1000);
    }

    private void setClick() {
        mBottomPayLayout.setOnConfirmClickListener(this::confirmPay);
    }

    private void confirmPay() {
        // Payment proceeds only with a positive deadline and a countdown that has not ended;
        // otherwise a toast explains that the countdown is over.
        if (mRecordVo.copyApplyPayTimeEnd > 0 && !mIsCountDownEnd) {
            //业务支付
            doPay(mRecordVo.totalFee, mIBusResultCallback);
        } else {
            ToastUtil.showShort("支付倒计时结束，无法支付");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if a countdown started, so it is disposed only then.
        if (mCountDownHelper != null) {
            mCountDownHelper.dispose();
        }
    }

    //业务回调
    private IBusResultCallback mIBusResultCallback = new IBusResultCallback() {
        @Override
        public void onBusSucceed() {
            // Posting BlfyPaySuccessEvent lets the detail screen close itself before the success
            // page opens.
            EventBus.getDefault().post(new Event<>("BlfyPaySuccessEvent"));
            ActivityUtil.startActivity(mContext, BlfyPaySuccessActivity.class);
            finish();
        }

        @Override
        public void onBusFailed(String message, String json) {
            ToastUtil.showLong(message);
            // The failure page receives the raw result json alongside the toast message.
            ActivityUtil.startActivity(mContext, BlfyPayFailedActivity.class, json);
            finish();
        }
    };
}
