/*
 * Animates a check mark: startTickAnim drives progress from 0 to 1, and each update redraws.
 * onDraw draws the short stroke during the first half and the long stroke during the second,
 * scaled to the view size.
 */
package com.selverio.midefen.equipment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 测量成功的对勾：startTickAnim 先画短边再画长边
 */
public class SuccessTickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public SuccessTickView(Context context) {
        super(context);
        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#A5DC86"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startTickAnim() {
        progress = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // 750 ms covers both strokes together, so each takes about 375 ms.
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Stroke width is a twelfth of the view width but at least 4 px; for example, 96 px wide
        // gives 8.
        paint.setStrokeWidth(Math.max(4f, w / 12f));
        float sx = w * 0.2f, sy = h * 0.5f, mx = w * 0.42f, my = h * 0.72f, ex = w * 0.8f, ey = h * 0.3f;
        // At progress 0.25 the short stroke is half drawn; from 0.5 on it stays full.
        float first = Math.min(1f, progress * 2f);
        canvas.drawLine(sx, sy, sx + (mx - sx) * first, sy + (my - sy) * first, paint);
        if (progress > 0.5f) {
            // Rescales 0.5 to 1 onto 0 to 1; for example, progress 0.75 draws half the long
            // stroke.
            float second = (progress - 0.5f) * 2f;
            canvas.drawLine(mx, my, mx + (ex - mx) * second, my + (ey - my) * second, paint);
        }
    }
}
