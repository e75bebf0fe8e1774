/*
 * Countdown that writes the remaining time as hours, minutes and seconds into a text view on each
 * tick and fires a refresh callback when it ends. Both targets are optional and are set through
 * chained setters before start(); if one is missing, that step is skipped.
 */
package com.dallavan.blfy.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

public class ApplyRecordTimer extends CountDownTimer {

    private TextView mTextView;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    public ApplyRecordTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ApplyRecordTimer setTextView(TextView textView) {
        this.mTextView = textView;
        return this;
    }

    public ApplyRecordTimer setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            // For 3725000 ms left, second is 3725, hours are 1, minutes are 3725/60%60 = 2 and
            // seconds are 5, so the text reads 01小时02分05秒. Hours never wrap, so 100 hours shows as
            // 100.
            long second = millisUntilFinished / 1000;
            mTextView.setText("（" + getTime(second / 3600) + "小时"
                    + getTime(second / 60 % 60) + "分" + getTime(second % 60) + "秒后关闭）");
        }
    }

    /**
     * Pads values below 10 with one leading zero: 5 becomes 05, while 12 stays 12.
     */
    private String getTime(long time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    @Override
    public void onFinish() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
