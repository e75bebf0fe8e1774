/*
 * Mutable record of one Bluetooth device entry, holding fourteen String fields, each with a getter
 * and a setter that store and return the value unchanged. All fields start as null, and nothing is
 * validated, trimmed or cross-checked, so a caller can leave any subset empty. Dates, users,
 * status and the device type are all text, so comparisons and parsing belong to the code that
 * reads them. Getters and setters are not in field order, so look up a field by name rather than
 * by position.
 */
package com.selverio.midefen.model;

/**
 * 蓝牙设备信息
 */
public class BluetoothDeviceInformation {
	private String bttype;
	//创建时间
	private String createdate;
	//创建者
	private String createuser;
	//设备物理地址
	private String deviceaddress;
	//设备类型
	private String dvtype;
	private String id;
	//最后修改时间
	private String lastmodifydate;
	//最后修改者
	private String lastmodifyuser;
	//当前状态
	private String status;
	//蓝牙设备名称
	private String  bind;
	//血糖仪 血压仪 体温仪
	private String type;
	//设备编码
	private String btcode;
	//设备号，
	private String devicesn;
	private String mid;
	public String getBttype() {
		return bttype;
	}
	public void setBttype(String bttype) {
		this.bttype = bttype;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public String getDeviceaddress() {
		return deviceaddress;
	}
	public void setDeviceaddress(String deviceaddress) {
		this.deviceaddress = deviceaddress;
	}
	/**
	 * Returns the device type as text, while BindModel keeps a field of the same name as an int,
	 * so code that compares the two must convert one side.
	 */
	public String getDvtype() {
		return dvtype;
	}
	public void setDvtype(String dvtype) {
		this.dvtype = dvtype;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLastmodifydate() {
		return lastmodifydate;
	}
	public void setLastmodifydate(String lastmodifydate) {
		this.lastmodifydate = lastmodifydate;
	}
	public String getLastmodifyuser() {
		return lastmodifyuser;
	}
	public void setLastmodifyuser(String lastmodifyuser) {
		this.lastmodifyuser = lastmodifyuser;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getBtcode() {
		return btcode;
	}
	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}
	public String getDevicesn() {
		return devicesn;
	}
	public void setDevicesn(String devicesn) {
		this.devicesn = devicesn;
	}
	/**
	 * The type and dvtype fields are independent: setting one never updates the other.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
}
