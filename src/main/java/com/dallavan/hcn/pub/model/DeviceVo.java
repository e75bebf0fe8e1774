/*
 * Describes a terminal device by platform, identifiers, operator and network details, and ties it
 * to a UserInfoVo, a PropertiesVo and a list of CardVo records.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import java.util.List;

/**
 * 终端设备，
 * */
public class DeviceVo extends BaseVo {
	
//	操作系统名称，（Android、IPhoneOS、WPhone）
	public String platform;
//	终端唯一编号
	public String uuid;
//	终端型号
	public String model;
//	终端版本
	public String version;
//	终端生产厂商
	public String manufacturer;
//	终端运营商编号    如："46002"
	public String operator;
//	接入点类型
	public String network;
	public String imei;
	
	public UserInfoVo user;
	
	public PropertiesVo properties;
	
	public List<CardVo> cards;
	
}
