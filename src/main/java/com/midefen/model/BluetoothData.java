package com.midefen.model;

/**
 * What a device driver reports as JSON: code 0 with the measurement in data, or a negative
 * connection code (-1 connected, -2 connecting, -3 not connected, -5/-6 failed, -7 no device)
 * with its message.
 */
public class BluetoothData<T> {

	/**
	 * Gson writes these fields under their names, so renaming code, message or data changes the
	 * JSON callers read.
	 */
	private int code;
	private String message;
	private T data;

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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
