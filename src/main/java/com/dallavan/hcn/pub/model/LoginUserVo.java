package com.dallavan.hcn.pub.model;

/**
 * 登录用户的一个身份（LoginUserVo0728.roles 的元素，也是 AppApplication.loginUserVo）：
 * id 为身份记录，userId 为用户，userName 为登录名。
 */
public class LoginUserVo extends BaseVo {

	/**
	 * Fields start as "", so an unfilled identity never reads null.
	 */
	public String id = "";
	public String userId = "";
	public String userName = "";
}
