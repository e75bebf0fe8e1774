/*
 * Describes one doctor schedule entry: its id, date, and start and end times as text. It also
 * carries resultTime, a display string that the page fills in after parsing the two times. No
 * parsing happens in this class, so resultTime stays null until a caller sets it.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生排班（pcn.schedulingService.queryDoctorSchedulingList）：排班日期与时间段，
 * 时间为 "yyyy-MM-dd HH:mm:ss"；resultTime 是页面解析后保存的 "HH:mm-HH:mm"。
 */
public class ConsultSchedulListVo extends BaseVo {
    /**
     * Kept as a String, unlike AppointNumVo's long schedulingId, so matching the two needs a
     * conversion.
     */
    private String schedulingId;   // 排班主键
    private String schedulingDate; // 排班日期
    private String startTime;
    private String endTime;
    /**
     * For a start ending in 08:00:00 and an end ending in 11:30:00, the stored value would be
     * 08:00-11:30.
     */
    private String resultTime;     // 解析后的时间段

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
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

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }
}
