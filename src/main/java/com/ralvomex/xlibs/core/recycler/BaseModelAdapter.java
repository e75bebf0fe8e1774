/*
 * Adapter base for data-binding items. onCreateViewHolder asks the subclass for a binding through
 * createBindView and stores it in a BaseHolder. onBindViewHolder then passes that binding, the
 * position and the list item to the typed bindView. The View-based bindView is empty and
 * getLayoutId returns 0, because layouts come from createBindView.
 */
package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseModelAdapter<T, Q extends ViewDataBinding>
        extends BaseAdapter<T> {

    public BaseModelAdapter(Context context) {
        super(context);
    }

    abstract public void bindView(Q viewDataBinding, int position, T t);

    @Override
    public void bindView(View v, int position, T t) {}

    /**
     * 创建item的DataBinding
     * @param layoutInflater 布局加载器
     * @param parent         父布局
     * @param viewType
     * @return
     */
    public abstract Q createBindView(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Q viewDataBinding = createBindView(LayoutInflater.from(mContext), parent, viewType);
        BaseHolder holder = new BaseHolder(viewDataBinding.getRoot())
                .setViewDataBinding(viewDataBinding);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        T t = getList().get(position);
        // Unchecked cast; the stored binding must be the Q this adapter's createBindView produced.
        bindView((Q) holder.getViewDataBinding(), position, t);
    }
}
