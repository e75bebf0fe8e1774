package com.dallavan.hcn.pub.newbase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.List;

/**
 * Base of the newer screens. Besides BaseActivity's dialogs, login gate and action bar, it keeps
 * the screen itself as baseActivity and an optional LoadViewHelper: a screen that sets viewHelper
 * over its content gets the empty, error and custom empty pages in place of that content, and
 * restoreView() brings the content back; without it the BaseActivity empty layout is used.
 */
public abstract class XBaseActivity extends BaseActivity {
    /**
     * The screen itself, for anonymous listeners and callbacks that need the activity rather than
     * their own this.
     */
    public XBaseActivity baseActivity;
    /**
     * Swaps the content for the state pages; set by the screen (usually over R.id.loadLay).
     */
    public LoadViewHelper viewHelper;
    /**
     * The paged lists' page (from 1) and page size; a screen raises pageNo before loading more.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate has run, so code inside BaseActivity's onCreate still sees
        // null here.
        baseActivity = this;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 换回内容视图
     */
    public void restoreView() {
        // Every state method below routes the same way: to viewHelper when a screen has set one,
        // otherwise to the BaseActivity empty layout.
        if (viewHelper != null) {
            viewHelper.restore();
        } else {
            hideView();
        }
    }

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
    public void showEmptyView(View view) {
        // With no viewHelper the given view is ignored and the default empty page is shown
        // instead.
        if (viewHelper != null) {
            viewHelper.showLayout(view);
        } else {
            super.showEmptyView();
        }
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
     * 文本列表选择框；点击项的tag为其序号
     */
    public void showListDialog1(String title, List<String> items, View.OnClickListener listener) {
        // Forwards to BaseActivity's list dialog unchanged.
        showListDialog(title, items, listener);
    }
}
