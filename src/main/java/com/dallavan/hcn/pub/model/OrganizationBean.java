/*
 * Organization record with area level, full name, level, id and address, each a plain string.
 */
package com.dallavan.hcn.pub.model;

/**
 * 机构信息
 */
public class OrganizationBean extends BaseVo {

  public String areaLevel;
  public String fullName;
  public String level; //级别
  public String orgId; //机构编号
  public String address;

}
