package com.midefen.model;

/**
 * A device bound to the user, as the platform lists it and as stored locally.
 */
public class BluetoothInformationHttp {

	/**
	 * All values are kept as strings, createdate included. model and type have no setters, so only
	 * field-based mapping fills them.
	 */
	private String bind;
	private String btcode;
	private String createdate;
	private String deviceaddress;
	private String dvtype;
	private String model;
	private String type;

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

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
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

	/** The device's model name (its Bluetooth name). */
	public String getModel() {
		return model;
	}

	/** The platform's connection kind of the device. */
	public String getType() {
		return type;
	}
}
