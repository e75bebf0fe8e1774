/*
 * Draws a dashed arc that grows around the centre set by setCenter while a background thread calls
 * postInvalidate about every sleeptime ms, and each onDraw adds minSweepAngle degrees. When the
 * sweep reaches the angle of the next CircleImageModel, the fragment gets that model's drawable
 * and the point on the circle at that angle, and the next model becomes the target. The thread
 * stops at 360 degrees, on reset() or on detach; a detach during a run restarts it on the next
 * attach. Nothing is drawn until setCenter has set fBounds.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.guide.SecondGuideFragment;
import com.dallavan.hcn.pub.model.CircleImageModel;

import java.util.ArrayList;

public class CircleView extends View {
	Paint paint = null; // Paintオブジェクト

	// 扇形の表示
	RectF fBounds = null;
	private float mCurrentSweepAngle; // 現在のSweepAngle

	// 円形の表示

	int duration = 2000; // アニメーション時間(ms)
	int centerX = 0; // 中心座標X
	int centerY = 0; // 中心座標Y
	int radius = 0; // 半径
	int startAngle = 0; // start位置

	private int sleeptime = 20;
	private int minSweepAngle = 2;

	ArrayList<CircleImageModel> cImgModels;
	int currentCircle = 0;

	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet ats) {
		super(context, ats);
		init();
	}

	SecondGuideFragment fragment;
	public void setFragment(SecondGuideFragment fragment) {
		this.fragment = fragment;
	}

	void init() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.circle));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12f);

		DashPathEffect dashlest = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(dashlest);
	}

	/**
	 * 中心位置、半径を設定する
	 * 
	 * @param x X座標
	 * @param y Y座標
	 * @param r 半径
	 */
	public void setCenter(int x, int y, int r) {
		centerX = x;
		centerY = y;
		radius = r;

		fBounds = new RectF(); //フロート矩形オブジェクト
		fBounds.left = centerX - radius;
		fBounds.top = centerY - radius;
		fBounds.right = centerX + radius;
		fBounds.bottom = centerY + radius;
	}

	public void setcImgModels(ArrayList<CircleImageModel> cImgModels) {
		this.cImgModels = cImgModels;
	}

	public void addCImgModel(CircleImageModel cImgModel) {
		if(cImgModels == null)
			cImgModels = new ArrayList<CircleImageModel>();
		cImgModels.add(cImgModel);
	}

	/**
	 * 扇形のstart角度を設定する
	 * 
	 * @param start 角度
	 */
	public void setAngle(int start) {
		startAngle = start;
	}

	/**
	 * アニメーション時間を設定する
	 * 
	 * @param time 時間
	 */
	public void setDuration(int time) {
		duration = time;
		// Degrees per frame so that a full turn takes roughly duration ms. For 2000, 20*360/2000 =
		// 3.6, which truncates to 3, so a turn takes about 2400 ms. Durations above 7200 give 0.
		minSweepAngle = sleeptime * 360 / duration;
	}

	public int getRoundX(float angle) {
		// An offset from the centre in screen axes, where y grows downward, so angles run
		// clockwise as in drawArc. With a radius of 100, angle 90 gives x 0 and y 100.
		return (int) (radius * Math.cos(angle * (Math.PI / 180)));

	}

	public int getRoundY(float angle) {
		return (int) (radius * Math.sin(angle * (Math.PI / 180)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (fBounds != null) {
			// The sweep grows by a whole minSweepAngle on each frame, so with a step of 3 it goes
			// 3, 6, 9 and so on.
			float sweep = mCurrentSweepAngle + minSweepAngle;

			//drawarcの引数になる矩形fBounds、startAngle、sweepAngleを計算
			if(cImgModels != null && cImgModels.size()>0 && cImgModels.size() > currentCircle && fragment != null) {
				// Models are checked only in list order. A model fires when the sweep is exactly
				// its angle plus one, so with a step of 3 an angle of 89 fires at a sweep of 90. A
				// model that never matches holds back every later one.
				if(sweep -1.0f == cImgModels.get(currentCircle).angle) {//浮点数相等不好判断
					// The point is computed from sweep, measured from angle 0 and not from
					// startAngle.
					fragment.doSomeingListener(cImgModels.get(currentCircle).drawable, centerX + getRoundX(sweep), centerY + getRoundY(sweep));

					currentCircle++;
				}
			}
			// The third argument is the sweep length.
			canvas.drawArc(fBounds, startAngle, sweep, false, paint);

			// The thread's loop reads this value. While fBounds is null it never advances, so the
			// thread keeps posting redraws until reset or detach.
			mCurrentSweepAngle = sweep;
		}
	}

	public void reset() {
		// Clearing mThread makes a running thread's loop condition fail. fBounds is also cleared,
		// so setCenter must be called again before anything is drawn.
		mThread = null;
		mResumeOnAttach = false;
		fBounds = null;
		mCurrentSweepAngle = 0f;
		currentCircle = 0;
		if(cImgModels != null) {
			for (CircleImageModel cImgModel :
					cImgModels) {
				cImgModel.drawable.setVisibility(GONE);
			}
		}
		postInvalidate();
	}

	/**
	 * 表示開始
	 */
	public void start() {
		// Each call creates a new thread. Storing it in mThread makes any earlier thread leave its
		// loop.
		MyThread t = new MyThread();
		mThread = t;
		t.start();
	}

	/**
	 * volatile so the animation thread sees the UI thread clear or replace it.
	 */
	private volatile MyThread mThread;
	private boolean mResumeOnAttach;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mResumeOnAttach) {
			mResumeOnAttach = false;
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mThread != null) {
			// The loop ends. mResumeOnAttach records that a run was cut short, and the restart
			// continues from the current sweep because mCurrentSweepAngle is kept.
			mThread = null;
			mResumeOnAttach = true;
		}
		super.onDetachedFromWindow();
	}

	class MyThread extends Thread{
		@Override
		public void run() {
			// The loop reads mCurrentSweepAngle, which onDraw advances; it also ends on reset() or
			// when the view is detached.
			while (mThread == this && mCurrentSweepAngle < 360) {
				try {
					// With a step of 3, a full turn is 120 frames of 20 ms each, so about 2400 ms
					// plus drawing time.
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				postInvalidate();
			}
		}
	}

}
