/*
 * Carries one herbal-medicine electronic prescription: its fees, packet count, dosage form,
 * frequency and usage (each as a code plus a display name), the signing and auditing staff, and a
 * list of single-drug lines in the nested MedicineListBean. Every field is reached through a plain
 * getter and setter that store and return the value unchanged, except isCheck, which is a public
 * field. No value is derived or validated in this class, so totals, counts and code-name pairs
 * stay only as consistent as whoever set them left them.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ChineseMedicineListBean extends BaseVo {
    /**
     * Being public with no accessor, it is read and written directly by callers, and it starts
     * false on every new instance, so nothing is selected until a caller sets it.
     */
    public boolean isCheck;//自定义添加，用来记录当前这个中药项是否被选中
    /**
     * An int kept as given; it is not computed from the size of medicineList, so the two can
     * differ.
     */
    private int totalMedicine;//药品类别
    /**
     * Not computed here from medicinePrice, price or numberOfPackets; nothing recomputes it when
     * those change, so it agrees with them only if the caller keeps it so.
     */
    private double totalFee;//总费用
    private double medicinePrice;//中药饮片价格
    private int numberOfPackets;//配付总剂数
    private String auditorName;//审核人
    private String dosageFormName;//剂型名称
    private String frequencyName;//频次名称
    private String usageName;//用法名称
    /**
     * The code fields are stored apart from their matching name fields, and setting one never
     * updates the other, so frequency, usage or dosage form stay consistent only when both are set
     * together.
     */
    private String frequencyCode;//频次编码
    private String usageCode;//用法编码
    private String dosageFormCode;//剂型编码
    private String auditPharmacistSignature;//审方药师电子签章
    private String doctorName;//医生姓名
    private String prescriptionDoctorSignature;//开方医生电子签章
    private String prescriptionId;//处方id
    private String treatment;//配伍要求字段
    private String verifyDoctorName;//复核中医师姓名
    private String verifyDoctorSignature;//复核中医师签名
    /**
     * Stored separately from medicinePrice and totalFee, with nothing here linking them.
     */
    private double price;
    /**
     * Shares its name with the field in MedicineListBean, but the two are separate fields: this
     * one sits on the prescription as a whole.
     */
    private String specification;
    /**
     * Null until setMedicineList is called.
     */
    private List<MedicineListBean> medicineList;

    public double getMedicinePrice() {
        return medicinePrice;
    }

    public void setMedicinePrice(double medicinePrice) {
        this.medicinePrice = medicinePrice;
    }

    public int getNumberOfPackets() {
        return numberOfPackets;
    }

    /**
     * Accepts any int, including zero or negative, without checks.
     */
    public void setNumberOfPackets(int numberOfPackets) {
        this.numberOfPackets = numberOfPackets;
    }

    public String getDosageFormCode() {
        return dosageFormCode;
    }

    public void setDosageFormCode(String dosageFormCode) {
        this.dosageFormCode = dosageFormCode;
    }

    public String getDosageFormName() {
        return dosageFormName;
    }

    public void setDosageFormName(String dosageFormName) {
        this.dosageFormName = dosageFormName;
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

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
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

    public int getTotalMedicine() {
        return totalMedicine;
    }

    public void setTotalMedicine(int totalMedicine) {
        this.totalMedicine = totalMedicine;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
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

    /**
     * Returns the stored list itself, as the setter keeps the caller's reference rather than a
     * copy, so edits through either change these lines.
     */
    public List<MedicineListBean> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(List<MedicineListBean> medicineList) {
        this.medicineList = medicineList;
    }

    /**
     * Static, so lines can be created without an outer prescription instance; each holds one
     * drug's quantity, decoction method, names, codes and pack unit, again with plain accessors
     * and no checks.
     */
    public static class MedicineListBean extends BaseVo {
        /**
         * Held as a double, so fractional quantities are kept as given; it is 0.0 when never set.
         */
        private double quantity;
        private String decoctionName;//煎法名称
        /**
         * As on the outer class, the code and the name are separate fields that are not kept in
         * step.
         */
        private String decoctionCode;//煎法编码
        private String drugName;//药品名称
        private String specification;//规格
        private String orgDrugId;//平台组织编码
        private String factoryCode;//厂商编码
        private String orgDrugName;//平台组织名称
        private String orgFactoryName;//厂商名称
        private String packUnit;//单位名称

        public String getOrgDrugName() {
            return orgDrugName;
        }

        public void setOrgDrugName(String orgDrugName) {
            this.orgDrugName = orgDrugName;
        }

        public String getFactoryCode() {
            return factoryCode;
        }

        public void setFactoryCode(String factoryCode) {
            this.factoryCode = factoryCode;
        }

        public String getOrgFactoryName() {
            return orgFactoryName;
        }

        public void setOrgFactoryName(String orgFactoryName) {
            this.orgFactoryName = orgFactoryName;
        }

        public String getDecoctionName() {
            return decoctionName;
        }

        public void setDecoctionName(String decoctionName) {
            this.decoctionName = decoctionName;
        }

        public String getOrgDrugId() {
            return orgDrugId;
        }

        public void setOrgDrugId(String orgDrugId) {
            this.orgDrugId = orgDrugId;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getDecoctionCode() {
            return decoctionCode;
        }

        public void setDecoctionCode(String decoctionCode) {
            this.decoctionCode = decoctionCode;
        }

        public double getQuantity() {
            return quantity;
        }

        /**
         * No range check: zero or negative quantities are stored as passed.
         */
        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public String getPackUnit() {
            return packUnit;
        }

        public void setPackUnit(String packUnit) {
            this.packUnit = packUnit;
        }
    }
}
