package com.dallavan.checkbaselib.framework.callback;

/**
 * 错误，加载，完成 状态显示 View 的回调接口，
 * 由 Activity 实现该接口以显示对应状态的 View
 */
public interface LceCallback {
    /**
     * The four states are shown one at a time by the implementing view.
     */
    void showLoading();

    /**
     * RxUtil calls this from doFinally, so it runs after success, after an error, and on disposal.
     */
    void hideLoading();

    void showContent();

    void showError();
}
