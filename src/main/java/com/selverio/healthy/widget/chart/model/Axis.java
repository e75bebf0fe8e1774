/*
 * Holds axis settings: tick values plus line flags and colors, with setters that return the axis
 * for chaining.
 */
package com.selverio.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴：刻度、网格线、颜色
 */
public class Axis {
    private List<AxisValue> values = new ArrayList<>();
    /**
     * Grid lines are off by default, while the separation line is on.
     */
    private boolean hasLines;
    private boolean hasSeparationLine = true;
    private int lineColor = Color.LTGRAY;
    private int textColor = Color.GRAY;

    /**
     * The given list itself is stored, and a null list leaves the empty default.
     */
    public Axis(List<AxisValue> values) {
        if (values != null) {
            this.values = values;
        }
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasSeparationLine(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }

    public boolean hasSeparationLine() {
        return hasSeparationLine;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }
}
