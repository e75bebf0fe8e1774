/*
 * Pairs one evaluation label with the number of times it was chosen for a doctor, as a plain
 * getter and setter bean.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生的评价标签及被选次数（pcn.doctorEvaluateService.queryDoctorEvaluateLabelList）。
 */
public class ConsultDocEvaluateLabelVo extends BaseVo {
    private String content; // 标签
    /**
     * Primitive int, so a missing count reads 0.
     */
    private int count;      // 次数

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
