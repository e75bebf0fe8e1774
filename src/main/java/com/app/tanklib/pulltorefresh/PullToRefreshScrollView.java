/*
 * PullToRefreshBase subclass whose refreshable view is a ScrollView. After inflation it moves the
 * children declared in the layout into that ScrollView, and it reports being at the top when
 * nothing is scrolled and at the bottom when the end of the content is in view.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * @see 可下拉刷新的ScrollView；布局中写在它里面的子视图放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// children from the layout (after header, scroll view and footer) go into the scroll view
		while (getChildCount() > 3) {
			// Always takes index 3, because removing a child shifts the next one down, so the
			// moved children keep their layout order.
			View child = getChildAt(3);
			removeViewAt(3);
			getRefreshableView().addView(child);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull from the top is allowed only when scrolled fully up.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// No content counts as the end. With content 1500 px tall in a 1000 px view, scrollY 500
		// reaches it.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
