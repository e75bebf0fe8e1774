/*
 * Stand-in for SwipeToLoadLayout 1.0.4 (com.aspsine.swipetoloadlayout, not served on Maven Central).
 * Children are found by the library's ids: swipe_refresh_header, swipe_target, swipe_load_more_footer.
 * No drag gesture: setRefreshing(true) / setLoadingMore(true) show the header / footer and call the
 * listener as a finished pull would; setting false completes and hides them again.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeToLoadLayout extends LinearLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private View child(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(child("swipe_refresh_header"), false);
        show(child("swipe_load_more_footer"), false);
    }

    private static void show(View v, boolean on) {
        if (v != null) v.setVisibility(on ? VISIBLE : GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean on) {
        if (on == refreshing || (on && !refreshEnabled)) return;
        refreshing = on;
        trigger(child("swipe_refresh_header"), on);
        if (on) {
            // The listener runs at once, before setRefreshing returns, unlike the library, which
            // calls it only after the header has scrolled to its refreshing position.
            if (refreshListener != null) refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean on) {
        if (on == loadingMore || (on && !loadMoreEnabled)) return;
        loadingMore = on;
        trigger(child("swipe_load_more_footer"), on);
        if (on) {
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        }
    }

    private void trigger(View v, boolean on) {
        show(v, on);
        if (!(v instanceof SwipeTrigger)) return;
        SwipeTrigger t = (SwipeTrigger) v;
        // onSwipe is never called in this stub, unlike the library, which calls it while the
        // header or footer moves.
        if (on) {
            t.onPrepare();
            t.onRelease();
            if (v instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) v).onRefresh();
            if (v instanceof SwipeLoadMoreTrigger) ((SwipeLoadMoreTrigger) v).onLoadMore();
        } else {
            t.complete();
            t.onReset();
        }
    }
}
