/*
 * Holds one consult department: its standard id, name, icon id, sort number and a public choice
 * flag. geDrawableIamge sets the icon id from the department name. It stores that id in
 * drawableId, replacing any value given through setDrawableId, and then returns it.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询科室vo
 */

public class ConsultDepartDepartVo extends BaseVo {
	private String standardDeptId;// 标准科室Id
	private String consultDeptName;// 咨询科室名称
	private int drawableId;// 图标
	private int sortNo;// 排序号
	/**
	 * Public flag with no accessor, false by default.
	 */
	public boolean isChoice;// 是否被选中

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getStandardDeptId() {
		return standardDeptId;
	}

	public void setStandardDeptId(String standardDeptId) {
		this.standardDeptId = standardDeptId;
	}

	public String getConsultDeptName() {
		return consultDeptName;
	}

	public void setConsultDeptName(String consultDeptName) {
		this.consultDeptName = consultDeptName;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * Compares consultDeptName against each known name with exact equals, so "神经内科" and "内科" match
	 * different branches. Any name not listed falls to the final else and gets zxwz_icon_pfk. A
	 * null name throws NullPointerException. The chosen id is written to drawableId, so a later
	 * getDrawableId returns the same value.
	 */
	public int geDrawableIamge() {
		if (consultDeptName.equals("皮肤科")) {
			drawableId = R.drawable.zxwz_icon_pfk;
		} else if (consultDeptName.equals("肛肠科")) {
			drawableId = R.drawable.zxwz_icon_gck;
		} else if (consultDeptName.equals("血管外科")) {
			drawableId = R.drawable.zxwz_icon_xgwk;
		} else if (consultDeptName.equals("神经内科")) {
			drawableId = R.drawable.zxwz_icon_sjnk;
		} else if (consultDeptName.equals("内科")) {
			drawableId = R.drawable.zxwz_icon_nk;
		} else if (consultDeptName.equals("口腔科")) {
			drawableId = R.drawable.zxwz_icon_kqk;
		} else if (consultDeptName.equals("耳鼻咽喉科")) {
			drawableId = R.drawable.zxwz_icon_ebyhk;
		} else if (consultDeptName.equals("中医科")) {
			drawableId = R.drawable.zxwz_icon_zyk;
		} else if (consultDeptName.equals("肿瘤科")) {
			drawableId = R.drawable.zxwz_icon_zlk;
		} else if (consultDeptName.equals("皮肤科")) {
			drawableId = R.drawable.zxwz_icon_pfk;
		} else {
			drawableId = R.drawable.zxwz_icon_pfk;
		}
		return drawableId;
	}

}
