/*
 * View that draws a rounded gray track over the padded area and, on top of it, a green rounded bar
 * of the same height whose width is current/max of the track. Each setter redraws. Values are not
 * checked when set; drawing clamps them instead.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：圆角底条上画出 当前/最大 的部分。
 */
public class HorizontalProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progressMax = 100;
    private float currentProgress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#35B46F"));
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height gives fully round ends.
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // When max or progress is zero or negative, only the track is drawn, which also avoids
        // dividing by zero.
        if (progressMax > 0 && currentProgress > 0) {
            // The ratio is capped at 1 so progress past max only fills the track. For example,
            // width 200, current 30 and max 120 give 0.25, so the bar ends 50 px after the left
            // padding.
            float ratio = Math.min(1f, currentProgress / progressMax);
            rect.right = getPaddingLeft() + w * ratio;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
