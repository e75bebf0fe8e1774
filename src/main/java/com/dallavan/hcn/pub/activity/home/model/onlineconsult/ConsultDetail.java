/*
 * Holds the detail view of one consult. It wraps a ConsultDetailVo with the avatar file id,
 * scheduling date, time flag, three countdowns in seconds and the create, start and end times. It
 * only stores and returns values: the times stay as raw Strings, and nothing here counts the
 * countdowns down or ties them to those times.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 我的咨询详情
 */
public class ConsultDetail extends BaseVo {
	private ConsultDetailVo consultDetail;
	private String avatarFileId;
	private int timeFlag;
	private String schedulingDate;
	/**
	 * Stored as a long, but setPayRemainingSeconds takes an int, so only int-range values can be
	 * set; the other two countdowns are ints throughout.
	 */
	private long payRemainingSeconds;
	private int acceptRemainingSeconds;
	private int endRemainingSeconds;
	private String createTime;
	private String startTime;
	private String endTime;

	public ConsultDetailVo getConsultDetail() {
		return consultDetail;
	}

	public void setConsultDetail(ConsultDetailVo consultDetail) {
		this.consultDetail = consultDetail;
	}

	public String getAvatarFileId() {
		return avatarFileId;
	}

	public void setAvatarFileId(String avatarFileId) {
		this.avatarFileId = avatarFileId;
	}

	public long getPayRemainingSeconds() {
		return payRemainingSeconds;
	}

	/**
	 * The int argument widens to long on assignment.
	 */
	public void setPayRemainingSeconds(int payRemainingSeconds) {
		this.payRemainingSeconds = payRemainingSeconds;
	}

	public int getAcceptRemainingSeconds() {
		return acceptRemainingSeconds;
	}

	public void setAcceptRemainingSeconds(int acceptRemainingSeconds) {
		this.acceptRemainingSeconds = acceptRemainingSeconds;
	}

	public int getEndRemainingSeconds() {
		return endRemainingSeconds;
	}

	public void setEndRemainingSeconds(int endRemainingSeconds) {
		this.endRemainingSeconds = endRemainingSeconds;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getSchedulingDate() {
		return schedulingDate;
	}

	public void setSchedulingDate(String schedulingDate) {
		this.schedulingDate = schedulingDate;
	}

	public int getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(int timeFlag) {
		this.timeFlag = timeFlag;
	}

}
