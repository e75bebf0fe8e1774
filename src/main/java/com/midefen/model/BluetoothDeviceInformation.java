/*
 * Plain holder for a Bluetooth device's details: fourteen String fields, each paired with a getter
 * and setter that pass the value through unchanged, so every unset field reads null. It does not
 * extend AbsBaseVoSerializ.
 */
package com.midefen.model;

/**
 * 蓝牙设备信息
 *
 */
public class BluetoothDeviceInformation {
    private String bttype;	
    private String createdate;	
    private String createuser;	
    /**
     * deviceaddress and devicesn are free text; the setters do not check their format.
     */
    private String deviceaddress;	
    /**
     * dvtype is a String here but an int in BindModel, so moving a value between the two needs an
     * explicit conversion.
     */
    private String dvtype;	
    private String id;	
    private String lastmodifydate;	
    private String lastmodifyuser;	
    private String status;	
    /**
     * btcode, bttype, bind, status and the creation and modification fields share their names with
     * BindModel fields, though no code here links the two classes.
     */
    private String btcode;	
    private String devicesn;	
    private String type;	
    private String bind;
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
