/*
 * Pairs a list of signed packages with a list of service items, kept as two separate lists with no
 * link between their entries here. Its accessors only return or assign the public fields, so
 * either path gives the same list, and each stays null until assigned.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ServiceRecordHistoryBean extends BaseVo {
    /**
     * pack : [{"finished":0,"signPackId":50000000000000001,"orgId":"4201999b","spPackName":"签约服务包00001","beginDate":"20180101","endDate":"20180110"}]
     * itemList : [{"finished":0,"times":1,"serviceId":50000000000000001,"signServiceId":50000000000000001,"serviceName":"发送资讯_文章","serviceDesc":"发送资讯_文章项目描述"}]
     */

    public List<ServiceRecordPackBean> pack;
    public List<ServiceRecordItemBean> itemList;

    public List<ServiceRecordItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ServiceRecordItemBean> itemList) {
        this.itemList = itemList;
    }

    public List<ServiceRecordPackBean> getPack() {
        return pack;
    }

    public void setPack(List<ServiceRecordPackBean> pack) {
        this.pack = pack;
    }
}
