package com.dallavan.hcn.pub.adapter;

import java.util.List;

/**
 * The items of a VerticalRollingTextView: a list and how each item reads as text.
 */
public abstract class DataSetAdapter<T> {
    private List<T> mData;

    public DataSetAdapter(List<T> data) {
        mData = data;
    }

    public int getItemCount() {
        // A null list counts as empty; getItem and getText still need a position below this count.
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public String getText(int position) {
        return text(getItem(position));
    }

    protected abstract String text(T item);
}
