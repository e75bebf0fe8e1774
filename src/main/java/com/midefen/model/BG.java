/*
 * Single-string holder for bg, with no conversion in its accessors.
 */
package com.midefen.model;

public class BG extends AbsBaseVoSerializ {
  private String bg;

public String getBg() {
	return bg;
}

  public void setBg(String bg) {
	this.bg = bg;
}

}
