/*
 * Holds the wheel layout view and the flag for also picking hours and minutes, both fixed at
 * construction; screenheight is a public field that callers set themselves.
 */
package com.app.tanklib.time;

import android.view.View;

/**
 * @see 时间滚轮的持有者：view为滚轮所在的布局，hasSelectTime为是否同时选择时分，screenheight由调用方按屏幕高度设置
 */
public class WheelMain {

	private final View view;
	private final boolean hasSelectTime;
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}
}
