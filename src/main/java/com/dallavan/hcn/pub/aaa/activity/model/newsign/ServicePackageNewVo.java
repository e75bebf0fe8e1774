/*
 * Describes one service package with its dates, finished marker and the services inside it.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ServicePackageNewVo extends BaseVo {
    public int spPackId;
    public String spPackName;
    public String serviceDesc;
    public String spId;
    public String spName;
    public String spType;
    public int signPackId;
    public String startDate;
    public String endDate;
    public String finished;

    /**
     * Selection state for the package, false until a caller sets it.
     */
    public boolean isCheck = false;

    public List<ServiceVo> list;
}
