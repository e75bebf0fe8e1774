/*
 * Holds a series' points with its colour, dot radius, stroke width and a flag for labelling only
 * the selected point; the setters return the line so calls chain.
 */
package com.dalroro.healthy.widget.chart.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** One series of points drawn as a polyline with dots. */
public class Line {

	/**
	 * A null constructor argument leaves this empty list; a given list is kept by reference.
	 */
	private List<PointValue> values = new ArrayList<PointValue>();
	private int color = Color.DKGRAY;
	/**
	 * Defaults are dark grey, radius 6 and width 3, with labels not limited to the selection.
	 */
	private int pointRadius = 6;
	private int strokeWidth = 3;
	private boolean hasLabelsOnlyForSelected;

	public Line(List<PointValue> values) {
		if (values != null) {
			this.values = values;
		}
	}

	public List<PointValue> getValues() {
		return values;
	}

	public int getColor() {
		return color;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public int getPointRadius() {
		return pointRadius;
	}

	public Line setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
		return this;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public Line setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public boolean hasLabelsOnlyForSelected() {
		return hasLabelsOnlyForSelected;
	}

	public Line setHasLabelsOnlyForSelected(boolean onlyForSelected) {
		this.hasLabelsOnlyForSelected = onlyForSelected;
		return this;
	}
}
