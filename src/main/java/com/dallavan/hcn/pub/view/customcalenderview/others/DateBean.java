/*
 * Holds one calendar cell: its date as a {year, month, day} array, which of the three months it
 * belongs to, and whether it has records. The type starts as CURRENT_MONTH.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

/**
 * 日历中的一天：公历 {年, 月, 日}，所属月份（上月 0、本月 1、下月 2），是否有记录。
 */
public class DateBean {
    public static final int LAST_MONTH = 0;
    public static final int CURRENT_MONTH = 1;
    public static final int NEXT_MONTH = 2;

    private int[] solar;
    private int type = CURRENT_MONTH;
    private boolean marked;

    /**
     * Leaves solar null until setSolar is called.
     */
    public DateBean() {
    }

    public DateBean(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
