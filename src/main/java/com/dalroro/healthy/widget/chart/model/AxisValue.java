/*
 * Pairs a float position with a label, which stays null until setLabel is called; setLabel returns
 * the value for chaining.
 */
package com.dalroro.healthy.widget.chart.model;

/** One labelled position on an axis. */
public class AxisValue {

	private float value;
	private String label;

	public AxisValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public AxisValue setLabel(String label) {
		this.label = label;
		return this;
	}
}
