/*
 * Makes a horizontal list row that the user can drag left to uncover a hidden holder area beside
 * its content, scrolling the whole row by its own scrollX between 0 (shut) and the holder width
 * (open). Drags set scrollX directly in onTouchEvent, while reset and adjust start Scroller
 * animations that computeScroll plays frame by frame. The row shares state with its
 * FlingWaterDropListView parent through the parent's tag, which holds an open row so that a touch
 * on another row closes it first.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dallavan.hcn.pub.R;

public class FlingLeftView extends LinearLayout {

    /**
     * Ratio a move must reach: the horizontal step has to be at least twice the vertical step
     * before the row scrolls.
     */
    private static final int TAN = 2;
    /**
     * Starts in dp and initView converts it once to pixels, so all later code reads pixels; for
     * example, 80 dp at density 2.0 becomes 160 px.
     */
    private int mHolderWidth = 80;
    private Scroller mScroller;
    private Context mContext;
    public LinearLayout mViewContent;

    /**
     * Previous touch point, so each move becomes a delta since the last event.
     */
    private float mLastX = 0;
    private float mLastY = 0;

    public FlingLeftView(Context context) {
        super(context);
        initView();
    }

    public FlingLeftView(Context context, Resources resources) {
        super(context);
        initView();
    }

    public FlingLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = getContext();
        mScroller = new Scroller(mContext);
        // The merge layout supplies the content container and the holder, and the findViewById
        // calls in this class depend on those ids.
        inflate(mContext, R.layout.fling_view_left_merge, this);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        mHolderWidth = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources()
                        .getDisplayMetrics()));
    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    /**
     * Closes the row at once, without animation.
     */
    public void shrink(){
        if(getScrollX()==0){
            return;
        }
        scrollTo(0,0);
    }

    /**
     * 重置
     */
    public void reset() {

        if (getScrollX() == 0) {
            return;
        }
        smoothScrollTo(0, 0);
    }

    /**
     * 调整位置：展开或收起
     *
     * @param ab
     *            方向
     */
    public void adjust(boolean ab) {

        // Snaps to open or shut with 20 px margins at each end, and ab decides only in the middle
        // band; with a 160 px holder, 10 snaps shut, 150 snaps open, and 70 opens only when ab is
        // true.
        int scrollx = getScrollX();
        if (scrollx == 0)
            return;
        if (scrollx < 20) {
            smoothScrollTo(0, 0);
        } else if (scrollx < mHolderWidth - 20) {
            if (ab)
                smoothScrollTo(mHolderWidth, 0);
            else
                smoothScrollTo(0, 0);
        } else {
            smoothScrollTo(mHolderWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Log.d("ASDF", ""+getScrollX());
                float x = event.getX();
                float y = event.getY();
                float dx = x - mLastX;
                float dy = y - mLastY;
                mLastX = x;
                mLastY = y;

                // 水平位移大于垂直位移
                if (Math.abs(dx) < Math.abs(dy) * TAN)
                    break;

                if (dx != 0) {
                    // A rightward drag (positive dx) lowers scrollX and closes the row; the clamp
                    // keeps it in 0..mHolderWidth, so a 40 px drag right from 30 stops at 0.
                    float scrollx = getScrollX() - dx;
                    if (scrollx < 0)
                        scrollx = 0;
                    else if (scrollx > mHolderWidth)
                        scrollx = mHolderWidth;
                    scrollTo((int) scrollx, 0);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // A press on a row within 30 px of fully open animates it shut and returns false,
                // so this view does not take the rest of that gesture.
                if (findViewById(R.id.holder).getVisibility() == View.VISIBLE) {
                    int scroll = getScrollX();
                    if (scroll > mHolderWidth - 30) {
                        smoothScrollTo(0, 0);
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        // While the row is open more than 10px every event is consumed, the row is recorded in the
        // parent's tag, and on release it snaps past one third of the width open, below it shut.
        if (getScrollX() > 10) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (getScrollX() > mHolderWidth / 3) {
                    adjust(true);
                } else {
                    adjust(false);
                }
            }
            ((FlingWaterDropListView) getParent()).setTag(this);
            return true;
        } else {
            // When this row is shut but the parent's tag holds a row still open past 10 px, that
            // row is closed and this event is left unconsumed.
            if(((FlingWaterDropListView)this.getParent()).getTag()!=null && ((FlingLeftView)((FlingWaterDropListView)this.getParent()).getTag()).getScrollX()>10){
                ((FlingLeftView)((FlingWaterDropListView)this.getParent()).getTag()).reset();
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int destX, int destY) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // Duration is three milliseconds per pixel, so closing from 160 px takes 480 ms.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    /**
     * Runs during drawing; each pass applies the Scroller's current position and asks for another
     * frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

}
