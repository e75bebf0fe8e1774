/*
 * Stand-in for com.jzxiang.pickerview.TimePickerDialog (not served): a dialog fragment built by its Builder.
 * Shown, it offers the platform's date picker from the minimum time on, with the builder's title and button
 * texts, and hands the picked day (as epoch milliseconds) to the OnDateSetListener.
 */
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private String cancel = "";
    private String sure = "";
    private String title = "";
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private long minMillseconds;
    private int themeColor;
    private Type type = Type.YEAR_MONTH_DAY;
    private OnDateSetListener callBack;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // Shows the platform's calendar date picker, so the year, month and day labels, theme
        // colour and type set through the Builder are stored but never used here, unlike the
        // library, whose own dialog shows labelled, coloured wheel columns.
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), null,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        if (minMillseconds > 0) dialog.getDatePicker().setMinDate(minMillseconds);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                DatePicker picker = dialog.getDatePicker();
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (callBack != null) callBack.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (DialogInterface.OnClickListener) null);
        return dialog;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCancelStringId(String text) {
            dialog.cancel = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sure = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.title = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.dayText = text;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
