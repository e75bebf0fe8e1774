package com.dallavan.hcn.pub.model;

/**中间领域服务接入
 * */
public class ServiceAccessVo extends BaseVo {

	/**
	 * Defaults to "" so the field is never null before assignment.
	 */
	public String serviceId = "";	  //中间领域ID

	/*
	 * 0 初始状态:
	 * 1 待确认:user 提交申请
	 * 2 拒绝接入:被动拒绝 manager拒绝了user服务授权
	 * 3 有效:主动接入(manager同意关联授权,提供服务) 被动接入(user同意关联授权,使用服务)
	 * 4 禁用:暂停 manager,user任意一方提出暂停服务
	 * 5 撤销:主动取消 manger,user任意一方提出取消服务
	 * 6 被动接入
	 * 7 关联授权
	 */
	public String status = "";
}
