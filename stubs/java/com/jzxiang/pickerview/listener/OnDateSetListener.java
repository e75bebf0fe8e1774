/*
 * Stand-in for com.jzxiang.pickerview (TimePickerDialog library, not served): the picked time's callback.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
