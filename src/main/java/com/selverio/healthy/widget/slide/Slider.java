/*
 * Draws a horizontal track with a filled part and a round thumb. The selection is kept as a
 * fraction in [0, 1] that getValue maps to a rounded integer in [min, max]. Touch input and
 * setValue both go through setPosition, which clamps, redraws, and tells the listener when either
 * the fraction or the integer changed. The fromUser flag tells the two sources apart, and
 * setValueRange keeps the current integer while the range changes.
 */
package com.selverio.healthy.widget.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向滑块：在 [min, max] 间选一个整数值，拖动时回调位置变化
 */
public class Slider extends View {

    /**
     * 位置变化回调
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private int min = 0;
    private int max = 100;
    private float position;
    private OnPositionChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public void setValueRange(int min, int max, boolean animation) {
        if (max < min) {
            return;
        }
        // The integer is read under the old range and then placed again in the new one, so the
        // thumb moves rather than the value changing.
        int value = getValue();
        this.min = min;
        this.max = max;
        setValue(value, animation);
    }

    public int getValue() {
        // With min 0 and max 10, position 0.46 gives round(4.6) = 5.
        return Math.round(min + (max - min) * position);
    }

    public float getPosition() {
        return position;
    }

    public void setValue(float value, boolean animation) {
        // Out-of-range values are clamped first. A range with min equal to max maps every value to
        // position 0, which also avoids dividing by zero.
        value = Math.max(min, Math.min(max, value));
        setPosition(max == min ? 0 : (value - min) / (max - min), false);
    }

    private void setPosition(float pos, boolean fromUser) {
        pos = Math.max(0f, Math.min(1f, pos));
        float oldPos = position;
        // The old value is computed before position changes so that the listener receives both the
        // old and new values.
        int oldValue = getValue();
        position = pos;
        int newValue = getValue();
        invalidate();
        // The callback is skipped when nothing changed. For example, dragging further past the
        // right edge keeps the position at 1.
        if (listener != null && (oldPos != pos || oldValue != newValue)) {
            listener.onPositionChanged(this, fromUser, oldPos, pos, oldValue, newValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x is measured across the content width between the paddings, and a touch left of
        // the padding clamps to 0. Every event is consumed so the slider keeps receiving the whole
        // gesture.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w > 0) {
            setPosition((event.getX() - getPaddingLeft()) / w, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        paint.setStrokeWidth(6f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, paint);
        float x = left + (right - left) * position;
        paint.setColor(Color.parseColor("#22B589"));
        canvas.drawLine(left, cy, x, cy, paint);
        // The thumb radius is capped at 24 pixels and at one third of the view height.
        canvas.drawCircle(x, cy, Math.min(24f, getHeight() / 3f), paint);
    }
}
