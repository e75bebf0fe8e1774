/*
 * ImageView that clips its drawing to a circle centred in the view, with a radius of half its
 * shorter side; resertStates clears the drawable and tag before the view is reused.
 */
package com.app.tanklib.bitmap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @see 圆形图片(头像)：按控件短边裁成圆
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 列表复用时恢复初始状态：清掉上一项的图片和标记
	 */
	public void resertStates() {
		setImageDrawable(null);
		setTag(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Nothing is clipped until the view has a size. A 200x100 view gets centre (100, 50) and
		// radius 50.
		if (w > 0 && h > 0) {
			clip.reset();
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			// save and restore limit the clip to the image, so later drawing on this canvas is not
			// cut to the circle.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
