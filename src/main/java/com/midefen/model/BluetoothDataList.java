package com.midefen.model;

import java.util.List;

/**
 * The answer the device module hands its caller as JSON: a code (0 ok, negative errors), a
 * message and the list.
 */
public class BluetoothDataList<T> {

	private int code;
	private String message;
	/**
	 * Field names are the JSON keys. A null list is left out of the JSON by Gson's default.
	 */
	private List<T> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
