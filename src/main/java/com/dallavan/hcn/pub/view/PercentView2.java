/*
 * Draws a grey ring with a green progress arc from the top, clockwise, and centres the text
 * "progress/totalProgress" inside. Setters store their value and invalidate. onDraw derives the
 * whole layout from the view's current size on each draw, so no call order is needed.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度（progress/totalProgress），中间写“progress/totalProgress”（如剩余次数/总次数）。
 */
public class PercentView2 extends View {

    /**
     * ringPaint's 4 dp stroke also sets how far the ring is inset from the view's edges.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates no rectangle.
     */
    private final RectF oval = new RectF();
    private int totalProgress = 100;
    private int progress;

    public PercentView2(Context context) {
        this(context, null);
    }

    public PercentView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#35B46F"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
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
        float radius = Math.min(cx, cy) - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The arc uses progress clamped to 0..totalProgress, so 3 of 4 sweeps 270 degrees from the
        // top. There is no arc when the total is 0 or less.
        if (totalProgress > 0) {
            float sweep = 360f * Math.max(0, Math.min(progress, totalProgress)) / totalProgress;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
        // The text shows the raw values, so 5 with a total of 4 reads "5/4" over a full ring. The
        // baseline is moved down by half of ascent plus descent (ascent is negative), which
        // centres the glyphs vertically on cy.
        canvas.drawText(progress + "/" + totalProgress, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
