/*
 * Lets a RecyclerView show several row layouts. Delegates are registered in order; the first one
 * whose isForViewType accepts a row supplies both its layout and its binding, and that delegate's
 * list index is used as the view type.
 */
package com.dallavan.paylib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dallavan.paylib.adapter.delegate.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目布局的 Adapter：每种条目由一个 ItemViewDelegate 判断并绑定，视图类型即其序号
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * View types are indices into this list, so the set and order of delegates must stay fixed
     * once rows have been created.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(mDatas.get(position), position)) {
                return i;
            }
        }
        // A row that no delegate accepts fails here instead of being bound with the wrong layout.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding asks the delegates again for this position instead of reading the holder's view
        // type.
        mDelegates.get(getItemViewType(position)).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
