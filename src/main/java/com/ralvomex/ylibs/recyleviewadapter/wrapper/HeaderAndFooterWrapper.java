/*
 * Puts header views before and footer views after an inner adapter's rows by shifting positions:
 * headers take the first slots, inner rows follow offset by the header count, and footers come
 * last. Headers and footers get view types from fixed bases, which lets onCreateViewHolder tell
 * them apart from inner types and wrap the stored view directly.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

/**
 * Wraps an adapter with header views above its rows and footer views below them.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each header's type is 100000 plus its index and each footer's is 200000 plus its index, so
     * the third header is 100002. Inner view types must avoid these values to reach the inner
     * adapter.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final SparseArray<View> mFootViews = new SparseArray<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int innerCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return mHeaderViews.keyAt(position);
        } else if (position >= mHeaderViews.size() + innerCount()) {
            // With 2 headers and 5 inner rows, positions 0–1 are headers, positions 2–6 map to
            // inner rows 0–4, and position 8 is footer index 1.
            return mFootViews.keyAt(position - mHeaderViews.size() - innerCount());
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return new ViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new ViewHolder(parent.getContext(), mFootViews.get(viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mHeaderViews.size() || position >= mHeaderViews.size() + innerCount()) {
            // Headers and footers are fixed views with nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + innerCount() + mFootViews.size();
    }
}
