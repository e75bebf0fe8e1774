/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): one point of a
 * data set, a value at an x index.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
