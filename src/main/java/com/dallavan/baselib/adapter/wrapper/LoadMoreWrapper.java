/*
 * Adapter that wraps another and, while enabled and non-empty, appends one extra row inflated from
 * base_layout_load_more. Binding that row is the signal: onBindViewHolder calls
 * onLoadMoreRequested instead of binding data, so the listener fires each time the row is bound as
 * it scrolls into view. disable removes the row at once, while enable only restores it at the next
 * refresh of the list.
 */
package com.dallavan.baselib.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.ViewHolder;

/**
 * 给列表末尾加"加载更多"条目：启用时该条目一出现就回调 onLoadMoreRequested
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mEnabled = true;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    @SuppressWarnings("unchecked")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    /**
     * 条目在下次刷新列表时出现，避免用旧数据立即请求下一页
     */
    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
        notifyDataSetChanged();
    }

    private boolean isLoadMorePosition(int position) {
        // Any position at or past the inner count is the load-more row; with 10 inner items,
        // position 10 is that row.
        return mEnabled && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_layout_load_more, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            // Returning here leaves the load-more holder unbound, because its layout is static.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // An empty inner list shows no load-more row, so an empty list never triggers a request.
        return mInnerAdapter.getItemCount() + (mEnabled && mInnerAdapter.getItemCount() > 0 ? 1 : 0);
    }
}
