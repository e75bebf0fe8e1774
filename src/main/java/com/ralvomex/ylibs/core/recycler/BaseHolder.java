/*
 * Row holder for BaseAdapter that keeps the inflated item view and, when set, a data binding for
 * it.
 */
package com.ralvomex.ylibs.core.recycler;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    /**
     * Returns the holder so setup can be chained; the binding stays null until this is called.
     */
    public BaseHolder setViewDataBinding(ViewDataBinding viewDataBinding) {
        mViewDataBinding = viewDataBinding;
        return this;
    }

    private ViewDataBinding mViewDataBinding;
    private View mView;

    public BaseHolder(View itemView) {
        super(itemView);
        mView = itemView;
    }

    public View getView() {
        return mView;
    }
}
