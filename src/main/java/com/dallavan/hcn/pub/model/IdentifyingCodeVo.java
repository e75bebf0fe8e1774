/*
 * Holds a single verification code string, with no other state or logic.
 */
package com.dallavan.hcn.pub.model;

/**验证码
 * */
public class IdentifyingCodeVo extends BaseVo{
	public String identifyingCodeVo;	//验证码
}
