/*
 * Carries one list row in four private fields, with getters and setters and no validation.
 */
package com.dalroro.healthy.bean;

/*
 * 血压ListBean类
 */
public class BloodPressureListBean {
	/**
	 * laiyuan is the only numeric field and defaults to 0; xueya, xinlv and time are null until
	 * set.
	 */
	private int laiyuan;
	private String xueya;
	private String xinlv;
	private String time;

	public int getLaiyuan() {
		return laiyuan;
	}

	public void setLaiyuan(int laiyuan) {
		this.laiyuan = laiyuan;
	}

	public String getXueya() {
		return xueya;
	}

	public void setXueya(String xueya) {
		this.xueya = xueya;
	}

	public String getXinlv() {
		return xinlv;
	}

	public void setXinlv(String xinlv) {
		this.xinlv = xinlv;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public BloodPressureListBean() {
	}

	public BloodPressureListBean(int laiyuan, String xueya, String xinlv, String time) {
		this.laiyuan = laiyuan;
		this.xueya = xueya;
		this.xinlv = xinlv;
		this.time = time;
	}
}
