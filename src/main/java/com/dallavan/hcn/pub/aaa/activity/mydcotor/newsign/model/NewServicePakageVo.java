/*
 * Holds the two lists of service packages that come back together: the ordinary package list and
 * the special package list. It extends BaseVo. Each getter returns the stored list itself, each
 * setter replaces it, and either list stays null until it is set.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.ArrayList;

public class NewServicePakageVo extends BaseVo{

    private ArrayList<ServicePackageBean> signPackList;//普通套餐列表
    private ArrayList<ServicePackageBean> specialServiceList;//特色套餐列表

    public ArrayList<ServicePackageBean> getSignPackList() {
        return signPackList;
    }

    public void setSignPackList(ArrayList<ServicePackageBean> signPackList) {
        this.signPackList = signPackList;
    }

    public ArrayList<ServicePackageBean> getSpecialServiceList() {
        return specialServiceList;
    }

    public void setSpecialServiceList(ArrayList<ServicePackageBean> specialServiceList) {
        this.specialServiceList = specialServiceList;
    }
}
