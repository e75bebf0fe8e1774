/*
 * Lets an image be pinch-zoomed between 1x and 4x around the fingers' focus point. Every touch
 * event goes to a scale detector. Its callback clamps the running scale and appends the allowed
 * step to the current image matrix.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放的 ImageView（缩放 1 到 4 倍）
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    /**
     * Running product of all applied scale steps, held within 1 to 4.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The requested total is clamped and the step is then recomputed from it. For
                // example, mScale 3.5 with factor 1.5 asks for 5.25, which is clamped to 4, so the
                // step becomes 4/3.5 ≈ 1.14 and the total lands exactly on the bound.
                float target = Math.max(1f, Math.min(4f, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // Switching to MATRIX first makes the image matrix the one actually drawn, so the
                // copy taken next is the current transform that the step is appended to.
                setScaleType(ScaleType.MATRIX);
                mMatrix.set(getImageMatrix());
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is always consumed so the view keeps receiving the rest of a two-finger
        // gesture; the detector's own result is ignored.
        mDetector.onTouchEvent(event);
        return true;
    }
}
