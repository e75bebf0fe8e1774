/*
 * Consultation quota reply: the overall count limit, how many were used, the current limit and how
 * many remain.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询次数返回对象
 */
public class ConsultationTimesBean extends BaseVo {
    /**
     * countLimit : 3
     * used : 0
     * limit : 1
     * left : 1
     */
    public int countLimit;
    public int used;
    public int limit;
    public int left;
}
