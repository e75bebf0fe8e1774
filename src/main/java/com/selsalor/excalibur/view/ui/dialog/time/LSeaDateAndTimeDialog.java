/*
 * A five-column picker for year, month, day, hour and minute that starts at the moment of
 * construction and returns each part as a zero-padded string. The year list ends at the current
 * year, and the month and day lists for the current year and month stop at the construction date.
 * Hour and minute always cover 00–23 and 00–59. Changing year or month rebuilds the dependent
 * columns through onColumnChanged.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期加时间选择：年、月、日、时、分五列，默认现在，不能选今天之后的日期
 */
public class LSeaDateAndTimeDialog extends LSeaWheelDialog {

    public interface OnDateListener {
        void onClick(String year, String mon, String day, String hour, String min);
    }

    private static final int YEARS_BACK = 100;
    /**
     * This is taken once at construction, so the limits and defaults reflect that moment, not the
     * time the dialog is shown.
     */
    private final Calendar now = Calendar.getInstance();
    private OnDateListener dateListener;

    public LSeaDateAndTimeDialog(Context context) {
        super(context);
    }

    public void setDateListener(OnDateListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    protected void initColumns() {
        int year = now.get(Calendar.YEAR);
        addColumn(range(year - YEARS_BACK, year), YEARS_BACK);
        addColumn(months(), now.get(Calendar.MONTH));
        addColumn(days(), now.get(Calendar.DAY_OF_MONTH) - 1);
        addColumn(range(0, 23), now.get(Calendar.HOUR_OF_DAY));
        addColumn(range(0, 59), now.get(Calendar.MINUTE));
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
        return Integer.parseInt(text(0)) == now.get(Calendar.YEAR);
    }

    private ArrayList<String> months() {
        return range(1, isThisYear() ? now.get(Calendar.MONTH) + 1 : 12);
    }

    private ArrayList<String> days() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // c.clear() resets the other fields, so getActualMaximum depends only on year and month:
        // month 02 of a leap year gives 29 days.
        c.set(Integer.parseInt(text(0)), Integer.parseInt(text(1)) - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (isThisYear() && Integer.parseInt(text(1)) == now.get(Calendar.MONTH) + 1) {
            max = now.get(Calendar.DAY_OF_MONTH);
        }
        return range(1, max);
    }

    @Override
    protected void onSure() {
        if (dateListener != null) {
            dateListener.onClick(text(0), text(1), text(2), text(3), text(4));
        }
    }
}
