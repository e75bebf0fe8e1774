package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * Groups the readings as strings: blood pressure, heart rate, blood glucose, temperature, oxygen,
 * weight, height, BMI and steps.
 */
public class MeasureDataBean implements Serializable {

    public String systolic;  //收缩压
    public String diastolic;  //舒张压
    public String heartRate; //心率
    public String fastingBlood; //空腹血糖
    public String postprandialBlood;//餐后血糖
    public String temperature;  //体温
    public String oxygenSaturation; //血氧
    public String weight; //体重
    public String height; //身高
    public String bmi;//身体质量指数
    public String step;//步数
}
