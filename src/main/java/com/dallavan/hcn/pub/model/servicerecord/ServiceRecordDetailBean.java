/*
 * Bundles a service summary, its evaluationEnable value as a string and the list of its
 * executions; only execList has accessors, which just return or assign the field.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 签约服务-我的服务历史  服务VO
 */

public class ServiceRecordDetailBean extends BaseVo {


    /**
     * evaluationEnable : 2
     * service : {"serviceName":"自助咨询服务，自助咨询服务2","times":3,"remainTimes":1,"spServiceId":420000000254829806}
     */

    public String evaluationEnable;
    public ServiceRecordBean2 service;
    public List<ServiceRecordExeList> execList;

    public List<ServiceRecordExeList> getExecList() {
        return execList;
    }

    public void setExecList(List<ServiceRecordExeList> execList) {
        this.execList = execList;
    }
}
