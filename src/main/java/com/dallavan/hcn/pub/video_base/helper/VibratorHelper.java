/*
 * Starts a repeating vibration and cancels it, using the system vibrator service fetched once in
 * the constructor.
 */
package com.dallavan.hcn.pub.video_base.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * 来电震动工具类
 */
public class VibratorHelper {
    //震动
    private Vibrator mVibrator;

    public VibratorHelper(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate() {
        // Pattern values are wait and vibrate times in ms, and repeat index 0 loops from the
        // start: wait 1 s, vibrate 1 s, repeating until stopVibrate cancels it.
        long[] pattern = {1000, 1000};
        mVibrator.vibrate(pattern, 0);
    }

    public void stopVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
