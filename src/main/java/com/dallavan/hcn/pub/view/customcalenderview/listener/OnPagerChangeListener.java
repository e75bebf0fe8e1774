package com.dallavan.hcn.pub.view.customcalenderview.listener;

/** 切换了月份：date 为 {年, 月, 日}。 */
public interface OnPagerChangeListener {
    /**
     * CalendarView always sends day 1, and only when goTo accepts the month change.
     */
    void onPagerChanged(int[] date);
}
