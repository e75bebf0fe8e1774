/*
 * Renders LineChartData on a Canvas. setLineChartData can fit maxViewport to all points and copy
 * it into currentViewport, and toX and toY map data values through currentViewport into a drawing
 * area inside fixed dp margins. setZoomLevel derives currentViewport as a window of maxViewport,
 * and startDataAnimation steps every PointValue toward its target and redraws each frame. onDraw
 * paints left-axis labels with horizontal grid lines, bottom-axis labels with vertical grid lines,
 * and then each line's segments and point circles.
 */
package com.dalroro.healthy.widget.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalroro.healthy.widget.chart.gesture.ZoomType;
import com.dalroro.healthy.widget.chart.model.Axis;
import com.dalroro.healthy.widget.chart.model.AxisValue;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.LineChartData;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.model.Viewport;

/**
 * Draws LineChartData: the left and bottom axis labels with their grid lines, then each line with
 * its points, inside the current viewport. Zoom level narrows the viewport horizontally.
 */
public class LineChartView extends View {

	private LineChartData data;
	/**
	 * Data bounds in value units, with top holding the largest y and bottom the smallest.
	 */
	private final Viewport maxViewport = new Viewport();
	/**
	 * The window of values that onDraw maps onto the view; setZoomLevel and setCurrentViewport
	 * change it.
	 */
	private final Viewport currentViewport = new Viewport();
	private boolean viewportCalculationEnabled = true;
	private boolean zoomEnabled = true;
	private boolean scrollEnabled = true;
	private boolean valueSelectionEnabled;
	private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
	private float maxZoom = 20f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp sizes used in onDraw, such as margins, text size, stroke width and point
		// radius, to pixels.
		density = context.getResources().getDisplayMetrics().density;
	}

	public LineChartData getLineChartData() {
		return data;
	}

	public void setLineChartData(LineChartData data) {
		this.data = data;
		// With null data, or with calculation turned off, both viewports stay as they were.
		if (viewportCalculationEnabled && data != null) {
			calculateViewport();
		}
		invalidate();
	}

	private void calculateViewport() {
		// The first point seeds all four bounds, so min and max start from real data instead of 0;
		// with no points at all the viewport is left unchanged.
		boolean first = true;
		for (Line line : data.getLines()) {
			for (PointValue p : line.getValues()) {
				if (first) {
					maxViewport.left = maxViewport.right = p.getX();
					maxViewport.top = maxViewport.bottom = p.getY();
					first = false;
				}
				maxViewport.left = Math.min(maxViewport.left, p.getX());
				maxViewport.right = Math.max(maxViewport.right, p.getX());
				maxViewport.bottom = Math.min(maxViewport.bottom, p.getY());
				maxViewport.top = Math.max(maxViewport.top, p.getY());
			}
		}
		// Resets the visible window to the full data extent, discarding any zoom.
		setCurrentViewport(maxViewport);
	}

	public void setViewportCalculationEnabled(boolean enabled) {
		viewportCalculationEnabled = enabled;
	}

	public Viewport getMaximumViewport() {
		return maxViewport;
	}

	public void setMaximumViewport(Viewport v) {
		// Copied field by field, so later changes to v do not affect the view; the current
		// viewport and the drawing are left alone.
		copy(v, maxViewport);
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	public void setCurrentViewport(Viewport v) {
		copy(v, currentViewport);
		invalidate();
	}

	private static void copy(Viewport from, Viewport to) {
		to.left = from.left;
		to.right = from.right;
		to.top = from.top;
		to.bottom = from.bottom;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setValueSelectionEnabled(boolean enabled) {
		valueSelectionEnabled = enabled;
	}

	public boolean isValueSelectionEnabled() {
		return valueSelectionEnabled;
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/** Zooms by zoomLevel (at most maxZoom) around value (x, y) of the maximum viewport. */
	public void setZoomLevel(float x, float y, float zoomLevel) {
		// Clamped to the range 1 to maxZoom, e.g. a zoomLevel of 50 with maxZoom 20 becomes 20,
		// and 0.5 becomes 1.
		float level = Math.max(1f, Math.min(maxZoom, zoomLevel));
		Viewport v = new Viewport(maxViewport);
		if (zoomType != ZoomType.VERTICAL) {
			// E.g. with left 0, right 100 and level 4, w is 25; x = 10 gives left max(0, min(-2.5,
			// 75)) = 0, and x = 95 gives left min(82.5, 75) = 75, so the window stays inside the
			// data.
			float w = maxViewport.width() / level;
			v.left = Math.max(maxViewport.left, Math.min(x - w / 2, maxViewport.right - w));
			v.right = v.left + w;
		}
		if (zoomType != ZoomType.HORIZONTAL) {
			float h = maxViewport.height() / level;
			// Same clamping on the vertical axis, measured from bottom up to top.
			v.bottom = Math.max(maxViewport.bottom, Math.min(y - h / 2, maxViewport.top - h));
			v.top = v.bottom + h;
		}
		setCurrentViewport(v);
	}

	/** Moves every point to its target over duration ms. */
	public void startDataAnimation(long duration) {
		if (data == null) {
			return;
		}
		// Runs from 0 to 1, and each frame passes that fraction to every point's update before
		// redrawing.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (Line line : data.getLines()) {
					for (PointValue p : line.getValues()) {
						p.update(f);
					}
				}
				invalidate();
			}
		});
		animator.start();
	}

	private float toX(float value, float left, float width) {
		// A value at the viewport's left maps to left and one at its right to left + width; the
		// 1e-6 floor avoids dividing by zero when all x values are equal.
		return left + (value - currentViewport.left) / Math.max(1e-6f, currentViewport.width()) * width;
	}

	private float toY(float value, float top, float height) {
		// Inverted for the screen: e.g. with bottom 0, top 100, top edge 8 and height 200, the
		// value 25 maps to 8 + 200 - 50 = 158.
		return top + height - (value - currentViewport.bottom) / Math.max(1e-6f, currentViewport.height()) * height;
	}

	/**
	 * Where a y label stands: at the number it reads, else at its value.
	 */
	static float labelY(AxisValue av) {
		// E.g. a label " 120 " is placed at 120; a null or non-numeric label falls back to the
		// AxisValue's own value.
		try {
			return Float.parseFloat(av.getLabel().trim());
		} catch (NumberFormatException | NullPointerException e) {
			return av.getValue();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		// 28 dp are left free on the left and bottom for labels, with 8 dp at the top and right.
		float margin = 28 * density;
		float left = margin, top = 8 * density;
		float width = getWidth() - margin - 8 * density, height = getHeight() - margin - top;
		paint.setTextSize(10 * density);
		Axis axisY = data.getAxisYLeft();
		if (axisY != null) {
			// Float.MAX_VALUE ensures the first label is always drawn.
			float last = Float.MAX_VALUE;
			for (AxisValue av : axisY.getValues()) {
				float y = toY(labelY(av), top, height);
				// a label that would overlap the one below it is left out
				if (Math.abs(last - y) < paint.getTextSize()) {
					continue;
				}
				last = y;
				paint.setColor(axisY.getLineColor());
				if (axisY.hasLines()) canvas.drawLine(left, y, left + width, y, paint);
				paint.setColor(axisY.getTextColor());
				// centred on its grid line, the top one kept inside the view
				if (av.getLabel() != null) canvas.drawText(av.getLabel(), 2 * density, Math.max(y + paint.getTextSize() / 3, paint.getTextSize()), paint);
			}
		}
		Axis axisX = data.getAxisXBottom();
		if (axisX != null) {
			for (AxisValue av : axisX.getValues()) {
				// Every bottom label is drawn, with no overlap check, and its text starts at the
				// tick's x position.
				float x = toX(av.getValue(), left, width);
				paint.setColor(axisX.getLineColor());
				if (axisX.hasLines()) canvas.drawLine(x, top, x, top + height, paint);
				paint.setColor(axisX.getTextColor());
				// The label baseline sits 8 dp above the view's bottom edge.
				if (av.getLabel() != null) canvas.drawText(av.getLabel(), x, getHeight() - 8 * density, paint);
			}
		}
		for (Line line : data.getLines()) {
			paint.setColor(line.getColor());
			// Stroke width is set per line; the same paint then fills the point circles in the
			// line's color.
			paint.setStrokeWidth(line.getStrokeWidth() * density);
			PointValue prev = null;
			for (PointValue p : line.getValues()) {
				float x = toX(p.getX(), left, width), y = toY(p.getY(), top, height);
				if (prev != null) {
					// Segments join the points in list order, with no sorting by x.
					canvas.drawLine(toX(prev.getX(), left, width), toY(prev.getY(), top, height), x, y, paint);
				}
				canvas.drawCircle(x, y, line.getPointRadius() * density, paint);
				prev = p;
			}
		}
	}
}
