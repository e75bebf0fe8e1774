package com.dallavan.hcn.pub.model;

/** 咨询历史记录
 * */
public class ConsultationHistoryBean extends BaseVo{
}
