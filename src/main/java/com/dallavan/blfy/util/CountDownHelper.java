/*
 * Counts down a number of seconds, showing hours, minutes and seconds as two-digit text in three
 * TextViews, updated once a second on the main thread. The three views are set with chained
 * setters before startCountDown; the optional listener is called once the count reaches zero.
 * dispose stops the run early.
 */
package com.dallavan.blfy.util;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CountDownHelper {
    private TextView mHourTv, mMinuteTv, mSecondTv;
    private Disposable mDisposable;
    private OnTimeOutListener mOnTimeOutListener;

    public CountDownHelper setHourTv(TextView hourTv) {
        this.mHourTv = hourTv;
        return this;
    }

    public CountDownHelper setMinuteTv(TextView minuteTv) {
        this.mMinuteTv = minuteTv;
        return this;
    }

    public CountDownHelper setSecondTv(TextView secondTv) {
        this.mSecondTv = secondTv;
        return this;
    }

    public CountDownHelper setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.mOnTimeOutListener = onTimeOutListener;
        return this;
    }

    /**
     * 开始cd
     *
     * @param cdTime 倒计时时间，单位秒
     */
    public void startCountDown(long cdTime) {
        // interval emits 0, 1, 2… and take keeps cdTime + 1 of them, mapped to cdTime minus each;
        // for cdTime 3 the views show 3, 2, 1, 0, the first at once, then the stream completes.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(cdTime + 1)
                .map(aLong -> cdTime - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the newest subscription is kept, so starting again replaces it and
                        // dispose then stops just that run.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // For 3725 seconds this gives 1 hour, 2 minutes, 5 seconds, shown as 01,
                        // 02, 05; hours do not wrap, so 100 or more shows three digits.
                        mHourTv.setText(formatTime(aLong / 3600));
                        mMinuteTv.setText(formatTime(aLong / 60 % 60));
                        mSecondTv.setText(formatTime(aLong % 60));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reached only after the value 0 has been shown; a run stopped by dispose
                        // never calls timeOut.
                        if (mOnTimeOutListener != null) {
                            mOnTimeOutListener.timeOut();
                        }
                    }
                });

    }

    private String formatTime(long time) {
        // Pads single digits, so 7 becomes "07"; values of 10 and up are printed as they are.
        if (time < 10) {
            return "0" + time;
        }
        return time + "";
    }

    public void dispose() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public interface OnTimeOutListener {
        void timeOut();
    }
}
