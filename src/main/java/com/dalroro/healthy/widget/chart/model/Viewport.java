package com.dalroro.healthy.widget.chart.model;

/** The value range shown by the chart: left/right on X, bottom/top on Y. */
public class Viewport {

	public float left, top, right, bottom;

	public Viewport() {
	}

	public Viewport(Viewport v) {
		if (v != null) {
			left = v.left;
			top = v.top;
			right = v.right;
			bottom = v.bottom;
		}
	}

	public float width() {
		return right - left;
	}

	/**
	 * Y grows upward, so top holds the larger value.
	 */
	public float height() {
		return top - bottom;
	}
}
