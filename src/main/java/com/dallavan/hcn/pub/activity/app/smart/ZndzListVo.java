/*
 * Holds one hospital entry as public fields with bean accessors, plus its departments as ZndzVo
 * items in deptBeans. isCheck starts false, and distanceText has no accessor, so it is used only
 * as a public field.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医院的实体类
 *
 */
public class ZndzListVo extends BaseVo{
    public String orgId;
    public boolean isCheck = false;
	public String fullName;
	public String localOrgId;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLocalOrgId() {
		return localOrgId;
	}

	public void setLocalOrgId(String localOrgId) {
		this.localOrgId = localOrgId;
	}

	public List<ZndzVo> getDeptBeans() {
		return deptBeans;
	}

	public void setDeptBeans(List<ZndzVo> deptBeans) {
		this.deptBeans = deptBeans;
	}

	public List<ZndzVo> deptBeans;
	public String distanceText;

}
