/*
 * Immutable pair of a form field name and value; both are set once in the constructor and only
 * read afterwards.
 */
package com.app.tanklib.http;

/**
 * @see 表单字段：名称和值
 */
public class DallavanNameValuePair {

	private final String name;
	private final String value;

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
