/*
 * RadioButton that draws a left icon and its text centered together. It does this by shifting the
 * canvas right before the normal drawing; without a left icon it draws as usual.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 单选按钮：左侧图标和文字一起居中显示。
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getBounds().width() + getCompoundDrawablePadding();
            canvas.save();
            // The shift is half the free width minus the left padding. For example, width 300,
            // text 60, icon 24, drawable padding 8 and left padding 10 give a body of 92 and a
            // shift of (300-92)/2-10 = 94. It is clamped at 0 so content that is too wide is never
            // moved left.
            canvas.translate(Math.max(0, (getWidth() - bodyWidth) / 2 - getPaddingLeft()), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
