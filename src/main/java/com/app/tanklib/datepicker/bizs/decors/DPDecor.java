/*
 * Hook that paints a marked day's background; the default drawDecorBG draws nothing, so subclasses
 * override it.
 */
package com.app.tanklib.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * @see 日历中被标记日期(DPCManager.setDecorBG)的背景绘制，rect为该日格子
 */
public abstract class DPDecor {

	public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
	}
}
