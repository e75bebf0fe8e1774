/*
 * Records when each press's ripple period ends, and lets callers delay a click until that time so
 * the click fires after the press feedback.
 */
package com.selverio.basics.widget.material;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带点击水波效果的 TextView；performClickAfterAnimation 在正在播放的水波效果结束后再触发点击(没有效果在播放时立即点击)
 */
public class MaterialTextView extends TextView {
    private static final long RIPPLE_DURATION = 200;
    /**
     * Uptime at which the latest press's ripple ends; it is 0 before the first touch, so early
     * calls click at once.
     */
    private long rippleEnd;

    public MaterialTextView(Context context) {
        super(context);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rippleEnd = SystemClock.uptimeMillis() + RIPPLE_DURATION;
        }
        return super.onTouchEvent(event);
    }

    public void performClickAfterAnimation() {
        // Example: a press at uptime 1000 sets rippleEnd to 1200, so a call at 1050 waits 150 ms
        // and a call at 1300 clicks now; uptime is the same clock postDelayed uses.
        long wait = rippleEnd - SystemClock.uptimeMillis();
        if (wait <= 0) {
            performClick();
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                performClick();
            }
        }, wait);
    }
}
