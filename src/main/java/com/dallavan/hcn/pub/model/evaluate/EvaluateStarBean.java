package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 评价中一个打分项：项目名称和星级。
 */
public class EvaluateStarBean extends BaseVo {
    public String content;//打分项
    public float level;//星级
}
