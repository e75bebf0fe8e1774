/*
 * Server reply to ending a consultation, carrying only the time it ended.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询结束返回对象
 */
public class ConsultationEndBean extends BaseVo {
    public String endTime;
}
