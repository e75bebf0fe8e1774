/*
 * Gives `ListView` adapters a shared base: a subclass passes in a layout id and fills each row in
 * `convert`. `getView` gets a holder for the row and hands the item at that position to `convert`.
 * The holder comes from the recycled view's tag or, if there is none, a fresh inflation. `mList`
 * stays null until a setter or appender creates it, and each mutator that changes the list calls
 * `notifyDataSetChanged`.
 */
package com.dallavan.hcn.pub.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 ListView 的 Adapter，不需要在写 ViewHoler
 * 可以直接使用，方法中有个 convert 的 abstract 需要在子类中实现
 */

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext = null;//上下文

    /**
     * Null until first set or appended to; `getCount` treats null as zero rows.
     */
    protected List<T> mList = null;//数据源

    private int layoutId;// item 的布局 id

    /**
     * 初始化上下文和 layoutId
     *
     * @param context
     * @param layoutId
     */
    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    /**
     * Creates an empty list on first use, so the caller always gets a non-null list it can change.
     */
    public List<T> getmList() {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        return mList;
    }

    /**
     * Returns early on a null or empty list, so no redraw is triggered when nothing changed.
     */
    public void clear() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新数据源
     *
     * @param list
     */
    public void setmList(List<T> list) {
        // A null argument becomes a new empty list, so later calls never meet a null `mList`.
        this.mList = null == list ? new ArrayList<T>() : list;
        notifyDataSetChanged();

    }

    /**
     * 追加数据源
     *
     * @param list
     */
    public void addAllList(List<T> list) {
        if (list == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 替换指定位置的数据
     *
     * @param position
     * @param object
     */
    public void setItem(int position, T object) {
        // The guard covers only a null or empty list; any other index must still be within range,
        // or `List.set` throws.
        if (mList == null || mList.size() == 0) {
            return;
        }
        mList.set(position, object);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param object
     */
    public void addItem(T object) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(object);
        notifyDataSetChanged();
    }


    /**
     * 移除数据
     *
     * @param position
     */
    public void removeItem(int position) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // `ViewHolder.getHolder` inflates `layoutId` only when `view` is null; otherwise it reuses
        // the holder stored in the view's tag.
        ViewHolder viewHolder = ViewHolder.getHolder(mContext, view, layoutId);
        convert(viewHolder, mList.get(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 在该方法上进行赋值和操作
     *
     * @param viewHolder
     * @param object
     * @param position
     */
    protected abstract void convert(ViewHolder viewHolder, T object, int position);

    public interface OnClickItemListener {
        void onClick(int position);
    }

    /**
     * Only stored here; subclasses decide when to call it and with which position.
     */
    public OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
