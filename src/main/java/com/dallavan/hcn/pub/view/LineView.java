/*
 * View that animates a vertical line at its horizontal center between two Y positions in window
 * coordinates. setY sets the direction and both ends and puts currentY back at the start. start
 * then animates currentY from startY to endY over duration (default 1000 ms), redrawing on each
 * frame. Call setY before start; otherwise both ends are 0 and nothing visible is drawn.
 */
package com.dallavan.hcn.pub.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dallavan.hcn.pub.activity.guide.FirstGuideFragment;

/**
 * 引导页上的竖线动画：线从 startY 画到 endY（type 2 向下，type 1 向上）；
 * 向下的线画完后，引导页的图标依次出现（FirstGuideFragment.doMindAnimation）。
 */
public class LineView extends View {

    /** The line grows upwards. */
    public static final int TYPE_UP = 1;
    /** The line grows downwards. */
    public static final int TYPE_DOWN = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only when a downward line ends; without it the animation simply stops.
     */
    private FirstGuideFragment fragment;
    private int type = TYPE_DOWN;
    private float startY;
    private float endY;
    private float currentY;
    private long duration = 1000;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#35B46F"));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setActivity(FirstGuideFragment fragment) {
        this.fragment = fragment;
    }

    /** Where the line runs, in window coordinates: type 2 down from startY to endY, type 1 up. */
    public void setY(int type, int startY, int endY) {
        this.type = type;
        this.startY = startY;
        this.endY = endY;
        this.currentY = startY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator.ofFloat gives Float values, so the cast holds.
                currentY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is skipped once the fragment is detached from its activity, and
                // upward lines never trigger it.
                if (type == TYPE_DOWN && fragment != null && fragment.getActivity() != null) {
                    fragment.doMindAnimation();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] location = new int[2];
        // The ends are window coordinates, so the view's top in the window is subtracted. For
        // example, startY 400, currentY 600 and a view top of 300 draw from 100 to 300. min and
        // max let one draw call serve both directions.
        getLocationInWindow(location);
        float x = getWidth() / 2f;
        float from = Math.min(startY, currentY) - location[1];
        float to = Math.max(startY, currentY) - location[1];
        canvas.drawLine(x, from, x, to, paint);
    }
}
