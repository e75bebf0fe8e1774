/*
 * Carries a single long result field, which stays 0 until set.
 */
package com.dallavan.hcn.pub.model;

/**
 * 提交收货方式-返回orderId
 * */
public class CommitResultBean extends BaseVo{

    public long result;

}
