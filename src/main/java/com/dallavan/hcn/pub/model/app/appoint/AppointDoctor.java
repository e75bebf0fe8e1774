/*
 * One doctor's slot source for the day: organization, department and doctor ids and names,
 * free-text description fields, the schedule list regplans and the doctor's evaluations. Both
 * deptId and localDeptId, and both doctorId and localDoctorId, are carried; neither is derived
 * from the other.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.appiont.Schedule;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日号源
 */
public class AppointDoctor extends AbsBaseVoSerializ {

    public String area;
    public String deptDescription; //个性化  科室描述
    public String deptName;
    public String fileId;
    public String orgId;
    public String doctorName;
    public String doctorId;
    public String diseaseName; //个性化  擅长
    /**
     * regDeptName and regDeptId are separate from deptName and deptId, and none of them falls back
     * to another.
     */
    public String regDeptName;
    public String regDeptId;
    public String fullName;
    public String shortName;
    public String introduce; //个性化 备注
    /**
     * Holds Schedule entries and is null until assigned, so iterate only after a null check.
     */
    public List<Schedule> regplans;
    public String dlevel;
    public String deptId;
    public String localDeptId;
    public String localDoctorId;
    public List<DoctorEvaluation> doctorEvaluation;//评价数据

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
