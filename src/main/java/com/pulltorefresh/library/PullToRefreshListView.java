package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With app:ptrSwipeList="true" in the layout the list is a
 * SwipeListView, whose rows slide open to show their action buttons.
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
		// The attribute is read by name from the res-auto namespace and defaults to false; built
		// without attrs, the list is always a plain ListView.
		boolean swipe = attrs != null
				&& attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "ptrSwipeList", false);
		ListView lv = swipe ? new SwipeListView(context) : new ListView(context);
		// The standard list id, so findViewById(android.R.id.list) finds it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// An empty list counts as being at the top; otherwise the first row must be fully below
		// the top padding.
		return lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		// getCount counts adapter rows, so an empty adapter counts as being at the end; otherwise
		// the last row's bottom must lie within the bottom padding.
		int count = lv.getCount();
		return count == 0 || (lv.getLastVisiblePosition() == count - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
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

	/** The empty view is added beside the list (when it has no parent yet) and shown while the list is empty. */
	public void setEmptyView(View emptyView) {
		ListView lv = getRefreshableView();
		View old = lv.getEmptyView();
		// The old empty view is removed only if it sits in this container, which means this method
		// added it.
		if (old != null && old != emptyView && old.getParent() == this) {
			removeView(old);
		}
		// A view that already has a parent is used where it is and not moved.
		if (emptyView != null && emptyView.getParent() == null) {
			// Placed right after the list, with the same zero-height, weight-1 layout.
			addView(emptyView, indexOfChild(lv) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		lv.setEmptyView(emptyView);
	}
}
