/*
 * Custom view that draws a fixed polyline of six hard-coded points as 15-pixel-wide segments in
 * the action bar colour. Redraws come from two sources: a ValueAnimator that reports to this
 * listener, or a background thread started by start() that posts an invalidate roughly every 5 ms.
 * Each redraw paints the same segments, because onDraw reads only the point list.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.guide.FirstGuideFragment;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 引导页动画页面
 */
public class WarpLineView extends View implements ValueAnimator.AnimatorUpdateListener {

	FirstGuideFragment activity;
	int startX = 0;
	int startY = 0;
	int currentX = 0;
	int currentY = 0;
	Paint paint = null;
	Path path = new Path();
	ArrayList<Point> datas = new ArrayList<Point>();

	public WarpLineView(Context context) {
		super(context);
		init();
	}

	public WarpLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Consecutive points are joined, so these six points give five segments, from (0,200) to
	 * (400,500) in view pixels.
	 */
	void init() {
		paint = new Paint();
		this.setFocusable(true);
		datas.add(new Point(0, 200));
		datas.add(new Point(100, 200));
		datas.add(new Point(100, 300));
		datas.add(new Point(200, 400));
		datas.add(new Point(300, 400));
		datas.add(new Point(400, 500));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path = new Path();
		paint.setStrokeWidth(15);
		paint.setColor(getResources().getColor(R.color.actionbar_bg));
		// The bound stops at size - 1 so that i + 1 stays in range; with fewer than two points
		// nothing is drawn.
		for (int i = 0; i < datas.size() - 1; i++) {
			canvas.drawLine(datas.get(i).x, datas.get(i).y, datas.get(i + 1).x, datas.get(i + 1).y, paint);
		}
	}

	class MyThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The loop runs off the UI thread, so it must use postInvalidate rather than
				// invalidate.
				postInvalidate();// 在线程里面刷新界面
			}
		}
	}

	public void setStart(int x, int y) {
		startX = x;
		startY = y;
	}

	/**
	 * Each call starts a separate redraw thread.
	 */
	public void start() {
		MyThread th = new MyThread();
		th.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animated value is not read, so drawing does not depend on animation progress; this
		// only requests a redraw.
		invalidate();
	}

}
