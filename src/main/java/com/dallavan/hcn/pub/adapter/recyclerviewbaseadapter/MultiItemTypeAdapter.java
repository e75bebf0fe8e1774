/*
 * Runs the RecyclerView cycle for its subclasses. getItemViewType asks getItemLayoutId for a
 * position's layout id, RecyclerView passes that value back to onCreateViewHolder to inflate, and
 * onBindViewHolder hands the item at that position to convert. Click and long-click listeners are
 * attached once per holder when it is created and look up the row's current position at tap time.
 * The data methods replace, append, remove or clear mDatas and then notify, so changes made to the
 * list from outside need their own notify.
 */
package com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据列表（mDatas）与条目点击回调（mOnItemClickListener）；
 * 每个条目的布局和绑定由子类给出（getItemLayoutId / convert）。
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // A null list becomes an empty ArrayList. Any other list is kept by reference, so the
        // caller and the adapter share its changes.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The layout of the row at a position. */
    protected abstract int getItemLayoutId(int position);

    /** Binds an item to its row. */
    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // layoutId is the view type RecyclerView got from getItemViewType, which is the row's
        // layout id, so it can be inflated directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        setListener(parent, holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemLayoutId(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected void setListener(final ViewGroup parent, final ViewHolder holder) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because the
                // holder is rebound to other positions. NO_POSITION means the row is being removed
                // or is not laid out yet, so the tap is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // This returns true only when a listener exists, the position is valid and the
                // listener consumes the long press; otherwise the event is left unconsumed.
                return mOnItemClickListener != null && position != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, position);
            }
        });
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the rows. */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /** Appends rows (the next page). */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            // A fixed-size or read-only list, such as one from Arrays.asList, would reject addAll,
            // so it is copied first. After that, mDatas is no longer the caller's list.
            if (!(mDatas instanceof ArrayList)) mDatas = new ArrayList<>(mDatas);
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Redraws one row (its item changed in place). */
    public void update(int position) {
        notifyItemChanged(position);
    }

    public void remove(int position) {
        // Removes by index, then notifyDataSetChanged rebinds every row so the later positions
        // shift down by one.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        // A new list is assigned instead of clearing the old one, so a list the caller passed in
        // is left untouched.
        mDatas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Row taps (onItemClick, onItemLongClick) and taps on a view inside a row, which the adapter
     * reports through onItemViewClick with the item and, as the last argument, what the adapter
     * passes (a position or a view id).
     */
    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        void onItemViewClick(View view, ViewHolder holder, T item, int position, int which);
    }
}
