/*
 * Carries one indicator's name, unit and lower and upper limits, all as strings, so any numeric
 * check must parse them first.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;

/** 一项健康指标的标准范围：名称（如 餐前血糖、收缩压）、单位、下限与上限。 */
public class HealthyIndicatorsDataBean extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String hpiName;
    public String hpiUnit;
    public String lowerLimit;
    public String upperLimit;
}
