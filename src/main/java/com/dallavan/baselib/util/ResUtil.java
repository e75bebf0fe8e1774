/*
 * Resolves resources through ContextUtil's application context, so ContextUtil.init must have run
 * first. getDimensionPixelSize rounds a dimension to whole pixels.
 */
package com.dallavan.baselib.util;

/**
 * 资源取值（dimen 转像素、字符串）
 */
public class ResUtil {
    public static int getDp(int dimenRes) {
        return ContextUtil.getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getSp(int dimenRes) {
        return ContextUtil.getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static String getStr(int stringRes) {
        return ContextUtil.getContext().getString(stringRes);
    }
}
