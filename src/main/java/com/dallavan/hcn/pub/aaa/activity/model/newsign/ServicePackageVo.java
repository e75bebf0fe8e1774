/*
 * Describes a service package like ServicePackageNewVo, but stores signPackId as a String and adds
 * endtime and servicename.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ServicePackageVo extends BaseVo {

    public int spPackId;
    public String spPackName;
    public String serviceDesc;
    public String spId;
    public String spName;
    public String spType;
    public List<ServiceVo> serviceVoList;
    /**
     * Selection state defaults to false.
     */
    public boolean isCheck = false;
    public String finished;
    public String endtime;
    public String signPackId;
    public String servicename;
    public String startDate;
    public String endDate;
}
