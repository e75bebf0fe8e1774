package com.dallavan.paylib.adapter.delegate;

import com.dallavan.paylib.adapter.ViewHolder;

/**
 * Supplies one item layout and decides, per item and position, whether this delegate renders it.
 */
public interface ItemViewDelegate<T> {

    /**
     * 布局id
     * @return 布局id
     */
    int getItemViewLayoutId();

    /**
     * 判断是哪种item类型
     * @param postion item所在位置
     * @return 是否为此类型ItemView
     */
    boolean isForViewType(T item, int postion);

    /**
     * 转换Item
     * @param holder  ViewHolder实例对象
     * @param t       Item对应的实体类
     * @param position Item所在索引
     */
    void convert(ViewHolder holder, T t, int position);
}
