/*
 * Fields are filled from the response; the getters turn null or empty text into an empty string
 * for display, map the sex code to a label and give a non-null drug list.
 */
package com.dallavan.dischargemedication.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次住院的出院带药：医院、出院日期、患者、科室、出院诊断与药品明细；isExpanded 为列表中的展开状态
 */
public class DischargeMedicationGroupVo {
    public String hospitalName;
    public String outDate;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String departmentName;
    public String dischargeDiagnosis;
    public List<DischargeMedicationChildVo> detailsItems;
    public boolean isExpanded;

    public String getHospitalName() {
        return TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
    }

    public String getOutDate() {
        // Unlike the other getters, the discharge date is returned as is and may be null.
        return outDate;
    }

    /**
     * 性别代码 1 男、2 女，其它原样显示
     */
    public String getPatientSexText() {
        if ("1".equals(patientSex)) return "男";
        if ("2".equals(patientSex)) return "女";
        return TextUtils.isEmpty(patientSex) ? "" : patientSex;
    }

    public String getPatientAge() {
        return TextUtils.isEmpty(patientAge) ? "" : patientAge;
    }

    public String getDepartmentName() {
        return TextUtils.isEmpty(departmentName) ? "" : departmentName;
    }

    public String getDischargeDiagnosis() {
        return TextUtils.isEmpty(dischargeDiagnosis) ? "" : dischargeDiagnosis;
    }

    public List<DischargeMedicationChildVo> getDetailsItems() {
        // The list is created and stored on first access, so later calls return the same list and
        // items added through it are kept.
        if (detailsItems == null) detailsItems = new ArrayList<>();
        return detailsItems;
    }
}
