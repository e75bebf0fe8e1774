/*
 * A three-column year, month and day picker that starts on today and reports the chosen parts as
 * zero-padded strings. Years run 100 back and, when isLimit is false, 10 ahead; when isLimit is
 * true, the month and day lists for the current year and month stop at today. Choosing a year
 * rebuilds months and then days, and choosing a month rebuilds days, so month lengths and February
 * stay correct.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择：年、月、日三列，默认今天。isLimit为true时不能选今天之后的日期。
 */
public class LSeaDateDialog extends LSeaWheelDialog {

    public interface OnDateListener {
        void onClick(String year, String month, String day);
    }

    private static final int YEARS_BACK = 100;
    private static final int YEARS_AHEAD = 10;

    private final boolean isLimit;
    private final Calendar today = Calendar.getInstance();
    private OnDateListener dateListener;

    public LSeaDateDialog(Context context) {
        this(context, true);
    }

    public LSeaDateDialog(Context context, boolean isLimit) {
        super(context);
        this.isLimit = isLimit;
    }

    public void setDateListener(OnDateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    protected void initColumns() {
        int year = today.get(Calendar.YEAR);
        // The list starts at year - YEARS_BACK, so index YEARS_BACK is always the current year,
        // whether or not years run ahead.
        ArrayList<String> years = range(year - YEARS_BACK, isLimit ? year : year + YEARS_AHEAD);
        addColumn(years, YEARS_BACK);
        // MONTH is zero-based and month lists start at 01, so the index is the month number minus
        // one; in the same way, the day index is DAY_OF_MONTH - 1.
        addColumn(months(), today.get(Calendar.MONTH));
        addColumn(days(), today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    protected void onColumnChanged(int column) {
        if (column == 0) {
            resetColumn(1, months());
        }
        if (column <= 1) {
            resetColumn(2, days());
        }
    }

    private boolean isThisYear() {
        return Integer.parseInt(text(0)) == today.get(Calendar.YEAR);
    }

    //本年受限时只到本月
    private ArrayList<String> months() {
        return range(1, isLimit && isThisYear() ? today.get(Calendar.MONTH) + 1 : 12);
    }

    //该月天数；本年本月受限时只到今天
    private ArrayList<String> days() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(text(0)), Integer.parseInt(text(1)) - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (isLimit && isThisYear() && Integer.parseInt(text(1)) == today.get(Calendar.MONTH) + 1) {
            max = today.get(Calendar.DAY_OF_MONTH);
        }
        return range(1, max);
    }

    @Override
    protected void onSure() {
        if (dateListener != null) {
            dateListener.onClick(text(0), text(1), text(2));
        }
    }
}
