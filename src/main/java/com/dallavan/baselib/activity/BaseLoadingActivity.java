/*
 * Base activity that owns one lazily created LoadingDialog and an EventBus subscription, both tied
 * to its lifetime. onCreate registers with the default EventBus, so each Event posted is delivered
 * on the main thread to onEventBus, which subclasses override. onDestroy dismisses the dialog and
 * then unregisters. Every showLoadingDialog variant reuses the same dialog and sets both its
 * back-key flag and its cancel listener on each call, so settings from an earlier call do not
 * carry over.
 */
package com.dallavan.baselib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带加载对话框的页面基类；页面存活期间接收 EventBus 的 Event（子类覆写 onEventBus 处理）
 */
public class BaseLoadingActivity extends AppCompatActivity {
    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // EventBus rejects a class with no @Subscribe method, which is why onEventBus is declared
        // here even though its body is empty.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    private LoadingDialog loadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog().build(this);
        }
        return mLoadingDialog;
    }

    public void showLoadingDialog() {
        showLoadingDialog("", false);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * canCancelled 为 true 时返回键可关闭对话框
     */
    public void showLoadingDialog(String msg, boolean canCancelled) {
        LoadingDialog dialog = loadingDialog();
        dialog.setKeyBackAvailability(canCancelled);
        // Clears any listener left by the listener overload, since the dialog instance is shared
        // between all variants.
        dialog.setOnDialogCancelListener(null);
        dialog.show(msg);
    }

    public void showLoadingDialog(LoadingDialog.OnDialogCancelListener listener) {
        showLoadingDialog(null, listener);
    }

    /**
     * 返回键关闭对话框时回调 listener（如取消请求）
     */
    public void showLoadingDialog(String msg, LoadingDialog.OnDialogCancelListener listener) {
        LoadingDialog dialog = loadingDialog();
        dialog.setKeyBackAvailability(true);
        dialog.setOnDialogCancelListener(listener);
        dialog.show(msg);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public boolean isLoadingDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
