/*
 * Maps small integer type numbers to the classification code strings held in the constants.
 */
package com.selverio.android.common.utils;

/**
 * 界面体征序号与服务端分类编号(classifySn)的对应
 */
public class KeyValueUtils {
    /** 血压 */
    public static final String CLASSIFY_BLOOD_PRESSURE = "1800";
    /** 体温 */
    public static final String CLASSIFY_TEMPERATURE = "1801";
    /** 血氧 */
    public static final String CLASSIFY_OXYGEN = "1803";
    /** 体重/BMI */
    public static final String CLASSIFY_WEIGHT = "1804";
    /** 运动步数 */
    public static final String CLASSIFY_STEP = "013";
    /** 心电 */
    public static final String CLASSIFY_ECG = "3001";
    /** 血糖 */
    public static final String CLASSIFY_BLOOD_SUGAR = "3002";

    /**
     * type: 0 血压, 1 血氧, 2 体温, 3 心电, 4 体重, 5 血糖, 6 步数; any other gives "".
     */
    public static String getClassifySn(int type) {
        // Type 1 maps to CLASSIFY_OXYGEN and type 2 to CLASSIFY_TEMPERATURE, the reverse of the
        // constants' declaration order, so a new type needs its own case here.
        switch (type) {
            case 0:
                return CLASSIFY_BLOOD_PRESSURE;
            case 1:
                return CLASSIFY_OXYGEN;
            case 2:
                return CLASSIFY_TEMPERATURE;
            case 3:
                return CLASSIFY_ECG;
            case 4:
                return CLASSIFY_WEIGHT;
            case 5:
                return CLASSIFY_BLOOD_SUGAR;
            case 6:
                return CLASSIFY_STEP;
            default:
                return "";
        }
    }
}
