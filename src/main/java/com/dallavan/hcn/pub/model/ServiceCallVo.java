/*
 * Holds the single telephone number to dial and extends no base class.
 */
package com.dallavan.hcn.pub.model;

/**呼叫时使用的拨打电话
 * */
public class ServiceCallVo {
	public String telephone;
}
