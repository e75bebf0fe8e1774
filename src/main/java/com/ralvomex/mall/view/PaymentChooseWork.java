/*
 * Drives the payment countdown on the payment choice screen through Execute codes. TIME_COUNT
 * starts a one-second CountDownTimer whose ticks write the remaining time as mm:ss into the
 * timeCount view. On finish the timer disables payNow and shows a timeout text. ONDESTROY cancels
 * the timer, and PAY does nothing here.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.LogCat;

/**
 * 支付选择Work类
 *
 *
 */
public class PaymentChooseWork extends IWork<ActPaymentChooseBinding> {
    /**
     * Request codes for Execute; PAY has no action in this class.
     */
    public static final int TIME_COUNT = 781;
    public static final int PAY = 951;
    public static final int ONDESTROY = 782;
    //倒计时
    TimeCount time;
    //倒计时是否结束
    boolean isOVerTime = false;
    //倒计时是否开始
    boolean timeStarted = false;

    public PaymentChooseWork(MallBaseActivity activity) {
        super(activity);
    }

    @Override
    public Object Execute(int what, IWorkResult onWorkResult, Object... args) {
        switch (what) {
            case PAY:
                break;
            case TIME_COUNT://倒计时逻辑
                // args[0] must be a Long in milliseconds, or the cast throws.
                startCountDown((Long) args[0]);
                break;
            case ONDESTROY:
                onDestroy();
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * @param orderIds 支付成功逻辑
     */
    private void payReultOk(final String orderIds) {
        MallIntent mallIntent = new MallIntent() {
            @Override
            public String createUri(Context context) {
                return context
                        .getResources()
                        .getString(R.string.action_mall_pay_result_ok);
            }

            @Override
            public Intent createIntent() {
                // Passes the order ids and true to the pay result screen.
                return new Intent().putExtra("Key1", orderIds).putExtra("Key2", true);
            }
        };
        IntentHelper.openClass(mContext, mallIntent);
        getActivity().finish();
    }

    /**
     * @param orderIds 支付失败逻辑
     */
    private void payError(String orderIds) {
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
        getActivity().finish();
    }

    /**
     * @param time 开始计时。
     *             每秒倒计时
     */
    public void startCountDown(long time) {
        // The timer is built only once, so a later call with a different time keeps the first
        // duration.
        if (this.time == null) {
            this.time = new TimeCount(time, 1000);
        }
        // Starts at most once per instance, even if TIME_COUNT is sent again.
        if (!timeStarted) {
            timeStarted = true;
            this.time.start();
        }
    }

    /**
     * 取消倒计时
     */
    public void onDestroy() {
        // Skips the cancel when the countdown never started.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * 实现计时效果的方法。
     */
    public class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isOVerTime = true;
            LogCat.w("已超时~");
            // Disabling payNow stops any payment attempt once time runs out.
            getModel().payNow.setEnabled(false);
            getModel().timeCount.setText("支付超时");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String time = getSurplusTime(millisUntilFinished);
            getModel().timeCount.setText(time);
        }

        /**
         * @param time 转换时间格式
         * @return 获得剩余时间
         */
        public String getSurplusTime(long time) {
            String surplusTime = "";
            // Only minutes and seconds within the current hour are shown, e.g. 3725000 ms gives
            // second 3725, hour 1, minute 2, seconds 5 and the text "02:05"; day and hour are
            // computed but not displayed.
            long second = time / 1000;
            long day = second / (24 * 3600);

            long f = second % (24 * 3600);
            long hour = f / 3600;
            long f1 = f % 3600;
            long minute = f1 / 60;
            long seconds = f1 % 60;
            // Pads minutes and seconds under 10 with a leading zero, e.g. 9 minutes 5 seconds
            // gives "09:05".
            if (minute < 10) {
                surplusTime = "0" + minute;
            } else {
                surplusTime = minute + "";
            }
            if (seconds < 10) {
                surplusTime = surplusTime + ":0" + seconds;
            } else {
                surplusTime = surplusTime + ":" + seconds + "";
            }
            return surplusTime;
        }
    }
}
