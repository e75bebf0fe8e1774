/*
 * Holds one axis tick as a data-coordinate position with an optional label, and setLabel returns
 * the tick so calls can chain.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 坐标轴上的一个刻度：位置和标签
 */
public class AxisValue {
    private float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        // Without a label the float is printed as it is, so a tick at 5 reads "5.0".
        return label != null ? label : String.valueOf(value);
    }
}
