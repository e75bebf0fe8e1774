/*
 * One answer option of a test question, with its id, text, order and score.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 答案参数
 */
public class OptionVo extends BaseVo {
    public int optionId;
    public String option;
    public int order;
    public int score;
}
