/*
 * Holds the result of a consult application: its status, its id and the remaining time.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ApplyResultVo extends BaseVo {
	private String consultStatus;// 预约状态
	private String consultId;// 预约单Id
	private long remainingTime;// 剩余时间

	public String getConsultStatus() {
		return consultStatus;
	}

	public void setConsultStatus(String consultStatus) {
		this.consultStatus = consultStatus;
	}

	public String getConsultId() {
		return consultId;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	/**
	 * Takes an int although the field is a long, so the value widens on store, and values beyond
	 * the int range cannot be passed through this setter.
	 */
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

}
