/*
 * Groups eight public string fields with no accessors, so callers read and assign them directly.
 * toString prints all eight with their values.
 */
package com.selsalor.excalibur.model.sdk;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaAclVo
 */
public class LSeaAclVo extends LSeaBaseVo
{
	/**
	 * Every field starts null, and with no setters, nothing checks or records an assignment.
	 */
	public String idUser;//用户id号
	public String timstamp;//时间戳
	public String ticket;//票据
	public String signature;//签名
	public String appKey;//接口key
	public String phone;//电话号码
	public String token;//用户token
	public String secret;//秘钥

	@Override
	public String toString()
	{
		return "LSeaAclVo{" +
				"idUser='" + idUser + '\'' +
				", timstamp='" + timstamp + '\'' +
				", ticket='" + ticket + '\'' +
				", signature='" + signature + '\'' +
				", appKey='" + appKey + '\'' +
				", phone='" + phone + '\'' +
				", token='" + token + '\'' +
				", secret='" + secret + '\'' +
				'}';
	}
}
