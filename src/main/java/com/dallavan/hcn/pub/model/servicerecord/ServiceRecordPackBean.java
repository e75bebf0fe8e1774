/*
 * One signed package in the history list; signPackId is a long while finished and orgId stay
 * strings, and its dates are text.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

public class ServiceRecordPackBean extends BaseVo {

    /**
     * finished : 0
     * orgId : 4201999b
     * spPackName : 签约服务包00001
     * signPackId : 50000000000000001
     */
    public String finished;
    public String orgId;
    public String spPackName;
    public long signPackId;
    public String startDate;
    public String endDate;
}
