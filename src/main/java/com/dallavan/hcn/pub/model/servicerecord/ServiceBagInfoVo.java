/*
 * Service summary with times and remainTimes as ints, plus its ServiceBagItemVo records.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 签约服务-我的服务 套餐 VO
 */

public class ServiceBagInfoVo extends BaseVo {

    public int remainTimes;
    public int times;
    public String serviceName;
    public String serviceDesc;
    public List<ServiceBagItemVo> serviceList;


}
