/*
 * Holds one line of a merged pending-payment item, with fee-type tests on the raw feeTypeCode.
 * isXYF(), isZYF() and isJYF() each compare that code with fixed strings. They give meaningful
 * answers only after the parent's feeTypeCode has been copied in.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 待缴费合并项中的一条明细
 */
public class DetailsItemsBeanVo extends BaseVo {

    //项目名称
    private String itemName;
    //数量（中药为剂数）
    private String itemNumber;
    //规格
    private String specifications;
    //单位
    private String unit;
    //金额
    private double amount;
    //所属合并项的费用类型与合并编码，由列表在展示前写入
    private String feeTypeCode;
    private int mergingCode;

    //西药费
    public boolean isXYF() {
        // The literal is on the left of equals, so a null feeTypeCode gives false rather than a
        // NullPointerException.
        return "1".equals(feeTypeCode);
    }

    //中药费
    public boolean isZYF() {
        // Both "2" and "3" count, so for "3" this is true while isXYF() and isJYF() are false.
        return "2".equals(feeTypeCode) || "3".equals(feeTypeCode);
    }

    //检验费
    public boolean isJYF() {
        return "5".equals(feeTypeCode);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public int getMergingCode() {
        return mergingCode;
    }

    public void setMergingCode(int mergingCode) {
        this.mergingCode = mergingCode;
    }
}
