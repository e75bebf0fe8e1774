/*
 * Month calendar built in code. It has a header row with previous, title, next and close controls,
 * a weekday row starting on Sunday, and a six-row grid of day cells. build rebuilds the grid
 * whenever the month, the decor or the today option changes. Paging steps through the initCircle
 * list when the shown month is in it, and otherwise moves by calendar month. Day cells draw the
 * decor background for dates DPCManager marks and, in SINGLE mode, report taps to
 * OnDatePickedListener as unpadded year-month-day text.
 */
package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @see 月历选择器：标题栏(上月、年月、下月、关闭) + 星期行 + 6行日期。DPCManager标记的日期用DPDecor画背景，
 *      SINGLE模式点一天即回调OnDatePickedListener，日期格式为yyyy-M-d(不补零)，如"2016-3-5"
 */
public class DatePicker extends LinearLayout {

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	public interface OnPickedCloseListener {
		void onPickedClose();
	}

	/**
	 * Index 0 is Sunday, matching DAY_OF_WEEK minus one as build uses it to count leading blanks.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final TextView titleView;
	private final LinearLayout grid;
	/**
	 * month is 1-based, which is Calendar.MONTH plus one.
	 */
	private int year, month;
	private List<String> circle = new ArrayList<String>();
	private DPDecor decor;
	private DPMode mode = DPMode.NONE;
	private boolean todayDisplay = true;
	private OnDatePickedListener onDatePickedListener;
	private OnPickedCloseListener onPickedCloseListener;

	public DatePicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// The picker starts on the current month.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(button("<", new OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(-1);
			}
		}), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		// titleView must be assigned before build runs, because build writes the title into it.
		titleView = cell("");
		bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
		bar.addView(button(">", new OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(1);
			}
		}), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button("关闭", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPickedCloseListener != null)
					onPickedCloseListener.onPickedClose();
			}
		}), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(bar);

		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK)
			week.addView(cell(w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(week);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
		// Runs last, because build needs both titleView and grid.
		build();
	}

	private TextView cell(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setText(text);
		// Converts 8 dp to pixels; a density of 2 gives 16 px.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	private TextView button(String text, OnClickListener listener) {
		TextView tv = cell(text);
		tv.setOnClickListener(listener);
		return tv;
	}

	/**
	 * 只在这些年月(yyyy-M)间翻页；空表示不限
	 */
	public void initCircle(List<String> yearAndMonths) {
		// Copies the list, so later changes to the caller's list do not change paging.
		circle = yearAndMonths == null ? new ArrayList<String>() : new ArrayList<String>(yearAndMonths);
	}

	/**
	 * 显示year年month月(month从1起)
	 */
	public void setDate(int year, int month) {
		this.year = year;
		this.month = month;
		build();
	}

	public void setDPDecor(DPDecor decor) {
		this.decor = decor;
		build();
	}

	public void setMode(DPMode mode) {
		// No rebuild is needed, because day cells read mode when they are tapped.
		this.mode = mode;
	}

	public void setTodayDisplay(boolean display) {
		todayDisplay = display;
		build();
	}

	/** 本日历不显示节日 */
	public void setFestivalDisplay(boolean display) {
	}

	/** 本日历不显示假期 */
	public void setHolidayDisplay(boolean display) {
	}

	/** 本日历不显示补休 */
	public void setDeferredDisplay(boolean display) {
	}

	public void setOnDatePickedListener(OnDatePickedListener listener) {
		onDatePickedListener = listener;
	}

	public void setOnPickedCloseListener(OnPickedCloseListener listener) {
		onPickedCloseListener = listener;
	}

	/**
	 * Inside the circle list the index wraps. With ["2016-1", "2016-3"] and 2016-3 shown, +1 gives
	 * (1 + 1 + 2) % 2 = 0, which is 2016-1. Adding the size keeps index 0 with step -1 from going
	 * negative.
	 */
	private void turn(int step) {
		// Built unpadded so it matches the yyyy-M entries in the list.
		String current = year + "-" + month;
		int i = circle.indexOf(current);
		if (circle.size() > 0 && i >= 0) {
			String[] next = circle.get((i + step + circle.size()) % circle.size()).split("-");
			setDate(Integer.parseInt(next[0]), Integer.parseInt(next[1]));
		} else {
			// Calendar carries over the year, so 2016-12 plus one gives 2017-1.
			Calendar c = Calendar.getInstance();
			c.set(year, month - 1, 1);
			c.add(Calendar.MONTH, step);
			setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
		}
	}

	private void build() {
		titleView.setText(year + "年" + month + "月");
		grid.removeAllViews();
		Calendar c = Calendar.getInstance();
		// clear resets every field, so only the date set next decides DAY_OF_WEEK.
		c.clear();
		c.set(year, month - 1, 1);
		// Number of blank cells before day 1; a month that starts on a Wednesday (DAY_OF_WEEK 4)
		// gets 3.
		int lead = c.get(Calendar.DAY_OF_WEEK) - 1;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar today = Calendar.getInstance();
		// 42 cells always fit a month, since at most 6 blanks plus 31 days is 37.
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(getContext());
			for (int col = 0; col < 7; col++) {
				// With 3 leading blanks, row 0 col 3 gives day 1, and cells before it get day 0 or
				// less, which makes them blank.
				int day = row * 7 + col - lead + 1;
				View v;
				if (day < 1 || day > days) {
					v = cell("");
				} else {
					DayView dv = new DayView(getContext(), day);
					boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
							&& today.get(Calendar.DAY_OF_MONTH) == day;
					if (todayDisplay && isToday)
						dv.setTextColor(Color.rgb(0x1F, 0xAC, 0x8C));
					v = dv;
				}
				line.addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			}
			grid.addView(line);
		}
	}

	/** 一日格子 */
	private class DayView extends TextView {
		final int day;
		/**
		 * paint and rect are created once per cell and reused on every draw.
		 */
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		final Rect rect = new Rect();

		DayView(Context context, final int day) {
			super(context);
			this.day = day;
			setGravity(Gravity.CENTER);
			setTextColor(Color.BLACK);
			setText(String.valueOf(day));
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mode == DPMode.SINGLE && onDatePickedListener != null)
						onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
				}
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The decor is drawn before the text so the number stays on top.
			if (decor != null && DPCManager.getInstance().isDecorBG(year, month, day)) {
				// A centred square with the shorter side as its edge; a 120x80 cell gives the rect
				// (20, 0, 100, 80).
				int size = Math.min(getWidth(), getHeight());
				rect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
				decor.drawDecorBG(canvas, rect, paint);
			}
			super.onDraw(canvas);
		}
	}
}
