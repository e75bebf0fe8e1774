package com.midefen.model;

/**
 * The platform's status answer as the older device calls read it: code and msg.
 */
public class ErrorJosn {

	/**
	 * Only getters: nothing in this class sets code or msg.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
