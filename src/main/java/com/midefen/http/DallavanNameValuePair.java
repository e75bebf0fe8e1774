package com.midefen.http;

/**
 * One request parameter of the device platform API.
 */
public class DallavanNameValuePair {

	private final String name;
	private final String value;

	/**
	 * value may be null; HttpApi sends null as an empty value.
	 */
	public DallavanNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
