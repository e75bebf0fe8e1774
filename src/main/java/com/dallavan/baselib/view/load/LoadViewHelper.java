/*
 * Swaps a content view for a loading, empty or error view in the same parent slot with the same
 * layout params, and swaps it back on restore. Parent, slot index and params are captured on the
 * first inflate and reused afterwards, so the content view must already be attached by then. Each
 * show call inflates a new state view. A bound SwipeRefreshLayout takes the accent color and is
 * stopped through stopRefreshing.
 */
package com.dallavan.baselib.view.load;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 加载、空、错状态页：在内容 View 的位置换上状态 View（同样的布局参数），restore 换回内容；
 * 空、错状态点击可重新加载；colorRes 为状态页的强调色
 */
public class LoadViewHelper {
    private final View mContentView;
    private final int mColor;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;
    private SwipeRefreshLayout mRefreshLayout;

    public LoadViewHelper(View contentView, int colorRes) {
        mContentView = contentView;
        // Resolved once from the resource id; it is used only as the refresh layout's color
        // scheme.
        mColor = ContextCompat.getColor(contentView.getContext(), colorRes);
    }

    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        refreshLayout.setColorSchemeColors(mColor);
    }

    private View inflate(int layoutId) {
        // Captured only once, while the content view still occupies its slot; later calls would
        // find a state view there instead.
        if (mParent == null) {
            mParent = (ViewGroup) mContentView.getParent();
            mIndex = mParent.indexOfChild(mContentView);
            mParams = mContentView.getLayoutParams();
        }
        // Inflated with the parent's layout context but not attached; showView does the attaching.
        return LayoutInflater.from(mContentView.getContext()).inflate(layoutId, mParent, false);
    }

    private void showView(View view) {
        // Whatever occupies the slot is replaced. The identity check only skips work when restore
        // runs while the content is already shown.
        if (mParent.getChildAt(mIndex) != view) {
            mParent.removeViewAt(mIndex);
            mParent.addView(view, mIndex, mParams);
        }
    }

    public void showLoading() {
        showView(inflate(R.layout.base_layout_load_loading));
    }

    public void showEmpty(SwipeRefreshLayout.OnRefreshListener listener) {
        View view = inflate(R.layout.base_layout_load_state);
        ((TextView) view.findViewById(R.id.state_tv)).setText(R.string.base_load_empty);
        // The listener is dereferenced on click, so it must be non-null.
        view.setOnClickListener(v -> listener.onRefresh());
        showView(view);
    }

    /**
     * 空状态，点击无动作
     */
    public void showEmpty() {
        View view = inflate(R.layout.base_layout_load_state);
        ((TextView) view.findViewById(R.id.state_tv)).setText(R.string.base_load_empty);
        showView(view);
    }

    public void showError(View.OnClickListener listener) {
        View view = inflate(R.layout.base_layout_load_state);
        ((TextView) view.findViewById(R.id.state_tv)).setText(R.string.base_load_error);
        view.setOnClickListener(listener);
        showView(view);
    }

    public void restore() {
        // There is nothing to restore before any state view has been shown, because the slot is
        // unknown until then.
        if (mParent != null) {
            showView(mContentView);
        }
    }

    public void stopRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
