/*
 * Stand-in for com.jzxiang.pickerview (TimePickerDialog library, not served): the picker's column set.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL,
    YEAR_MONTH_DAY,
    YEARS_MONTH_DAY_HOURS,
    YEAR_MONTH,
    MONTH_DAY_HOUR_MIN,
    HOURS_MINS
}
