package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.newentity;

import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;

/**
 * 在线复诊待缴费里合并项目的一条明细；与门诊缴费的明细（DetailsItemsBeanVo）同一形状。
 */
public class DetailsItemsBean extends DetailsItemsBeanVo {
}
