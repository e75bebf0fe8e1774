/*
 * Turns current/max into a sweep angle that setCurrent either animates up from zero or jumps to,
 * reporting each step to an optional listener. onDraw paints a faint full ring with a white arc on
 * top. setCurrent, reset and onDraw share the animator and the sweep, and any new setCurrent or
 * reset cancels the running animation first.
 */
package com.selverio.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 圆环进度：current / max 的比例画成圆弧，可带动画
 */
public class Ring extends View {

    /**
     * 动画进度回调
     */
    public interface AnimateStateListener {
        void onAnimationEnd(Animator animation);

        void onAnimationUpdate(ValueAnimator animation);
    }

    /**
     * Defaults to 100; setMax only redraws and does not recompute the sweep, which changes on the
     * next setCurrent.
     */
    private int max = 100;
    private int current;
    /**
     * Arc length in degrees currently drawn, from 0 to 360.
     */
    private float sweep;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;

    public Ring(Context context) {
        super(context);
    }

    public Ring(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Sets the progress; with anim the arc grows to it and the listener follows each frame.
     * Without, the listener hears one update and the end at once.
     */
    public void setCurrent(int current, final AnimateStateListener listener, boolean anim) {
        this.current = current;
        // Example: current 30 with max 120 gives 0.25 of 360, so 90 degrees; values above max stop
        // at 360, and a max of 0 or less gives 0.
        final float target = max <= 0 ? 0 : Math.min(1f, current / (float) max) * 360f;
        if (animator != null) {
            animator.cancel();
        }
        // Every run starts from 0, so a new value regrows the arc from the top rather than from
        // the previous angle.
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(anim ? 1000 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
                if (listener != null) {
                    listener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target at the end, so the arc finishes there even if no frame
                // landed on it.
                sweep = target;
                invalidate();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * Stops any running animation, then zeroes the progress and the arc; max is kept.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        current = 0;
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twentieth of the shorter side but at least 4 px; a 200 by 200 view gets
        // 10 px and an oval from 10 to 190.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 20f);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top of the ring, and runs clockwise by sweep.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
