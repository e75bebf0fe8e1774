/*
 * Data holder for one payment channel: id, name, a use flag and an error message, all kept as
 * strings without checks.
 */
package com.quadedex.payment.hpaysdk.model;

public class PayChannel {
	private String id;
	private String name;
	private String isuse;
	private String errMsg;
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Named isuse rather than getIsuse, and it returns the String flag, not a boolean.
	 */
	public String isuse() {
		return isuse;
	}
	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}
}
