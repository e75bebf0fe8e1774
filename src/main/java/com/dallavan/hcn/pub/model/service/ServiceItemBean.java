/*
 * One service item of a package offered for booking. Its ids mix types: signServiceId and
 * serviceId are longs but spServiceId and spPackId are Strings, and remainTimes is a long while
 * times is a String.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceItemBean extends BaseVo {

    /**
     * signServiceId : 420000000254938906
     * spServiceId : 420000000165818588
     * serviceId : 2250
     * spPackId : 420000000254938908
     * serviceDesc : 自助咨询服务
     * personNum : 20
     * serviceName : 自助咨询
     * remainTimes : 100
     * times : 200
     */
    public long signServiceId;
    public String spServiceId;
    public long serviceId;
    public String spPackId;
    public String serviceDesc;
    public int personNum;
    public String serviceName;
    public long remainTimes;
    public String times;

}
