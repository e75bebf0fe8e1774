/*
 * Holds one page of the hospital-wide queue as a list of AllHosDataBeanVo departments; getData()
 * returns null until the list is set.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 全院排队（hcn.hospitalQueueService.queryHosptialQueueList）的一页。
 */
public class AllHosMainVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private List<AllHosDataBeanVo> data;

    public List<AllHosDataBeanVo> getData() {
        return data;
    }

    public void setData(List<AllHosDataBeanVo> data) {
        this.data = data;
    }

}
