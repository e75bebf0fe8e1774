/*
 * One feedback entry and its reply, each with a timestamp kept as a string, plus a status code.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 帮助反馈
 */
public class MyFeedbacksVo extends BaseVo {
	public String id;
	public String content;
	public String replyContent;
	public String createDt;
	public String replyDt;
	public String avatar;
	public String statusType; // 状态编码

}
