/*
 * Describes one bookable online-consultation slot within a doctor's schedule, with the schedule
 * id, date, start and end times. The times stay text in the format given above. The public
 * isChecked flag has no accessor and holds whether the slot is selected on screen.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 在线咨询号源：医生某一排班下可预约的一个时间段（pcn.schedulingService.queryDoctorSchedulingList
 * 按日期分组返回的 consultVoList 项）。时间为 "yyyy-MM-dd HH:mm:ss"。
 */
public class AppointNumVo extends BaseVo {
    /**
     * Primitive long, so an unset id reads 0. ConsultSchedulListVo keeps the same id as a String.
     */
    private long schedulingId;     // 排班主键
    private String schedulingDate; // 排班日期
    private String startTime;      // 开始时间
    private String endTime;        // 结束时间
    /**
     * Public field with no getter or setter; it starts false, so every new slot begins unselected.
     */
    public boolean isChecked;      // 是否选中

    public long getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(long schedulingId) {
        this.schedulingId = schedulingId;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
