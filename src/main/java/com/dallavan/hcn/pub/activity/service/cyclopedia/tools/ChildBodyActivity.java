/*
 * Shows a child's physical-check schedule from a birth date passed in the launching Intent under
 * EXTRA_TIME. onCreate sets up the action bar, then the views, then initData, which counts the
 * days left until 2160 days after birth. If none remain it shows zero; otherwise initList builds
 * one ChildBodyVo per check whose day threshold has not yet been reached, with its due date
 * counted from today. The days until the first such check are split into digits across three text
 * views, and the list goes to a ChildBodyAdapter. Resume and pause report the page to Umeng
 * analytics, and activity results are forwarded to the Umeng share API so a share started from the
 * share button can finish.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.ChildBodyAdapter;
import com.dallavan.hcn.pub.model.service.ChildBodyVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 儿童体格检查
 */
public class ChildBodyActivity extends BaseActivity {

    private static final String TAG = "ChildBodyActivity";

    /**
     * Intent extra key for the birth date; initData parses it with the pattern yyyy-MM-dd, so
     * callers must pass it in that form.
     */
    public static final String EXTRA_TIME = "extra_time";// 出生日期


    private TextView tv_y;
    private TextView tv_born_day;
    private TextView tv_m;
    private TextView tv_d;
    private ListView lv_time;
    private ImageView iv_share;

    /**
     * Current moment after a format-then-parse round trip through DateUtil.format3, so day
     * differences are measured from whatever that format keeps.
     */
    private Date currentDate;// 获取当前系统时间

    private String time;// 传递时间
    /**
     * Length of the whole schedule in days, matching the last threshold tested in initList.
     */
    private int alldays;// 规定的天数
    /**
     * Days from currentDate to the end of the schedule; alldays minus this gives the child's age
     * in days.
     */
    private int lastdays;// 距最后时间

    private String[] weeks = new String[]{"满月", "3月龄", "6月龄", "8月龄", "12月龄",
            "18月龄", "24月龄", "30月龄", "3岁", "4岁", "5岁", "6岁"};


    private List<ChildBodyVo> list;
    /**
     * Days until the first check still ahead, as a string; set by the first qualifying block in
     * initList, and later blocks leave it alone because they test for null.
     */
    private String nextCheckDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childbody);
        findView();
        // initID must run before initData, since initData writes to the text views and to the list
        // that initID creates.
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("儿童体格检查");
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
    }

    private void initID() {
        list = new ArrayList<>();
        tv_y = (TextView) findViewById(R.id.tv_y);
        tv_born_day = (TextView) findViewById(R.id.tv_born_day);
        tv_m = (TextView) findViewById(R.id.tv_m);
        tv_d = (TextView) findViewById(R.id.tv_d);
        lv_time = (ListView) findViewById(R.id.lv_time);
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
            // Formatting and re-parsing drops any part of the time that format3 does not print; on
            // failure the stack trace is printed and currentDate stays null.
            currentDate = DateUtil.format3.parse(DateUtil.format3.format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        time = getIntent().getStringExtra(EXTRA_TIME);

        tv_born_day.setText("出生日期  " + time);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.getDateTime(
                "yyyy-MM-dd", time));

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(DateUtil
                .getDateTime("yyyy-MM-dd", time));
        // The schedule ends 2160 days after birth, the same value stored in alldays below.
        endTime.add(Calendar.DAY_OF_MONTH, 2160);

        alldays = 2160;
        lastdays = getDayDifference(currentDate,
                endTime.getTime());
        // Zero or fewer days left means the child is past the final threshold: only the units view
        // shows 0, and no adapter is set on the list view.
        if (lastdays <= 0) {
            tv_y.setVisibility(View.GONE);
            tv_m.setVisibility(View.GONE);
            tv_d.setText("0");
        } else {
            initList();
        }
    }

    private void initList() {

        // Age in days: for a child born 100 days ago, lastdays is 2060 and max is 100.
        int max = alldays - lastdays;

        // Each block adds a check only while max is below its threshold, so entries come in
        // ascending order; with max 100 the 28- and 90-day blocks are skipped and the 180-day
        // check comes first, due in 180 - 100 = 80 days. Since lastdays > 0 here, max is below
        // 2160 and the last block adds at least one entry.
        if (max < 28) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "满月";
            vo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            // The first block reached can set nextCheckDays directly because no earlier block
            // could have set it.
            nextCheckDays = String.valueOf(28 - max);
            vo.date = getTime(28 - max);
            list.add(vo);
        }

        if (max < 90) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "3月龄";
            vo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(90 - max);
            }
            vo.date = getTime(90 - max);
            list.add(vo);
        }

        if (max < 180) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "6月龄";
            vo.explain = "体重、身长、头围、体格检查（听力、血红蛋白）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(180 - max);
            }
            vo.date = getTime(180 - max);
            list.add(vo);
        }

        if (max < 240) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "8月龄";
            vo.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(240 - max);
            }
            vo.date = getTime(240 - max);
            list.add(vo);
        }

        if (max < 360) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "12月龄";
            vo.explain = "体重、身长、体格检查（听力）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(360 - max);
            }
            vo.date = getTime(360 - max);
            list.add(vo);
        }

        if (max < 540) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "18月龄";
            vo.explain = "体重、身长、体格检查（血红蛋白）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(540 - max);
            }
            vo.date = getTime(540 - max);
            list.add(vo);
        }

        if (max < 720) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "24月龄";
            vo.explain = "体重、身长、体格检查（听力）、发育评估";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(720 - max);
            }
            vo.date = getTime(720 - max);
            list.add(vo);
        }

        if (max < 900) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "30月龄";
            vo.explain = "体重、身长、体格检查（血红蛋白）";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(900 - max);
            }
            vo.date = getTime(900 - max);
            list.add(vo);
        }

        if (max < 1080) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "3岁";
            vo.explain = "体重、身长、体格发育评价、体格检查（听力）";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(1080 - max);
            }
            vo.date = getTime(1080 - max);
            list.add(vo);
        }

        if (max < 1440) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "4岁";
            vo.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(1440 - max);
            }
            vo.date = getTime(1440 - max);
            list.add(vo);
        }

        if (max < 1800) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "5岁";
            vo.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(1800 - max);
            }
            vo.date = getTime(1800 - max);
            list.add(vo);
        }

        if (max < 2160) {
            ChildBodyVo vo = new ChildBodyVo();
            vo.stage = "6岁";
            vo.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (nextCheckDays == null) {
                nextCheckDays = String.valueOf(2160 - max);
            }
            vo.date = getTime(2160 - max);
            list.add(vo);
        }

        // Non-null here because the final block runs for every max below 2160.
        int nextCheckTime = Integer.parseInt(nextCheckDays);

        // Splits the count into decimal digits: 80 gives y 0, m 8, d 0, and 145 gives 1, 4, 5; a
        // count of 1000 or more leaves y with two digits, since it is simply the count divided by
        // 100.
        int y = nextCheckTime / 100;
        int m = nextCheckTime % 100 / 10;
        int d = nextCheckTime % 100 % 10;

        if (y == 0) {
            tv_y.setVisibility(View.GONE);
        } else {
            tv_y.setText(String.valueOf(y));
        }

        // A zero tens digit is shown as 0 only when the hundreds view is visible, so 105 reads 1 0
        // 5 while 5 shows only the units view.
        if (m == 0) {
            if (tv_y.getVisibility() == View.VISIBLE) {
                tv_m.setText(String.valueOf(0));
            } else {
                tv_m.setVisibility(View.GONE);
            }
        } else {
            tv_m.setText(String.valueOf(m));
        }

        tv_d.setText(String.valueOf(d));

        childBodyAdapter = new ChildBodyAdapter(ChildBodyActivity.this, list);
        lv_time.setAdapter(childBodyAdapter);
    }

    /**
     * Whole days between the two dates, truncated toward zero: 36 hours gives 1 and minus 36 hours
     * gives -1; the long is then cast to int.
     */
    private int getDayDifference(Date beginTime, Date endTime) {
        long a = (endTime.getTime() - beginTime.getTime()) / (1000 * 60 * 60 * 24);
        int n = (int) a;
        return n;
    }

    /**
     * Returns the date wood days after today, with today first reduced to its yyyy-MM-dd date so
     * the offset counts from the start of the day; the result is formatted with DateUtil.format3.
     */
    private String getTime(int wood) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        String first = s.format(new Date());
        calendar.setTime(DateUtil.getDateTime(
                "yyyy-MM-dd", first));
        calendar.add(Calendar.DAY_OF_MONTH, wood);
        String lastDate = DateUtil.format3.format(calendar
                .getTime());
        return lastDate;
    }

    private ChildBodyAdapter childBodyAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results back to the Umeng share SDK so a share started from iv_share can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and session resume are reported together here and ended together in onPause,
        // keyed by TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(baseContext);
    }
}
