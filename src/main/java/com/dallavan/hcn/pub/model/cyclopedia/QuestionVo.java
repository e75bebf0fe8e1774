/*
 * Constitution test question in the older shape, filled by QuestionSetVo.mapping; its options use
 * the top-level OptionVo.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 问题参数
 */
public class QuestionVo extends BaseVo {

    public int fileId;
    public int questionId;
    public String question;
    public int sex;
    public List<OptionVo> options;
    public int questionType;//问题的类型 1为元气质;2为阳气质;3为阴气质;4为血瘀质;5为气郁质; 6为湿气质;7为痰湿质8为特禀质
}
