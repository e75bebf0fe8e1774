/*
 * Bundles the lines of a line chart with its bottom X axis and left Y axis. The axis setters
 * return this for chaining, and either axis may stay null.
 */
package com.selverio.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图数据：折线和坐标轴
 */
public class LineChartData {
    private List<Line> lines = new ArrayList<>();
    private Axis axisXBottom;
    private Axis axisYLeft;

    public LineChartData(List<Line> lines) {
        // A null list keeps the empty default, so getLines never returns null. A non-null list is
        // kept as given, not copied.
        if (lines != null) {
            this.lines = lines;
        }
    }

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
        return this;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public LineChartData setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
        return this;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }
}
