/*
 * Holds one cancel reason entry as public String fields, plus a selection flag that defaults to
 * false.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 取消原因
 */

public class ConsultCancelReasonVo extends BaseVo {
	public String text;
	public String key;
	public String leaf;
	public String index;
	public String mcode;
	public boolean isSelected;
}
