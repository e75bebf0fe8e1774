/*
 * Process-wide static fields that pass the local video view and a float-window flag between
 * components.
 */
package com.dallavan.hcn.pub.video_base;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 全局共享的静态变量
 */
public class Constents {
    public static TXCloudVideoView mVideoViewLayout = null;
    public static boolean isShowFloatWindow = false;
}
