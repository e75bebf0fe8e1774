/*
 * Carries one signed service package: its name, id, organization, date span and finished flag.
 */
package com.dallavan.hcn.pub.model;

public class ServiceSignedBean extends BaseVo {
    public String endDate;
    public String orgId;
    public String spPackName;
    public long signPackId;
    public String startDate;
    public String finished;
}
