/*
 * A TextView that shrinks its text size so the text fits its width on one line, and refits
 * whenever the text or the width changes. The upper bound is the size read in init and the lower
 * bound is minTextSize, which stays 0 until setMinTextSize is called.
 */
package com.dallavan.hcn.pub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoScaleTextView extends TextView {
    private Paint textPaint;
    /**
     * Read once in init; refitText's own setTextSize calls don't change it, so the text can grow
     * back after it has shrunk.
     */
    private float preferredTextSize;
    private float minTextSize;

    public AutoScaleTextView(Context context) {
        super(context);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        textPaint = new Paint();
        preferredTextSize = this.getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    private void refitText(String text, int textWidth) {
        if (textWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        // Padding is removed so only the content width counts, and measureText measures the text
        // as one unbroken line.
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        textPaint.set(this.getPaint());
        // 二分查找能放下文字的最大字号
        float hi = preferredTextSize;
        float lo = minTextSize;
        // Starting from hi 40 and lo 0, the gap halves on each pass (40, 20, 10, 5, 2.5, 1.25,
        // 0.625, 0.3125), so the loop runs 7 times. If minTextSize is not below preferredTextSize,
        // it doesn't run and minTextSize is applied.
        while (hi - lo > 0.5f) {
            float midLeft = (hi + lo) / 2;
            textPaint.setTextSize(midLeft);
            // Widths at or over the target move the upper bound down; smaller widths raise the
            // lower bound, so lo always fits.
            if (textPaint.measureText(text) >= targetWidth) {
                hi = midLeft;
            } else {
                lo = midLeft;
            }
        }
        // Applying lo as pixels keeps the text within the width; the loop ends once the
        // bounds are within 0.5 px.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Before layout, getWidth() is 0, so refitText returns at once and the first fit comes
        // from onSizeChanged.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height-only changes are skipped because the fit depends only on width.
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }
}
