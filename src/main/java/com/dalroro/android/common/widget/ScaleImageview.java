/*
 * Shows a picture fitted and centred in the view, then lets the user pinch-zoom between that
 * fitted size and four times it, and drag the zoomed picture. All transforms accumulate in one
 * Matrix. fit resets the matrix whenever the view size or the drawable changes, and mScale tracks
 * zoom relative to that fitted state.
 */
package com.dalroro.android.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture in the view and lets the user pinch-zoom (1x to 4x) and drag it.
 */
public class ScaleImageview extends ImageView {

	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mTapDetector;
	/**
	 * A value of 1 means the fitted size; it stays between 1 and MAX_SCALE.
	 */
	private float mScale = 1f;
	private float mLastX, mLastY;

	public ScaleImageview(Context context) {
		this(context, null);
	}

	public ScaleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamping the target and then recomputing the factor keeps mScale and the matrix
				// in step. Example: mScale 3.5 and factor 1.5 give a target of 4 and an applied
				// factor of about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// Returns early before layout, when the width is 0, and for drawables with no intrinsic
		// size, such as plain colours, which report -1.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// Example: a 1000x500 view and a 2000x2000 image give s = min(0.5, 0.25) = 0.25, a 500x500
		// picture and a translation of (250, 0).
		float s = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		mMatrix.reset();
		mMatrix.postScale(s, s);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		// Replacing the drawable or resizing the view drops any zoom.
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mTapDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			mLastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && mScale > 1f) {
			// Panning happens only when zoomed in and with a single finger, so a pinch does not
			// also drag the picture.
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			setImageMatrix(mMatrix);
			mLastX = event.getX();
			mLastY = event.getY();
		}
		// Consuming every event keeps the gesture stream coming. Taps still reach click listeners
		// through performClick in the tap detector.
		return true;
	}
}
