/*
 * Holds process-wide mutable statics; the map starts empty and patientType starts at 1.
 */
package com.dallavan.checkappointment;

import android.support.v4.util.SimpleArrayMap;

public class Const {
    // 医院配置信息
    public static SimpleArrayMap<String, String> systemConfigMap = new SimpleArrayMap<>();

    //当前患者身份
    public static int patientType = 1;
}
