/*
 * Describes one hospital visit's bill for display: stay dates and length, hospital and department,
 * invoice, insurance and patient fields, the cost, reimbursed and self-paid amounts, and two lists
 * holding item lines and settlement entries. Every amount and date is a String, so the class does
 * no arithmetic or formatting, and each value comes out exactly as it was set. Its accessors are
 * plain reads and writes, and no field depends on another.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OutHospitalDetailVo extends BaseVo {
	//住院天数
	private String hospitalizationDays;
	//住院日期
	private String hospitalizationStartTime;
	//出院日期
	private String hospitalizationEndTime;
	//费用总金额
	private String costAmount;
	//费用日期
	private String costDate;
	//科室名称
	private String departmentName;
	//医院编码
	private String hospitalCode;
	//医院名称
	private String hospitalName;
	//发票号
	private String invoiceNumber;
	//发票状态
	private String invoiceStatus;
	//就诊日期
	private String medicalDate;

	//医保/社保说明名称
	private String medicalInsuranceText;
	//就诊ID
	private String patientCode;
	//患者医保/社保号
	private String patientMedicalCardNumber;
	//患者证件类型
	private String patientMedicalCardTypeText;
	//患者姓名
	private String patientName;
	//患者性质
	private String patientNature;
	//报销金额
	private String reimburseAmount;
	//自付金额
	private String selfPayAmount;
	/**
	 * Item lines, with ItemDetailsBean resolved in this package because it is not imported; the
	 * list is null until setItemDetails runs, so callers iterating it should expect null.
	 */
	private List<ItemDetailsBean> itemDetails;
	//结算信息
	private List<SettlementDetailsBean> settlementDetails;

	public String getHospitalizationDays() {
		return hospitalizationDays;
	}

	public void setHospitalizationDays(String hospitalizationDays) {
		this.hospitalizationDays = hospitalizationDays;
	}

	public String getHospitalizationStartTime() {
		return hospitalizationStartTime;
	}

	public void setHospitalizationStartTime(String hospitalizationStartTime) {
		this.hospitalizationStartTime = hospitalizationStartTime;
	}

	public String getHospitalizationEndTime() {
		return hospitalizationEndTime;
	}

	public void setHospitalizationEndTime(String hospitalizationEndTime) {
		this.hospitalizationEndTime = hospitalizationEndTime;
	}

	public String getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(String costAmount) {
		this.costAmount = costAmount;
	}

	public String getCostDate() {
		return costDate;
	}

	public void setCostDate(String costDate) {
		this.costDate = costDate;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public String getMedicalDate() {
		return medicalDate;
	}

	public void setMedicalDate(String medicalDate) {
		this.medicalDate = medicalDate;
	}

	public String getMedicalInsuranceText() {
		return medicalInsuranceText;
	}

	public void setMedicalInsuranceText(String medicalInsuranceText) {
		this.medicalInsuranceText = medicalInsuranceText;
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

	public String getPatientMedicalCardTypeText() {
		return patientMedicalCardTypeText;
	}

	public void setPatientMedicalCardTypeText(String patientMedicalCardTypeText) {
		this.patientMedicalCardTypeText = patientMedicalCardTypeText;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientNature() {
		return patientNature;
	}

	public void setPatientNature(String patientNature) {
		this.patientNature = patientNature;
	}

	public String getReimburseAmount() {
		return reimburseAmount;
	}

	public void setReimburseAmount(String reimburseAmount) {
		this.reimburseAmount = reimburseAmount;
	}

	public String getSelfPayAmount() {
		return selfPayAmount;
	}

	public void setSelfPayAmount(String selfPayAmount) {
		this.selfPayAmount = selfPayAmount;
	}

	public List<ItemDetailsBean> getItemDetails() {
		return itemDetails;
	}

	/**
	 * The list reference is stored as passed, not copied, so later edits to the caller's list
	 * appear through getItemDetails; setSettlementDetails behaves the same way.
	 */
	public void setItemDetails(List<ItemDetailsBean> itemDetails) {
		this.itemDetails = itemDetails;
	}

	public List<SettlementDetailsBean> getSettlementDetails() {
		return settlementDetails;
	}

	public void setSettlementDetails(List<SettlementDetailsBean> settlementDetails) {
		this.settlementDetails = settlementDetails;
	}
}
