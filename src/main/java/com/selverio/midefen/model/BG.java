/*
 * Wraps a single string value, bg, in a getter and setter.
 */
package com.selverio.midefen.model;

public class BG extends AbsBaseVoSerializ {

	private String bg;

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}
	
}
