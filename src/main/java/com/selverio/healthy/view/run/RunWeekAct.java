/*
 * Shows one Monday-to-Sunday week of daily step counts as a line chart, with the week's average
 * daily steps, distance and calories, and lets the user page back to earlier weeks and forward
 * again up to the current one. initData fixes the week's dates and calls getData, which builds one
 * chart point per day from values stored through SPUtils, taking today's value live from
 * StandardValueUtils. When a past day has nothing stored, getStepData fetches the whole week,
 * stores each step entry by date, fills the remaining empty past days with "0" and reruns
 * initData, which then finds every day. requestCount and completedLoads decide which finished load
 * draws.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.LineModel;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Line;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RunWeekAct extends BaseActivity implements RunWeekView, View.OnClickListener {


    /**
     * Also serves as getData's day cursor, and is left one day past calendarEnd when a walk
     * completes.
     */
    Calendar calendarStart;//一周的开始
    /**
     * initData moves this to the Sunday that ends the shown week; onClick shifts it by seven days
     * first.
     */
    Calendar calendarEnd;
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;
    /**
     * One point per day of the shown week in date order, cleared by each getData pass; a pass that
     * stops to fetch leaves it partial.
     */
    ArrayList<LineModel> models;
    Line mLine;
    int isThisWeek = 0;//0-本周，负数为往前的周数
    String todayCount;
    UpdateBean updateBean;
    /**
     * requestCount counts week loads started, the onCreate one included; completedLoads counts
     * loads finished by the delayed render or a failed fetch. Only the finish that sees
     * completedLoads equal to requestCount - 1 draws. Example: after the first week is drawn
     * (completedLoads 1), two quick left taps make requestCount 3; the first of those loads to
     * finish sees 1 and only counts, the next sees 2 and draws.
     */
    int requestCount = 1;
    int completedLoads;
    /**
     * Becomes true on the first showLoading call, which skips the fade; every later call animates.
     */
    boolean isFirstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_week);
        todayCount = getIntent().getStringExtra("key1");
        initCalendar();
        models = new ArrayList<>();
        updateBean = CacheManager.getInstance().getUpdateBean();
        initUI();
        initData();
    }

    private void initCalendar() {
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
    }

    private void initData() {
        // DAY_OF_WEEK is 1 on Sunday, so any other day moves forward to the coming Sunday: a
        // Wednesday (4) adds 7 - 4 + 1 = 4 days.
        int d = calendarEnd.get(Calendar.DAY_OF_WEEK);
        if (d != 1) {
            calendarEnd.add(Calendar.DATE, 7 - d + 1);
        }
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH);
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);
        String end = (endMonth + 1) + "月" + endDay + "日";
        // set keeps calendarStart's time of day, taken just before calendarEnd's in initCalendar,
        // so getData's timestamp comparison still includes the Sunday.
        calendarStart.set(endYear, endMonth, endDay);
        calendarStart.add(Calendar.DATE, -6);
        int startYear = calendarStart.get(Calendar.YEAR);
        int startMonth = calendarStart.get(Calendar.MONTH);
        int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);
        String start = (startMonth + 1) + "月" + startDay + "日";
        showToday(start + "--" + end);
        // true means every day had a value; false means a fetch was started whose callback calls
        // initData again.
        if (getData(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    dismissProgressDialog();
                    Random r = new Random();
                    int i = r.nextInt(11111);
                    if (completedLoads == requestCount - 1) {
                        showStepChart(models, true);
                        int sum = 0;
                        for (LineModel lineModel : models) {
                            sum += lineModel.current;
                        }
                        // All three figures divide by 7 even when some days are zero or still to
                        // come. For a sum of 70000 the average is 10000, kmf is 10000 * 0.6 / 1000
                        // = 6.0 shown as "6.00", and calory is 70000 * 60 / 7 / 1000 * 0.8214 *
                        // 0.6 ≈ 295.7, truncated to 295.
                        showStepCount(sum / 7);
                        DecimalFormat df = new DecimalFormat("#.00");
                        float kmf = sum / 7.0f * 0.6f / 1000.0f;
                        // The "#.00" pattern drops the leading zero, so 0.6 would read ".60"; the
                        // prefix turns it into "0.60".
                        String km = (kmf < 1.0f ? "0" : "") + df.format(kmf);
                        showKm(km);
                        int calory = (int) (sum * 60 / 7f / 1000 * 0.8214f * 0.6f);
                        showCalory(calory);
                    }
                    completedLoads++;
                }
            }, 2000);
        }
    }

    /**
     * Walks calendarStart from the week start through calendarEnd, adding one point per day with
     * the standard step target, the day's count and an MM-dd label. The first past day with
     * nothing stored resets calendarStart to the start date, starts getStepData for the whole week
     * built from the parameters and returns false, leaving models incomplete.
     */
    private boolean getData(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Log.i("zhangjp", "1:" + System.currentTimeMillis());
        models.clear();
        while (true) {
            if (!calendarStart.after(calendarEnd)) {
                int currentYear = calendarStart.get(Calendar.YEAR);
                int currentMonth = calendarStart.get(Calendar.MONTH);
                int currentDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                // Same yyyy-MM-dd key that getStepData writes; MONTH is zero-based, so MONTH 2
                // becomes "03".
                String date = currentYear + "-" + (currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay;
                String today = SPUtils.getDayDate(this, date);
                Calendar c = Calendar.getInstance();
                // Today always uses the live count, or "0" if there is none, rather than the
                // stored value; an unstored future day counts as zero and never triggers a fetch.
                if (c.get(Calendar.YEAR) == calendarStart.get(Calendar.YEAR) && c.get(Calendar.MONTH) == calendarStart.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == calendarStart.get(Calendar.DAY_OF_MONTH)){
                    today =  StringUtil.isEmpty(StandardValueUtils.getTodayStep(this)) ? "0" : StandardValueUtils.getTodayStep(this);
                } else if (StringUtil.isEmpty(today) && calendarStart.after(c)) {
                    today = "0";
                }
                if (StringUtil.isEmpty(today)) {
                    //网络获取
                    calendarStart.set(startYear, startMonth, startDay);
                    getStepData((startYear + "-" + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + (startDay < 10 ? "0" : "") + startDay) + " 00:00:01",
                            (endYear + "-" + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + (endDay < 10 ? "0" : "") + endDay) + " 23:59:59");
                    return false;
                } else {
                    // A stored value that does not parse as an int is drawn as 0.
                    try {
                        models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), Integer.parseInt(today), ((currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay)));
                    } catch (NumberFormatException e) {
                        models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), 0, ((currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay)));
                    }
                    calendarStart.add(Calendar.DATE, 1);
                }
            } else {
                break;
            }
        }
        return true;
    }

    private void initUI() {
        // run_state_bar is hidden when ApiUtils.isLolinpop() is false; the back button and both
        // week arrows go to onClick.
        supportLolinpop();
        if (!ApiUtils.isLolinpop()) {
            GONE(R.id.run_state_bar);
        }
        mLine = (Line) $(R.id.run_line);
        addClickEffect(R.id.run_back, this);
        addClickEffect(R.id.run_week_left, this);
        addClickEffect(R.id.run_week_right, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week_left) {
            // Each week change counts as a new request, so loads still running for a week left
            // behind only add to completedLoads; isThisWeek drops by one per week back.
            requestCount++;
            isThisWeek--;
            calendarEnd.add(Calendar.DATE, -7);
            initData();
        } else if (id == R.id.run_week_right) {
            // Paging forward stops at the current week.
            if (isThisWeek == 0) {
                showToast("后面没有了");
                return;
            }
            requestCount++;
            isThisWeek++;
            calendarEnd.add(Calendar.DATE, 7);
            initData();
        }
    }

    @Override
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        // The first call only shows the loading view; later calls also fade the chart out over 500
        // ms, swap in seven zero points labelled "--", and fade it back in.
        if (!isFirstLoad) {
            isFirstLoad = true;
            return;
        }
        ObjectAnimator o = ObjectAnimator.ofFloat(mLine, "alpha", 1.0f, 0.0f);
        o.setDuration(500);
        o.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ArrayList<LineModel> temp = new ArrayList<LineModel>();
                for (int i = 0; i < 7; i++) {
                    temp.add(LineModel.create(0, 0, "--"));
                }
                showStepChart(temp, false);
                ObjectAnimator o1 = ObjectAnimator.ofFloat(mLine, "alpha", 0.0f, 1f);
                o1.setDuration(500).start();
            }
        });
        o.start();
    }

    @Override
    public void hideLoading() {
        GONE(R.id.run_loading);
    }

    @Override
    public void showToday(String today) {
        setText(R.id.run_week, "" + today);
    }

    @Override
    public void showStepCount(int stepCount) {
        setText(R.id.run_week_step_count, "" + stepCount);
    }

    @Override
    public void showKm(String km) {
        setText(R.id.run_week_km, "" + km);
    }

    @Override
    public void showCalory(int calory) {
        setText(R.id.run_week_calory, "" + calory);
    }

    @Override
    public void showStepChart(ArrayList<LineModel> data, boolean isNeedAnim) {
        mLine.setData(data, isNeedAnim);
    }

    /**
     * Shows a progress dialog and requests records between startTime and endTime using
     * updateBean's cardNo, cardType and dataId; onResult below handles the reply.
     */
    private void getStepData(String startTime, String endTime) {
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpCilent, HttpRequestPath path, String baseResult, ALDResult aldResult, String errorCode) {
                // Both result codes "1" and "0" are handled as success. Any other code closes the
                // progress dialog and counts the load as done, and no retry is made.
                if (baseResult.equals("1") || baseResult.equals("0")) {
                    List<ListItemBean> obj = (List<ListItemBean>) aldResult.getObj();
                    if (!StringUtils.isEmpty(obj)) {
                        for (ListItemBean itemBean : obj) {
                            Map<String, String> m = itemBean.getDataMap();
                            for (String key : m.keySet()) {
                                // Only values whose item type title is 步数 are stored, keyed by the
                                // first ten characters of measure_date, so a measure_date shorter
                                // than ten is skipped.
                                if ("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunWeekAct.this, key).title)) {
                                    String temp = itemBean.measure_date;
                                    if (!StringUtil.isEmpty(temp) && temp.length() > 9) {
                                        SPUtils.setDayDate(RunWeekAct.this, temp.substring(0, 10), m.get(key));
                                    }
                                }
                            }
                        }
                    }
                    // The range is recovered from the request strings; the month text is 1-based,
                    // so "03" is set as MONTH 2.
                    int startYear = Integer.parseInt(startTime.substring(0, 4));
                    int startMonth = Integer.parseInt(startTime.substring(5, 7));
                    int startDay = Integer.parseInt(startTime.substring(8, 10));
                    int endYear = Integer.parseInt(endTime.substring(0, 4));
                    int endMonth = Integer.parseInt(endTime.substring(5, 7));
                    int endDay = Integer.parseInt(endTime.substring(8, 10));
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.set(startYear, startMonth - 1, startDay, 0, 0, 1);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.set(endYear, endMonth - 1, endDay, 23, 59, 59);
                    Calendar todayCalendar = Calendar.getInstance();
                    // Every past day in the range that is still empty is stored as "0" so the next
                    // getData pass finds a value for each day and does not fetch again in a loop.
                    // Today is overwritten with the live count instead.
                    while (true) {
                        if (!calendarEnd.before(calendarStart)) {
                            int currentYear = calendarStart.get(Calendar.YEAR);
                            int currentMonth = calendarStart.get(Calendar.MONTH);
                            int currentDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                            String date = currentYear + "-" + (currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay;
                            String dayDate = SPUtils.getDayDate(RunWeekAct.this, date);
                            if (todayCalendar.get(Calendar.YEAR) == calendarStart.get(Calendar.YEAR) && todayCalendar.get(Calendar.MONTH) == calendarStart.get(Calendar.MONTH) && todayCalendar.get(Calendar.DAY_OF_MONTH) == calendarStart.get(Calendar.DAY_OF_MONTH)){
                                SPUtils.setDayDate(RunWeekAct.this, date, StringUtil.isEmpty(StandardValueUtils.getTodayStep(RunWeekAct.this)) ? "0" : StandardValueUtils.getTodayStep(RunWeekAct.this));
                                calendarStart.add(Calendar.DATE, 1);
                                continue;
                            }
                            if (StringUtil.isEmpty(dayDate) && calendarStart.before(todayCalendar)) {
                                SPUtils.setDayDate(RunWeekAct.this, date, "0");
                            }
                            calendarStart.add(Calendar.DATE, 1);
                        } else {
                            break;
                        }
                    }
                    // initData reads the calendarEnd field, so it rebuilds whichever week is shown
                    // at this point, not necessarily the one fetched.
                    initData();
                } else {
                    dismissProgressDialog();
                    completedLoads++;
                }
            }
        }, 1543, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, startTime, endTime, 1, 100, updateBean.dataId);
    }

}
