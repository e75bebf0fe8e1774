/*
 * Carries one public evaluation id with no accessors, defaulting to 0.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class EvaluVo extends BaseVo{
    public int evaluationId;//就诊评价id
}
