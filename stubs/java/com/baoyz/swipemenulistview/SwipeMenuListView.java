/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (not served on Maven Central). Like the
 * library it wraps the adapter so each row carries its swipe menu (built by the SwipeMenuCreator)
 * at its right, hidden until the row is swiped left or smoothOpenMenu(position) is called; tapping a
 * menu button reports (position, menu, index) to the OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows open and close at once, by rebuilding them with the menu buttons shown or hidden, where the
 * library slides the menu in with an animation; a swipe is judged only when the finger lifts, so
 * the menu does not follow the drag as it does in the library.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = -1;
    private float downX;
    private float downY;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Unlike the library's animated open, this only records the position and redraws the rows, so
     * that row's buttons appear at once and any other open row's buttons are hidden.
     */
    public void smoothOpenMenu(int position) {
        openPosition = position;
        invalidateViews();
    }

    /**
     * Closing is likewise instant here, with no slide-out animation as in the library.
     */
    public void smoothCloseMenu() {
        openPosition = -1;
        invalidateViews();
    }

    /** The tap on button index of row position's menu, as on the revealed button; false when there is none. */
    public boolean clickMenuItem(int position, int index) {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        if (onMenuItemClickListener == null || index < 0 || index >= menu.getMenuItems().size()) {
            return false;
        }
        if (!onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
            smoothCloseMenu();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                int position = pointToPosition((int) downX, (int) downY);
                if (dx < 0 && position != INVALID_POSITION) {
                    smoothOpenMenu(position);
                } else {
                    smoothCloseMenu();
                }
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private final class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            if (convertView instanceof LinearLayout && convertView.getTag() == MenuAdapter.class) {
                row = (LinearLayout) convertView;
                content = inner.getView(position, row.getChildAt(0), parent);
                row.removeAllViews();
            } else {
                row = new LinearLayout(parent.getContext());
                row.setTag(MenuAdapter.class);
                content = inner.getView(position, null, parent);
            }
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            final SwipeMenu menu = new SwipeMenu(parent.getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(parent.getContext());
                button.setText(item.getTitle());
                button.setGravity(Gravity.CENTER);
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setBackground(item.getBackground());
                button.setVisibility(position == openPosition ? VISIBLE : GONE);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            smoothCloseMenu();
                        }
                    }
                });
                row.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return row;
        }

        @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return inner.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { inner.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { inner.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return inner.getCount(); }
        @Override public Object getItem(int position) { return inner.getItem(position); }
        @Override public long getItemId(int position) { return inner.getItemId(position); }
        @Override public boolean hasStableIds() { return inner.hasStableIds(); }
        @Override public int getItemViewType(int position) { return 0; }
        @Override public int getViewTypeCount() { return 1; }
        @Override public boolean isEmpty() { return inner.isEmpty(); }
    }
}
