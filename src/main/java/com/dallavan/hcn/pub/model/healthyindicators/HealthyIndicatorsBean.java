/*
 * Holds one category of a resident's health indicator standards, with a public type name and a
 * private list of indicator items that is reached only through its getter and setter.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 居民的一类健康指标标准（pcn.appPcnHpiService residentHpiList）：类别名称（血糖、血压、BMI、步数……）
 * 与该类下的各项指标。
 */
public class HealthyIndicatorsBean extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String typeName;
    private List<HealthyIndicatorsDataBean> itemList;

    public List<HealthyIndicatorsDataBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<HealthyIndicatorsDataBean> itemList) {
        this.itemList = itemList;
    }
}
