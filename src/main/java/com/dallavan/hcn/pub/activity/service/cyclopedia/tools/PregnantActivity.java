/*
 * Computes a due date from the last-period date passed under EXTRA_TIME and lists the prenatal
 * exams still ahead. initData sets the due date to that date plus nine months and seven days, then
 * shows the days left and the elapsed share on a round progress bar. Only when days remain does it
 * inflate a list header before initList fills the adapter's list. initList keeps each exam week
 * not earlier than the current pregnancy week and uses the first one kept to show either a
 * countdown or a prompt that the exam is due. currentDate, time and list are shared state set in
 * initData and read by the helper methods.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.PregnantTimeAdapter;
import com.dallavan.hcn.pub.model.service.PregnantTimeVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 产检计算 详情
 */
public class PregnantActivity extends BaseActivity {

    public static final String EXTRA_TIME = "extra_time";// 末次月经时间

    private ImageView iv_share;
    private RoundProgressBar roundProgressBar;
    private ListView lv_time;
    private LinearLayout ll_next;
    private TextView tv_time;
    private TextView tv_birth_day;
    private TextView tv_next_day;
    private TextView tv_exam_times;

    private Date currentDate;
    private String time;

    private PregnantTimeAdapter adapter;
    private List<PregnantTimeVo> list = new ArrayList<>();
    /**
     * Exam weeks in ascending order; index i also selects the i-th string of
     * R.array.pregnant_inspect, so that array must stay aligned with this one and be at least as
     * long.
     */
    private int weeks[] = new int[]{12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预产期计算");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        roundProgressBar = ((RoundProgressBar) findViewById(R.id.roundProgressBar));
        lv_time = ((ListView) findViewById(R.id.lv_time));
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePlatform();
            }
        });
    }

    private void initData() {
        try {
            // The round trip through DateUtil.format3 keeps only what that format prints;
            // currentDate stays null if it throws.
            currentDate = DateUtil.format3.parse(DateUtil.format3.format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        time = getIntent().getStringExtra(EXTRA_TIME);

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(DateUtil.getDateTime(
                "yyyy-MM-dd", time));
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(DateUtil.getDateTime(
                "yyyy-MM-dd", time));
        // Months are added before days, so Calendar adjusts the day of month for the target month
        // before the seven days are added.
        endTime.add(Calendar.MONTH, 9);
        endTime.add(Calendar.DAY_OF_MONTH, 7);

        // alldays is the full span from last period to due date and lastdays the days still left,
        // both truncated to whole days.
        int alldays = getDayDifference(calendar1.getTime(),
                endTime.getTime());
        int lastdays = getDayDifference(currentDate, endTime.getTime());

        tv_time.setText(DateUtil.format3.format(endTime.getTime()));

        LogUtil.i("alldays:" + alldays + ",lastdays:" + lastdays);

        if (lastdays > 0) {
            tv_birth_day.setText(lastdays + "天");
            roundProgressBar
                    .setProgress(100 - (int) (lastdays / (float) alldays * 100));
            adapter = new PregnantTimeAdapter(baseContext, list);
            // The header must be inflated and its views bound before initList, which writes to
            // ll_next, tv_next_day and tv_exam_times.
            View header = LayoutInflater.from(baseContext).inflate(
                    R.layout.item_pregnant_header, null);
            ll_next = (LinearLayout) header.findViewById(R.id.ll_next);
            tv_next_day = (TextView) header.findViewById(R.id.tv_day);
            tv_exam_times = (TextView) header
                    .findViewById(R.id.tv_exam_times);
            lv_time.addHeaderView(header);
            lv_time.setAdapter(adapter);
            initList();
        } else {
            tv_birth_day.setText("0天");
            roundProgressBar.setProgress(100);
        }
    }

    private void initList() {
        int currentPregnantWeek = getCurrentPregnantWeek(time);
        LogUtil.i("currentPregnantWeek:" + currentPregnantWeek);
        // An exam is kept while the current week is at or below its week, so at week 25 the list
        // starts at week 28, numbered 5 because num counts positions in weeks, not kept entries.
        for (int i = 0; i < weeks.length; i++) {// 12 16 20 24 28 30 32 34 36 37 38 39 40
            if (currentPregnantWeek <= weeks[i]) {
                PregnantTimeVo vo = new PregnantTimeVo();
                vo.num = String.valueOf(i + 1);
                vo.week = String.valueOf(weeks[i]);
                vo.time = getPregnantWeekTime(weeks[i]);
                vo.info = getResources()
                        .getStringArray(R.array.pregnant_inspect)[i];
                list.add(vo);
            }
        }
        // list.get(0) is the earliest kept exam since weeks is ascending; if it is not a full day
        // ahead, the countdown is hidden and the prompt names that exam's number, otherwise only
        // the countdown shows.
        if (getNextCheckTime(list.get(0).time) <= 0) {
            ll_next.setVisibility(View.GONE);
            tv_exam_times.setText("您可以进行第" + list.get(0).num + "次产检了");
        } else {
            ll_next.setVisibility(View.VISIBLE);
            tv_exam_times.setVisibility(View.GONE);
            tv_next_day.setText(getNextCheckTime(list.get(0).time) + "");
        }

    }

    // 根据孕周获取下次孕周产检时间
    private String getPregnantWeekTime(int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.getDateTime(
                "yyyy-MM-dd", time));
        // Week w maps to w × 7 - 1 days after the last period, so week 12 gives 83 days.
        calendar.add(Calendar.DAY_OF_MONTH, (week * 7 - 1));
        String lastDate = DateUtil.format3.format(calendar
                .getTime());
        return lastDate;
    }

    // 获取当前孕周
    private int getCurrentPregnantWeek(String start) {
        Date beginDate = DateUtil.getDateTime(
                "yyyy-MM-dd", start);// 末次月经
        int differences = getDayDifference(beginDate, currentDate);
        // Days since the last period plus one, divided by seven with truncation: 83 days gives 84
        // / 7 = 12.
        return ((differences + 1) / 7);
    }

    // 获取距离下次产检天数
    private int getNextCheckTime(String date) {
        Date endDate = DateUtil.getDateTime(
                "yyyy-MM-dd", date);
        // Days from currentDate to the exam date; zero or less means the date is not at least a
        // full day ahead.
        return getDayDifference(currentDate, endDate);
    }

    // 获取时间差
    private int getDayDifference(Date beginTime, Date endTime) {
        // Whole days between the dates, truncated toward zero and cast to int; 36 hours gives 1.
        long a = (endTime.getTime() - beginTime.getTime())
                / (1000 * 60 * 60 * 24);
        int n = (int) a;
        return n;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and session resume are reported here and ended in onPause under the same page
        // name.
        MobclickAgent.onPageStart("PregnantActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PregnantActivity");
        MobclickAgent.onPause(baseContext);
    }
}
