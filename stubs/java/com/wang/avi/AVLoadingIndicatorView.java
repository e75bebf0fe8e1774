/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (not served on Maven Central): a view that
 * draws its Indicator and redraws every 100 ms while shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    private long frame;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (getVisibility() == VISIBLE) postDelayed(this, 100);
        }
    };

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        invalidate();
    }

    /**
     * Unlike the library, which fades the view in and out with an animation, this stub shows or
     * hides it at once.
     */
    public void smoothToShow() {
        setVisibility(VISIBLE);
        removeCallbacks(tick);
        postDelayed(tick, 100);
    }

    public void smoothToHide() {
        removeCallbacks(tick);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) indicator.draw(canvas, getWidth(), getHeight(), frame);
    }
}
