/*
 * Detects when horizontal scrolling has stopped by checking getScrollX every 100 ms once
 * startScrollerTask is called. When it stops, it reports that to the listener, then whether the
 * view rests at the left edge, the right edge or in between. Polling starts only when the caller
 * invokes startScrollerTask.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以监听滚动停止的 HorizontalScrollView
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private OnScrollStopListner onScrollstopListner;
    private int newCheck = 100;
    private int intitPosition;
    /**
     * Sum of the children's widths, computed on a startScrollerTask call and kept once it is
     * non-zero; a zero sum is computed again next time.
     */
    private int childWidth = 0;

    public interface OnScrollStopListner {
        void onScrollToMiddle();

        void onScrollToRightEdge();

        void onScrollToLeftEdge();

        void onScrollStoped();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListner(OnScrollStopListner listener) {
        this.onScrollstopListner = listener;
    }

    private Runnable scrollerTask = new Runnable() {

        public void run() {

            int newPosition = getScrollX();
            // Equal positions 100 ms apart mean motion has ended; otherwise the new position is
            // saved and the check is posted again.
            if (intitPosition - newPosition == 0) {//has stopped

                if (onScrollstopListner == null) {
                    return;
                }
                onScrollstopListner.onScrollStoped();

                Rect outRect = new Rect();
                getDrawingRect(outRect);
                if (getScrollX() == 0) {
                    onScrollstopListner.onScrollToLeftEdge();
                } else if (childWidth + getPaddingLeft() + getPaddingRight() == outRect.right) {
                    onScrollstopListner.onScrollToRightEdge();
                } else {
                    onScrollstopListner.onScrollToMiddle();
                }
            } else {
                intitPosition = getScrollX();
                CustomHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
            }
        }
    };


    public void startScrollerTask() {

        intitPosition = getScrollX();
        postDelayed(scrollerTask, newCheck);
        checkTotalWidth();
    }

    private void checkTotalWidth() {
        if (childWidth > 0) {
            return;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                childWidth += getChildAt(i).getWidth();
            }
        }
    }

}
