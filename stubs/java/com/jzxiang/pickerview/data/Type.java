/*
 * Stand-in for com.jzxiang.pickerview (TimePickerDialog library, not served): the picker's column set.
 */
package com.jzxiang.pickerview.data;

/**
 * The library has more column sets; this stub keeps one.
 */
public enum Type {
    YEAR_MONTH_DAY
}
