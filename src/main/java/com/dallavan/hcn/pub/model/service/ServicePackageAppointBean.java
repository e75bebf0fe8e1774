/*
 * One signed package shown for booking, with its dates and finished state as strings and its
 * ServiceItemBean entries behind a plain getter and setter that only return or assign the list.
 */
package com.dallavan.hcn.pub.model.service;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

public class ServicePackageAppointBean extends BaseVo {
    private ArrayList<ServiceItemBean> list;

    /**
     * serviceDesc : 付费，签约，注册，推荐，延续，回访，预约，咨询，随访服务
     * signPackId : 420000000254938907
     * finished : 0
     * endDate : 2019-01-16
     * spPackName : 签约测试包
     * startDate : 2018-01-10
     */
    public String serviceDesc;
    public String signPackId;
    public String finished;
    public String endDate;
    public String spPackName;
    public String startDate;


    /**
     * Not in the sample payload; a public flag with no accessor that starts false.
     */
    public boolean showItem;


    public ArrayList<ServiceItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<ServiceItemBean> list) {
        this.list = list;
    }
}
