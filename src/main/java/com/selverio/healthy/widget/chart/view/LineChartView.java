/*
 * Draws a line chart of the data's lines on a canvas, mapping data coordinates into the view
 * through a current viewport that is a window onto the maximum viewport. New data recomputes the
 * maximum viewport from every point and resets the current one to it, unless calculation is turned
 * off. setZoomLevel narrows the current viewport to a fraction of the maximum one.
 * startDataAnimation moves the points over time and redraws on each step. onDraw paints the x
 * axis, the y axis, the dashed reference lines, the segments and then the points, all through toX
 * and toY.
 */
package com.selverio.healthy.widget.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;

/**
 * 折线图：在当前可见区域内画坐标轴、网格、折线和点；支持横向缩放级别与数据动画
 */
public class LineChartView extends View {
    /**
     * Width of the strip kept free on the left for y labels and at the bottom for x labels; toX
     * starts plotting after it and toY stops plotting above it.
     */
    private static final float AXIS_MARGIN = 60f;

    private LineChartData data;
    /**
     * Bounds of the data, with top holding the largest y and bottom the smallest; setZoomLevel
     * measures against it.
     */
    private final Viewport maximumViewport = new Viewport();
    /**
     * Visible window that toX and toY scale against; replaced only through set calls, never
     * reassigned.
     */
    private final Viewport currentViewport = new Viewport();
    private boolean viewportCalculationEnabled = true;
    private boolean scrollEnabled = true;
    private boolean zoomEnabled = true;
    private boolean valueSelectionEnabled;
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
    private float maxZoom = 20f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With calculation disabled, the viewports keep whatever setMaximumViewport and
     * setCurrentViewport last gave them.
     */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        if (viewportCalculationEnabled) {
            calculateViewport();
        }
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    /**
     * Grows a box from the first point outward, taking the min and max of x into left and right
     * and the max and min of y into top and bottom; for points (0,5) and (10,2) it yields left 0,
     * top 5, right 10, bottom 2. With no points the old maximum is kept but is still copied into
     * the current viewport, which undoes any zoom.
     */
    private void calculateViewport() {
        boolean first = true;
        if (data == null) {
            return;
        }
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                if (first) {
                    maximumViewport.set(p.getX(), p.getY(), p.getX(), p.getY());
                    first = false;
                } else {
                    maximumViewport.set(Math.min(maximumViewport.left, p.getX()), Math.max(maximumViewport.top, p.getY()),
                            Math.max(maximumViewport.right, p.getX()), Math.min(maximumViewport.bottom, p.getY()));
                }
            }
        }
        setCurrentViewport(maximumViewport);
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        this.valueSelectionEnabled = enabled;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setMaxZoom(float maxZoom) {
        // Clamping to at least 1 keeps setZoomLevel from ever showing more than the maximum
        // viewport.
        this.maxZoom = Math.max(1f, maxZoom);
    }

    /**
     * Returns the live field rather than a copy, and changing it does not invalidate the view.
     */
    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport v) {
        // Copies the four values, so later changes to the caller's object do not reach the chart.
        maximumViewport.set(v.left, v.top, v.right, v.bottom);
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setCurrentViewport(Viewport v) {
        currentViewport.set(v.left, v.top, v.right, v.bottom);
        invalidate();
    }

    /**
     * Shows 1/zoomLevel of the maximum viewport (capped by the max zoom) starting at x (and y),
     * along the zoom type's directions. A level of 1 or less shows everything.
     */
    public void setZoomLevel(float x, float y, float zoomLevel) {
        // The level is kept within 1 and maxZoom before dividing. For a maximum x range of 0..100
        // and a level of 4, width is 25; x=90 is pulled back to 75 so the window becomes 75..100
        // and stays inside the data.
        float zoom = Math.max(1f, Math.min(zoomLevel, maxZoom));
        Viewport v = new Viewport(maximumViewport);
        if (zoomType != ZoomType.VERTICAL) {
            float width = maximumViewport.width() / zoom;
            float left = Math.max(maximumViewport.left, Math.min(x, maximumViewport.right - width));
            v.left = left;
            v.right = left + width;
        }
        if (zoomType != ZoomType.HORIZONTAL) {
            float height = maximumViewport.height() / zoom;
            // Works like the x case, but the window is anchored at its bottom and grows upward,
            // because top is the larger y.
            float bottom = Math.max(maximumViewport.bottom, Math.min(y, maximumViewport.top - height));
            v.bottom = bottom;
            v.top = bottom + height;
        }
        setCurrentViewport(v);
    }

    /**
     * Moves every point to its target over the given time.
     */
    public void startDataAnimation(long duration) {
        if (data == null) {
            return;
        }
        // Animates a fraction from 0 to 1, and each step reads data afresh, so data set during the
        // animation is the data that moves. The final step, with a fraction of 1, calls finish
        // instead of update.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                for (Line line : data.getLines()) {
                    for (PointValue p : line.getValues()) {
                        if (scale >= 1f) {
                            p.finish();
                        } else {
                            p.update(scale);
                        }
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    private float toX(float x) {
        float w = getWidth() - AXIS_MARGIN;
        // A zero width, when every point shares one x, would divide by zero; 1 is used instead.
        float vw = currentViewport.width() == 0 ? 1 : currentViewport.width();
        // With a view 660 wide, w is 600; in a viewport of 0..10, x=5 maps to 60 + 300 = 360.
        return AXIS_MARGIN + (x - currentViewport.left) / vw * w;
    }

    private float toY(float y) {
        float h = getHeight() - AXIS_MARGIN;
        float vh = currentViewport.height() == 0 ? 1 : currentViewport.height();
        // Screen y grows downward, so the result is subtracted from h: bottom maps to h and top to
        // 0. With a height of 460, h is 400; for a bottom of 30, a height of 10 and y=35, the
        // result is 400 - 200 = 200.
        return h - (y - currentViewport.bottom) / vh * h;
    }

    /**
     * Where a y label stands: at the number it reads, else at its value.
     */
    static float labelY(AxisValue av) {
        try {
            return Float.parseFloat(av.getLabel().trim());
        } catch (NumberFormatException e) {
            return av.getValue();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Set before the y loop, because the overlap test and the baseline both read the text
        // size.
        paint.setTextSize(24f);
        Axis x = data.getAxisXBottom();
        if (x != null) {
            for (AxisValue av : x.getValues()) {
                float px = toX(av.getValue());
                if (x.hasLines()) {
                    paint.setColor(x.getLineColor());
                    canvas.drawLine(px, 0, px, getHeight() - AXIS_MARGIN, paint);
                }
                paint.setColor(x.getTextColor());
                // The baseline sits 20 px above the bottom edge, inside the margin strip, and the
                // text starts at the grid x.
                canvas.drawText(av.getLabel(), px, getHeight() - AXIS_MARGIN / 3, paint);
            }
        }
        Axis y = data.getAxisYLeft();
        if (y != null) {
            // Starting at MAX_VALUE makes the first label always drawn. Later labels are compared
            // with the last one drawn, in list order. With a text size of 24, a label at py 290
            // after one at 300 is skipped.
            float last = Float.MAX_VALUE;
            for (AxisValue av : y.getValues()) {
                float py = toY(labelY(av));
                // a label that would overlap the one below it is left out
                if (Math.abs(last - py) < paint.getTextSize()) {
                    continue;
                }
                last = py;
                if (y.hasLines()) {
                    paint.setColor(y.getLineColor());
                    canvas.drawLine(AXIS_MARGIN, py, getWidth(), py, paint);
                }
                paint.setColor(y.getTextColor());
                // centred on its grid line, the top one kept inside the view
                canvas.drawText(av.getLabel(), 0, Math.max(py + paint.getTextSize() / 3, paint.getTextSize()), paint);
            }
        }
        for (Line line : data.getLines()) {
            paint.setStrokeWidth(line.getStrokeWidth());
            // Dashed horizontal lines at high and low span the plot width, each drawn only when
            // above 0. The path effect is cleared afterwards so the segments below come out solid.
            if (line.needDashLine) {
                paint.setColor(line.getColor());
                paint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0));
                if (line.high > 0) {
                    canvas.drawLine(AXIS_MARGIN, toY(line.high), getWidth(), toY(line.high), paint);
                }
                if (line.low > 0) {
                    canvas.drawLine(AXIS_MARGIN, toY(line.low), getWidth(), toY(line.low), paint);
                }
                paint.setPathEffect(null);
            }
            // Segments join points in list order, not sorted by x. Each point gets a circle of
            // twice the point radius, coloured by its y.
            PointValue prev = null;
            for (PointValue p : line.getValues()) {
                if (prev != null) {
                    paint.setColor(line.getColor());
                    canvas.drawLine(toX(prev.getX()), toY(prev.getY()), toX(p.getX()), toY(p.getY()), paint);
                }
                paint.setColor(line.getPointColor(p.getY()));
                // Drawn after the segment that ends at this point, so the circle covers the line's
                // end.
                canvas.drawCircle(toX(p.getX()), toY(p.getY()), line.getPointRadius() * 2, paint);
                prev = p;
            }
        }
    }
}
