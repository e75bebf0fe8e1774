/*
 * Integer status codes as constants, with SUCCESS being 1 and FORBID the only negative value.
 */
package com.app.tanklib.model;

public class Statue {
	public final static int NET_ERROR = 0;
	public final static int SUCCESS = 1;
	public final static int PARSER_ERROR = 2;
	public final static int ERROR = 3;
	public final static int DEVICEID_ERROR = 4;
	public final static int FORBID = -6;
}
