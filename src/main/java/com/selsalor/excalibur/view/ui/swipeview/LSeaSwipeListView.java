/*
 * A ListView that reads a horizontal release to toggle each row's tv_del view. A leftward swipe
 * hides every visible delete view and shows the swiped row's; a rightward swipe only hides them.
 * Only rows currently attached as children are touched, and rows without tv_del are ignored.
 */
package com.selsalor.excalibur.view.ui.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selsalor.excalibur.R;

/**
 * 可左滑显示删除按钮(tv_del)的列表：左滑一行显示其删除按钮，右滑隐藏，hiddenAll隐藏全部
 */
public class LSeaSwipeListView extends ListView {

    private float downX;
    private float downY;

    public LSeaSwipeListView(Context context) {
        super(context);
    }

    public LSeaSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSeaSwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe counts only if it moves more than a tenth of the width and more
                // horizontally than vertically: on a 1080-pixel list, dx of -150 with dy of 40
                // qualifies.
                int slop = getWidth() / 10;
                if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    // The row is taken from the down point, since the finger may end over another
                    // row; its child index is position minus the first visible position.
                    int position = pointToPosition((int) downX, (int) downY);
                    View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                    hiddenAll();
                    if (row != null && dx < 0) {
                        showDel(row, true);
                    }
                    // Returning true here means ListView never processes this release, so the
                    // swipe is not taken as a tap on the row.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private static void showDel(View row, boolean show) {
        View del = row.findViewById(R.id.tv_del);
        if (del != null) {
            del.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 隐藏所有行的删除按钮
     */
    public void hiddenAll() {
        for (int i = 0; i < getChildCount(); i++) {
            showDel(getChildAt(i), false);
        }
    }
}
