package com.midefen.http.model;

/**
 * The platform's status answer: code "0" is success, other codes carry msg.
 */
public class ErrorMessage {

	/**
	 * code is a string: compare it with "0", not the number 0.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
