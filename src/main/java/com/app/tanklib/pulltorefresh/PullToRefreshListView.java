/*
 * PullToRefreshBase subclass whose refreshable view is a ListView. It tells the base when a pull
 * may start at the top or at the bottom, and it forwards the adapter and the scroll listener to
 * that list.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * @see 可下拉刷新、上拉加载的ListView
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
		ListView listView = new ListView(context);
		// Gives the list the framework's list id, so lookups by android.R.id.list find it.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// With no adapter, no items, or no laid-out children, the list counts as being at the top,
		// so a pull is allowed.
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0)
			return true;
		// At the top only when the first item is showing and its top has reached the top padding,
		// that is, it is not scrolled partly out of view.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		// An empty or not yet laid-out list also counts as being at the bottom.
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getChildCount() == 0)
			return true;
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// At the end only when the last adapter item is visible and its bottom sits inside the
		// bottom padding.
		return lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
