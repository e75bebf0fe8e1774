package com.dallavan.hcn.pub.newbase;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.BaseFragment;

/**
 * Base of the newer fragments: the page inflates getLayoutRes() as its main view and binds it in
 * initView(view). It keeps the host screen as baseActivity (for the loading dialog) and an
 * optional LoadViewHelper that puts the empty, error or a given page in place of the content;
 * without it the BaseFragment empty layout is used.
 */
public abstract class XBaseFragment extends BaseFragment {
    /**
     * Stays null when the host activity is not a BaseActivity, so callers must check it before
     * use.
     */
    public BaseActivity baseActivity;
    public LoadViewHelper viewHelper;
    /**
     * True while the page's views exist (from initView until onDestroyView): a visibility hint
     * that comes earlier loads nothing.
     */
    public boolean isReceiver = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayoutRes(), container, false);
        // isReceiver turns true only after initView has bound the views, so nothing sees it true
        // while they are half bound.
        initView(mainView);
        isReceiver = true;
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base class tears the views down, so a late callback stops before
        // touching them.
        isReceiver = false;
        super.onDestroyView();
    }

    /**
     * 页面布局
     */
    protected abstract int getLayoutRes();

    /**
     * 绑定页面的视图
     */
    protected abstract void initView(View view);

    @Override
    public void showErrorView() {
        if (viewHelper != null) {
            viewHelper.showError(null);
        } else {
            super.showErrorView();
        }
    }

    @Override
    public void showErrorView(String msg) {
        if (viewHelper != null) {
            viewHelper.showError(msg);
        } else {
            super.showErrorView(msg);
        }
    }

    @Override
    public void showEmptyView() {
        if (viewHelper != null) {
            viewHelper.showEmpty();
        } else {
            super.showEmptyView();
        }
    }

    /**
     * 以给定的视图作为空页面
     */
    public void showEmptyView(View contentView) {
        // With no viewHelper the given view is ignored and the default empty page is shown.
        if (viewHelper != null) {
            viewHelper.showLayout(contentView);
        } else {
            super.showEmptyView();
        }
    }

    /**
     * 以给定的布局作为空页面
     */
    public void showEmptyViewLayoutId(int layoutId) {
        // Inflated with no parent, so the layout's root layout_* attributes are dropped; the
        // viewHelper decides how the view is sized.
        showEmptyView(LayoutInflater.from(baseContext).inflate(layoutId, null));
    }

    @Override
    public void showLoadingView() {
        if (viewHelper != null) {
            viewHelper.showLoading();
        } else {
            super.showLoadingView();
        }
    }

    /**
     * 换回内容视图
     */
    public void restoreView() {
        // Same routing as the state methods: viewHelper when set, otherwise hideView removes the
        // BaseActivity empty layout.
        if (viewHelper != null) {
            viewHelper.restore();
        } else {
            hideView();
        }
    }
}
