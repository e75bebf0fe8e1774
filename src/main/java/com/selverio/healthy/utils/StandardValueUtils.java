/*
 * Keeps user-adjustable reference ranges for health readings (blood pressure, heart rate, blood
 * sugar, BMI, oxygen saturation and temperature), plus height, a step target, today's step count
 * and a fasting flag. All of these are stored as text in SPUtils' standard file. Setters store the
 * caller's strings unchecked; getters parse them and fall back to built-in defaults when a value
 * is missing or cannot be parsed. Status methods compare a reading with the current bounds and
 * return "high", "low" or "normal", and the String overloads return "normal" when the reading
 * itself does not parse. Weight checks derive BMI from the stored height, treating it as
 * centimetres.
 */
package com.selverio.healthy.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 自定义标准值工具类
 */
public class StandardValueUtils {

    /**
     * Keys inside the standard file. Renaming one leaves values already saved under the old key
     * unread, so the getters fall back to their defaults.
     */
    private final static String JKJC_VALUE_DIASTOLIC_UPPER = "jkjc_diastolic_upper";
    private final static String JKJC_VALUE_DIASTOLIC_LOWER = "jkjc_diastolic_lower";

    private final static String JKJC_VALUE_SYSTOLIC_UPPER = "jkjc_systolic_upper";
    private final static String JKJC_VALUE_SYSTOLIC_LOWER = "jkjc_systolic_lower";

    private final static String JKJC_VALUE_RATE_UPPER = "jkjc_rate_upper";
    private final static String JKJC_VALUE_RATE_LOWER = "jkjc_rate_lower";

    private final static String JKJC_VALUE_STEP_TARGET = "jkjc_step_target";
    private final static String JKJC_VALUE_TODAY_STEP = "jkjc_today_step";

    private final static String JKJC_VALUE_FASTING_BLOOD_UPPER = "jkjc_fasting_blood_upper";
    private final static String JKJC_VALUE_FASTING_BLOOD_LOWER = "jkjc_fasting_blood_lower";

    private final static String JKJC_VALUE_POSTPRANDIAL_BLOOD_UPPER = "jkjc_postprandial_blood_upper";
    private final static String JKJC_VALUE_POSTPRANDIAL_BLOOD_LOWER = "jkjc_postprandial_blood_lower";

    private final static String JKJC_VALUE_BMI_UPPER = "jkjc_bmi_upper";
    private final static String JKJC_VALUE_BMI_LOWER = "jkjc_bmi_lower";

    /**
     * Oxygen has only a lower bound, so getOxygenStatus can return "low" or "normal" but never
     * "high".
     */
    private final static String JKJC_VALUE_OXY_LOWER = "jkjc_oxy_lower";

    private final static String JKJC_VALUE_TEMPERATURE_UPPER = "jkjc_temperature_upper";
    private final static String JKJC_VALUE_TEMPERATURE_LOWER = "jkjc_temperature_lower";

    private final static String JKJC_VALUE_HEIGHT = "jkjc_height";


    /**
     * 清除所有标准值、身高及步数记录
     */
    public static void clearAllStandardValue(Context context) {
        // Writing "" instead of removing the keys makes every numeric getter fall back to its
        // default, getHeight return 0 and getTodayStep return "". The fasting flag set by
        // setIsAddFasting is left unchanged.
        SPUtils.setStandardValue(context, JKJC_VALUE_DIASTOLIC_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_DIASTOLIC_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_SYSTOLIC_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_SYSTOLIC_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_RATE_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_RATE_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_STEP_TARGET, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_FASTING_BLOOD_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_FASTING_BLOOD_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_BMI_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_BMI_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_OXY_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_TEMPERATURE_UPPER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_TEMPERATURE_LOWER, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_HEIGHT, "");
        SPUtils.setStandardValue(context, JKJC_VALUE_TODAY_STEP, "");
        // Also blanks every key in the separate step-count file that SPUtils keeps.
        SPUtils.clearAllStepDate(context);
    }


    /**
     * 设置标准舒张压
     */
    public static void setStandardDiastolic(Context context, String upper, String lower) {
        // Both bounds are stored exactly as given. Nothing here checks that they are numbers or
        // that upper is at least lower; a non-numeric value only shows up later, as a fallback to
        // the default.
        SPUtils.setStandardValue(context, JKJC_VALUE_DIASTOLIC_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_DIASTOLIC_LOWER, lower);
    }

    /**
     * 获取标准舒张压上限
     */
    public static int getStandardDiastolicUpper(Context context) {
        try {
            // A missing key gives "", so parseInt throws and the default 90 is used. A stored
            // "85.5" also falls back, because integer parsing rejects decimals.
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_DIASTOLIC_UPPER));
        } catch (Exception ignored) {
            return 90;
        }
    }

    /**
     * 获取标准舒张压下限
     */
    public static int getStandardDiastolicLower(Context context) {
        try {
            // The same parse-or-default scheme, with 60 as the lower default.
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_DIASTOLIC_LOWER));
        } catch (Exception ignored) {
            return 60;
        }
    }

    /**
     * 根据舒张压判断状态
     */
    public static String getDiastolicStatus(Context context, String diastolic) {
        try {
            // A decimal reading such as "85.5" fails parseInt and is reported as "normal"; it is
            // not rounded.
            return getDiastolicStatus(context, Integer.parseInt(diastolic));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据舒张压判断状态
     */
    public static String getDiastolicStatus(Context context, int diastolic) {
        int standardUpper = getStandardDiastolicUpper(context);
        int standardLower = getStandardDiastolicLower(context);
        // Both bounds count as normal. With the defaults 60 to 90, a reading of 90 is "normal", 91
        // is "high" and 59 is "low".
        if (diastolic > standardUpper) {
            return "high";
        } else if (diastolic < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    /**
     * 设置标准收缩压
     */
    public static void setStandardSystolic(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_SYSTOLIC_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_SYSTOLIC_LOWER, lower);
    }

    /**
     * 获取标准收缩压上限
     */
    public static int getStandardSystolicUpper(Context context) {
        try {
            // Parse-or-default as for diastolic, with defaults of 140 upper and 90 lower.
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_SYSTOLIC_UPPER));
        } catch (Exception ignored) {
            return 140;
        }
    }

    /**
     * 获取标准收缩压下限
     */
    public static int getStandardSystolicLower(Context context) {
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_SYSTOLIC_LOWER));
        } catch (Exception ignored) {
            return 90;
        }
    }

    /**
     * 根据收缩压判断状态
     */
    public static String getSystolicStatus(Context context, String systolic) {
        try {
            return getSystolicStatus(context, Integer.parseInt(systolic));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据收缩压判断状态
     */
    public static String getSystolicStatus(Context context, int systolic) {
        int standardUpper = getStandardSystolicUpper(context);
        int standardLower = getStandardSystolicLower(context);
        // The upper check runs first. With the defaults, 140 is "normal", 141 is "high" and 89 is
        // "low".
        if (systolic > standardUpper) {
            return "high";
        } else if (systolic < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    /**
     * 设置标准心率
     */
    public static void setStandardRate(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_RATE_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_RATE_LOWER, lower);
    }

    /**
     * 获取标准心率上限
     */
    public static int getStandardRateUpper(Context context) {
        try {
            // Heart-rate bounds default to 100 upper and 50 lower.
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_RATE_UPPER));
        } catch (Exception ignored) {
            return 100;
        }
    }

    /**
     * 获取标准心率下限
     */
    public static int getStandardRateLower(Context context) {
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_RATE_LOWER));
        } catch (Exception ignored) {
            return 50;
        }
    }

    /**
     * 根据心率判断状态
     */
    public static String getRateStatus(Context context, int rate) {
        // There is only an int overload for heart rate, so callers parse text themselves. With the
        // defaults, 100 is "normal" and 101 is "high".
        int standardUpper = getStandardRateUpper(context);
        int standardLower = getStandardRateLower(context);
        if (rate > standardUpper) {
            return "high";
        } else if (rate < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    /**
     * 设置每日步数目标
     */
    public static void setStandardStepTarget(Context context, String stepTarget) {
        SPUtils.setStandardValue(context, JKJC_VALUE_STEP_TARGET, stepTarget);
    }

    /**
     * 获取每日步数目标
     */
    public static int getStandardStepTarget(Context context) {
        try {
            // A missing or non-integer target falls back to 10000.
            return Integer.parseInt(SPUtils.getStandardValue(context, JKJC_VALUE_STEP_TARGET));
        } catch (Exception ignored) {
            return 10000;
        }
    }

    /**
     * 根据步数目标判断状态
     */
    public static String getStepTargetStatus(Context context, int step) {
        int stepTarget = getStandardStepTarget(context);
        // Reaching the target exactly counts as "low": with the default 10000, 10000 steps give
        // "low" and 10001 give "high". No "normal" result exists for steps.
        if (step > stepTarget) {
            return "high";
        } else {
            return "low";
        }
    }

    /**
     * 设置当日步数
     */
    public static void setTodayStep(Context context, int step) {
        // The count is stored as decimal text through string concatenation. getTodayStep hands
        // back that raw string, which is "" if it was never set or after clearAllStandardValue.
        SPUtils.setStandardValue(context, JKJC_VALUE_TODAY_STEP, step + "");
    }

    /**
     * 获取当日步数
     */
    public static String getTodayStep(Context context) {
        return SPUtils.getStandardValue(context, JKJC_VALUE_TODAY_STEP);
    }

    /**
     * 设置标准空腹血糖
     */
    public static void setStandardFastingBlood(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_FASTING_BLOOD_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_FASTING_BLOOD_LOWER, lower);
    }

    /**
     * 获取标准空腹血糖上限
     */
    public static float getStandardFastingBloodUpper(Context context) {
        try {
            // Float parsing keeps decimal bounds such as the default 6.1. Blank or non-numeric
            // text falls back to the default.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_FASTING_BLOOD_UPPER));
        } catch (Exception ignored) {
            return 6.1f;
        }
    }

    /**
     * 获取标准空腹血糖下限
     */
    public static float getStandardFastingBloodLower(Context context) {
        try {
            // The lower fasting default is 3.89.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_FASTING_BLOOD_LOWER));
        } catch (Exception ignored) {
            return 3.89f;
        }
    }

    /**
     * 根据空腹血糖判断状态
     */
    public static String getFastingBloodStatus(Context context, String fastingBlood) {
        try {
            // 血糖值带小数，按浮点数比较
            float value = Float.parseFloat(fastingBlood);
            float standardUpper = getStandardFastingBloodUpper(context);
            float standardLower = getStandardFastingBloodLower(context);
            // With the defaults 3.89 to 6.1, "6.5" gives "high", "6.1" gives "normal" and "3.5"
            // gives "low". A reading that fails to parse goes to the catch and returns "normal".
            return value > standardUpper ? "high" : value < standardLower ? "low" : "normal";
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据空腹血糖判断状态
     */
    public static String getFastingBloodStatus(Context context, int fastingBlood) {
        float standardUpper = getStandardFastingBloodUpper(context);
        float standardLower = getStandardFastingBloodLower(context);
        // The whole-number reading is widened to float before the comparison. So 6 falls inside
        // the default 3.89 to 6.1 and is "normal", while 7 is "high".
        if (fastingBlood > standardUpper) {
            return "high";
        } else if (fastingBlood < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    /**
     * 设置标准餐后血糖
     */
    public static void setStandardPostprandialBlood(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_LOWER, lower);
    }

    /**
     * 获取标准餐后血糖上限
     */
    public static float getStandardPostprandialBloodUpper(Context context) {
        try {
            // Postprandial bounds default to 9.4 upper and 6.7 lower whenever nothing valid is
            // stored.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_UPPER));
        } catch (Exception ignored) {
            return 9.4f;
        }
    }

    /**
     * 获取标准餐后血糖下限
     */
    public static float getStandardPostprandialBloodLower(Context context) {
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_POSTPRANDIAL_BLOOD_LOWER));
        } catch (Exception ignored) {
            return 6.7f;
        }
    }

    /**
     * 根据餐后血糖判断状态
     */
    public static String getPostprandialBloodStatus(Context context, String postprandialBlood) {
        try {
            // 血糖值带小数，按浮点数比较
            float value = Float.parseFloat(postprandialBlood);
            float standardUpper = getStandardPostprandialBloodUpper(context);
            float standardLower = getStandardPostprandialBloodLower(context);
            // With the defaults, "9.4" is "normal", "9.5" is "high" and "6.0" is "low".
            return value > standardUpper ? "high" : value < standardLower ? "low" : "normal";
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据餐后血糖判断状态
     */
    public static String getPostprandialBloodStatus(Context context, int postprandialBlood) {
        float standardUpper = getStandardPostprandialBloodUpper(context);
        float standardLower = getStandardPostprandialBloodLower(context);
        // The int reading is widened to float, so 10 is "high", 8 is "normal" and 6 is "low" under
        // the defaults.
        if (postprandialBlood > standardUpper) {
            return "high";
        } else if (postprandialBlood < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    /**
     * 设置标准BMI
     */
    public static void setStandardBMI(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_BMI_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_BMI_LOWER, lower);
    }

    /**
     * 获取标准BMI上限
     */
    public static float getStandardBMIUpper(Context context) {
        try {
            // BMI bounds default to 23.9 upper and 18.5 lower. The weight methods also read these
            // bounds.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_BMI_UPPER));
        } catch (Exception ignored) {
            return 23.9f;
        }
    }

    /**
     * 获取标准BMI下限
     */
    public static float getStandardBMILower(Context context) {
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_BMI_LOWER));
        } catch (Exception ignored) {
            return 18.5f;
        }
    }

    /**
     * 根据BMI判断状态
     */
    public static String getBMIStatus(Context context, String bmi) {
        try {
            // Unlike the blood-pressure overloads, a decimal such as "22.5" parses here and is
            // compared as a float.
            return getBMIStatus(context, Float.parseFloat(bmi));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据BMI判断状态
     */
    public static String getBMIStatus(Context context, float bmi) {
        float standardUpper = getStandardBMIUpper(context);
        float standardLower = getStandardBMILower(context);
        if (bmi > standardUpper) {
            return "high";
        } else if (bmi < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    //============血氧相关===============
    /**
     * 设置标准氧饱和度
     */
    public static void setStandardOxygen(Context context, String lower) {
        // The bound is stored as a fraction (the default is 0.94), not a percentage;
        // getOxygenStatus scales it by 100.
        SPUtils.setStandardValue(context, JKJC_VALUE_OXY_LOWER, lower);
    }

    /**
     * 获取标准氧饱和度下限
     */
    public static float getStandardOxygenLower(Context context) {
        try {
            // A missing or unparseable value falls back to the fraction 0.94.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_OXY_LOWER));
        } catch (Exception ignored) {
            return 0.94f;
        }
    }

    /**
     * 根据氧饱和度判断状态
     */
    public static String getOxygenStatus(Context context, String oxy) {
        try {
            return getOxygenStatus(context, Float.parseFloat(oxy));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据氧饱和度判断状态（标准下限为小数，测量值为百分数）
     */
    public static String getOxygenStatus(Context context, float oxy) {
        float standardLower = getStandardOxygenLower(context);
        // The fraction is scaled to a percentage. With the default bound a reading of 93 is "low"
        // and 95 is "normal", while a reading given as a fraction such as 0.95 compares as "low".
        return oxy < standardLower * 100 ? "low" : "normal";
    }


    //============体温相关===============
    /**
     * 设置标准体温
     */
    public static void setStandardTemperature(Context context, String upper, String lower) {
        SPUtils.setStandardValue(context, JKJC_VALUE_TEMPERATURE_UPPER, upper);
        SPUtils.setStandardValue(context, JKJC_VALUE_TEMPERATURE_LOWER, lower);
    }

    /**
     * 获取标准体温上限
     */
    public static float getStandardTemperatureUpper(Context context) {
        try {
            // Temperature bounds default to 37.0 upper and 36.1 lower.
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_TEMPERATURE_UPPER));
        } catch (Exception ignored) {
            return 37.0f;
        }
    }

    /**
     * 获取标准体温下限
     */
    public static float getStandardTemperatureLower(Context context) {
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, JKJC_VALUE_TEMPERATURE_LOWER));
        } catch (Exception ignored) {
            return 36.1f;
        }
    }

    /**
     * 根据体温判断状态
     */
    public static String getTemperatureStatus(Context context, String temperature) {
        try {
            return getTemperatureStatus(context, Float.parseFloat(temperature));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据体温判断状态
     */
    public static String getTemperatureStatus(Context context, float temperature) {
        float standardUpper = getStandardTemperatureUpper(context);
        float standardLower = getStandardTemperatureLower(context);
        // With the defaults, 37.0 is "normal", 37.1 is "high" and 36.0 is "low".
        if (temperature > standardUpper) {
            return "high";
        } else if (temperature < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }


    //============体重相关===============

    /**
     * 获取标准体重上限
     */
    public static float getStandardWeightUpper(Context context) {
        // Inverts BMI = weight * 10000 / height². With the upper default 23.9 and a height of 170,
        // 23.9 * 28900 / 10000 = 69.071, which is returned as 69.07. With no height stored the
        // result is 0.
        float standardUpper = getStandardBMIUpper(context);
        float height = getHeight(context);
        // Multiplying by 100, rounding to a whole number and dividing by 100f keeps two decimals.
        // The f suffix makes the division floating point, not integer.
        return Math.round(standardUpper * height * height / 10000 * 100) / 100f;
    }

    /**
     * 获取标准体重下限
     */
    public static float getStandardWeightLower(Context context) {
        float standardLower = getStandardBMILower(context);
        float height = getHeight(context);
        // The same derivation from the lower BMI bound: 18.5 at a height of 170 gives about 53.47.
        return Math.round(standardLower * height * height / 10000 * 100) / 100f;
    }

    /**
     * 根据体重判断状态
     */
    public static String getWeightStatus(Context context, String weight) {
        try {
            return getWeightStatus(context, Float.parseFloat(weight));
        } catch (Exception e) {
            return "normal";
        }
    }

    /**
     * 根据体重判断状态
     */
    public static String getWeightStatus(Context context, float weight) {
        float height = getHeight(context);
        // Without a stored height, no BMI can be computed, so the weight is reported as "normal".
        if (height == 0) {
            return "normal";
        }
        // Height is taken in centimetres. A weight of 70 at a height of 175 gives 700000 / 30625 ≈
        // 22.86, which lies inside the default 18.5 to 23.9, so the result is "normal".
        float bmi = weight * 10000 / height / height;
        float standardUpper = getStandardBMIUpper(context);
        float standardLower = getStandardBMILower(context);
        if (bmi > standardUpper) {
            return "high";
        } else if (bmi < standardLower) {
            return "low";
        } else {
            return "normal";
        }
    }

    /**
     * 获取BMI
     */
    public static float getBMI(float height, float weight) {
        try {
            // Uses the same formula as getWeightStatus, but takes the height as a parameter
            // instead of reading it from storage.
            float bmi = weight * 10000 / height / height;
            // Locale.US fixes the decimal separator as a dot, so Float.parseFloat can read the
            // two-decimal text back. For example, 22.857 is formatted as "22.86".
            DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            return Float.parseFloat((df.format(bmi)));
        } catch (Exception e) {
            // Returns 25 if the formatting or the reparse throws.
            return 25f;
        }
    }

    /**
     * 获取BMI
     */
    public static float getBMI(float height, String weight) {
        try {
            return getBMI(height, Float.parseFloat(weight));
        } catch (Exception e) {
            // An unparseable weight gives 0 here, while the float overload falls back to 25.
            return 0;
        }
    }

    //============身高相关===============

    /**
     * 设置身高
     */
    public static void setHeight(Context context, String height) {
        SPUtils.setStandardValue(context, JKJC_VALUE_HEIGHT, height);
    }

    /**
     * 获取身高
     */
    public static float getHeight(Context context) {
        // "" or non-numeric text yields 0. getWeightStatus treats 0 as no height, and the weight
        // bounds become 0.
        String heightStr = SPUtils.getStandardValue(context, JKJC_VALUE_HEIGHT);
        try {
            return Float.parseFloat(heightStr);
        } catch (Exception e) {
            return 0;
        }
    }


    //============空腹相关===============
    private final static String JKJC_IS_ADD_FASTING = "jkjc_is_add_fasting";

    /**
     * 设置空腹添加标记
     */
    public static void setIsAddFasting(Context context, boolean isAdd) {
        // Uses the boolean helper in the same standard file. getIsAddFasting reads false until
        // this has been called once.
        SPUtils.setBooleanValue(context, JKJC_IS_ADD_FASTING, isAdd);
    }

    /**
     * 获取空腹添加标记
     */
    public static boolean getIsAddFasting(Context context) {
        return SPUtils.getBooleanValue(context, JKJC_IS_ADD_FASTING);
    }

}
