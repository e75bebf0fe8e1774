/*
 * Summarizes one service's quota: remainTimes is a String while times is a long, so parse before
 * comparing them.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceRecordBean2 extends BaseVo {
    /**
     * serviceName : 自助咨询服务，自助咨询服务3
     * spServiceId : 420000000254829807
     * remainTimes : 2
     * times : 4
     */

    public String serviceName;
    public long spServiceId;
    public String remainTimes;
    public long times;
}
