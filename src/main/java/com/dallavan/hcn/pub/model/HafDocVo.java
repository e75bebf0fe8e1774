package com.dallavan.hcn.pub.model;

public class HafDocVo extends BaseVo{

	//1为成功 2为待返回明细  3为不存在  4为失败
	public String code;

	public String body;
}
