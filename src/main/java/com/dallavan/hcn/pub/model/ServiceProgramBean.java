package com.dallavan.hcn.pub.model;

/**
 * 服务项目bean
 */
public class ServiceProgramBean extends BaseVo {
    public long signServiceId;
    public String finished; //Y 已完成
    /**
     * Remaining uses. The type is long, while ServicePackageBean.times is an int.
     */
    public long remanTimes; //剩余次数
    public String serviceDesc; //服务说明
    public long spServiceId;
    public long times;
    /**
     * This id is a String here, though ServicePackageBean keeps serviceId as a long.
     */
    public String serviceId; //服务项目编号
    public String serviceName; //服务项目名称



}
