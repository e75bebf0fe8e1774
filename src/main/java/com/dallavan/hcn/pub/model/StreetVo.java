/*
 * One selectable street entry: key, display text and a chosen flag.
 */
package com.dallavan.hcn.pub.model;

public class StreetVo extends BaseVo {
	public String key;
	public String text;
	public boolean isChoice;
}
