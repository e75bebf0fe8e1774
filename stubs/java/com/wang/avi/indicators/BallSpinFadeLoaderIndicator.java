/*
 * Stand-in for com.wang.avi.indicators.BallSpinFadeLoaderIndicator (not served): eight dots on a
 * circle, the brightest one moving round each frame.
 */
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Color;

import com.wang.avi.Indicator;

public class BallSpinFadeLoaderIndicator extends Indicator {
    private static final int DOTS = 8;

    @Override
    public void draw(Canvas canvas, int width, int height, long frame) {
        float radius = Math.min(width, height) / 2f;
        float dot = radius / 5f;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // The library's dots also shrink and grow; these only change brightness, one step per
            // frame.
            int alpha = 255 - (int) (((i + DOTS - frame % DOTS) % DOTS) * 200 / DOTS);
            paint.setColor(Color.argb(alpha, 255, 255, 255));
            canvas.drawCircle(width / 2f + (float) ((radius - dot) * Math.cos(angle)),
                    height / 2f + (float) ((radius - dot) * Math.sin(angle)), dot, paint);
        }
    }
}
