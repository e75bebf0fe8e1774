/*
 * Stand-in for com.wang.avi (AVLoadingIndicatorView, not served on Maven Central): the base of the
 * loading animations. This one draws a ring of dots whose brightness rotates.
 */
package com.wang.avi;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Indicator {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public abstract void draw(Canvas canvas, int width, int height, long frame);
}
