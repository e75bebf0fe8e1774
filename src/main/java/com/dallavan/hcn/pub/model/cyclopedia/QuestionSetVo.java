/*
 * Question list for the constitution test; mapping fills it from the newer coded format.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 体质测试问题集合
 */
public class QuestionSetVo extends BaseVo{

    public List<QuestionVo> questions = new ArrayList<QuestionVo>();

    /**
     * Appends one QuestionVo for each source question and does not clear the list first, so a
     * second call duplicates the entries. plsx goes into fileId and wtxh into questionId, while
     * sex, wtlx and the inverse scores are not copied. It returns this; for example, two source
     * questions with five options each add two entries of five options.
     */
    public QuestionSetVo mapping(QuestionSetNewVo newVo){
        List<QuestionNewVo> qns = newVo.questions;
        for (int i = 0; i < qns.size(); i++) {
            QuestionNewVo qn = qns.get(i);
            QuestionVo q = new QuestionVo();
            q.fileId = qn.plsx;
            q.questionId = qn.wtxh;
            q.question = qn.wtmc;
            q.options = new ArrayList<OptionVo>();
            List<QuestionNewVo.OptionVo> os = qn.options;
            for (int j = 0; j < os.size(); j++) {
                QuestionNewVo.OptionVo o = os.get(j);
                OptionVo oo = new OptionVo();
                oo.option = o.optionNr;//答案名称
                oo.optionId = o.optionId;//答案序号
                oo.order = o.optionOrder;//答案顺序
                oo.score = o.score;//分值
                q.options.add(oo);
            }
            questions.add(q);
        }
        return this;
    }
}
