/*
 * Describes one drug line in a medication list: name, code, type, specification, origin, stock
 * flag, price, dose, frequency, days and usage, plus a reminder text. Every field has a plain
 * getter and setter that store and return values unchanged; nothing is parsed or derived, so
 * numeric-looking fields such as price, dose and days stay as text.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 药品用药列表
 */
public class MedicineDrugVo extends BaseVo {
    private String usageName;//用法
    /**
     * The only numeric field; every other value, including price and the day counts, is a String,
     * so callers convert them themselves.
     */
    private double quantity;//数量
    private String originalAddress;//商品产地
    /**
     * Separate from dose; nothing here chooses between them.
     */
    private String herbsDose;//单味药剂量

    /**
     * Declared before the fields it reads; Java resolves field names anywhere in the class, so
     * this ordering has no effect.
     */
    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    private String specification;//商品规格
    private String drugName;//药品名称
    private String drugType;//药品类型
    private String drugCode;//药品Code
    private String unit;//单位
    /**
     * dose and doseUnit are stored separately and never joined here.
     */
    private String dose;//剂量
    private String doseUnit;//剂量单位

    /**
     * Stored as free text; no set of values is checked here.
     */
    private String existFlag;//医院有货没货
    private String originalAddressCode;//商品产地code
    /**
     * Text rather than a number, unlike the double fees in the other classes, so no rounding
     * happens here and an empty or non-numeric value is stored as given.
     */
    private String price;//价格

    private String frequencyCode;//频次code
    private String frequencyName;//频次
    /**
     * daytimes and takeDays are separate strings; nothing here relates them to quantity or to each
     * other.
     */
    private String daytimes;//天数
    private String takeDays;//服药天数

    private String usageCode;//药品用法code
    /**
     * Kept apart from usageName and usageCode; setting one leaves the others unchanged.
     */
    private String usage;//用法用量

    private String tips;//提醒

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getOriginalAddress() {
        return originalAddress;
    }

    public void setOriginalAddress(String originalAddress) {
        this.originalAddress = originalAddress;
    }

    public String getExistFlag() {
        return existFlag;
    }

    public void setExistFlag(String existFlag) {
        this.existFlag = existFlag;
    }

    public String getOriginalAddressCode() {
        return originalAddressCode;
    }

    public void setOriginalAddressCode(String originalAddressCode) {
        this.originalAddressCode = originalAddressCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getDaytimes() {
        return daytimes;
    }

    public void setDaytimes(String daytimes) {
        this.daytimes = daytimes;
    }

    public String getTakeDays() {
        return takeDays;
    }

    public void setTakeDays(String takeDays) {
        this.takeDays = takeDays;
    }

    public String getHerbsDose() {
        return herbsDose;
    }

    public void setHerbsDose(String herbsDose) {
        this.herbsDose = herbsDose;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }


}
