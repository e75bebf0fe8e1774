/*
 * Holds app-wide static flags; each is public, mutable and starts as false.
 */
package com.dallavan.hcn.pub.video_base.util;

public final class BaseVariable {
    /**
     * 存放控件或对象共用的参数
     */

    public static boolean mIsMainTabActivityShowed = false;// 首页是否显示
    public static boolean mIsDownLoadingUpdate = false;//是否正在下载升级包
    public static boolean isHack = false;
}
