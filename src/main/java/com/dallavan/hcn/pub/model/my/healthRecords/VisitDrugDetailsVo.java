/*
 * One drug from a visit, with its specification, route, single dose, frequency and number of days,
 * each kept as text.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class VisitDrugDetailsVo extends BaseVo {
    public String drugId; //药品代码
    public String drugName; //药品名称
    public String specifications; //药品规格
    public String route; //给药途径
    public String dose; //剂量（单次剂量）
    public String frequency; //给药频次
    public String days; //用药天数（该天数按每次用药天数计算）
}
