package com.midefen.model;

/**
 * A result of the HC series meters (cholesterol), as text with its unit.
 */
public class HC {

	/**
	 * Number and unit travel together as text, so this is not a plain number.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
