/*
 * Extends the AppCompat seek bar to paint a fixed grey hint line, centred both ways, over the
 * track after the stock drawing is done; the paint is configured once in the three-argument
 * constructor, which the other two constructors reach by chaining.
 */
package com.dallavan.hcn.pub.view.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.hcn.pub.R;

class TextSeekbar extends AppCompatSeekBar {
    private Paint textPaint;

    public TextSeekbar(Context context) {
        this(context, null);
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        // The one-argument constructor also runs through this chain, so textPaint is always set
        // before onDraw.
        this(context,attrs,R.attr.seekBarStyle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);//设置文字对齐方式，居中对齐
        textPaint.setTextSize(DensityUtil.dip2px(context, 14));//设置文字大小
        textPaint.setAntiAlias(true);//设置抗锯齿
        textPaint.setColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is painted first so the hint text lands on top of it.
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float mAscent = fm.top;
        float mDescent = fm.bottom;
        // Centres the text box vertically with baseline = height/2 - (top + bottom)/2; e.g. height
        // 100, top -20, bottom 6 gives 50 + 10 - 3 = 57.
        int baseline = (int) ((getHeight() / 2 - mAscent / 2 - mDescent / 2));
        canvas.drawText("向右滑动滑块填充拼图",
                getWidth() / 2, baseline, textPaint);
    }
}
