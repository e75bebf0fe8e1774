/*
 * Carries one hospital stay's patient, department, date and diagnosis details together with four
 * cost totals, each set and read through plain accessors. Its only derived value is getSexText,
 * which turns the patientSex code into a display label. No field is checked or computed from
 * another, so the stay length and pending amount hold exactly what was set.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class OutHosSeletmentVo extends BaseVo {
	private String inHospitalRecordCode;// 住院号
	private String patientCode;// 患者ID号
	private String patientName;// 患者姓名
	private String inHospitalRecordNumber;// 住院次号
	private String patientAge;// 年龄
	private String patientSex;// 性别编码(1=男\2=女)
	private String costType;// 结算类别编码
	private String hospitalizedDate;// 入院日期
	private String leaveHospitalDate;// 出院日期
	/**
	 * Stay length is a String set on its own; it is not worked out from the admission and
	 * discharge dates above.
	 */
	private String days;// 住院天数
	private String departmentCode;// 科室代码
	private String departmentName;// 科室名称
	private String wardNumber;// 病房号
	private String hospitalizedDiagnosis;// 入院诊断
	private String leaveHospitalDiagnosis;// 出院诊断
	/**
	 * These four totals are independent doubles that default to 0.0; nothing here keeps, for
	 * example, paymentPendingCost equal to totalCost minus depositCost, so any such relation
	 * depends entirely on whoever sets them.
	 */
	private double totalCost;// 费用总额
	private double depositCost;// 已预交费用
	private double medicalExpensesCost;// 已结算费用
	private double paymentPendingCost;// 待缴费费用
	
	
	public String getInHospitalRecordCode() {
		return inHospitalRecordCode;
	}
	public void setInHospitalRecordCode(String inHospitalRecordCode) {
		this.inHospitalRecordCode = inHospitalRecordCode;
	}
	public String getPatientCode() {
		return patientCode;
	}
	public void setPatientCode(String patientCode) {
		this.patientCode = patientCode;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getInHospitalRecordNumber() {
		return inHospitalRecordNumber;
	}
	public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
		this.inHospitalRecordNumber = inHospitalRecordNumber;
	}
	public String getPatientAge() {
		return patientAge;
	}
	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}
	public String getPatientSex() {
		return patientSex;
	}
	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}
	public String getCostType() {
		return costType;
	}
	public void setCostType(String costType) {
		this.costType = costType;
	}
	public String getHospitalizedDate() {
		return hospitalizedDate;
	}
	public void setHospitalizedDate(String hospitalizedDate) {
		this.hospitalizedDate = hospitalizedDate;
	}
	public String getLeaveHospitalDate() {
		return leaveHospitalDate;
	}
	public void setLeaveHospitalDate(String leaveHospitalDate) {
		this.leaveHospitalDate = leaveHospitalDate;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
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
	public String getWardNumber() {
		return wardNumber;
	}
	public void setWardNumber(String wardNumber) {
		this.wardNumber = wardNumber;
	}
	public String getHospitalizedDiagnosis() {
		return hospitalizedDiagnosis;
	}
	public void setHospitalizedDiagnosis(String hospitalizedDiagnosis) {
		this.hospitalizedDiagnosis = hospitalizedDiagnosis;
	}
	public String getLeaveHospitalDiagnosis() {
		return leaveHospitalDiagnosis;
	}
	public void setLeaveHospitalDiagnosis(String leaveHospitalDiagnosis) {
		this.leaveHospitalDiagnosis = leaveHospitalDiagnosis;
	}
	public double getTotalCost() {
		return totalCost;
	}
	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}
	public double getDepositCost() {
		return depositCost;
	}
	public void setDepositCost(double depositCost) {
		this.depositCost = depositCost;
	}
	public double getPaymentPendingCost() {
		return paymentPendingCost;
	}
	public void setPaymentPendingCost(double paymentPendingCost) {
		this.paymentPendingCost = paymentPendingCost;
	}
	
	public double getMedicalExpensesCost() {
		return medicalExpensesCost;
	}
	public void setMedicalExpensesCost(double medicalExpensesCost) {
		this.medicalExpensesCost = medicalExpensesCost;
	}
	
	/**
	 * Maps the sex code to a Chinese label: "1" gives 男, "2" gives 女, and a code that
	 * StringUtil.isEmpty treats as empty, or any other value such as "0" or "M", gives the empty
	 * string, so the result is never null and can be shown directly.
	 */
	public String getSexText(){
		if(StringUtil.isEmpty(patientSex)){
			return "";
		}
		String sex = "";
		// TextUtils.equals compares string content and accepts null arguments, so these
		// comparisons cannot throw.
		if(TextUtils.equals(patientSex, "1")){
			sex = "男";
		}else if(TextUtils.equals(patientSex, "2")){
			sex = "女";
		}
		
		return sex;
	}
}
