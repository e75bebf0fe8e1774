/*
 * One chosen answer in a constitution test, linking the series file, question, option and its
 * score.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class AnswerVo extends BaseVo {
    public int fileId;//系列文件ID
    public int qustionId;//问题序号
    public int optionId;//答案序号
    public int score;//分数
}
