/*
 * Holds one submitted evaluation as public fields with no accessors: its id, text, time, the
 * evaluated object's name, and lists of scored items and chosen labels.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 一次已提交的评价（pcn.baseEvaluationRecordService.getEvaluationRecord）：各评分项的得分、
 * 所选标签、评价内容与时间。
 */
public class ConsultEvaluateDetailVo extends BaseVo {
    /**
     * Primitive int, so an absent id reads 0.
     */
    public int id;
    public String content;
    public String evaluationTime;
    public String objectName;
    public List<ConsultEvaluateDetailItemVo> itemList;
    public List<ConsultEvaluateLabelVo> labelList;
}
