/*
 * Lets an outside receiver watch every touch event that reaches this layout, before the layout and
 * its children handle it.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 把落在本布局上的触摸事件也交给 setOnTouch 的接收者（例如让外面的列表也能下拉）。
 */
public class OutlineRelativeLayout extends RelativeLayout {

    public interface OnTouch {
        void onTouch(MotionEvent event);
    }

    private OnTouch onTouch;

    public OutlineRelativeLayout(Context context) {
        super(context);
    }

    public OutlineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouch(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The receiver sees each event, including ones a child later consumes. It cannot consume
        // an event itself, because the result is still whatever normal dispatch returns.
        if (onTouch != null) {
            onTouch.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
