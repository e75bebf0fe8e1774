/*
 * Groups the pending online follow-up payments of one patient: a patient code, a medical card
 * number and an int card type, plus a list of MedicalInformationBean records. It is a plain BaseVo
 * data holder whose public isCheck field, false on construction, is read and written directly
 * because it has no accessor.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.newentity;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 在线复诊待缴费
 */
public class NewCloudWaitPayMainVo extends BaseVo {

    //患者信息
    private String patientCode;
    //卡号
    private String patientMedicalCardNumber;
    //卡类型
    private int patientMedicalCardType;
    /**
     * Null until setMedicalInformation is called; the getter hands back this same reference, so
     * callers editing the list change this object.
     */
    private List<MedicalInformationBean> medicalInformation;
    //是否选中
    public boolean isCheck;

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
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

    public List<MedicalInformationBean> getMedicalInformation() {
        return medicalInformation;
    }

    public void setMedicalInformation(List<MedicalInformationBean> medicalInformation) {
        this.medicalInformation = medicalInformation;
    }


}
