/*
 * Puts an error or empty layout in place of a list's content view through SwapViewHelper, where
 * tapping the layout retries, and restore brings the content back. It also stops a bound
 * SwipeRefreshLayout's spinner.
 */
package com.dallavan.dmcommon.view.swapview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dallavan.dischargemedication.R;

/**
 * 列表的空、错状态页：换下内容 View 显示提示，点击提示重新加载；restore 换回内容
 */
public class LoadViewHelper {
    private final ISwapViewHelper mHelper;
    private SwipeRefreshLayout mRefreshLayout;

    public LoadViewHelper(View contentView) {
        mHelper = new SwapViewHelper(contentView);
    }

    public void bindRefreshLayout(SwipeRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void showError(View.OnClickListener retry) {
        // Each call inflates a fresh layout, so the latest retry listener is the one attached.
        View view = mHelper.inflate(R.layout.hm_layout_load_error);
        view.setOnClickListener(retry);
        mHelper.showLayout(view);
    }

    public void showEmpty(SwipeRefreshLayout.OnRefreshListener refresh) {
        View view = mHelper.inflate(R.layout.hm_layout_load_empty);
        // Tapping the empty layout calls the refresh listener directly, the same entry point as
        // pull-to-refresh.
        view.setOnClickListener(v -> refresh.onRefresh());
        mHelper.showLayout(view);
    }

    public void restore() {
        mHelper.restoreView();
    }

    public void stopRefreshing() {
        // Does nothing until bindRefreshLayout has been called.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
