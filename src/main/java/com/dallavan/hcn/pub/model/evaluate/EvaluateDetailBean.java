package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 一条评价的详情（pcn.baseEvaluationRecordService.queryEvaluationRecordDetail）。
 */
public class EvaluateDetailBean extends BaseVo {
    public String userName;//评价人
    public String addTime;//评价时间 yyyy-MM-dd HH:mm:ss
    public String content;//评价内容
    public List<EvaluateStarBean> itemList;//各项打分
}
