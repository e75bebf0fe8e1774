/*
 * Holds one unpaid-bill summary: a medical date, a total cost, a list of merged item entries and
 * the patient's code, card number and card type. totalCost is stored on its own and is never
 * computed from mergingItems, so the two can differ.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class WaitPayMianVo extends BaseVo {

    private String medicalDate;
    private double totalCost;
    /**
     * Null until setMergingItems is called; the getter returns the stored list itself, so a
     * caller's changes to it show up here.
     */
    private List<MergingItemsBeanVo> mergingItems;
    private String patientCode;
    private String patientMedicalCardNumber;
    /**
     * A plain int, so it reads 0 when it is never set.
     */
    private int patientMedicalCardType;

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public List<MergingItemsBeanVo> getMergingItems() {
        return mergingItems;
    }

    public void setMergingItems(List<MergingItemsBeanVo> mergingItems) {
        this.mergingItems = mergingItems;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }
}
