/*
 * Wraps a subclass-made scrolling view between a header line and a footer line, and turns vertical
 * drags at the content's edges into refreshes. onInterceptTouchEvent watches each gesture and
 * takes it over once it passes the touch slop at an edge that the mode and the subclass's isReady
 * checks allow. onTouchEvent then updates the header or footer text, and on release past a sixth
 * of the view's height it calls startRefresh. mRefreshing blocks new pulls until onRefreshComplete
 * clears it and hides the lines.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A scrolling view that refreshes when pulled down at its top (pull from start) or pulled up at its
 * end (pull from end), as the mode allows, or when setRefreshing is called. The listener loads and
 * calls onRefreshComplete. An empty view can be shown over the content.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which edges may start a refresh; DISABLED also makes onInterceptTouchEvent and setRefreshing
     * do nothing.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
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
    private final FrameLayout mContentWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private View mEmptyView;
    /**
     * BOTH by default, so both edges refresh until setMode narrows it.
     */
    private Mode mMode = Mode.BOTH;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while it is true, touches go
     * straight to the content.
     */
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float mDownY;
    private boolean mDragging;
    /**
     * Which line the current drag drives: true for the header, false for the footer.
     */
    private boolean mDraggingFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // Called during this constructor, before a subclass's own field initialisers have run, so
        // an implementation can rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        mContentWrapper = new FrameLayout(context);
        mContentWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the content take whatever height the header and footer
        // leave; both lines start GONE, so at first the content fills the view.
        super.addView(mContentWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Starts a refresh as a pull would: from the end when the mode is only PULL_FROM_END, else
     * from the start.
     */
    public void setRefreshing(boolean doScroll) {
        // A call while a refresh is running or with refreshing disabled is ignored, so the
        // listener is not called twice for one refresh.
        if (mRefreshing || mMode == Mode.DISABLED) {
            return;
        }
        startRefresh(mMode != Mode.PULL_FROM_END);
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibility(GONE);
        // The footer is hidden only while it still shows the loading text that startRefresh gave
        // it, so a closing text from showBottomText stays under the list.
        if (mFooterLayout.getVisibility() == VISIBLE && "加载中...".contentEquals(mFooterLayout.getText())) {
            mFooterLayout.setVisibility(GONE);
        }
    }

    /** Shows the view over the content, in place of any earlier empty view. */
    public void setEmptyView(View emptyView) {
        // Null only takes away the old empty view.
        if (mEmptyView != null && mEmptyView != emptyView) {
            mContentWrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView == null) {
            return;
        }
        if (emptyView.getParent() != mContentWrapper) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            // Added after the refreshable view, so the FrameLayout draws it on top of the list.
            mContentWrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (fromStart) {
            mHeaderLayout.setText("刷新中...");
            mHeaderLayout.setVisibility(VISIBLE);
            // A refresh from the start hides any footer, including a closing text.
            mFooterLayout.setVisibility(GONE);
            // OnRefreshListener2 wins when both listeners are set; only one of them is called for
            // each refresh.
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else {
            mFooterLayout.setText("加载中...");
            mFooterLayout.setVisibility(VISIBLE);
            if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every event, the down included, to the content, so the gesture is
        // not watched at all.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging restarts as false on each down, so every new gesture is judged afresh.
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // dy is positive when the finger moves down. With a slop of 16 px, a move of 20 px
                // down with the list at its top starts a header drag, and 20 px up at its end
                // starts a footer drag; anything within 16 px leaves the events with the content.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mDragging = true;
                    mDraggingFromStart = true;
                } else if (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mDragging = true;
                    mDraggingFromStart = false;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent instead of the content.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an intercepted drag, the touch falls back to the LinearLayout's own handling.
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                LoadingLayout layout = mDraggingFromStart ? mHeaderLayout : mFooterLayout;
                // With a height of 1200 px the threshold is 200 px: a pull of 150 px shows the
                // pull hint, and one of 250 px shows the release hint.
                layout.setText(Math.abs(dy) > getHeight() / 6f ? "松开刷新" : (mDraggingFromStart ? "下拉刷新" : "上拉加载"));
                layout.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Only a lift past the threshold refreshes; a cancel, or a lift short of the
                // threshold, hides the line again.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 6f) {
                    startRefresh(mDraggingFromStart);
                } else {
                    (mDraggingFromStart ? mHeaderLayout : mFooterLayout).setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
