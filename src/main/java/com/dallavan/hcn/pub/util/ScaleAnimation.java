package com.dallavan.hcn.pub.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * 缩放控件大小的动画：startAnimation 把控件从原大小缩到 1/scale，reverseAnimation 再放回原大小。
 */
public class ScaleAnimation {

    private final float scale;
    private final int height;
    private final int width;
    private final Interpolator interpolator;
    private final long duration;
    private boolean scaled;

    /**
     * @param scale        how many times smaller the view gets (2 halves it)
     * @param height       the view's full height in pixels
     * @param width        the view's full width in pixels
     * @param interpolator how the change runs
     * @param duration     how long it runs, in ms
     */
    public ScaleAnimation(float scale, int height, int width, Interpolator interpolator, float duration) {
        // A scale of zero or below becomes 1, which leaves the size unchanged and avoids dividing
        // by zero.
        this.scale = scale <= 0 ? 1 : scale;
        this.height = height;
        this.width = width;
        this.interpolator = interpolator;
        // Fractions of a millisecond are dropped: 300.7 becomes 300.
        this.duration = (long) duration;
    }

    /** Shrinks the view to 1/scale of its full size (nothing happens if it already is). */
    public void startAnimation(View view) {
        // The flag is set before the animation runs, so repeated calls while shrinking do not
        // start a second animator.
        if (scaled) return;
        scaled = true;
        // For example, with scale 2 and width 400, the view goes from 400 to 200 px.
        animate(view, 1f, 1f / scale);
    }

    /** Brings the view back to its full size. */
    public void reverseAnimation(View view) {
        if (!scaled) return;
        scaled = false;
        animate(view, 1f / scale, 1f);
    }

    private void animate(final View view, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A view that is not attached has no layout params, and that frame is skipped.
                if (lp == null) return;
                // The size comes from the width and height given to the constructor, not from the
                // view's current size.
                lp.width = Math.round(width * f);
                lp.height = Math.round(height * f);
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
