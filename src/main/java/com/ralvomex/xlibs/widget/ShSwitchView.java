/*
 * The state lives only in mOn: setOn stores it and invalidates, and onDraw paints from it, so
 * changes from code and from taps look the same. Only a tap calls the listener, after the new
 * state is stored, so setOn from code changes the view without notifying anyone.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch drawn as a rounded track with a knob; a tap flips it and tells the listener.
 */
public class ShSwitchView extends View {
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private boolean mOn;
    private OnSwitchStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!mOn);
                if (mListener != null) {
                    mListener.onSwitchStateChange(mOn);
                }
            }
        });
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Without constraints the switch asks for 50 by 30 dp; resolveSize lets an exact or
        // smaller size from the parent win.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        // The track colour follows the state, and a corner radius of half the height makes both
        // ends semicircles.
        mPaint.setColor(mOn ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // The knob radius is 2 px less than half the height, leaving a rim of track around it; its
        // centre sits half a height in from the left when off and from the right when on, so 75 by
        // 45 px gives a radius of 20.5 and a centre x of 22.5 or 52.5.
        float r = h / 2 - 2;
        canvas.drawCircle(mOn ? getWidth() - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
