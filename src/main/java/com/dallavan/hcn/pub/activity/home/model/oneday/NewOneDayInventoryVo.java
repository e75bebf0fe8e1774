/*
 * Carries one inpatient's daily bill: admission number, department and admission time, plus a list
 * of cost groups, one per date. Each nested CostDateListBean holds that date's total and its
 * charge categories as MainCostListBean items, each with its own cost lines. The nesting therefore
 * runs date group, then category, then cost line. All values are kept as received, and the
 * admission time stays text with no parsing here.
 */
package com.dallavan.hcn.pub.activity.home.model.oneday;

import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 每日清单（hcn.inpatientQueue.oneDayBill）：住院信息及按日期分组的费用
 */
public class NewOneDayInventoryVo extends BaseVo {
    //住院号
    private String inHospitalRecordCode;
    //住院科室
    private String departmentName;
    //入院时间 yyyy-MM-dd HH:mm:ss
    private String inDate;
    //按日期分组的费用，查询一天时只有一项
    private List<CostDateListBean> costDateList;

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public List<CostDateListBean> getCostDateList() {
        return costDateList;
    }

    public void setCostDateList(List<CostDateListBean> costDateList) {
        this.costDateList = costDateList;
    }

    /**
     * 一天的费用：当日合计及收费类别
     */
    public static class CostDateListBean extends BaseVo {
        /**
         * Primitive double, so a group whose total was never set reads 0.0 rather than null.
         */
        private double totalCost;
        /**
         * Null until set; each item is a category with its own amount and cost details.
         */
        private List<MainCostListBean> mainCostList;

        public double getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(double totalCost) {
            this.totalCost = totalCost;
        }

        public List<MainCostListBean> getMainCostList() {
            return mainCostList;
        }

        public void setMainCostList(List<MainCostListBean> mainCostList) {
            this.mainCostList = mainCostList;
        }
    }
}
