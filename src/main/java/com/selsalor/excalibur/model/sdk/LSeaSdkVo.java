/*
 * Groups ten public string fields that callers access directly, plus a toString that lists them in
 * declaration order.
 */
package com.selsalor.excalibur.model.sdk;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaSdkVo
 */
public class LSeaSdkVo extends LSeaBaseVo
{
	public String userid;//用户ID
	/**
	 * appKey, phone and secret share names with fields in LSeaAclVo. The two classes are separate,
	 * so values are copied field by field.
	 */
	public String appKey;//app key
	public String phone;//电话号码
	public String un;//昵称
	/**
	 * gen, authstatus and the other flags are plain strings, and no set of allowed values is
	 * enforced.
	 */
	public String gen;//性别
	public String idnum;//身份证号码
	public String idType;//证件类型
	public String authstatus;//认证状态
	public String authchannel;//认证来源
	public String secret;//秘钥

	@Override
	public String toString()
	{
		return "LSeaSdkVo{" +
				"userid='" + userid + '\'' +
				", appKey='" + appKey + '\'' +
				", phone='" + phone + '\'' +
				", un='" + un + '\'' +
				", gen='" + gen + '\'' +
				", idnum='" + idnum + '\'' +
				", idType='" + idType + '\'' +
				", authstatus='" + authstatus + '\'' +
				", authchannel='" + authchannel + '\'' +
				", secret='" + secret + '\'' +
				'}';
	}
}
