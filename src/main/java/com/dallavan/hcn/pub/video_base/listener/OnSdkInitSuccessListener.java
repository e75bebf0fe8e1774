package com.dallavan.hcn.pub.video_base.listener;

/**
 * @Description: sdk初始化成功监听
 */
public interface OnSdkInitSuccessListener {
    /**
     * sdk初始化成功回调
     */
    void initSuccess();
}
