/*
 * Shows one month as a 6-by-7 grid of text cells starting on Sunday, filling the leading and
 * trailing cells with days of the neighboring months. The state is the shown year and month, the
 * allowed start and end months, and the selected day. Every navigation call goes through goTo,
 * which rejects months outside the range, rebuilds all 42 cells through show and reports the new
 * month. The cells stay empty until init, a background setter or a navigation call runs show.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 月历：6 行 7 列，显示当前月（前后补上月、下月的日子，灰色）。可在起止月份之间切换月份；
 * yearMonthDayMap 中的日子（有记录的）加粗绿色显示；今天和选中的日子用各自的背景。
 */
public class CalendarView extends LinearLayout {

    /**
     * Six rows fit any month: a 31-day month starting on Saturday needs 6 + 31 = 37 of the 42
     * cells.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * This default range applies when init gets no start or end. A later init without them keeps
     * whatever range was set before.
     */
    private int startYear = 1900, startMonth = 1;
    private int endYear = 2049, endMonth = 12;
    private int year, month;
    /**
     * Holds {year, month, day} of the selected day, or null. When the day lies outside the shown
     * month it is simply not highlighted.
     */
    private int[] selected;
    private DateBean dateInit;
    private Map<Integer, Map<Integer, List<Integer>>> yearMonthDayMap;
    private int todayBgId;
    private int selectDayBg;
    private OnPagerChangeListener onPagerChangeListener;
    private OnMonthItemClickListener onItemClickListener;
    private final TextView[] cells = new TextView[ROWS * COLUMNS];

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < COLUMNS; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                cells[r * COLUMNS + c] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
    }

    /** Shows the current month with today selected. */
    public void init() {
        init(null, null, null, null);
    }

    /**
     * @param startDate       first month that can be shown, "year.month" (empty: 1900.1)
     * @param endDate         last month that can be shown, "year.month" (empty: 2049.12)
     * @param selectedDate    the month (or day, "year.month.day") shown first (empty: today)
     * @param yearMonthDayMap year -> month -> days that have records
     */
    public void init(String startDate, String endDate, String selectedDate,
                     Map<Integer, Map<Integer, List<Integer>>> yearMonthDayMap) {
        this.yearMonthDayMap = yearMonthDayMap;
        int[] start = parse(startDate);
        if (start != null) {
            startYear = start[0];
            startMonth = start[1];
        }
        int[] end = parse(endDate);
        if (end != null) {
            endYear = end[0];
            endMonth = end[1];
        }
        int[] sel = parse(selectedDate);
        Calendar today = Calendar.getInstance();
        if (sel == null) {
            sel = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        }
        year = sel[0];
        month = sel[1];
        // A date given without a day, such as "2020.5", selects nothing, though the month still
        // opens on it.
        selected = sel[2] > 0 ? sel : null;
        // Clamping runs after the selection is kept, so a selected day outside the range stays
        // selected while the view opens on the nearest end of the range.
        clampToRange();
        dateInit = new DateBean(year, month, sel[2] > 0 ? sel[2] : 1);
        show();
    }

    private static int[] parse(String date) {
        if (TextUtils.isEmpty(date)) return null;
        // Dots or hyphens both work: "2020-05-08" gives {2020, 5, 8}, "2020.5" gives {2020, 5, 0}
        // and "2020" gives {2020, 1, 0}. Day 0 means no day.
        String[] parts = date.split("[.\\-]");
        try {
            int y = Integer.parseInt(parts[0].trim());
            int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
            int d = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
            if (m < 1 || m > 12) return null;
            return new int[]{y, m, d};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void clampToRange() {
        // Compares year*12+month as one counter, so December 2019 (24240) comes before January
        // 2020 (24241).
        if (year * 12 + month < startYear * 12 + startMonth) {
            year = startYear;
            month = startMonth;
        } else if (year * 12 + month > endYear * 12 + endMonth) {
            year = endYear;
            month = endMonth;
        }
    }

    public DateBean getDateInit() {
        // Falls back to the first of the shown month if init was never called.
        if (dateInit == null) {
            dateInit = new DateBean(year, month, 1);
        }
        return dateInit;
    }

    /** The month shown: {year, month}. */
    public int[] getCurrentDate() {
        return new int[]{year, month};
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        onPagerChangeListener = listener;
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setTodayBgId(int todayBgId) {
        this.todayBgId = todayBgId;
        show();
    }

    public void setSelectDayBg(int selectDayBg) {
        this.selectDayBg = selectDayBg;
        show();
    }

    public void today() {
        Calendar today = Calendar.getInstance();
        // Day 0 leaves the selection alone. If today is outside the range, nothing happens.
        toSpecifyDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 0);
    }

    public void lastMonth() {
        goTo(year, month - 1);
    }

    public void nextMonth() {
        goTo(year, month + 1);
    }

    public void lastYear() {
        goTo(year - 1, month);
    }

    public void nextYear() {
        goTo(year + 1, month);
    }

    public void toStart() {
        goTo(startYear, startMonth);
    }

    public void toEnd() {
        goTo(endYear, endMonth);
    }

    /** Shows the month of the given date (day 0: just the month). */
    public void toSpecifyDate(int y, int m, int d) {
        if (d > 0) {
            // The day is stored before goTo checks the range, so the selection changes even when
            // the month is rejected.
            selected = new int[]{y, m, d};
        }
        goTo(y, m);
    }

    private void goTo(int y, int m) {
        // Turns year and month into one 0-based month counter, so out-of-range months roll over.
        // goTo(2020, 13) gives 24252 and shows January 2021; goTo(2020, 0) gives 24239 and shows
        // December 2019.
        int index = y * 12 + (m - 1);
        int min = startYear * 12 + (startMonth - 1);
        int max = endYear * 12 + (endMonth - 1);
        if (index < min || index > max) {
            // An out-of-range target is dropped silently, with no redraw and no callback.
            return;
        }
        year = index / 12;
        month = index % 12 + 1;
        show();
        if (onPagerChangeListener != null) {
            // The callback always gets day 1, not the selected day.
            onPagerChangeListener.onPagerChanged(new int[]{year, month, 1});
        }
    }

    private boolean isMarked(int y, int m, int d) {
        if (yearMonthDayMap == null) return false;
        Map<Integer, List<Integer>> months = yearMonthDayMap.get(y);
        if (months == null) return false;
        List<Integer> days = months.get(m);
        return days != null && days.contains(d);
    }

    private void show() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // Calendar numbers Sunday as 1, so this is 0 for Sunday and 6 for Saturday, matching a
        // grid that starts on Sunday.
        int firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The calendar moves back a month only after the shown month's values are read, to get the
        // previous month's length.
        cal.add(Calendar.MONTH, -1);
        int daysInLast = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < cells.length; i++) {
            final DateBean bean = new DateBean();
            // Maps a cell index to a day of the shown month. If the month starts on Wednesday
            // (firstWeekday 3) and the previous month had 30 days, cells 0 to 2 show that month's
            // 28, 29 and 30.
            int day = i - firstWeekday + 1;
            if (day < 1) {
                int[] p = shift(-1);
                bean.setSolar(p[0], p[1], daysInLast + day);
                bean.setType(DateBean.LAST_MONTH);
            } else if (day > daysInMonth) {
                int[] n = shift(1);
                bean.setSolar(n[0], n[1], day - daysInMonth);
                bean.setType(DateBean.NEXT_MONTH);
            } else {
                bean.setSolar(year, month, day);
                bean.setType(DateBean.CURRENT_MONTH);
            }
            int[] s = bean.getSolar();
            bean.setMarked(isMarked(s[0], s[1], s[2]));
            TextView cell = cells[i];
            cell.setText(String.valueOf(s[2]));
            cell.setTag(bean);
            boolean current = bean.getType() == DateBean.CURRENT_MONTH;
            cell.setTextColor(!current ? Color.parseColor("#CCCCCC")
                    : bean.isMarked() ? Color.parseColor("#35B46F") : Color.parseColor("#333333"));
            cell.setTypeface(null, bean.isMarked() ? Typeface.BOLD : Typeface.NORMAL);
            boolean isToday = s[0] == now.get(Calendar.YEAR) && s[1] == now.get(Calendar.MONTH) + 1
                    && s[2] == now.get(Calendar.DAY_OF_MONTH);
            boolean isSelected = selected != null && s[0] == selected[0] && s[1] == selected[1] && s[2] == selected[2];
            // Selection wins over today, and only days of the shown month get either background. A
            // resource id of 0 means no background was set.
            if (current && isSelected && selectDayBg != 0) {
                cell.setBackgroundResource(selectDayBg);
            } else if (current && isToday && todayBgId != 0) {
                cell.setBackgroundResource(todayBgId);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
            // Neighbor-month cells get no listener, so only days of the shown month respond to
            // clicks.
            cell.setOnClickListener(!current ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cloned because getSolar hands out the bean's own array. show then runs again
                    // so the highlight moves before the listener hears of the click.
                    selected = bean.getSolar().clone();
                    show();
                    if (onItemClickListener != null) {
                        onItemClickListener.onMonthItemClick(v, bean);
                    }
                }
            });
        }
    }

    private int[] shift(int delta) {
        // Finds the neighbor month with the same counter: January 2020 with delta -1 gives 24239,
        // which is December 2019.
        int index = year * 12 + (month - 1) + delta;
        return new int[]{index / 12, index % 12 + 1};
    }
}
