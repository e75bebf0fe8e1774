package com.dallavan.hcn.pub.model;

/** 授权
 * */
public class AuthPropertyVo{
}
