/*
 * Login account fields, each defaulting to an empty string, plus a roles list of LoginUserVo
 * entries that starts as null.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

public class LoginUserVo0728 extends BaseVo {
	
	public String id = "";
	public String loginName = "";
	public String name = "";
	public String password = "";
	public String avatarFileId = "";
	public String createDt = "";
	
	// 用户的身份集合，一个人可有多个身份
	public List<LoginUserVo> roles;

}
