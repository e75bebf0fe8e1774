/*
 * Makes every item share one layout by registering a single delegate that accepts all items and
 * hands binding to the subclass's convert.
 */
package com.dallavan.paylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.dallavan.paylib.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * 通用的Adapter，所有条目使用同一布局
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;

        // Matches every item and position and returns the captured layoutId parameter, so later
        // changes to mLayoutId leave it unaffected.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // Qualified with CommonAdapter.this because an unqualified convert here would call
                // the delegate itself and recurse.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
