/*
 * One schedule session of a department on a work date: remaining and total visit counts, charge,
 * address, morning or afternoon period, stop flag, and the time slots inside it.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends AbsBaseVoSerializ {
    public int id;
    public int count;//看诊人数剩余人数
    public int totalCount;//看诊总人数
    public int totalNumber;
    public double charge;
    public String workDate;
    public String regDeptId;
    public String workId;
    public String address;//地址
    public String planTime;//上午or下午
    /**
     * Five-character codes here, unlike the 0/1 stopFlag in DeptQueueVo.
     */
    public String stopFlag;//00000未停诊  00001停诊

    public List<ScheduleDetailBean> scheduleDetailBeans;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
