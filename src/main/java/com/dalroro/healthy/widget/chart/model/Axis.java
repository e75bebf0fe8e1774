/*
 * Holds an axis's values and drawing options; the setters return the axis so calls chain, as in
 * new Axis(values).setHasLines(true).setTextColor(c).
 */
package com.dalroro.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The labelled values along one side of the chart, with optional grid lines. */
public class Axis {

	/**
	 * Starts empty. A non-null list given to the constructor replaces it and is kept by reference,
	 * so later changes to that list show here.
	 */
	private List<AxisValue> values = new ArrayList<AxisValue>();
	private boolean hasLines;
	/**
	 * By default the separation line is on and grid lines are off.
	 */
	private boolean hasSeparationLine = true;
	private int lineColor = Color.LTGRAY;
	private int textColor = Color.GRAY;

	public Axis(List<AxisValue> values) {
		if (values != null) {
			this.values = values;
		}
	}

	public List<AxisValue> getValues() {
		return values;
	}

	public boolean hasLines() {
		return hasLines;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}

	public boolean hasSeparationLine() {
		return hasSeparationLine;
	}

	public Axis setHasSeparationLine(boolean hasSeparationLine) {
		this.hasSeparationLine = hasSeparationLine;
		return this;
	}

	public int getLineColor() {
		return lineColor;
	}

	public Axis setLineColor(int lineColor) {
		this.lineColor = lineColor;
		return this;
	}

	public int getTextColor() {
		return textColor;
	}

	public Axis setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}
}
