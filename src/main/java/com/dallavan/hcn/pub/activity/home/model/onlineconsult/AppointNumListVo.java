/*
 * Holds a timeFlag and a list of AppointNumVo entries, and builds a lookup from numeric time type
 * to a text label.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointNumListVo extends BaseVo {
	private int timeFlag;

	public int getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(int timeFlag) {
		this.timeFlag = timeFlag;
	}

	private List<AppointNumVo> consultVoList;

	public List<AppointNumVo> getConsultVoList() {
		return consultVoList;
	}

	public void setConsultVoList(List<AppointNumVo> consultVoList) {
		this.consultVoList = consultVoList;
	}

	/**
	 * 初始化出诊类型
	 */
	public Map<Integer, String> initTimeType() {
		// Builds a new HashMap on every call, with keys 1, 2 and 3 mapped to their labels. Looking
		// up any other key, such as 0 or 4, returns null.
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(1, "上午");
		map.put(2, "下午");
		map.put(3, "晚上");
		return map;
	}

}
