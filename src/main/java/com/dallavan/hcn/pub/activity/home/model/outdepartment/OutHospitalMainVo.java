/*
 * Pairs three String totals (cost, reimbursed and self-paid) with a list of cost lines, all set
 * and read through plain accessors with no checks or derivation.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OutHospitalMainVo extends BaseVo {
	private String costAmount;
	private String reimburseAmount;
	private String selfPayAmount;
	/**
	 * With no import, CostListBean here resolves to the class in this package, not the same-named
	 * one in outHospital.
	 */
	private List<CostListBean> costList;

	public String getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(String costAmount) {
		this.costAmount = costAmount;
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

	public List<CostListBean> getCostList() {
		return costList;
	}

	public void setCostList(List<CostListBean> costList) {
		this.costList = costList;
	}
}
