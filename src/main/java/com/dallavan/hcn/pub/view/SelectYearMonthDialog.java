/*
 * Shows a full-screen two-wheel picker. The first LoopView3 lists the keys of the year-to-months
 * map, and the second lists the months of the chosen year. The current choice is kept in a single
 * "year:month" string. The wheel listeners rewrite it as the user scrolls, and the confirm button
 * passes it to the SureOrCancel2 callback before dismissing. The month field must always be the
 * same list shown on the second wheel, because the month listener indexes it by wheel position.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectYearMonthDialog extends Dialog {

    private View outlineView;
    private LoopView3 lvLoopviewHour, lvLoopviewMinute;
    private TextView tv_sure, tv_cancel;
    private Activity activity;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> year;
    Map<String, List<String>> yearMonth;
    private ArrayList<String> stringList;
    private SureOrCancel2<String> sureOrCancel;
    private List<String> month;
    private String yearMonthStr;

    public SelectYearMonthDialog(Context context, List<String> year, Map<String, List<String>> yearmonth, final List<String> month, String selecteyear, String selectmonth) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; showDialog
        // later asks this activity whether it is finishing.
        activity = (Activity) context;
        layoutInflater = LayoutInflater.from(activity);
        stringList = new ArrayList<>();
        yearMonth = yearmonth;
        this.year = new ArrayList<>();
        this.month = new ArrayList<>();
        // Year order follows the map's entry-set iteration order, which a HashMap leaves
        // unspecified.
        for (Map.Entry<String, List<String>> vo : yearMonth.entrySet()) {
            this.year.add(vo.getKey());
        }
        // Starts on the first year's months; the map and that year's month list must both be
        // non-empty, or get(0) here or in initData throws IndexOutOfBoundsException.
        this.month = yearMonth.get(this.year.get(0));
        initData();
    }

    private void initData() {
        //加载对话框布局
        outlineView = layoutInflater.inflate(R.layout.dialog_select_yearmonth, null);
        setContentView(outlineView);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        this.setCanceledOnTouchOutside(true);
        tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lvLoopviewMinute = (LoopView3) outlineView.findViewById(R.id.lvLoopviewMinute);
        lvLoopviewHour = (LoopView3) outlineView.findViewById(R.id.lvLoopviewHour);
        lvLoopviewHour.setScale(2);
        lvLoopviewMinute.setScale(2);

        lvLoopviewHour.setNotLoop();
        lvLoopviewMinute.setNotLoop();
        lvLoopviewMinute.setItems(yearMonth.get(year.get(0)));
        lvLoopviewMinute.setCurrentPosition(0);
        lvLoopviewHour.setItems(year);
        lvLoopviewHour.setCurrentPosition(0);
        // Seeds the selection with the first year and its first month, so confirming without
        // scrolling still returns a pair.
        yearMonthStr = year.get(0) + ":" + yearMonth.get(year.get(0)).get(0);
        /**
         * 确定按钮的点击事件
         */
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOrCancel != null) {
                    sureOrCancel.sure(yearMonthStr);
                }
                dismiss();
            }
        });
        lvLoopviewMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the part before the first colon as the year and swaps in the month; a year
                // key containing ':' would lose its tail here.
                yearMonthStr = yearMonthStr.split(":")[0] + ":" + month.get(index);
            }
        });
        lvLoopviewHour.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Switching year replaces the month field and the second wheel's items together
                // and resets the string to that year's first month, so later month indexes point
                // into the matching list.
                month = yearMonth.get(year.get(index));
                yearMonthStr = year.get(index) + ":" + month.get(0);
                lvLoopviewMinute.setItems(month);
            }
        });
    }

    /**
     * Takes "year:month". A part not found in the lists falls back to the middle entry, e.g. 5
     * months gives index 2. The month is looked up in the list of the year resolved from the
     * string.
     */
    public void setDatas(String data) {
        String[] ymstrs = data.split(":");
        if (ymstrs != null && ymstrs.length == 2) {
            final int yearindex;
            if (year.indexOf(ymstrs[0]) == -1) {
                yearindex = year.size() / 2;
            } else {
                yearindex = year.indexOf(ymstrs[0]);
            }
            // The month list is switched to the resolved year before the month lookup, so a month
            // that is absent from that year's list falls back to its middle entry.
            month = yearMonth.get(year.get(yearindex));
            lvLoopviewMinute.setItems(month);
            final int monthindex;
            if (month.indexOf(ymstrs[1]) == -1) {
                monthindex = month.size() / 2;
            } else {
                monthindex = month.indexOf(ymstrs[1]);
            }
            // The string is written from the resolved indexes here, so confirm returns this pair
            // whether or not setCurrentPosition fires the listeners.
            yearMonthStr = year.get(yearindex) + ":" + month.get(monthindex);
            lvLoopviewMinute.setCurrentPosition(monthindex);
            lvLoopviewHour.setCurrentPosition(yearindex);
        }
    }

    public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // Does nothing while the activity is finishing.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
