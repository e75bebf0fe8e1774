/*
 * Holds one cost line as three strings: a cost category, a total amount and a project type.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

public class CostItemsBean extends BaseVo {

    private String costMerging;//费用类别
    /**
     * A String, so any arithmetic needs a parse first, and text that is not a number fails at that
     * parse step.
     */
    private String amount;//合计费用
    private String projectType;//项目类别

    public String getCostMerging() {
        return costMerging;
    }

    public void setCostMerging(String costMerging) {
        this.costMerging = costMerging;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}
