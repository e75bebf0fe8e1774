/*
 * Image view that zooms with two fingers and pans with one, by changing a single matrix applied as
 * the image matrix. Every touch event goes first to a ScaleGestureDetector, which changes the
 * scale around the pinch focus. One-finger drags move the image only while it is zoomed in. scale
 * tracks the total zoom, so the 1x to 4x limits hold over many pinches.
 */
package com.selverio.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的 ImageView (缩放 1~4 倍)
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new total zoom is clamped, then the factor is recomputed from it so the
                // matrix and scale stay in step. For example, at 3.5x a pinch factor of 1.5 would
                // give 5.25, which is clamped to 4, so the matrix is scaled by 4 / 3.5, about
                // 1.143.
                float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public float getCurrentScale() {
        return scale;
    }

    private void applyMatrix() {
        // The image matrix only takes effect with the MATRIX scale type, so it is set before every
        // apply.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the drag logic, so isInProgress below reflects the
        // current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped at 1x and during a pinch, but the last position is still
                // updated so the next drag does not jump.
                if (scale > MIN_SCALE && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When a finger lifts, the last position moves to a finger that stays down:
                // pointer 1 if pointer 0 lifted, otherwise pointer 0. This keeps the next move
                // from jumping.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
