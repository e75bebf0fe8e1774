/*
 * Draws a two-stroke tick whose length follows progress from 0 to 1. startTickAnim resets progress
 * and grows it through the view's message queue. onDraw spends the first half of progress on the
 * short stroke and the second half on the long one.
 */
package com.midefen.equipment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The green tick of the measuring dialogs' success frame; startTickAnim draws it stroke by stroke.
 */
public class SuccessTickView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at 1, so a view shown without the animation draws the whole tick.
	 */
	private float progress = 1f;

	public SuccessTickView(Context context) {
		this(context, null);
	}

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFA5DC86);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void startTickAnim() {
		progress = 0f;
		post(new Runnable() {
			@Override
			public void run() {
				// Steps of 0.1 every 30 ms take about 300 ms; min holds it at 1 so the loop stops.
				progress = Math.min(1f, progress + 0.1f);
				invalidate();
				if (progress < 1f) {
					postDelayed(this, 30);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		float x1 = w * 0.25f, y1 = h * 0.55f, x2 = w * 0.45f, y2 = h * 0.75f, x3 = w * 0.78f, y3 = h * 0.3f;
		float first = Math.min(1f, progress * 2);
		canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
		if (progress > 0.5f) {
			// Example: at progress 0.75 the short stroke is whole and the long one half drawn,
			// since (0.75 − 0.5) × 2 = 0.5.
			float second = (progress - 0.5f) * 2;
			canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
		}
	}
}
