/*
 * Holds one item of a paid invoice's cost list: merging code and name, item code and name, a
 * remark, an execute string and an int execution status. It is a plain BaseVo data holder with
 * unchecked accessors.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

public class PayedCostListBeanVo extends BaseVo {

    /**
     * An int, matching the int mergingCode in MergingItemsBean, while itemCode is a string.
     */
    private int mergingCode;
    private String mergingName;
    private String itemCode;
    private String itemName;
    private String remark;
    /**
     * execute and executionStatus are stored separately as a string and an int; nothing here keeps
     * them consistent.
     */
    private String execute;
    /**
     * The int values are not interpreted in this class; they are only stored and returned.
     */
    private int executionStatus;

    public String getExecute() {
        return execute;
    }

    public void setExecute(String execute) {
        this.execute = execute;
    }

    public int getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(int executionStatus) {
        this.executionStatus = executionStatus;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getMergingCode() {
        return mergingCode;
    }

    public void setMergingCode(int mergingCode) {
        this.mergingCode = mergingCode;
    }

    public String getMergingName() {
        return mergingName;
    }

    public void setMergingName(String mergingName) {
        this.mergingName = mergingName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
