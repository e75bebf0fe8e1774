/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): a labelled
 * series of entries and how its line is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {
    private final ArrayList<Entry> mYVals;
    private final String mLabel;
    private int mColor = 0xff000000;
    /**
     * These circle settings are stored but never drawn in this stub; the library's line chart
     * draws point circles by default.
     */
    private int mCircleColor = 0xff000000;
    private int mFillColor = 0xff000000;
    private int mFillAlpha = 85;
    private float mLineWidth = 1f;
    private float mCircleSize = 3f;
    private boolean mDrawCircles = true;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mLabel = label;
    }

    public ArrayList<Entry> getYVals() {
        return mYVals;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }
}
