/*
 * Holds one patient's name and that patient's queue entries as a plain bean that is read and
 * written only through its getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 我的排队：一位就诊人及其各个排队。
 */
public class MyQueueMainVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String patientName;
    /**
     * Null until setFamilyQueue is called, so check it before iterating.
     */
    private List<FamilyQueueBean> familyQueue;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public List<FamilyQueueBean> getFamilyQueue() {
        return familyQueue;
    }

    public void setFamilyQueue(List<FamilyQueueBean> familyQueue) {
        this.familyQueue = familyQueue;
    }

}
