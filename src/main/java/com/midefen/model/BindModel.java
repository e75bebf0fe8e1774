/*
 * Plain holder for a Bluetooth device binding record: thirteen fields, each with a getter and
 * setter that store and return the value unchanged. Unlike AnimalHeat and BG, it does not extend
 * AbsBaseVoSerializ.
 */
package com.midefen.model;

public class BindModel {
	/**
	 * bind and status are kept as text; no accessor converts or checks them.
	 */
	private String bind ;		//是否绑定标识
	private String btcode ;		//蓝牙编码
	private String bttype ;		//蓝牙设备类型
	private String btversion ;		//蓝牙版本
	/**
	 * Dates are stored as raw strings, and the setters enforce no format.
	 */
	private String createdate ;		//创建时间
	private String createuser ;		//创建人
	/**
	 * dvtype is the only int field, so an unset record reads 0 rather than null;
	 * BluetoothDeviceInformation keeps dvtype as a String.
	 */
	private int dvtype ;		//设备类型
	private String fid ;		
	private String id ;
	private String lastmodifydate ;		//最后一次修改时间
	private String lastmodifyuser ;		//最后一次修改人
	private String mods ;		//设备分类
	private String status ;		//状态
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public String getBtcode() {
		return btcode;
	}
	public void setBtcode(String btcode) {
		this.btcode = btcode;
	}
	public String getBttype() {
		return bttype;
	}
	public void setBttype(String bttype) {
		this.bttype = bttype;
	}
	public String getBtversion() {
		return btversion;
	}
	public void setBtversion(String btversion) {
		this.btversion = btversion;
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
	public int getDvtype() {
		return dvtype;
	}
	public void setDvtype(int dvtype) {
		this.dvtype = dvtype;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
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
	public String getMods() {
		return mods;
	}
	public void setMods(String mods) {
		this.mods = mods;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
