/*
 * CalendarView calls this with the tapped cell and its DateBean, but only for days of the shown
 * month.
 */
package com.dallavan.hcn.pub.view.customcalenderview.listener;

import android.view.View;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/** 点击月视图中的某一天。 */
public interface OnMonthItemClickListener {
    void onMonthItemClick(View view, DateBean date);
}
