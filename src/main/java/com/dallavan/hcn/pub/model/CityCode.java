/*
 * Serializable city record whose id, parent id, title, level and long code are all kept as
 * strings.
 */
package com.dallavan.hcn.pub.model;

import java.io.Serializable;

/**
 * 地址三级联动-市的地址信息
 * */
public class CityCode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Title;
	public String PID;
	public String Level;
	public String LongCode;
	
}
