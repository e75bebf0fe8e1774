/*
 * getItemLayoutId returns mLayoutId for every position, so MultiItemTypeAdapter sees a single view
 * type and inflates that layout for all rows.
 */
package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import java.util.List;

/**
 * 通用的 RecyclerView 适配器，所有条目使用同一布局；子类只写 convert。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(int layoutId) {
        this(layoutId, null);
    }

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return mLayoutId;
    }
}
