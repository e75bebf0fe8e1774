/*
 * Draws the given text lines as a rotated grid of tiles across the drawable's bounds. The
 * constructor sets colour and text size on the paint. draw measures the widest line, works out the
 * horizontal and vertical steps from that width and the text size, rotates the canvas about its
 * centre, and draws the block of lines at each grid point. setAlpha and setColorFilter change that
 * same paint, so they affect every drawn line.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * A watermark background: the given lines (e.g. "仅供家医签约查看," "他用无效。") repeated over the
 * whole area in faint grey, rotated by {@code degrees}, at {@code fontSize} sp. Put behind a
 * doctor's certificate so that any copy carries the notice.
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkBg(Context context, List<String> labels, int degrees, int fontSize) {
        this.labels = labels;
        this.degrees = degrees;
        paint.setColor(Color.parseColor("#33999999"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int width = b.width();
        int height = b.height();
        if (labels == null || labels.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        // Worked example: at 14 sp with a scale of 2 the text size is 28 px, so lines sit 42 px
        // apart. With two labels, each block repeats every 42 × 4 = 168 px vertically.
        float lineHeight = paint.getTextSize() * 1.5f;
        float textWidth = 0;
        for (String s : labels) {
            textWidth = Math.max(textWidth, paint.measureText(s == null ? "" : s));
        }
        float stepX = textWidth + paint.getTextSize() * 3;
        float stepY = lineHeight * (labels.size() + 2);
        canvas.save();
        canvas.rotate(degrees, width / 2f, height / 2f);
        // The grid starts and ends half a diagonal outside the bounds, so the corners stay covered
        // after rotation by any angle. For 300 × 400 bounds the diagonal is 500, so y runs from
        // −250 up to below 650.
        int diagonal = (int) Math.hypot(width, height);
        for (float y = -diagonal / 2f; y < height + diagonal / 2f; y += stepY) {
            for (float x = -diagonal / 2f; x < width + diagonal / 2f; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    String s = labels.get(i);
                    canvas.drawText(s == null ? "" : s, x, y + i * lineHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
