/*
 * Groups ServicePackageBean lists four ways: current or history, packs or services; any list stays
 * null until assigned.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 签约服务-我的服务 套餐 VO
 */

public class ServiceListBeanVo extends BaseVo {

    public List<ServicePackageBean> currentPacks;

    public List<ServicePackageBean> currentServices;

    public List<ServicePackageBean> historyPacks;

    public List<ServicePackageBean> historyServices;
}
