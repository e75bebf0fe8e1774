/*
 * Describes one chart series: its list of points, the line colour and stroke width, the point
 * radius, and three level colours. getPointColor chooses among those colours by comparing a value
 * with the public high and low bounds. Setters return the Line itself so configuration can be
 * chained, while needDashLine and lineCount are plain public fields with no setters.
 */
package com.selverio.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条折线：点、颜色，以及高于 high / 低于 low 的点所用的颜色
 */
public class Line {
    /** 是否画出标准范围(high/low)的虚线 */
    public boolean needDashLine;
    /** Y 轴刻度数 */
    public int lineCount;
    /** 标准上限 */
    public float high;
    /** 标准下限 */
    public float low;

    private List<PointValue> values = new ArrayList<>();
    private int color = Color.DKGRAY;
    private int highColor = Color.RED;
    private int normalColor = Color.DKGRAY;
    private int lowColor = Color.BLUE;
    private boolean hasLabelsOnlyForSelected;
    private int pointRadius = 6;
    private int strokeWidth = 3;

    public Line(List<PointValue> values) {
        // A null list keeps the empty default, so getValues never returns null. A non-null list is
        // stored as given, not copied, so later changes to it show in the line.
        if (values != null) {
            this.values = values;
        }
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    /**
     * Colours of a point above high, within the range, and below low.
     */
    public Line setLevelColor(int highColor, int normalColor, int lowColor) {
        this.highColor = highColor;
        this.normalColor = normalColor;
        this.lowColor = lowColor;
        return this;
    }

    /**
     * The colour of a point of the given value against high and low (a zero bound is not set).
     */
    public int getPointColor(float value) {
        // A bound of zero or below counts as unset. With high 140 a value of 150 gets highColor,
        // but with high 0 no value is ever coloured as high.
        if (high > 0 && value > high) {
            return highColor;
        }
        // This is reached only when the value is not above high. With low 90 a value of 80 gets
        // lowColor.
        if (low > 0 && value < low) {
            return lowColor;
        }
        // Both tests are strict, so a value exactly equal to a bound, such as 140 with high 140,
        // counts as normal.
        return normalColor;
    }

    public Line setHasLabelsOnlyForSelected(boolean only) {
        this.hasLabelsOnlyForSelected = only;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
