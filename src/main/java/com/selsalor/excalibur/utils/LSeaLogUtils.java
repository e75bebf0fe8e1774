/*
 * Forwards messages to android.util.Log at info, debug, error or verbose level, using the fixed
 * tag Excalibur unless a tag is given. Every message is dropped while the shared static flag
 * isDebug is false.
 */
package com.selsalor.excalibur.utils;

import android.util.Log;

/**
 * 类描述：SDK打印工具类
 **/
public class LSeaLogUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private LSeaLogUtils() {

    }
    // 设置调式信息打印开关
    public static   boolean isDebug = true;
    // log标志（Tag）
    private static final String TAG = "Excalibur";

    /**
     * 信息打印
     *
     * @param msg
     */
    public static void i(String msg) {
        // isDebug starts true and is read on each call, so changing it affects all later logging.
        if (isDebug)
            Log.i(TAG, msg);
    }
    /**
     * 调式打印
     *
     * @param msg
     */
    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    /**
     * 错误打印
     *
     * @param msg
     */
    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    /**
     * 详细打印
     *
     * @param msg
     */
    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    /**
     * 信息打印
     *
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    /**
     * 调式打印
     *
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    /**
     * 错误打印
     *
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    /**
     * 详细打印
     *
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

}
