/*
 * A list adapter base whose rows are inflated from itemResourceId, with subclasses supplying the
 * item count and each item's text. The row at currentIndex gets the maxsize text size and every
 * other row gets minsize. setCurrentIndex calls notifyDataSetChanged, so the list redraws with the
 * new sizes. getView, getCount and getItem(int) all route to the abstract methods.
 */
package com.selsalor.excalibur.view.ui.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 滚轮文字适配器基类：每项由item布局中的文字控件显示，选中项用大字号，其余用小字号
 */
public abstract class AbstractWheelTextAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private int currentIndex;
    private int maxsize;
    private int minsize;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * 项数
     */
    public abstract int getItemsCount();

    /**
     * 第index项的文字
     */
    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View cachedView, ViewGroup parent) {
        // An index out of range yields null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as it is, so cachedView must come from the same item layout.
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        // An item text id of 0 means the inflated root is itself the TextView; otherwise the
        // TextView is looked up inside it.
        TextView textView = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        // setTextSize with a bare number uses scaled pixels, so the sizes follow the user's font
        // setting.
        textView.setTextSize(index == currentIndex ? maxsize : minsize);
        return view;
    }

    @Override
    public int getCount() {
        return getItemsCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position, convertView, parent);
    }
}
