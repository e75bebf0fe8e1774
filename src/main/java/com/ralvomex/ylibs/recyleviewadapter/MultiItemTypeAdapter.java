/*
 * Turns a list into RecyclerView rows by handing each item to the first registered delegate that
 * accepts it. That delegate's registration index is the row's view type. onCreateViewHolder
 * inflates the delegate's layout and wires row click and long-click to the shared listener.
 * onBindViewHolder repeats the same first-match search to fill the row. The data methods replace
 * or append to mDatas and then redraw the whole list.
 */
package com.ralvomex.ylibs.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows come from item view delegates: the first delegate that takes an
 * item draws its row. A row tap goes to onItemClick, a long press to onItemLongClick, and taps on
 * views inside a row are passed on by the delegates through onItemViewClick.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> mDatas;
    private final SparseArray<ItemViewDelegate<T>> mDelegates = new SparseArray<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // A null list becomes an empty ArrayList, so getItemCount and get never see null; a
        // non-null list is kept by reference, not copied.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * Row taps; a delegate passes taps on a row's own views to onItemViewClick.
     */
    public interface OnItemClickListener<T> {
        default void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position) {
        }

        default boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position) {
            return false;
        }

        default void onItemViewClick(View view, ViewHolder holder, T item, int position, int viewId) {
        }
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Putting at the current size gives keys 0, 1, 2 in registration order, so a view type
        // maps straight back to its delegate; an item several delegates accept goes to the one
        // added first.
        mDelegates.put(mDelegates.size(), delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With zero or one delegate no item is checked and every row is type 0, the key of the
        // only delegate.
        if (mDelegates.size() <= 1) {
            return 0;
        }
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mDelegates.get(viewType);
        final ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent, delegate.getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time because the holder is reused for other
                    // rows; it can be RecyclerView.NO_POSITION while a change is pending.
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            ItemViewDelegate<T> delegate = mDelegates.valueAt(i);
            // A single delegate draws every item without being asked, matching type 0 above;
            // otherwise the first accepting delegate wins, the same one that chose the view type.
            if (mDelegates.size() == 1 || delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Empties the list and redraws. */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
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
            // A list from elsewhere, such as Arrays.asList, may reject addAll, so it is copied
            // into an ArrayList first; after that mDatas is no longer the caller's list.
            if (!(mDatas instanceof ArrayList)) mDatas = new ArrayList<>(mDatas);
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
