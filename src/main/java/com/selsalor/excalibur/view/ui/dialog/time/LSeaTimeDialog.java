/*
 * A two-column hour and minute picker that starts at the current time and passes the zero-padded
 * texts to OnTimeListener when sure is tapped.
 */
package com.selsalor.excalibur.view.ui.dialog.time;

import android.content.Context;

import java.util.Calendar;

/**
 * 时间选择：时、分两列，默认当前时间
 */
public class LSeaTimeDialog extends LSeaWheelDialog {

    public interface OnTimeListener {
        void onClick(String time, String time2);
    }

    private OnTimeListener timeListener;

    public LSeaTimeDialog(Context context) {
        super(context);
    }

    public void setTimeListener(OnTimeListener timeListener) {
        this.timeListener = timeListener;
    }

    @Override
    protected void initColumns() {
        Calendar now = Calendar.getInstance();
        // The lists start at 00, so each index equals its value: at 9:05 the hour column starts on
        // 09 and the minute column on 05.
        addColumn(range(0, 23), now.get(Calendar.HOUR_OF_DAY));
        addColumn(range(0, 59), now.get(Calendar.MINUTE));
    }

    @Override
    protected void onSure() {
        if (timeListener != null) {
            timeListener.onClick(text(0), text(1));
        }
    }
}
