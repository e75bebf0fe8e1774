/*
 * Holds one drug line of a cloud-clinic prescription as plain fields with getters and setters. It
 * adds no logic beyond BaseVo, so any line total has to be worked out by the caller.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 云诊室处方中的一种药：药名、规格、单价、数量及剂量单位。
 */
public class CloudDrugListBean extends BaseVo {

    private String drugName;
    private String specification;
    /**
     * Unit price is a double, so 12.5 × 3 = 37.5 is exact, but a sum such as 0.1 + 0.2 gives
     * 0.30000000000000004 and needs rounding before display.
     */
    private double price;
    /**
     * Also a double, so fractional amounts such as 0.5 are kept as sent.
     */
    private double quantity;
    private String doseUnit;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

}
