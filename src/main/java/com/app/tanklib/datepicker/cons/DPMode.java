package com.app.tanklib.datepicker.cons;

/**
 * @see 日期选择模式：单选、多选、不可选
 */
public enum DPMode {
	SINGLE, MULTIPLE, NONE
}
