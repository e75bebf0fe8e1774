/*
 * A view that draws a red, dashed arc with a 40 px stroke inside a fixed rectangle from (40,40) to
 * (240,240). The arc starts at 90 degrees, which points straight down because drawArc angles run
 * clockwise from the right, and sweeps by angle. CircleAngleAnimation changes angle over time
 * through setAngle.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {

    private final Paint paint = new Paint();

    private final RectF rect;

    private static final int START_ANGLE_POINT = 90;

    private float angle;

    public Circle(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(40);
        paint.setColor(0xffff0000);

        // The dash pattern is 5 on and 5 off, starting at phase 1.
        DashPathEffect dashlest = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(dashlest);

        final int left = 40;
        final int top = 40;
        final int right = 240;
        final int bottom = 240;

        rect = new RectF(left, top, right, bottom);

        angle = 0;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("onDraw   " + angle);
        // A negative angle sweeps counter-clockwise from the start point.
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Only stores the value; the view changes on screen only when it is next drawn.
     */
    public void setAngle(final float angle) {
        this.angle = angle;
    }
}
