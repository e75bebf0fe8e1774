/*
 * Selection mode: SINGLE makes a tap on a day report that date, and NONE ignores taps.
 */
package com.app.tanklib.datepicker.cons;

/**
 * @see 日期选择模式：单选(点一天即选中)、不可选
 */
public enum DPMode {
	SINGLE, NONE
}
