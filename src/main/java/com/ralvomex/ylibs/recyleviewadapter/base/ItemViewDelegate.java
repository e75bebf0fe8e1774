package com.ralvomex.ylibs.recyleviewadapter.base;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it shows, and how it fills a row.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    /**
     * Asked in the order delegates were added, and the first true wins. It is not asked when this
     * is the only delegate.
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
