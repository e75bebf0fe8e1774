/*
 * Composes a top bar with left, middle and right slots over a week header and a month calendar,
 * all taken from one inflated layout. Most public methods forward straight to the CalendarView or
 * restyle one bar slot. Either init overload initialises the calendar and then wires its
 * page-change and day-click events so the middle slot shows the current month as year年month月 and
 * carries year:month as its tag; day clicks are passed on to the OnDateClickListener.
 * setMiddleTextViewOnClick optionally turns the middle slot into a button that opens a year-month
 * picker and jumps the calendar to the choice.
 */
package com.dallavan.hcn.pub.view.customcalenderview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.SelectYearMonthDialog;
import com.dallavan.hcn.pub.view.SureOrCancel2;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnPagerChangeListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.CalendarView;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.dallavan.hcn.pub.view.customcalenderview.others.WeekView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomCalenderView extends LinearLayout {

    /**
     * Read at each day click, so it may be set before or after init.
     */
    private OnDateClickListener onDateClickListener;
    private LinearLayout llCalenderView;
    private RelativeLayout rlTop;
    private LinearLayout llLeft, llMiddle, llRight;
    private TextView tvLeft,tvMiddle,tvRight;
    private CalendarView cvCalender;
    private WeekView wvWeek;
    private Context context;

    public CustomCalenderView(Context context) {
        this(context, null);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, so the layout root's XML layout parameters are dropped and
        // addView gives it this LinearLayout's default ones.
        llCalenderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_custom_calender, null);
        addView(llCalenderView);
        //获取
        rlTop = llCalenderView.findViewById(R.id.rlTop);
        llLeft = llCalenderView.findViewById(R.id.llLeft);
        llMiddle = llCalenderView.findViewById(R.id.llMiddle);
        llRight = llCalenderView.findViewById(R.id.llRight);
        tvLeft = llCalenderView.findViewById(R.id.tvLeft);
        tvMiddle = llCalenderView.findViewById(R.id.tvMiddle);
        tvRight = llCalenderView.findViewById(R.id.tvRight);
        cvCalender = llCalenderView.findViewById(R.id.cvCalender);
        wvWeek = llCalenderView.findViewById(R.id.wvWeek);
    }

    public void setMiddleTextViewOnClick(final Map<String, List<String>> daysMap,final String currentYear) {
        // With a null map nothing is wired and the middle slot keeps any earlier click listener.
        if (daysMap==null)return;
        tvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on every tap, given the map plus empty lists and empty
                // strings.
                SelectYearMonthDialog selectYearMonthDialog = new SelectYearMonthDialog(getContext(), new ArrayList<String>(),daysMap,new ArrayList<String>(),"","");
                selectYearMonthDialog.setSureOrCancel(new SureOrCancel2<String>() {
                    @Override
                    public void sure(String str) {
                            // The picked value is split on ':' with the year first and the month
                            // second; a part that is not an integer throws NumberFormatException
                            // in the next line after the title has already changed, and a value
                            // without ':' fails here on index 1.
                            tvMiddle.setText(str.split(":")[0] + "年" + str.split(":")[1] + "月");
                            cvCalender.toSpecifyDate(Integer.parseInt(str.split(":")[0]), Integer.parseInt(str.split(":")[1]), 0);

                    }

                    @Override
                    public void cancel() {

                    }
                });
                selectYearMonthDialog.showDialog();
            }
        });
    }

    public void setLeftTextViewText(String text) {
        tvLeft.setText(text);
    }

    public void setLeftTextViewListener(OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setLeftTextViewColor(int color) {
        // The argument is a colour resource id resolved through Resources, not an ARGB value, as
        // in the right and middle colour setters.
        tvLeft.setTextColor(context.getResources().getColor(color));
    }

    public void setLeftTextViewBg(int resId) {
        tvLeft.setBackgroundResource(resId);
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    /**
     * Removes every child of the slot, the default TextView included; tvLeft still points to that
     * detached view, so the left-slot text, colour and listener setters no longer affect what is
     * shown.
     */
    public void replaceLeftTextView(View view) {
        llLeft.removeAllViews();
        llLeft.addView(view);
    }

    public void setRightTextViewText(String text) {
        tvRight.setText(text);
    }

    public void setRightTextViewListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightTextViewColor(int color) {
        tvRight.setTextColor(context.getResources().getColor(color));
    }

    public void setRightTextViewBg(int resId) {
        tvRight.setBackgroundResource(resId);
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    /**
     * Same as replaceLeftTextView: afterwards the right-slot setters act on the detached tvRight.
     */
    public void replaceRightTextView(View view) {
        llRight.removeAllViews();
        llRight.addView(view);
    }

    public void setMiddleTextViewText(String text) {
        tvMiddle.setText(text);
    }

    public void setMiddleTextViewColor(int color) {
        tvMiddle.setTextColor(context.getResources().getColor(color));
    }

    public void setMiddleTextViewBg(int resId) {
        tvMiddle.setBackgroundResource(resId);
    }

    public TextView getMiddleTextView() {
        return tvMiddle;
    }

    /**
     * Same for the middle slot; the title updates from initMiddleDate then go to the detached
     * tvMiddle.
     */
    public void replaceMiddleTextView(View view) {
        llMiddle.removeAllViews();
        llMiddle.addView(view);
    }

    public void goToToday() {
        cvCalender.today();
    }

    public WeekView getWeekView() {
        return wvWeek;
    }

    public CalendarView getCalenderViewCalender() {
        return cvCalender;
    }

    public void goToLastMonth(View view) {
        cvCalender.lastMonth();
    }

    public void toToNextMonth(View view) {
        cvCalender.nextMonth();
    }

    public void goToStart(View view) {
        cvCalender.toStart();
    }

    public void goToEnd(View view) {
        cvCalender.toEnd();
    }

    public void goToLastYear(View view) {
        cvCalender.lastYear();
    }

    public void goToNextYear(View view) {
        cvCalender.nextYear();
    }

    /**
     * initMiddleDate passes its own title-updating listener through this same setter, so the call
     * order relative to init decides which listener was set last.
     */
    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        cvCalender.setOnPagerChangeListener(listener);
    }

    /**
     * Likewise competes with the item-click listener init installs, which also forwards day clicks
     * to onDateClickListener.
     */
    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        cvCalender.setOnItemClickListener(listener);
    }

    public void init(String startDate, String endDate, String selectedDate, Map<Integer, Map<Integer, List<Integer>>> yearMonthDayMap) {
        cvCalender.init(startDate, endDate, selectedDate, yearMonthDayMap);
        // Runs after the calendar's init because it reads getDateInit for the starting title.
        initMiddleDate();
    }

    public void init() {
        cvCalender.init();
        initMiddleDate();
    }

    public void setDate(int year, int month, int day) {
        cvCalender.toSpecifyDate(year, month, 0);
    }

    public void setTodayBgId(int todayBgId) {
        cvCalender.setTodayBgId(todayBgId);
    }

    public void setSelectDayBg(int selectDayBg) {
        cvCalender.setSelectDayBg(selectDayBg);
    }

    private void initMiddleDate() {
        final DateBean currentDate = cvCalender.getDateInit();
        // The title puts getSolar()[0] before 年 and getSolar()[1] before 月, matching the pager
        // callback's date array.
        tvMiddle.setText(currentDate.getSolar()[0] + "年" + currentDate.getSolar()[1] + "月");
        // The tag keeps the same month in the colon form that the picker callback parses.
        tvMiddle.setTag(currentDate.getSolar()[0] + ":" + currentDate.getSolar()[1]);
        cvCalender.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                tvMiddle.setText(date[0] + "年" + date[1] + "月");
                tvMiddle.setTag(date[0] + ":" + date[1]);
            }
        });
        cvCalender.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                tvMiddle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                tvMiddle.setTag(date.getSolar()[0] + ":" + date.getSolar()[1]);
                // Skipped if no OnDateClickListener has been set before a day is tapped.
                if (onDateClickListener != null) {
                    onDateClickListener.onDateClickListener(date);
                }
            }
        });
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        onDateClickListener = listener;
    }
}
