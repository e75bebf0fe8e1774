/*
 * Callback that is handed the DateBean of the day that was clicked.
 */
package com.dallavan.hcn.pub.view.customcalenderview.listener;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/** 点击某一天。 */
public interface OnDateClickListener {
    void onDateClickListener(DateBean date);
}
