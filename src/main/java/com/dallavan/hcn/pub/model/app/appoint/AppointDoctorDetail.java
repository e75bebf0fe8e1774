/*
 * One doctor's schedule for a single date, split into several periods: regplans holds one
 * ScheduleDetailBean per period, and doctorEvaluation holds the evaluations shown alongside them.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日号源详情-对应一个医生一个日期多时段数据
 */
public class AppointDoctorDetail extends AbsBaseVoSerializ {

    public List<ScheduleDetailBean> regplans;
    private String area;
    public List<DoctorEvaluation> doctorEvaluation;//评价数据

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
