/*
 * Single-method callback that BaseVideoService stores and returns from getLoginSDKCallBack.
 */
package com.dallavan.hcn.pub.video_base.listener;

public interface LoginSDKCallBack {
    void loginSuccess();
}
