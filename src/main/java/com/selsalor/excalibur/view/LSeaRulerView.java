/*
 * Draws a horizontal ruler under a fixed centre pointer and turns the offset mMoveX, changed by
 * dragging or by outside code followed by invalidate, into a value reported to a listener. Every
 * path goes through smallSteps, which turns the offset into a whole count of small divisions from
 * originValue, clamped to the start and end values; onDraw lays out ticks from that count and
 * notifyValue splits it into a big-division value and a small remainder. The range and scale
 * setters only store fields, so callers must invalidate afterwards.
 */
package com.selsalor.excalibur.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selsalor.excalibur.utils.LSeaUtils;

/**
 * 刻度尺：左右拖动选值。每个大格partitionValue，大格宽partitionWidthInDP，每大格分smallPartitionCount小格。
 * mMoveX是尺子相对初始值originValue的偏移(px)，减小mMoveX值变大。
 * 回调给出最近的大格值和相对它的小格数（可为负），如大格5、小格-3即4.7（每大格1、分10小格时）。
 * 落在disColorSmal与disColorBig之间的刻度为正常色，其外为警示色。
 */
public class LSeaRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(int intPart, int scalePart);
    }

    /**
     * 相对初始值的偏移(px)，外部加减后调invalidate
     */
    public float mMoveX;

    private float startValue = 0;
    private float endValue = 100;
    private float originValue = 0;
    private int originValueSmall = 0;
    private float partitionValue = 10;
    private int partitionWidthInDP = 50;
    private int smallPartitionCount = 10;
    private float disColorSmal = Float.MIN_VALUE;
    private float disColorBig = Float.MAX_VALUE;
    private OnValueChangeListener valueChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastTouchX;
    /**
     * Last reported pair; the listener fires only when either part changes, and Integer.MIN_VALUE
     * forces the first report.
     */
    private int lastBig = Integer.MIN_VALUE;
    private int lastSmall = Integer.MIN_VALUE;

    public LSeaRulerView(Context context) {
        super(context);
    }

    public LSeaRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSeaRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setOriginValue(float originValue) {
        this.originValue = originValue;
    }

    /**
     * 初始值的小格部分
     */
    public void setOriginValueSmall(int originValueSmall) {
        this.originValueSmall = originValueSmall;
    }

    public void setPartitionValue(float partitionValue) {
        this.partitionValue = partitionValue;
    }

    public void setPartitionWidthInDP(int partitionWidthInDP) {
        this.partitionWidthInDP = partitionWidthInDP;
    }

    public void setSmallPartitionCount(int smallPartitionCount) {
        this.smallPartitionCount = smallPartitionCount;
    }

    /**
     * 正常范围下限
     */
    public void setDisColorSmal(float disColorSmal) {
        this.disColorSmal = disColorSmal;
    }

    /**
     * 正常范围上限
     */
    public void setDisColorBig(float disColorBig) {
        this.disColorBig = disColorBig;
    }

    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
        // Resetting lastBig makes the new listener receive the current value at once.
        lastBig = Integer.MIN_VALUE;
        notifyValue();
    }

    private float smallWidth() {
        // If convertDpToPixel returns 100 px for a big division split into 10, each small division
        // is 10 px wide.
        return LSeaUtils.convertDpToPixel(getContext(), partitionWidthInDP) / smallPartitionCount;
    }

    private float smallValue() {
        return partitionValue / smallPartitionCount;
    }

    /**
     * 当前值离初始值的小格数，限制在起止值之内
     */
    private int smallSteps() {
        // Dragging right makes mMoveX positive and the count negative; with 10 px per division,
        // mMoveX = -25 gives round(2.5) = 3 steps.
        int steps = Math.round(-mMoveX / smallWidth());
        // The 0.0001 margin keeps float error such as 99.99998 from losing the end division; with
        // the defaults the range is 0 to 100 steps.
        int min = (int) Math.ceil((startValue - originValue) / smallValue() - 0.0001f);
        int max = (int) Math.floor((endValue - originValue) / smallValue() + 0.0001f);
        return Math.max(min, Math.min(max, steps));
    }

    private void notifyValue() {
        int steps = smallSteps();
        // 值=初始值+steps小格，拆成最近的大格和相对它的小格
        int bigSteps = Math.round((float) steps / smallPartitionCount);
        int big = Math.round(originValue + bigSteps * partitionValue);
        int small = steps - bigSteps * smallPartitionCount;
        if (big != lastBig || small != lastSmall) {
            lastBig = big;
            lastSmall = small;
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(big, small);
            }
        }
    }

    @Override
    public void invalidate() {
        // Reporting before the redraw means code that sets mMoveX and calls invalidate also
        // reaches the listener.
        notifyValue();
        super.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Returning true on down is what keeps the move and up events coming.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mMoveX += event.getX() - lastTouchX;
                lastTouchX = event.getX();
                // On release the offset becomes the clamped step count times the division width,
                // snapping to a tick and pulling back any drag past either end.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 松手时对齐到小格
                    mMoveX = -smallSteps() * smallWidth();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        float width = smallWidth();
        int steps = smallSteps();
        int total = (int) ((endValue - startValue) / smallValue());
        paint.setStrokeWidth(2);
        paint.setTextSize(LSeaUtils.convertDpToPixel(getContext(), 12));
        for (int i = 0; i <= total; i++) {
            float value = startValue + i * smallValue();
            // Ticks are placed from the clamped step count, not the raw offset, so a drag moves
            // the scale in whole divisions; with centre 200, width 10 and steps 3, value 10 lands
            // at 200 + (10 - 3) * 10 = 270. Ticks outside the view are skipped.
            float x = center + ((value - originValue) / smallValue() - steps) * width;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean normal = value >= disColorSmal && value <= disColorBig;
            paint.setColor(normal ? Color.parseColor("#35b46f") : Color.parseColor("#fb9925"));
            // Big ticks are every smallPartitionCount-th tick counted from startValue.
            boolean isBig = i % smallPartitionCount == 0;
            canvas.drawLine(x, 0, x, getHeight() * (isBig ? 0.5f : 0.3f), paint);
            if (isBig) {
                // Fractional big divisions keep the decimal label; otherwise it is rounded to a
                // whole number.
                String text = partitionValue < 1 ? String.valueOf(value) : String.valueOf(Math.round(value));
                canvas.drawText(text, x - paint.measureText(text) / 2, getHeight() * 0.8f, paint);
            }
        }
        paint.setColor(Color.RED);
        canvas.drawLine(center, 0, center, getHeight() * 0.6f, paint);
    }
}
