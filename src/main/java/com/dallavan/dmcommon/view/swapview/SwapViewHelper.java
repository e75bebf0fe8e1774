/*
 * Swaps a view for another at the same child index of the same parent, reusing the original layout
 * params, and can put the original back. Parent, index and params are captured once and reused for
 * every swap.
 */
package com.dallavan.dmcommon.view.swapview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ISwapViewHelper 的实现：在原 View 的父布局中，用同样的位置和布局参数换上要显示的 View
 */
public class SwapViewHelper implements ISwapViewHelper {
    private final View mView;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;
    private View mCurrentView;

    public SwapViewHelper(View view) {
        mView = view;
    }

    private void init() {
        // Captured on first use, while the original view is still attached; after a swap it has no
        // parent. It must be attached when inflate or showLayout is first called.
        if (mParent == null) {
            mParams = mView.getLayoutParams();
            mParent = (ViewGroup) mView.getParent();
            mIndex = mParent.indexOfChild(mView);
        }
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void restoreView() {
        showLayout(mView);
    }

    @Override
    public View inflate(int layoutId) {
        init();
        return LayoutInflater.from(getContext()).inflate(layoutId, mParent, false);
    }

    @Override
    public void showLayout(View layoutView) {
        init();
        mCurrentView = layoutView;
        // Skips the swap when this view is already at the index, so repeated calls leave the
        // layout alone.
        if (mParent.getChildAt(mIndex) != layoutView) {
            ViewGroup parent = (ViewGroup) layoutView.getParent();
            // A view that still has a parent cannot be added elsewhere, so it is detached first.
            if (parent != null) {
                parent.removeView(layoutView);
            }
            mParent.removeViewAt(mIndex);
            mParent.addView(layoutView, mIndex, mParams);
        }
    }

    @Override
    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }

    @Override
    public View getCurrentLayout() {
        return mCurrentView;
    }
}
