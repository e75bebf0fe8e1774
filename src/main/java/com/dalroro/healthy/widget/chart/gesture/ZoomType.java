package com.dalroro.healthy.widget.chart.gesture;

/** Directions in which the chart may be zoomed. */
public enum ZoomType {
	/**
	 * VERTICAL leaves the X range alone, HORIZONTAL leaves the Y range alone, and the third
	 * changes both.
	 */
	HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
