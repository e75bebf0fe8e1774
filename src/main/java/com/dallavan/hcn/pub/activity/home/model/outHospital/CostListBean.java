/*
 * Holds one charge line: a category code, item name, quantity, unit and two amounts, with plain
 * getters and setters and no logic of its own.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

public class CostListBean extends BaseVo {
	//收费类别编码
	private String chargeType;
	//收费项目名称
	private String costName;
	//收费项目数量
	private String costQuantity;
	//收费项目小计
	private double costSubtotal;
	//单位
	private String costUnit;
	//单价
	private double costUnitPrice;

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getCostName() {
		return costName;
	}

	public void setCostName(String costName) {
		this.costName = costName;
	}

	public String getCostQuantity() {
		return costQuantity;
	}

	public void setCostQuantity(String costQuantity) {
		this.costQuantity = costQuantity;
	}

	public double getCostSubtotal() {
		return costSubtotal;
	}

	public void setCostSubtotal(double costSubtotal) {
		this.costSubtotal = costSubtotal;
	}

	public String getCostUnit() {
		return costUnit;
	}

	public void setCostUnit(String costUnit) {
		this.costUnit = costUnit;
	}

	public double getCostUnitPrice() {
		return costUnitPrice;
	}

	public void setCostUnitPrice(double costUnitPrice) {
		this.costUnitPrice = costUnitPrice;
	}
}
