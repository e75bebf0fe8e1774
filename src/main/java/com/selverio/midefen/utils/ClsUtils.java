/*
 * Calls a device's createBond or removeBond by reflection and returns the boolean result.
 */
package com.selverio.midefen.utils;

import java.lang.reflect.Method;

/**
 * 蓝牙配对/取消配对(BluetoothDevice 的隐藏方法 createBond / removeBond)
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, Object device) throws Exception {
        // getMethod finds only public methods. Any lookup or invocation failure propagates as the
        // thrown exception, and device must be an instance of btClass.
        Method m = btClass.getMethod("createBond");
        return (Boolean) m.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, Object device) throws Exception {
        Method m = btClass.getMethod("removeBond");
        return (Boolean) m.invoke(device);
    }
}
