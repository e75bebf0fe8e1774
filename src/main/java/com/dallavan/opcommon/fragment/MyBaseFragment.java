/*
 * Single-list Fragment. initData builds the adapter over the shared mList, attaches it with the
 * subclass's layout manager and starts the first load; showContent(list) then replaces the list's
 * contents and refreshes the adapter.
 */
package com.dallavan.opcommon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.dallavan.opcommon.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表 Fragment：子类给出适配器、布局管理器与 loadData，结果交给 showContent
 */
public abstract class MyBaseFragment<T> extends BaseFragment {
    protected final List<T> mList = new ArrayList<>();
    protected CommonAdapter<T> mAdapter;

    public abstract CommonAdapter<T> getAdapter(List<T> mList);

    public abstract RecyclerView.LayoutManager getRvLayoutManager();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The adapter holds mList itself, so showContent refills that list in place instead of
        // handing over a new one.
        mAdapter = getAdapter(mList);
        recyclerView.setLayoutManager(getRvLayoutManager());
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    public abstract void loadData();

    public void showContent(List<T> list) {
        mList.clear();
        // A null result is shown as an empty list.
        if (list != null) {
            mList.addAll(list);
        }
        restoreView();
        mAdapter.notifyDataSetChanged();
    }
}
