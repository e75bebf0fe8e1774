/*
 * Base fragment whose view comes from getAndInitView and whose data load runs once the host
 * activity is created; clicks inside the fragment are passed to the host through
 * FragmentItemOnClickListener.
 */
package com.selsalor.excalibur.basis.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础fragment：子类给出视图、数据和重置，点击事件回传给宿主Activity
 */
public abstract class BasisFragment extends Fragment {

    /**
     * 宿主Activity实现此接口，接收fragment中的点击
     */
    public interface FragmentItemOnClickListener {
        void onFragmentItemClick(String fragmentTag, View view, Object obj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getAndInitView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadData can use the views built by getAndInitView.
        loadData();
    }

    /**
     * 把点击回传给实现了FragmentItemOnClickListener的宿主Activity
     */
    protected void callbackActivityWhenFragmentItemClick(View view, Object obj) {
        // If the host does not implement the listener, or the fragment is detached and getActivity
        // is null, the click is dropped; the fragment's tag, null if none was given, tells the
        // host which fragment sent it.
        if (getActivity() instanceof FragmentItemOnClickListener) {
            ((FragmentItemOnClickListener) getActivity()).onFragmentItemClick(getTag(), view, obj);
        }
    }

    /**
     * 创建并初始化视图
     */
    public abstract View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 加载数据、设置监听
     */
    public abstract void loadData();

    /**
     * 重置数据
     */
    public abstract void resetData();
}
