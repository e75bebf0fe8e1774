/*
 * Provides a SwipeListView as the refreshable content and answers the edge checks from the list's
 * first and last visible rows. It also forwards adapter, click, scroll and empty-view settings to
 * the inner list.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；内部列表为 SwipeListView(可侧滑)
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView list = new SwipeListView(context);
        // The standard list id lets code that looks up android.R.id.list find the inner list.
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list counts as being at the top. Otherwise the first row must be at position 0
        // with its top not scrolled above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        // The list counts as at the end when the adapter has no items, or when the last item is
        // visible and its bottom sits inside the bottom padding. A last row cut off below the
        // padding still needs scrolling.
        return count == 0 || (list.getLastVisiblePosition() >= count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * Shows emptyView over the list while the list has no items.
     */
    public void setEmptyView(View emptyView) {
        // The empty view is moved into the frame that holds the list so both share the same area.
        // A view already in that frame is left alone, and one in another parent is detached first
        // because a view can have only one parent.
        if (emptyView != null && emptyView.getParent() != getRefreshableViewWrapper()) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // ListView then shows either the list or the empty view depending on whether the adapter
        // has items.
        getRefreshableView().setEmptyView(emptyView);
    }
}
