/*
 * Describes one selectable organization: its ids, full name, a QR avatar file id and a navigator
 * value, each reached through plain accessors. isChoice is a public field with no accessor, read
 * and written directly, and starts false. qrAvatarFileId is an int while orgId and localOrgId are
 * Strings.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultOrgVo extends BaseVo{
	private String orgId;
	private int qrAvatarFileId;
	private String localOrgId;
	private String fullName;
	private int navigatorField;
	/**
	 * Public and unencapsulated; callers toggle it in place to mark which organization is
	 * selected.
	 */
	public boolean isChoice;
	
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public int getQrAvatarFileId() {
		return qrAvatarFileId;
	}
	public void setQrAvatarFileId(int qrAvatarFileId) {
		this.qrAvatarFileId = qrAvatarFileId;
	}
	public String getLocalOrgId() {
		return localOrgId;
	}
	public void setLocalOrgId(String localOrgId) {
		this.localOrgId = localOrgId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public int getNavigatorField() {
		return navigatorField;
	}
	public void setNavigatorField(int navigatorField) {
		this.navigatorField = navigatorField;
	}
	
	
}
