/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): where the x
 * axis labels are drawn.
 */
package com.github.mikephil.charting.utils;

public class XLabels {
    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    private XLabelPosition mPosition = XLabelPosition.TOP;

    public void setPosition(XLabelPosition pos) {
        mPosition = pos;
    }

    public XLabelPosition getPosition() {
        return mPosition;
    }
}
