/*
 * Swipe-to-reveal ListView: a row's last child is a button area that the row's own scroll
 * uncovers. The press records the row under the finger. On release a mostly horizontal move beyond
 * the touch slop first closes every row; a left swipe then scrolls the touched row by the button
 * area's width, and the list gets a cancel instead of the release. Rows do not follow the finger;
 * they jump on release.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可侧滑的 ListView：行布局最后一个子 view 为隐藏的按钮区，左滑露出，hiddenAll 收起
 */
public class SwipeListView extends ListView {
    private float downX;
    private float downY;
    /**
     * Row view under the press, or null when the press missed every row; read on release.
     */
    private View touchedRow;
    private final int touchSlop;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes every opened row.
     */
    public void hiddenAll() {
        // Only reaches the children that are on screen.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
    }

    /**
     * A row that is not a ViewGroup, or has a single child, yields 0, so a swipe on it reveals
     * nothing.
     */
    private static int hiddenWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup g = (ViewGroup) row;
            return g.getChildAt(g.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Example: dx -80, dy 10 and a slop of 16 count as a left swipe. A vertical drag
                // of the same size falls through to the list.
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    hiddenAll();
                    if (dx < 0) {
                        touchedRow.scrollTo(hiddenWidth(touchedRow), 0);
                    }
                    // The list is handed a cancel in place of the release, so it ends the gesture
                    // without acting on the release as a tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
