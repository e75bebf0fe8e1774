/*
 * Holds the reply to creating a consultation with its first question: a return code and message
 * plus the new record ids.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 创建咨询添加问题并回复返回对象
 */
public class AddConsultationResultBean extends BaseVo {
    /**
     * rtnCode : 1
     * rtnMsg : 10496
     * serviceRecordId : 0
     * eId : 0
     */
    public int rtnCode;
    public String rtnMsg;
    public long serviceRecordId;
    public long eId;
}
