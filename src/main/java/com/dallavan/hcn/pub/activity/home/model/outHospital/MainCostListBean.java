/*
 * Describes one charge category with its total and its cost lines; discharge settlement details
 * and the daily bill share it. The public isCheck flag has no accessor and records whether the
 * category is expanded in the list.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 一个收费类别及其费用明细（出院结算明细、每日清单共用）
 */
public class MainCostListBean extends BaseVo {
    //收费类别名称
    private String chargeName;
    //类别合计
    private double amount;
    //费用明细
    private List<CostListBean> costList;
    //列表中是否展开
    public boolean isCheck;

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    /**
     * Primitive double, so an unset total reads 0.0.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Null until set; the expand/collapse state lives in isCheck, not here.
     */
    public List<CostListBean> getCostList() {
        return costList;
    }

    public void setCostList(List<CostListBean> costList) {
        this.costList = costList;
    }
}
