/*
 * Holds one registration department's queue snapshot: the number now being called, the user's own
 * queue number, total and user booking counts, remaining places and the stop flag, where 1 means
 * the current call is not shown. Values live in public fields, and buideJson reads nothing into
 * them.
 */
package com.dallavan.hcn.pub.model.app.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室排队信息
 */
public class DeptQueueVo extends AbsBaseVoSerializ {
    /**
     * 医院Id
     */
    public String orgId;
    /**
     * 挂号科室Id
     */
    public String regDeptId;
    /**
     * 挂号科室名称
     */
    public String regDeptName;
    /**创建当前排队队列时间*/
    public String workDate;
    /**
     * 计划时间
     */
    public String planTime;
    /**
     * 当前诊室停诊状态：0-未停诊，1-停诊,停诊前端不显示当前叫号
     */
    public String stopFlag;
    /**
     * 共计预约数
     */
    public int regSourceCount;
    /**
     * 此科室用户预约数
     */
    public int regCount;
    /**
     * 当前正在叫号序号
     */
    public String currentNo;
    /**
     * 剩余排队数
     */
    public int remainderCount;
    /**
     * 医生姓名
     */
    public String doctorName;
    /**
     * 他的取号序号
     */
    public String queueNo;
    /**
     * 当前诊室所对应唯一的一个医生(极度特殊情况下，有些诊室可能没有医生)
     */
    public String localDoctorId;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        // Returns null instead of an object, so callers of toJson must check the result before
        // using it.
        return null;
    }
}
