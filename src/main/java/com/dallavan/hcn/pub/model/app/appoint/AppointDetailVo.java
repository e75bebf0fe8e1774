/*
 * One appointment's schedule detail: doctor, department and organization, charge, expiry and
 * evaluation flags, with the registration itself nested in odsRegprepare.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号排班详情
 */
public class AppointDetailVo extends AbsBaseVoSerializ {

    public String area;
    public String deptId;
    public String doctorId;
    public String doctorName;
    public String localDoctorId;
    public String orgName;
    public String charge;
    /**
     * expire, evaluationFlag and addFlag are primitives, so they read false until set.
     */
    public boolean expire;
    /**
     * Holds the registration record and stays null until assigned, so check it before use.
     */
    public AppointChildDetailVo odsRegprepare;
    public int time;
    public boolean evaluationFlag;//评价标志位
    public boolean addFlag;//个性化增加标志位
    public String evaluationId;


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
