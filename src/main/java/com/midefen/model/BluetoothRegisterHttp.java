package com.midefen.model;

/**
 * A device model registered on the platform that matches a found device.
 */
public class BluetoothRegisterHttp {

	/**
	 * Read-only here: the class has getters but no setters.
	 */
	private String id;
	private String btcode;
	private String bttype;
	private String dvtype;

	public String getId() {
		return id;
	}

	public String getBtcode() {
		return btcode;
	}

	public String getBttype() {
		return bttype;
	}

	public String getDvtype() {
		return dvtype;
	}
}
