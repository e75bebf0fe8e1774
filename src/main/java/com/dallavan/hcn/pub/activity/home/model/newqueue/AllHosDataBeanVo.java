/*
 * Holds one department in the hospital-wide queue view and its queues as ListQueuesBean entries;
 * the list starts null until set.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 全院排队的一个科室及其各队列。
 */
public class AllHosDataBeanVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String departmentName;
    /**
     * The setter stores the given list reference, so the caller and this object share one list.
     */
    private List<ListQueuesBean> listQueues;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<ListQueuesBean> getListQueues() {
        return listQueues;
    }

    public void setListQueues(List<ListQueuesBean> listQueues) {
        this.listQueues = listQueues;
    }

}
