/*
 * Holds one fee record (department, doctor, patient, fee date and number, fee type, pay status,
 * total and its child detail lines) and derives display choices from feeTypeCode. getDrawable
 * picks an icon resource, while isZYF, isXYF and isJYF sort the record into groups. Every one of
 * these derived methods calls equals on feeTypeCode, so setFeeTypeCode must be called with a
 * non-null value before any of them, or they throw NullPointerException.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class RecordBean extends BaseVo{

    private String departmentCode;
    private String departmentName;
    private String doctorCode;
    private String doctorName;
    private String feeDate;
    private String feeNo;
    private String feeTypeCode;
    private String feeTypeName;
    private String patientName;
    private String payStatus;
    private double totalFee;
    private List<PayedChildDetailsBeanVo> details;
    /**
     * Public selection flag with no accessor; it starts false and no method here reads or changes
     * it.
     */
    public boolean isCheck;


    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public List<PayedChildDetailsBeanVo> getDetails() {
        return details;
    }

    public void setDetails(List<PayedChildDetailsBeanVo> details) {
        this.details = details;
    }

    /**
     * Tests feeTypeCode against "1" to "7" in order with exact string equality. Codes "4" and "5"
     * both give icon_zjzf_jcf. Any other code, such as "8", " 1" or "", falls to the else branch
     * and gets icon_zjzf_xyf, the same icon as "1".
     */
    public int getDrawable(){
      if(feeTypeCode.equals("1")){
          return R.drawable.icon_zjzf_xyf;
      }else if(feeTypeCode.equals("2")){
          return R.drawable.icon_zjzf_zyf;
      }else if(feeTypeCode.equals("3")){
          return R.drawable.icon_zjzf_cyf;
      }else if(feeTypeCode.equals("4")){
          return R.drawable.icon_zjzf_jcf;
      }else if(feeTypeCode.equals("5")){
          return R.drawable.icon_zjzf_jcf;
      }else if(feeTypeCode.equals("6")){
          return R.drawable.icon_zjzf_djf;
      }else if(feeTypeCode.equals("7")){
          return R.drawable.icon_zjzf_kdf;
      }else {
          return R.drawable.icon_zjzf_xyf;
      }

    }

    /**
     * True only for codes "2" and "3".
     */
    public boolean isZYF(){
        return feeTypeCode.equals("2") || feeTypeCode.equals("3");
    }


    /**
     * True only for code "1", so a code of "1" makes both isXYF and isJYF true.
     */
    public boolean isXYF(){
        return  feeTypeCode.equals("1");
    }

    /**
     * The exact negation of isZYF, so for any non-null code exactly one of isZYF and isJYF is
     * true. For example, "5" gives isZYF false and isJYF true, and "3" gives the reverse.
     */
    public boolean isJYF(){
        return !feeTypeCode.equals("2") && !feeTypeCode.equals("3");
    }




}
