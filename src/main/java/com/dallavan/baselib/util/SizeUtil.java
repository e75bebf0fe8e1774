/*
 * Example: 42 px at a scaledDensity of 3 gives 14 sp.
 */
package com.dallavan.baselib.util;

/**
 * 尺寸换算
 */
public class SizeUtil {
    public static float px2sp(float px) {
        return px / ContextUtil.getContext().getResources().getDisplayMetrics().scaledDensity;
    }
}
