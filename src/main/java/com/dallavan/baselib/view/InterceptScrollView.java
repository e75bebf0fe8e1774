/*
 * Makes a ScrollView take over a touch gesture once the finger has moved vertically farther than
 * the system touch slop, so child views stop receiving it and the scroll view handles the drag.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

    private int mDownY;
    private int mTouchSlop;

    public InterceptScrollView(Context context) {
        this(context, null);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getRawY();
                // Raw screen Y keeps the distance independent of the view's own offset. With a
                // slop of 8px, a 9px move in either direction intercepts.
                int distance = Math.abs(mDownY - y);
                if (distance > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
