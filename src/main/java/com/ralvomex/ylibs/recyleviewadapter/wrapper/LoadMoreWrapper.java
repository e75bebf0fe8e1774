/*
 * Adds one trailing load-more row after the inner adapter's rows once a load-more view is set, and
 * asks the listener for the next page when that row is bound. Inner positions pass through
 * unchanged because the extra row comes last.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

/**
 * Wraps an adapter and adds the load-more view as the last row; when that row is shown the
 * listener is asked for the next page.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The inner adapter must not use this type, or its rows would be created as the load-more
     * view.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public LoadMoreWrapper setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    private boolean hasLoadMore() {
        return mLoadMoreView != null;
    }

    private boolean isLoadMorePosition(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The single view may still sit in an old parent when the row is recreated, and a view
            // can have only one parent, so it is detached first.
            if (mLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLoadMoreView.getParent()).removeView(mLoadMoreView);
            }
            return new ViewHolder(parent.getContext(), mLoadMoreView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // No request is made for an empty list, so the first page must be loaded elsewhere. A
            // LoadMoreView must also be in its MORE state, which stops repeats while idle, failed
            // or finished. Any other view asks on every bind.
            if (mOnLoadMoreListener != null && mInnerAdapter.getItemCount() > 0
                    && (!(mLoadMoreView instanceof LoadMoreView) || ((LoadMoreView) mLoadMoreView).canLoad())) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // One extra row is counted only when a load-more view is set.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }
}
