package com.dallavan.hcn.pub.model;

/**
 * 地址信息
 * */
public class AddressBean extends BaseVo{
}
