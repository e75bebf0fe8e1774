/*
 * Keeps the rows of a list-view adapter in one in-memory list: count, item and id all read from
 * it, and the add, remove and clear helpers edit it in place. None of the helpers calls
 * notifyDataSetChanged, so callers must call it after a change for the view to refresh.
 */
package com.selsalor.excalibur.basis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器：持有数据列表，子类只写getView
 */
public abstract class BasisAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> list = new ArrayList<T>();

    public BasisAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is the row position, so it shifts when rows are added or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return list;
    }

    //添加一条数据到末尾
    public void addDataToAdapter(T t) {
        list.add(t);
    }

    //添加一组数据到末尾
    public void addDataToAdapter(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    //添加一条数据到开头
    public void addDataToAdapterFrist(T t) {
        list.add(0, t);
    }

    //按位置删除
    public void removeDataFromAdapter(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    //按对象删除
    public void removeDataFromAdapter(T t) {
        // Removes only the first element equal to t, and does nothing if none matches.
        list.remove(t);
    }

    //清空数据
    public void clearAdapter() {
        list.clear();
    }
}
