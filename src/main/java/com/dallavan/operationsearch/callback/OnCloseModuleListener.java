package com.dallavan.operationsearch.callback;

/**
 * 退出模块监听
 */
public interface OnCloseModuleListener {
    /**
     * 退出功能模块
     */
    void onCloseModule();
}
