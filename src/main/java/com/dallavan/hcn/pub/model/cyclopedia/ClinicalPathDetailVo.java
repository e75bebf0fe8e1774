/*
 * Clinical pathway detail, made mostly of free-text sections such as admission and stay standards,
 * treatment plan and cost reference, plus the list of pathway sheets. It extends the library's
 * serializable base rather than BaseVo.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床路径详情
 */
public class ClinicalPathDetailVo extends AbsBaseVoSerializ {
    public String clinicalPathName;//临床路径名称
    public String suitableUsers;//适用对象
    public String diangnosisBasis;//诊断依据
    public String standardIn;//标准入院时间
    public String standardDays;//标准住院时间
    public String standardLeaveHospital;//标准离院时间
    public String treatmentProtocols;//治疗方案
    public String clinicProject;//临床路径医疗项目
    public String costReference;//费用参考
    public String variationAnalysis;//变异及原因分析
    /**
     * Each entry is one key point with its treatment, nursing and education text.
     */
    public List<ClinicalPathReportVo> clinicalPathReports;//临床路径单

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
