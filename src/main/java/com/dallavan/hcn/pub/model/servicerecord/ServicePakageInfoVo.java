/*
 * Names one service package with its begin and end dates as strings and the ServiceVo entries it
 * contains, taken from the newsign model package.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 签约服务-我的服务 套餐 VO
 */

public class ServicePakageInfoVo extends BaseVo {

    /**
     * packName : 服务包Name
     * beginDate : 20180909
     * endDate : 20180910
     * serviceList :
     */
    public String packName;
    public String beginDate;
    public String endDate;
    public List<ServiceVo> serviceList;
}
