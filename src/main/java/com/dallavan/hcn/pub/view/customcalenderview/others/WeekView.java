/*
 * Builds a header row of seven weekday labels, Sunday first, in the same column order as
 * CalendarView's grid.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 星期栏：日 一 二 三 四 五 六。
 */
public class WeekView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String day : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setPadding(0, 12, 0, 12);
            // Zero width with weight 1 gives each label an equal share of the row, as CalendarView
            // does for its cells, so each label sits over its column.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
