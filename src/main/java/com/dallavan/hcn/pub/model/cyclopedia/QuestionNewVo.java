/*
 * Question in the newer test format, using short coded field names; its inner OptionVo carries
 * both a score and an inverse score.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class QuestionNewVo extends BaseVo{
    public int plsx;// 评分方式：1、以标准分90分为上限进行转化；2、原始分转换标准分
    public int sex;// 性别：1、男；2、女。
    public int wtlx;// 问题类型：1、元气质；2、阳气质；3、阴气质；4、血瘀质；5、气郁质；6、湿气质；7、痰湿质
    public int wtxh;// 问题序号,排序
    public String wtmc;// 问题名称
    public List<OptionVo> options;

    /**
     * Inner non-static class, so creating one needs an enclosing QuestionNewVo instance.
     */
    public class OptionVo extends BaseVo {
        public int optionId;
        public int optionOrder;
        public String optionNr;
        public int score;
        public int inverseScore;
    }
}
