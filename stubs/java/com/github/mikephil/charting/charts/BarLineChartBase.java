/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): the chart
 * view's settings used by the app, and a plain drawing of each data set as a polyline over the
 * x indices (no animation, gestures or axes text).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, BOTTOM
    }

    private LineData mData;
    private final XLabels mXLabels = new XLabels();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "";
    private String mNoDataTextDescription = "";
    private boolean mStartAtZero = true;
    private BorderPosition[] mBorderPositions = new BorderPosition[]{BorderPosition.BOTTOM};

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setBorderPositions(BorderPosition[] positions) {
        mBorderPositions = positions;
    }

    /**
     * This and the other flag setters down to setPinchZoom ignore their argument; the library's
     * chart applies them to drawing, highlighting, drag and zoom.
     */
    public void setDrawUnitsInChart(boolean enabled) {
    }

    public void setDrawYValues(boolean enabled) {
    }

    public void setDrawBorder(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawVerticalGrid(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * The library animates the lines in along x over the given milliseconds; this stub only
     * redraws at once.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * Only each data set's line is drawn; the library also draws axes, labels, the description and
     * point circles, so mDescription and the border settings are kept but never shown here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0 || mData.getXVals().isEmpty()) {
            mPaint.setColor(0xff888888);
            mPaint.setTextSize(32f);
            canvas.drawText(mNoDataTextDescription, 20, getHeight() / 2f, mPaint);
            return;
        }
        float min = mStartAtZero ? 0 : Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (max <= min) {
            max = min + 1;
        }
        float w = getWidth(), h = getHeight();
        float stepX = w / Math.max(1, mData.getXVals().size() - 1);
        for (LineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            for (Entry e : set.getYVals()) {
                if (prev != null) {
                    canvas.drawLine(prev.getXIndex() * stepX, h - (prev.getVal() - min) / (max - min) * h,
                            e.getXIndex() * stepX, h - (e.getVal() - min) / (max - min) * h, mPaint);
                }
                prev = e;
            }
        }
    }
}
