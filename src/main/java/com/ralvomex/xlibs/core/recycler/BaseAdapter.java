package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: a subclass names the item layout and binds each item view;
 * clicks on views passed to setOnClick go to the listener set with setItemClick, with the item
 * and its position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected Context mContext;
    /**
     * Owned by the adapter. A caller that changes it through getList must notify the adapter
     * itself.
     */
    private final List<T> mList = new ArrayList<>();
    private OnListItemPartClickListener mItemClick;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View convertView, int position, T t);

    public List<T> getList() {
        // Returns the live list, not a copy.
        return mList;
    }

    public void addItems(List<T> items) {
        // Null is ignored. Otherwise the items are appended and every row is redrawn.
        if (items == null) {
            return;
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setItemClick(OnListItemPartClickListener itemClick) {
        mItemClick = itemClick;
    }

    /**
     * Routes a click on the view to the item click listener with this item and position.
     */
    public void setOnClick(View view, final Object t, final int position) {
        // The listener is read at click time, so setItemClick may be called after binding. The
        // position is the one captured at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(v, t, position);
                }
            }
        });
    }

    public TextView setText(View convertView, int id, String text) {
        TextView textView = ViewHolder.get(convertView, id);
        textView.setText(text);
        return textView;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets the parent's layout
        // params.
        return new BaseHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindView(holder.getView(), position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
