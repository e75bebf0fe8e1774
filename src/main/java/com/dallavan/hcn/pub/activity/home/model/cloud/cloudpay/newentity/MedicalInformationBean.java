/*
 * Wraps one online follow-up visit's list of MergingItemsBean entries awaiting payment. The list
 * starts null, and the setter keeps whatever reference it is given.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.newentity;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 在线复诊待缴费的一次就诊：其下的合并缴费项目。
 */
public class MedicalInformationBean extends BaseVo {
    private List<MergingItemsBean> mergingItems;

    public List<MergingItemsBean> getMergingItems() {
        return mergingItems;
    }

    public void setMergingItems(List<MergingItemsBean> mergingItems) {
        this.mergingItems = mergingItems;
    }
}
