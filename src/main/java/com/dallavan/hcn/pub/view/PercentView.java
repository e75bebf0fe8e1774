/*
 * Draws a grey ring with a green arc for progress out of totalProgress, starting at the top and
 * running clockwise, plus an optional bitmap centred inside. Setters only store their value and
 * invalidate. onDraw recomputes all geometry from the current size on every draw, so the setters
 * can be called in any order.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度（progress/totalProgress），圆环中间画一张图片（体质图标）。
 */
public class PercentView extends View {

    /**
     * Both paints share a 4 dp stroke. onDraw reads the width from ringPaint to inset the ring.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw instead of allocating inside onDraw.
     */
    private final RectF oval = new RectF();
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    private int totalProgress = 100;
    private int progress;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#35B46F"));
    }

    /** The picture in the middle of the ring. */
    public void setBimapResID(int resId) {
        // Decoded at the resource's own size; onDraw scales it into the centre square.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by one stroke width so the stroke stays inside the view. A 100 px square with an 8
        // px stroke gives radius 42.
        float radius = Math.min(cx, cy) - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (totalProgress > 0) {
            // Progress is clamped to 0..totalProgress. For example, 30 of 100 sweeps 108 degrees
            // and 150 of 100 sweeps a full circle. A total of 0 or less draws no arc.
            float sweep = 360f * Math.max(0, Math.min(progress, totalProgress)) / totalProgress;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
        if (bitmap != null) {
            // The picture fills a square of side 1.2 times the radius, e.g. 50 by 50 px for radius
            // 42.
            int half = (int) (radius * 0.6f);
            dst.set((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }
}
