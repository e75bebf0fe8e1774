/*
 * Pairs an integer code with the raw response JSON text; it stands outside the BaseVo hierarchy.
 */
package com.dallavan.hcn.pub.model;

/**网络请求类
 * */
public class ResponseVo {
	public int code;
	public String responseJson;
}
