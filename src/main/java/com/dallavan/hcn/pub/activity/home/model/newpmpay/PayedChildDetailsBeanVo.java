/*
 * Holds one paid detail line with its amounts, quantities and usage, plus fee-type tests on
 * itemCode. Apart from the two doubles, every value, including quantity, days and dose count, is a
 * string stored as sent.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 已缴费明细中的一项（药品、检查、检验等）
 */
public class PayedChildDetailsBeanVo extends BaseVo {

    //费用编码，与 PayedDetailsBeanVo.itemCode 同一套："1"西药费 "2"中药费 "5"检验费
    public String itemCode;
    //项目名称
    private String itemName;
    //单价
    private double price;
    //总费用
    private double totalFee;
    //数量
    private String itemNumber;
    //剂量
    private String dosage;
    //剂量单位
    private String dosageUnit;
    //天数
    private String days;
    //频次
    private String frequency;
    //用法
    private String usage;
    //剂数
    private String groupNo;

    //西药费
    public boolean isXYF() {
        // Literal-first equals, so a null itemCode gives false rather than throwing.
        return "1".equals(itemCode);
    }

    //中药费
    public boolean isZYF() {
        // Only "2" counts here, unlike DetailsItemsBeanVo.isZYF() and MergingItemsBeanVo.isZYF(),
        // which also accept "3". A line with itemCode "3" is false in all three tests of this
        // class.
        return "2".equals(itemCode);
    }

    //检验费
    public boolean isJYF() {
        return "5".equals(itemCode);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * price and totalFee are stored separately; nothing here checks that totalFee equals price
     * times itemNumber, which is itself a string.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }
}
