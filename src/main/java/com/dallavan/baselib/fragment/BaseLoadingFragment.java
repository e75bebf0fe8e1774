/*
 * Gives fragments a loading-dialog API that forwards every call to the host activity, which must
 * be a BaseLoadingActivity. onCreate caches the host twice: once typed for the dialog calls and
 * once as a plain Context. Each dialog method checks the cached activity for null before
 * delegating. Calls made before onCreate therefore do nothing, and isLoadingDialogShowing reports
 * false.
 */
package com.dallavan.baselib.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.view.LoadingDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;

public abstract class BaseLoadingFragment extends BaseReceiverFragment {
    protected BaseLoadingActivity mActivity;
    protected Context mContext;
    protected LoadViewHelper mLoadViewHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        mActivity = (BaseLoadingActivity) getActivity();
        mContext = getActivity();
    }

    /****************************
     * 对于提示框的操作
     ******************************/

    /**
     * 显示提示框
     */
    protected void showLoadingDialog() {
        // Shows the dialog with an empty message and makes it non-cancellable, through the
        // two-step overload chain below.
        showLoadingDialog("");
    }

    /**
     * 显示提示框
     *
     * @param msg 要显示的信息
     */
    protected void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * 显示提示框
     *
     * @param msg         要显示的信息
     * @param canCacelled 是否可取消
     */
    protected void showLoadingDialog(String msg, boolean canCacelled) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(msg, canCacelled);
        }
    }

    /**
     * 显示提示框
     *
     * @param listener 取消监听事件
     */
    public void showLoadingDialog(LoadingDialog.OnDialogCancelListener listener) {
        // Passes a null message, so only the cancel listener is supplied to the activity.
        showLoadingDialog(null, listener);
    }

    /**
     * 显示提示框
     *
     * @param msg      要显示的消息
     * @param listener 取消监听事件
     */
    public void showLoadingDialog(String msg, LoadingDialog.OnDialogCancelListener listener) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(msg, listener);
        }
    }

    /**
     * 隐藏提示框
     */
    protected void dismissLoadingDialog() {
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
    }

    /**
     * 提示框是否正在显示
     */
    protected boolean isLoadingDialogShowing() {
        // Short-circuits to false while no host has been cached.
        return mActivity != null && mActivity.isLoadingDialogShowing();
    }
}
