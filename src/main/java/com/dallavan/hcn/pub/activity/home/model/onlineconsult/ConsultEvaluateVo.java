/*
 * Holds an evaluation form description: an id, business type and name, a prior level, a status,
 * mode flags, and lists of items and labels, all read and written through plain accessors with no
 * checks.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ConsultEvaluateVo extends BaseVo {
    /**
     * businessType : 1  问诊记录关闭，返回1    动态关闭，返回2
     * contentFlag : 1   前台是否需要多选，默认 0 多选，1 单选
     * addEvaluationFlag :  0 不允许追加，1 允许追加
     */

    private String addEvaluationFlag;
    private String businessName;
    /**
     * The codes listed above are held as Strings, so a test for type 1 must be
     * "1".equals(businessType); == would compare references.
     */
    private String businessType;
    /**
     * When never set, this field is null rather than "0", so the multi-select default described
     * above is not filled in by this class.
     */
    private String contentFlag;
    private int id;

    /**
     * Both lists are null until set, and the setter keeps the given list reference rather than a
     * copy.
     */
    private List<ConsultEvaluateItemVo> itemList;
    private List<ConsultEvaluateLabelVo> labelList;
    private int priorLevel;
    private String status;

    public List<ConsultEvaluateItemVo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ConsultEvaluateItemVo> itemList) {
        this.itemList = itemList;
    }

    public List<ConsultEvaluateLabelVo> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<ConsultEvaluateLabelVo> labelList) {
        this.labelList = labelList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getPriorLevel() {
        return priorLevel;
    }

    public void setPriorLevel(int priorLevel) {
        this.priorLevel = priorLevel;
    }

    public String getContentFlag() {
        return contentFlag;
    }

    public void setContentFlag(String contentFlag) {
        this.contentFlag = contentFlag;
    }

    public String getAddEvaluationFlag() {
        return addEvaluationFlag;
    }

    public void setAddEvaluationFlag(String addEvaluationFlag) {
        this.addEvaluationFlag = addEvaluationFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
