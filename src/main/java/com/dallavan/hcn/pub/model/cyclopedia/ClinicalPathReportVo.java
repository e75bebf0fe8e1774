/*
 * One key point of a clinical pathway sheet, with its treatment, nursing and patient guidance
 * text.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体类路径单项
 */
public class ClinicalPathReportVo extends AbsBaseVoSerializ {
    public String pointName;// 关键点名称
    public String treatmentWorks;// 防治工作
    public String nursingWork;// 护理工作
    public String focusAdvice;// 患者入院后宣教重点和出院指导

    /**
     * Selection flag, false until set.
     */
    public boolean isChecked = false;//是否需要选中

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
