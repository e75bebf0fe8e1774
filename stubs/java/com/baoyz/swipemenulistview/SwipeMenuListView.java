/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served): a ListView whose rows
 * carry a menu built by the SwipeMenuCreator. No swipe gesture here; clickMenuItem stands for the
 * user's tap on a revealed menu button and reaches the OnMenuItemClickListener as the library
 * does.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** The tap on button index of row position's menu; false when there is no such button. */
    public boolean clickMenuItem(int position, int index) {
        if (menuCreator == null || onMenuItemClickListener == null) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        if (index < 0 || index >= menu.getMenuItems().size()) {
            return false;
        }
        onMenuItemClickListener.onMenuItemClick(position, menu, index);
        return true;
    }
}
