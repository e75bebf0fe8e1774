/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): where the x
 * axis labels are drawn.
 */
package com.github.mikephil.charting.utils;

public class XLabels {
    public enum XLabelPosition {
        BOTTOM
    }

    private XLabelPosition mPosition = XLabelPosition.BOTTOM;

    public void setPosition(XLabelPosition pos) {
        mPosition = pos;
    }
}
