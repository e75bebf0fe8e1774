package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a RecyclerView: ready to pull from the start when the list cannot scroll
 * up any more, from the end when it cannot scroll down.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Only the context is passed, so the layout attributes apply to the wrapper, not to the
        // list.
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list, or one shorter than the view, cannot scroll either way and is ready for
        // both pulls.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
