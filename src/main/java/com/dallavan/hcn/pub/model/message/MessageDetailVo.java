/*
 * Holds one notification record as received, and getStateText turns its businessType code into the
 * action label shown next to it.
 */
package com.dallavan.hcn.pub.model.message;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

public class MessageDetailVo extends BaseVo {

	public String sendTime;// 信息发送日期
	public String userId;//用户ID
	public String roleId;//角色ID
	public String businessType;//业务类型
	public String notificationId;//通知消息Id
	public String notificationType;//消息类型编码
	public String title;//消息标题
	public String content;//业务内容
	public String extras;//扩展字段
	public String readFlag;//是否已读

	/**
	 * A null or empty businessType gives "", then codes are matched exactly in order; for example
	 * "014" gives "查看排队", "008" gives "查看预约记录", and any unlisted code gives "点击查看".
	 */
	public String getStateText(){
		if(TextUtils.isEmpty(businessType))
			return "";
		if (businessType.equals("001"))
			return "查看申诉";
		else if (businessType.equals("014"))
			return "查看排队";
		else if (businessType.equals("016"))
			return "实时查询";
		else if (businessType.equals("001"))
			return "去评价";
		else if (businessType.equals("008"))
			return "查看预约记录";
		else
			return "点击查看";
	}

}
