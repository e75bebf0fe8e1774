/*
 * Registers a single delegate with MultiItemTypeAdapter that accepts every item and passes its
 * binding on to the subclass's convert.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import android.content.Context;

import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.List;

/**
 * Adapter of one row type: every item is drawn in the same layout by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected Context mContext;
    protected int mLayoutId;

    /**
     * Only this constructor sets mContext; the two-argument one leaves it null.
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(layoutId, datas);
        mContext = context;
    }

    public CommonAdapter(final int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // layoutId is the final parameter captured by the delegate, the same value kept in
                // mLayoutId.
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Always true, so this delegate serves every position and no other view type is
                // needed.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
