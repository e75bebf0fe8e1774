/*
 * Holds one bookable day: its date, weekday text and schedule status, all as Strings, plus a
 * selection flag for the list that shows it.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 可预约的日期
 */
public class AppointDateTimeVo extends BaseVo {
	private String scheduleDate;// 日期
	private String weekText;// 周几
	private String scheduleStatus;// 日程安排状态
	/**
	 * Public flag with no accessor, false by default; no method here changes it.
	 */
	public boolean isChecked;// 是否选中

	public String getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public String getWeekText() {
		return weekText;
	}

	public void setWeekText(String weekText) {
		this.weekText = weekText;
	}

	public String getScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(String scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

}
