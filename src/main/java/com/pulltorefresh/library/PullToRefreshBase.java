/*
 * Turns an edge drag on a scrollable child into a refresh. onInterceptTouchEvent claims a vertical
 * drag past the touch slop when the content sits at the matching edge, and records its direction
 * in mCurrentMode. onTouchEvent then switches the labels and, on a lift past a sixth of the view's
 * height, calls startRefresh. mRefreshing blocks new pulls until onRefreshComplete hides both
 * indicators.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around one scrollable view with a header (pull from start) and a footer
 * (pull from end). Pulling past the threshold and releasing, or setRefreshing(true), starts a
 * refresh and calls the listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	/**
	 * mMode is the allowed set of edges, while mCurrentMode is the direction of the pull in
	 * progress or last started; the code here never stores BOTH in mCurrentMode.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mShowIndicator = true;
	private float mDownY;
	/**
	 * Set once a drag is claimed; it sends the rest of the gesture to onTouchEvent and is cleared
	 * on up or cancel.
	 */
	private boolean mPulling;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		// Runs from this constructor, before any subclass field initializers, so an override must
		// not read its own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 fills whatever the header and footer leave, and those take no
		// space while GONE.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its very top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its very end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		// BOTH starts with the header as the current direction, and each later drag picks its own.
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void setShowIndicator(boolean showIndicator) {
		mShowIndicator = showIndicator;
	}

	public boolean isShowIndicator() {
		return mShowIndicator;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting one listener form clears the other, so startRefresh calls at most one listener.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** The header (includeStart) or footer (includeEnd) labels; both when both are asked. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Null marks an edge that was not asked for. New labels appear only at the next setText,
		// on a drag move or a refresh start.
		final LoadingLayout start = includeStart ? mHeader : null;
		final LoadingLayout end = includeEnd ? mFooter : null;
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (start != null) start.pullLabel = label;
				if (end != null) end.pullLabel = label;
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.releaseLabel = label;
				if (end != null) end.releaseLabel = label;
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.refreshingLabel = label;
				if (end != null) end.refreshingLabel = label;
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (start != null) start.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				if (end != null) end.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		};
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh in the current mode; doScroll only matters for the pulled look. */
	public final void setRefreshing(boolean doScroll) {
		// A refresh already in progress, or DISABLED mode, makes this a no-op.
		if (mRefreshing || !mMode.permitsPullToRefresh()) {
			return;
		}
		// In BOTH mode the direction stays as last set: the header after setMode or
		// onRefreshComplete, otherwise the side of the last claimed drag.
		if (mMode != Mode.BOTH) {
			mCurrentMode = mMode;
		}
		startRefresh();
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		if (mMode == Mode.BOTH) {
			mCurrentMode = Mode.PULL_FROM_START;
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		// The footer shows only for a pull from the end, and every other case uses the header.
		LoadingLayout shown = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
		shown.setText(shown.refreshingLabel);
		shown.setVisibility(VISIBLE);
		// With no listener set, the indicator still shows until onRefreshComplete.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			// Positive dy is a downward drag, which is a pull from the start; with a 16px slop, a
			// 20px drag at the top claims the gesture.
			if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
				mPulling = true;
			} else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
				mPulling = true;
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the content, and onTouchEvent receives
		// it from then on.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPulling) {
			return super.onTouchEvent(event);
		}
		LoadingLayout shown = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
		float distance = Math.abs(event.getY() - mDownY);
		// Example: a 1200px tall view gives a 200px threshold, so a 250px drag shows the release
		// label and refreshes on lift, while a 150px drag hides the indicator on lift. The
		// distance is absolute, so both directions share the same threshold.
		boolean pastThreshold = distance > getHeight() / 6f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			shown.setVisibility(VISIBLE);
			shown.setText(pastThreshold ? shown.releaseLabel : shown.pullLabel);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// A cancel hides the indicator even past the threshold; only a real lift starts the
			// refresh.
			if (pastThreshold && event.getAction() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else {
				shown.setVisibility(GONE);
			}
			return true;
		default:
			return true;
		}
	}

	/** Header or footer: one line of text with the loading icon at its start. */
	static class LoadingLayout extends TextView {
		/**
		 * Default texts for the pull, release and refreshing states, which getLoadingLayoutProxy
		 * replaces.
		 */
		CharSequence pullLabel = "下拉刷新";
		CharSequence releaseLabel = "松开刷新";
		CharSequence refreshingLabel = "正在加载...";

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// This is 12dp of padding in pixels: at density 2.0 it is 24px.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
		}
	}
}
