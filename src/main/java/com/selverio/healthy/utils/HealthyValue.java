/*
 * Holds constants for the health measures. There are string keys for the upper and lower limits of
 * each measure, a parallel set of keys ending in _last, three lowercase level labels, unit
 * strings, and default ranges together with a step goal. The keys are plain strings, so any code
 * that writes a value and any code that reads it must use the same constant. The _LAST keys have
 * distinct values and never collide with their current counterparts. The oxygen-saturation limit
 * is a fraction of 0.94 rather than 94, so a value compared with it has to be on a 0–1 scale even
 * though UNIT_OXYGEN is %.
 */
package com.selverio.healthy.utils;

public class HealthyValue {

    public static final String JKJC_DIASTOLIC_UPPER="jkjc_diastolic_upper" ;
    public static final String JKJC_DIASTOLIC_LOWER="jkjc_diastolic_lower" ;
    public static final String JKJC_SYSTOLIC_UPPER="jkjc_systolic_upper" ;
    public static final String JKJC_SYSTOLIC_LOWER="jkjc_systolic_lower" ;

    public static final String JKJC_RATE_UPPER="jkjc_rate_upper" ;
    public static final String JKJC_RATE_LOWER="jkjc_rate_lower" ;
    public static final String JKJC_HEIGHT="jkjc_height" ;
    public static final String JKJC_FASTING_BLOOD_UPPER="jkjc_fasting_blood_upper" ;
    public static final String JKJC_FASTING_BLOOD_LOWER="jkjc_fasting_blood_lower" ;

    public static final String JKJC_POSTPRANDIAL_BLOOD_UPPER="jkjc_postprandial_blood_upper" ;
    public static final String JKJC_POSTPRANDIAL_BLOOD_LOWER="jkjc_postprandial_blood_lower" ;
    public static final String JKJC_BMI_UPPER="jkjc_bmi_upper" ;
    public static final String JKJC_BMI_LOWER="jkjc_bmi_lower" ;

    /**
     * Oxygen has only a lower-limit key, which matches the single lower default further down.
     */
    public static final String JKJC_OXYGEN_LOWE="jkjc_oxy_lower" ;
    public static final String JKJC_TEMPERATURE_UPPER="jkjc_temperature_upper" ;
    public static final String JKJC_TEMPERATURE_LOWER="jkjc_temperature_lower" ;
    public static final String JKJC_IS_ADD_FASTING="jkjc_is_add_fasting" ;/*是否有餐后血糖项*/
    public static final String JKJC_STEP_TARGET="jkjc_step_target";/*步数目标*/
    public static final String JKJC_TODAY_STEP="jkjc_today_step";/*步数*/






    //上次用到固定值
    public static final String JKJC_STEP_TARGET_LAST="jkjc_step_target_last";
    public static final String JKJC_TODAY_STEP_LAST="jkjc_today_step_last";
    public static final String JKJC_DIASTOLIC_LAST="jkjc_diastolic_last";
    public static final String JKJC_SYSTOLIC_LAST="jkjc_systolic_last";
    public static final String JKJC_HEIGHT_LAST="jkjc_height_last";//身高

    /**
     * Among the blood-pressure limits, only the systolic lower limit has a _LAST key; the
     * diastolic limits and the systolic upper limit have none.
     */
    public static final String JKJC_SYSTOLIC_LOWER_LAST="jkjc_systolic_lower_last" ;

    public static final String JKJC_RATE_UPPER_LAST="jkjc_rate_upper_last" ;
    public static final String JKJC_RATE_LOWER_LAST="jkjc_rate_lower_last" ;
    public static final String JKJC_FASTING_BLOOD_UPPER_LAST="jkjc_fasting_blood_upper_last" ;
    public static final String JKJC_FASTING_BLOOD_LOWER_LAST="jkjc_fasting_blood_lower_last" ;

    public static final String JKJC_POSTPRANDIAL_BLOOD_UPPER_LAST="jkjc_postprandial_blood_upper_last" ;
    public static final String JKJC_POSTPRANDIAL_BLOOD_LOWER_LAST="jkjc_postprandial_blood_lower_last" ;
    public static final String JKJC_BMI_UPPER_LAST="jkjc_bmi_upper_last" ;
    public static final String JKJC_BMI_LOWER_LAST="jkjc_bmi_lower_last" ;

    public static final String JKJC_OXYGEN_LOWE_LAST="jkjc_oxy_lower_last" ;
    public static final String JKJC_TEMPERATURE_UPPER_LAST="jkjc_temperature_upper_last" ;
    public static final String JKJC_TEMPERATURE_LOWER_LAST="jkjc_temperature_lower_last" ;
    public static final String JKJC_IS_ADD_FASTING_LAST="jkjc_is_add_fasting_last" ;/*是否有餐后血糖项*/



    /**
     * The level labels are lowercase strings, so comparisons with them are case-sensitive.
     */
    public static final String TARGET_LOW ="low";
    public static final String TARGET_NORMAL ="normal";
    public static final String TARGET_HIGH ="high";

    public static final String UNIT_BLOOD_SUGAR="mmol/L";
    public static final String UNIT_BLOOD_PRESSURE="mmHg";
    public static final String UNIT_HEIGHT="cm";
    public static final String UNIT_WEIGHT="kg";
    /**
     * The temperature unit is the single character ℃, not a degree sign followed by C, and this
     * matters wherever the unit is compared as text.
     */
    public static final String UNIT_TEMPERATURE="℃";
    public static final String UNIT_OXYGEN="%";


    /**收缩压：90-140 mmhg*/
    public static final int SYSTOLIC__PRESSURE_UPPER_VALUE=140;
    /**
     * The blood-pressure limits are ints in mmHg. The systolic range runs 90 to 140 and the
     * diastolic range 60 to 90, so the diastolic upper limit equals the systolic lower limit.
     */
    public static final int SYSTOLIC_PRESSURE_LOWER_VALUE=90;

    /*舒张压  60-90 mmhg*/
    public static final int DIASTOLIC_PRESSURE_UPPER_VALUE=90;
    public static final int DIASTOLIC_PRESSURE_LOWER_VALUE=60;

    /*心率*/
    public static final int PULSE_RATE_UPPER_VALUE=100;
    public static final int PULSE_RATE_LOWER_VALUE=50;

    /*空腹血糖*/
    public static final float FASTING_BLOOD_UPPER_VALUE=6.1f;
    /**
     * The blood-sugar limits are floats in mmol/L. The fasting range of 3.89 to 6.1 and the
     * postprandial range of 6.7 to 9.4 do not overlap. Float literals such as 6.1f are not exact
     * decimals, so equality tests against parsed values can miss.
     */
    public static final float FASTING_BLOOD_LOWER_VALUE=3.89f;

    /*餐后血糖*/
    public static final float POSTPRANDIAL_BLOOD_UPPER_VALUE=9.4f;
    public static final float POSTPRANDIAL_BLOOD_LOWER_VALUE=6.7f;

    /*体温*/
    public static final float TEMPERATURE_UPPER_VALUE=37.0f;
    /**
     * The normal body temperature range is 36.1 to 37.0, stored as floats.
     */
    public static final float TEMPERATURE_LOWER_VALUE=36.1f;

    /*bmi*/
    public static final float BMI_UPPER_VALUE=23.9f;
    /**
     * The BMI normal range is 18.5 to 23.9.
     */
    public static final float BMI_LOWER_VALUE=18.5f;

    /*血氧饱和度*/
    public static final float OXYGEN_SATURATION_LOWER_VALUE=0.94f;

    /*步数目标*/
    public static final int STEP_TARGET = 10000;






}
