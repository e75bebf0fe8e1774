package com.dallavan.hcn.pub.model.my;

/**
 * 认证查询
 */
public class AuthenticationQueryVo extends UserInfoVo {
	/**
	 * These three default to "" rather than null, so they can be shown or compared without a null
	 * check.
	 */
	public String dataId = "";// 数据id
	public String verifyState = "";// "verifyState", 认证状态
	public String verifyStateText = "";// "verifyStateText", 认证状态Text
	public String applyTime;// "applyTime", 申请时间
	public String verifyDescType; //认证说明分类值
	public String verifyDescTypeId; //认证说明分类id
}
