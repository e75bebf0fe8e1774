package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 评价结果 (pcn.baseEvaluationRecordService.queryEvaluationRecordDetail): who evaluated and when,
 * the written comment and the score of each evaluated item.
 */
public class EvaluateDetailBean extends BaseVo {
    public String userName;
    /**
     * addTime stays as text and is not parsed here.
     */
    public String addTime;
    public String content;
    /**
     * One entry per evaluated item; null until set.
     */
    public List<EvaluateStarBean> itemList;
}
