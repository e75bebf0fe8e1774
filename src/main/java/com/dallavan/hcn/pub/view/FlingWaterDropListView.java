/*
 * Extends WaterDropListView so its FlingLeftView rows can be swiped sideways while the list still
 * scrolls vertically. dispatchTouchEvent sees every event first and stores in the view tag the
 * row, if any, left open more than 10 px, which FlingLeftView reads to close it. onTouchEvent then
 * finds the row under the finger, passes qualifying horizontal moves to it, snaps it on release,
 * and consumes events while a row stays open.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.app.tanklib.waterdroplistview.WaterDropListView;

public class FlingWaterDropListView extends WaterDropListView {
    /**
     * Row that last received passed-on moves; it is reset when a press lands on a different
     * position.
     */
    private FlingLeftView mFocusedItemView;
    private boolean isSlider = false;
    /**
     * Position under the last press, or -1 when pointToPosition finds no row there.
     */
    private int mPosition = -1;
    private float mX = 0;
    private float mY = 0;
    private FlingLeftView lastFlingLeftView = null;
    public Click click;
    private FlingLeftView dFocusedItemView;
    /**
     * Set when a press changes position before any row was tracked, so the next qualifying move
     * decides the tag instead.
     */
    private boolean flag = false;
    private int dPosition = 0;
    private float dX = 0;
    private float dY = 0;

    public FlingWaterDropListView(Context context) {
        super(context);
    }

    public FlingWaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingWaterDropListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float ex = ev.getX();
        float ey = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSlider = false;
                mX = ex;
                mY = ey;
                int position = pointToPosition((int) ex, (int) ey);
                if (mPosition != position) {
                    mPosition = position;

                    if (mFocusedItemView != null) {
                        mFocusedItemView.reset();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPosition != -1) {
                    // 垂直位移大于30，则立即打断
                    if (Math.abs(mY - ey) < 30
                            && Math.abs(mX - ex) > 20) {
                        // Children are counted from the first visible position, so position 12
                        // with 10 first visible is child 2.
                        int left = getFirstVisiblePosition();
                        View child = getChildAt(mPosition - left);
                        if (child instanceof FlingLeftView) {
                            mFocusedItemView = (FlingLeftView) child;
                            // The move is handed straight to the row, so it scrolls even though
                            // the list is the one receiving the gesture.
                            mFocusedItemView.onTouchEvent(ev);
                            isSlider = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastFlingLeftView = mFocusedItemView;
                if (isSlider) {
                    isSlider = false;
                    if (mFocusedItemView != null) {
                        // A positive mX - ex means the finger ended left of where it went down,
                        // which opens the row in adjust's middle band.
                        mFocusedItemView.adjust((mX - ex) > 0);
                        super.onTouchEvent(ev);
                        return true;
                    }
                }
            default:
                break;
        }
        Log.d("SDF",""+getScrollY());
        // While the focused row is open more than 10 px, events are consumed so the list neither
        // scrolls nor clicks beneath it.
        if (mFocusedItemView != null && mFocusedItemView.getScrollX() > 10) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept, so the gesture stays with this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        float ex = ev.getX();
        float ey = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = ex;
                dY = ey;
                int position = pointToPosition((int) ex, (int) ey);
                if (dPosition != position) {
                    dPosition = position;
                    if (dFocusedItemView != null) {
                        // The tag keeps the previously tracked row only if it is still open past
                        // 10 px; otherwise it is cleared.
                        if (dFocusedItemView.getScrollX() > 10) {
                            setTag(dFocusedItemView);
                        } else {
                            setTag(null);
                        }
                    } else {
                        flag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dPosition != -1) {
                    // 垂直位移大于30，则立即打断
                    if (Math.abs(dY - ey) < 30
                            && Math.abs(dX - ex) > 20) {
                        int left = getFirstVisiblePosition();
                        int p = dPosition - left;
                        // Only FlingLeftView children can be tracked; other children leave the tag
                        // as it was.
                        if (getChildAt(p) instanceof FlingLeftView) {
                            dFocusedItemView = (FlingLeftView) getChildAt(p);
                            if (flag) {
                                if (dFocusedItemView.getScrollX() > 10) {
                                    flag = false;
                                    setTag(dFocusedItemView);
                                } else {
                                    setTag(null);
                                }
                            }

                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void onClick();
    }
}
