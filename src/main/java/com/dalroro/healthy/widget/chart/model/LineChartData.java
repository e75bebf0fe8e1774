/*
 * Groups a chart's lines with a bottom X axis and a left Y axis.
 */
package com.dalroro.healthy.widget.chart.model;

import java.util.ArrayList;
import java.util.List;

/** The lines of a chart and its bottom and left axes. */
public class LineChartData {

	/**
	 * Kept by reference when given; a null argument leaves it empty.
	 */
	private List<Line> lines = new ArrayList<Line>();
	/**
	 * Both axes stay null until they are set.
	 */
	private Axis axisXBottom;
	private Axis axisYLeft;

	public LineChartData(List<Line> lines) {
		if (lines != null) {
			this.lines = lines;
		}
	}

	public List<Line> getLines() {
		return lines;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public void setAxisXBottom(Axis axisXBottom) {
		this.axisXBottom = axisXBottom;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}

	public void setAxisYLeft(Axis axisYLeft) {
		this.axisYLeft = axisYLeft;
	}
}
