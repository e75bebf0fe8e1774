/*
 * Holds the doctor settings for a repeat medicine visit: a list of ConsultHotDoctorVo entries,
 * sign and change-doctor flags kept as strings, and int ids for the signing doctor and an apply
 * record. All of these are exposed through plain accessors, and no member interprets the flags.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ReVisitMedicineDefautlDocVo extends BaseVo {
    private List<ConsultHotDoctorVo> doctorConfigExts;
    private String signFlag;// 是否签字标志(0:无需签字1:签字)
    private String changeDoctorFlag;//可改签给别医生的标志（0：不开启；1：开启）
    /**
     * signId and applyId are ints, so an absent value reads 0 rather than null.
     */
    private int signId;//设置签字医生的id
    private int applyId;

    public List<ConsultHotDoctorVo> getDoctorConfigExts() {
        return doctorConfigExts;
    }

    public void setDoctorConfigExts(List<ConsultHotDoctorVo> doctorConfigExts) {
        this.doctorConfigExts = doctorConfigExts;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    public String getChangeDoctorFlag() {
        return changeDoctorFlag;
    }

    public void setChangeDoctorFlag(String changeDoctorFlag) {
        this.changeDoctorFlag = changeDoctorFlag;
    }

    public int getSignId() {
        return signId;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }
}
