/*
 * Describes one Western prescription on a prescription slip: prescribing, verifying and auditing
 * names, signature and seal strings, the prescription id and type, quantity, total price, and its
 * drug lines in drugDetails. Every member is a plain getter or setter, so no value is checked or
 * derived. PrescriptionNotesVo holds a list of these as its drugList.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PrescriptionNotesDrugListVo extends BaseVo {
    private String auditPharmacistSignature;/*审核医师签名*/
    private String doctorName;/*处方医生姓名*/
    /**
     * The signature fields and seal are kept as opaque strings; nothing here decodes or validates
     * their content.
     */
    private String prescriptionDoctorSignature;
    private String prescriptionId;
    private String prescriptionType;
    private String seal;
    private String verifyDoctorName;
    private String verifyDoctorSignature;
    /**
     * quantity and price are independent doubles; price is not computed from quantity or from the
     * drugDetails lines here.
     */
    private double quantity;/*数量*/
    private double price;/*总金额*/
    private String auditorName;/*审核医师名称*/
    /**
     * Each entry is a DrugListBean. The list stays null until set, so callers that iterate it need
     * a null check.
     */
    private List<DrugListBean> drugDetails;

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAuditPharmacistSignature() {
        return auditPharmacistSignature;
    }

    public void setAuditPharmacistSignature(String auditPharmacistSignature) {
        this.auditPharmacistSignature = auditPharmacistSignature;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPrescriptionDoctorSignature() {
        return prescriptionDoctorSignature;
    }

    public void setPrescriptionDoctorSignature(String prescriptionDoctorSignature) {
        this.prescriptionDoctorSignature = prescriptionDoctorSignature;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(String prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public String getVerifyDoctorName() {
        return verifyDoctorName;
    }

    public void setVerifyDoctorName(String verifyDoctorName) {
        this.verifyDoctorName = verifyDoctorName;
    }

    public String getVerifyDoctorSignature() {
        return verifyDoctorSignature;
    }

    public void setVerifyDoctorSignature(String verifyDoctorSignature) {
        this.verifyDoctorSignature = verifyDoctorSignature;
    }

    public List<DrugListBean> getDrugDetails() {
        return drugDetails;
    }

    public void setDrugDetails(List<DrugListBean> drugDetails) {
        this.drugDetails = drugDetails;
    }

    public static class DrugDetailsBean {
    }
}
