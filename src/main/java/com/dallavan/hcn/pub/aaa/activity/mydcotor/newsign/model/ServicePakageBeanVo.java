/*
 * A plain BaseVo subclass that carries a suitable-object string and two public package lists,
 * which callers read and write directly.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;

import java.util.List;

public class ServicePakageBeanVo extends BaseVo{

    public String suitableObject;
    public List<ServicePackageBean> spPackList;
    public List<ServicePackageBean> specialServiceList;//特色包
}
