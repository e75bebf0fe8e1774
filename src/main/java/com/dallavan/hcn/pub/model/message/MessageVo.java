/*
 * Summarises one category of notifications for a message list: its business type, unread count and
 * latest MessageDetailVo. Two methods derive display values from codes. getStateText maps
 * businessType to an action label, using different codes for several labels than
 * MessageDetailVo.getStateText. setMessageNotificationnType fills businessName and iconId from
 * notificationType. Those two fields are set nowhere else in this class, so it must run after
 * notificationType is set and before either field is read.
 */
package com.dallavan.hcn.pub.model.message;

import android.text.TextUtils;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

public class MessageVo extends BaseVo {

	/**
	 * Display name of the category, derived from notificationType, not from businessType.
	 */
	public String businessName;
	public String businessType;//业务类型
	public int count;//未读消息数
	public String notificationType;//消息类型编码
	public MessageDetailVo lastNotification;// 最新消息
	/**
	 * Drawable resource id chosen together with businessName; it stays 0 until
	 * setMessageNotificationnType runs.
	 */
	public int iconId;//图标

	/**
	 * Same pattern as the detail class, but with its own codes: "004" gives "查看排队", "014" gives
	 * "实时查询", "003" gives "查看预约记录", and anything else gives "点击查看".
	 */
	public String getStateText(){
		if(TextUtils.isEmpty(businessType))
			return "";
		if (businessType.equals("001"))
			return "查看申诉";
		else if (businessType.equals("004"))
			return "查看排队";
		else if (businessType.equals("014"))
			return "实时查询";
		else if (businessType.equals("001"))
			return "去评价";
		else if (businessType.equals("003"))
			return "查看预约记录";
		else
			return "点击查看";
	}

	/**
	 * Sets businessName and iconId as a pair by exact string match on the two-digit code.
	 * notificationType must not be null, since equals is called on it directly. A code without a
	 * leading zero, such as "1", matches nothing and falls to the final else.
	 */
	public void setMessageNotificationnType(){
        if (notificationType.equals("01")) {
            businessName = "系统通知";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("02")) {
            businessName = "预约挂号";
            iconId = R.drawable.icon_news_yygh;
        } else if (notificationType.equals("03")) {
            businessName = "排队叫号";
            iconId = R.drawable.icon_news_pdjh;
        } else if (notificationType.equals("04")) {
            businessName = "门诊缴费";
            // Shares its icon_news_zyzd drawable with code "23".
            iconId = R.drawable.icon_news_zyzd;
        } else if (notificationType.equals("05")) {
            businessName = "报告提醒";
            iconId = R.drawable.icon_news_bgcx;
        } else if (notificationType.equals("06")) {
            businessName = "评价记录";
            iconId = R.drawable.icon_news_pjjl;
        } else if (notificationType.equals("07")) {
            businessName = "账单通知";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("08")) {
            businessName = "服务通知";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("09")) {
            businessName = "签约服务";
            iconId = R.drawable.icon_news_jyqy;
        } else if (notificationType.equals("10")) {
            businessName = "办公通讯";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("11")) {
            businessName = "在线审批";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("12")) {
            businessName = "重要事件";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("13")) {
            businessName = "问诊互动";
            iconId = R.drawable.icon_news_zxhd;
        } else if (notificationType.equals("14")) {
            businessName = "健康监测";
            iconId = R.drawable.icon_news_jkjc;
        } else if (notificationType.equals("15")) {
            businessName = "健康活动";
            iconId = R.drawable.icon_news_jkhd;
        } else if (notificationType.equals("16")) {
            businessName = "服务记录";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("17")) {
            businessName = "商品分享";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("18")) {
            businessName = "家医通知";
            iconId = R.drawable.icon_news_jytz;
        } else if (notificationType.equals("19")) {
            businessName = "居民转诊";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("20")) {
            businessName = "用药提醒";
            iconId = R.drawable.icon_news_medicine;
        } else if (notificationType.equals("21")) {
            businessName = "上门服务";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("22")) {
            businessName = "在线问诊";
            iconId = R.drawable.icon_news_xtxx;
        } else if (notificationType.equals("23")) {
            businessName = "住院服务";
            iconId = R.drawable.icon_news_zyzd;
        } else if (notificationType.equals("24")) {
            businessName = "电子健康卡";
            iconId = R.drawable.icon_news_dzjkk;
        } else if (notificationType.equals("25")) {
            businessName = "健康档案";
            iconId = R.drawable.icon_news_jkhd;
        } else if (notificationType.equals("26")) {
            businessName = "复诊配药";
            iconId = R.drawable.icon_news_fzpy;
        } else if (notificationType.equals("27")) {
            businessName = "云诊室";
            iconId = R.drawable.icon_news_yzs;
        } else if (notificationType.equals("29")) {
            businessName = "电子通行证";
            iconId = R.drawable.icon_msg_dztxz;
        } else if (notificationType.equals("30")) {
            businessName = "慢病管理";
            iconId = R.drawable.icon_msg_mbgl;
        } else {
            businessName = "系统通知";
            iconId = R.drawable.icon_news_xtxx;
        }
    }
}
