/*
 * One service item in the history list; finished is a String while times and remainTimes are
 * longs, and remainTimes, absent from the sample, reads 0 when unassigned.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceRecordItemBean extends BaseVo {
    /**
     * finished : 0
     * times : 1
     * serviceId : 50000000000000001
     * signServiceId : 50000000000000001
     * serviceName : 发送资讯_文章
     * serviceDesc : 发送资讯_文章项目描述
     */

    public String finished;
    public long times;
    public String serviceName;
    public String serviceDesc;
    public long remainTimes;
    public long serviceId;
    public long signServiceId;

}
