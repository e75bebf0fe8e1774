/*
 * Describes one patient's evaluation of a doctor for a list row: the evaluator, score, time, text,
 * avatar reference and the labels chosen. All fields are private and reached through plain getters
 * and setters, with no conversion on the way in or out.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 患者对医生的一条评价（pcn.doctorEvaluateService.queryPatientEvaluateList）：评价人、评分、
 * 时间、内容（URL 编码）、头像文件 id 与所选标签。
 */
public class ConsultPatientEvaluateItemVo extends BaseVo {
    private String patientName;
    /**
     * Primitive float, so an unset score reads 0.0f.
     */
    private float score;
    private String evaluateTime;
    /**
     * Kept exactly as received; nothing here decodes it, so the display code must do that.
     */
    private String content;
    /**
     * Holds a file id, not an image, so it must be resolved to an image before display.
     */
    private String avatar;
    /**
     * Uses the same label type as ConsultEvaluateDetailVo.labelList. It is null until set.
     */
    private List<ConsultEvaluateLabelVo> labelList;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<ConsultEvaluateLabelVo> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ConsultEvaluateLabelVo> labelList) {
        this.labelList = labelList;
    }
}
