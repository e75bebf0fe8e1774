/*
 * Gathers a settled stay's identifiers, patient identity, cost figures and a list of
 * MainCostListBean groups behind plain accessors. It also has getSexText, which translates the
 * patientSex code the same way OutHosSeletmentVo does. Nothing is derived between fields, so the
 * totals and the list hold whatever was set.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import android.text.TextUtils;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OutHospitalSelementDetailVo extends BaseVo {
	//住院号
	private String inHospitalRecordCode;
	//医院编码
	private String hospitalCode;
	//住院次号
	private String inHospitalRecordNumber;
	//医疗费用总额
	private double medicalExpensesCost;
	//自费费用
	private double ownExpenseCost;
	//年龄
	private String patientAge;
	//身份证件号
	private String patientIdentityCardNumber;
	//身份证件类型编码
	private String patientIdentityCardType;
	//姓名
	private String patientName;
	//性别(1=男\2=女)
	private String patientSex;
	//费用总计
	private double totalCost;

	public String getInHospitalRecordCode() {
		return inHospitalRecordCode;
	}

	public void setInHospitalRecordCode(String inHospitalRecordCode) {
		this.inHospitalRecordCode = inHospitalRecordCode;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getInHospitalRecordNumber() {
		return inHospitalRecordNumber;
	}

	public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
		this.inHospitalRecordNumber = inHospitalRecordNumber;
	}

	public double getMedicalExpensesCost() {
		return medicalExpensesCost;
	}

	public void setMedicalExpensesCost(double medicalExpensesCost) {
		this.medicalExpensesCost = medicalExpensesCost;
	}

	public double getOwnExpenseCost() {
		return ownExpenseCost;
	}

	public void setOwnExpenseCost(double ownExpenseCost) {
		this.ownExpenseCost = ownExpenseCost;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public String getPatientIdentityCardNumber() {
		return patientIdentityCardNumber;
	}

	public void setPatientIdentityCardNumber(String patientIdentityCardNumber) {
		this.patientIdentityCardNumber = patientIdentityCardNumber;
	}

	public String getPatientIdentityCardType() {
		return patientIdentityCardType;
	}

	public void setPatientIdentityCardType(String patientIdentityCardType) {
		this.patientIdentityCardType = patientIdentityCardType;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientSex() {
		return patientSex;
	}

	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(double totalCost) {
		this.totalCost = totalCost;
	}

	/**
	 * Declared below the accessors but still an ordinary instance field; MainCostListBean resolves
	 * within this package because it is not imported, and the list stays null until
	 * setMainCostList is called.
	 */
	private List<MainCostListBean> mainCostList;

	public List<MainCostListBean> getMainCostList() {
		return mainCostList;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getMainCostList.
	 */
	public void setMainCostList(List<MainCostListBean> mainCostList) {
		this.mainCostList = mainCostList;
	}

	/**
	 * Returns 男 for code "1", 女 for "2", and the empty string for an empty code or anything else,
	 * such as "3"; the result is never null.
	 */
	public String getSexText(){
		if(StringUtil.isEmpty(patientSex)){
			return "";
		}
		String sex = "";
		if(TextUtils.equals(patientSex, "1")){
			sex = "男";
		}else if(TextUtils.equals(patientSex, "2")){
			sex = "女";
		}

		return sex;
	}
}
