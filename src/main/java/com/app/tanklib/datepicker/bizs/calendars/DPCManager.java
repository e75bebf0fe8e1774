/*
 * Singleton that holds the set of marked dates and a sorted list of the year-months they fall in.
 * setDecorBG rebuilds both from date strings, and isDecorBG looks up a single day; DatePicker's
 * day cells call it while drawing.
 */
package com.app.tanklib.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * @see 日历数据(单例)：要标记背景的日期(格式yyyy-M-d)及它们所在的年月(格式yyyy-M，按先后排列)
 */
public class DPCManager {

	private static DPCManager instance;

	/** 标记日期所在的年月，如"2016-3"，日历只在这些月份间翻页 */
	public List<String> yearAndMonths = new ArrayList<String>();

	private final Set<String> decorBG = new LinkedHashSet<String>();

	public static synchronized DPCManager getInstance() {
		if (instance == null)
			instance = new DPCManager();
		return instance;
	}

	/**
	 * 设置要标记背景的日期，如"2016-3-5"；替换之前的日期
	 */
	public void setDecorBG(List<String> dates) {
		decorBG.clear();
		// A new list is assigned rather than the old one cleared, so a reference a caller already
		// holds keeps its old contents.
		yearAndMonths = new ArrayList<String>();
		if (dates == null)
			return;
		for (String date : dates) {
			String[] p = date.split("-");
			// Entries with fewer than three dash-separated parts are skipped; parts after the
			// third are ignored.
			if (p.length < 3)
				continue;
			// Parsing removes leading zeros, so "2016-03-05" and "2016-3-5" give the same key as
			// the unpadded one isDecorBG builds; a non-numeric part throws NumberFormatException.
			String d = Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]);
			decorBG.add(d);
			String ym = Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]);
			if (!yearAndMonths.contains(ym))
				yearAndMonths.add(ym);
		}
		// Sorts numerically by year and then month, so "2016-10" comes after "2016-9", which plain
		// string order would reverse.
		java.util.Collections.sort(yearAndMonths, new java.util.Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				String[] x = a.split("-"), y = b.split("-");
				int c = Integer.parseInt(x[0]) - Integer.parseInt(y[0]);
				return c != 0 ? c : Integer.parseInt(x[1]) - Integer.parseInt(y[1]);
			}
		});
	}

	/**
	 * 该日(year、month从1起、day)是否被标记
	 */
	public boolean isDecorBG(int year, int month, int day) {
		return decorBG.contains(year + "-" + month + "-" + day);
	}
}
