/*
 * Stand-in for com.github.PhilJay:MPAndroidChart 1.x (not served on Maven Central): the line
 * chart view (see BarLineChartBase).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends BarLineChartBase {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
