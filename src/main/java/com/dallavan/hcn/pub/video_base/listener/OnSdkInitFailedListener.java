package com.dallavan.hcn.pub.video_base.listener;

/**
 * @Description: sdk初始化失败监听
 */
public interface OnSdkInitFailedListener {
    /**
     * sdk初始化失败回调
     */
    void sdkInitFailed();
}
