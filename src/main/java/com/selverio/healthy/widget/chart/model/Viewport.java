/*
 * Holds the visible chart region as four public data-coordinate edges. The copy constructor leaves
 * all edges at zero when given null.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 图表可见区域(数据坐标)
 */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        if (v != null) {
            set(v.left, v.top, v.right, v.bottom);
        }
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        // Height is top minus bottom, so it is positive only when top holds the larger data value,
        // as on a Y axis that grows upwards.
        return top - bottom;
    }
}
