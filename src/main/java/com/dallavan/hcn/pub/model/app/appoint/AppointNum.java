/*
 * Schedule data for one area: the registration fee, two lists of schedule periods, the doctors and
 * their average evaluations.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.DoctorVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班数据
 */
public class AppointNum extends AbsBaseVoSerializ {

    public String area;
    /**
     * fee is a float, so it can't hold every decimal amount exactly.
     */
    public float fee;  //挂号费
    public List<AppointNumList> regplans;//排班数据
    /**
     * appointdata and regplans both hold AppointNumList entries but are separate fields; filling
     * one leaves the other null.
     */
    public ArrayList<AppointNumList> appointdata;//排班数据
    public ArrayList<DoctorVo> doctordata;//医生数据
    public ArrayList<AppointEvaluateVo> doctorEvaluation;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
