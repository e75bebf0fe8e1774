/*
 * Shows the step count, distance and calories for one selected day. The user can step back a day
 * at a time, step forward as far as today, or open the weekly screen. The shared calendar field
 * holds the selected day. getDateString copies it into year, month and day and builds the
 * yyyy-MM-dd key under which SPUtils stores each day's steps. initData reads that key; on a miss
 * it calls getStepData, which fetches a week of records, caches them per date, then calls initData
 * again to render.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class RunDayDoctorActivity extends BaseActivity implements RunDayView, View.OnClickListener {
    /**
     * Progress ring toward the step target; it is reset on every initData call before new values
     * are drawn.
     */
    Ring mRing;
    int day;
    int month;
    int year;
    /**
     * Offset of the selected day from today: 0 for today, minus one per step back. The right arrow
     * is refused while it is 0.
     */
    int isToday;
    /**
     * Count shown for today when the cache holds nothing for it; it is also handed to the weekly
     * screen.
     */
    int todayCount;
    Calendar calendar;
    /**
     * While false, getStepData only shows a loading toast and sends no request.
     */
    boolean isAlreadyGetItemType = true;
    String step;
    UpdateBean updateBean;
    /**
     * Read from the "key5" intent extra, defaulting to true when the extra is absent.
     */
    boolean isNeedGetItemType;
    /**
     * Date key of the last window requested, so the same day is not fetched twice in a row.
     */
    String fetchedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_day);
        // Supplies the card and data ids sent with the request; if null here, getStepData tries
        // the cache again.
        updateBean = CacheManager.getInstance().getUpdateBean();
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        // initUI must run first, because it creates calendar and mRing, which initData uses at
        // once.
        initUI();
        initData();
    }

    /**
     * Either shows the cached count for the selected day, or fetches the week ending that day.
     * Today and a day cached as "0" are fetched again unless the last fetch was for that day, so
     * steps synced later show. getStepData calls initData again after filling the cache, and by
     * then every day in the window holds at least "0" and the day is the last fetched, so that
     * second pass takes the cached branch.
     */
    private void initData() {
        mRing.reset();
        step = "";
        // Calendar months are zero-based, so month 0 and day 5 give the label "1月5日".
        showToday((month + 1) + "月" + day + "日");
        step = SPUtils.getDayDate(this, getDateString());
        if (StringUtil.isEmpty(step) || ((isToday == 0 || "0".equals(step)) && !getDateString().equals(fetchedDay))) {
            Calendar calendar = Calendar.getInstance();
            // The window ends at 23:59:50 on the selected day D and starts at 00:00:10 on D minus
            // 7, covering eight calendar days.
            calendar.set(year, month, day, 23, 59, 50);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String endDay = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, -7);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 10);
            String startDay = sdf.format(calendar.getTime());
            // This is set before the request so that the initData call made after the reply takes
            // the cached branch.
            fetchedDay = getDateString();
            getStepData(startDay, endDay);
        } else {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // The target is set first so the ring has its maximum before the count
                    // animates against it.
                    showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));
                    if (!StringUtils.isEmpty(step)) {
                        // A cached value that is not a number is ignored, leaving the fields as
                        // reset above.
                        try {
                            int s = Integer.parseInt(step);
                            showStepCount(s, true);
                            DecimalFormat df = new DecimalFormat("#.00");
                            // Distance assumes 0.6 m per step and calories 60 × km × 0.8214, so
                            // 5000 steps give 3.0 km and 147.85.
                            float km = 0.6f * s / 1000f;
                            // "#.00" drops the zero before the point, so 0.45 would print ".45";
                            // values below 1 get a "0" prepended to read "0.45".
                            showKm((km < 1 ? "0" : "") + df.format(km));
                            float calory = 60 * km * 0.8214f;
                            showCalory((calory < 1 ? "0" : "") + df.format(calory));
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        if (isToday == 0){
                            showStepCount(todayCount, true);
                            DecimalFormat df = new DecimalFormat("#.00");
                            float km = 0.6f * todayCount / 1000f;
                            showKm((km < 1 ? "0" : "") + df.format(km));
                            float calory = 60 * km * 0.8214f;
                            showCalory((calory < 1 ? "0" : "") + df.format(calory));
                        } else {
                            // A past day with no usable value shows zero everywhere.
                            showStepCount(0, true);
                            showKm("0");
                            showCalory("0");
                        }
                    }
                }
            });
        }
    }

    private void initUI() {
        supportLolinpop();
        // The status bar spacer only stays visible where the Lollipop check passes.
        if (!ApiUtils.isLolinpop()) {
            GONE(R.id.run_state_bar);
        }
        mRing = (Ring) $(R.id.run_ring);
        addClickEffect(R.id.run_week, this);
        addClickEffect(R.id.run_back, this);
        addClickEffect(R.id.run_day_left, this);
        addClickEffect(R.id.run_day_right, this);
        // The calendar starts at the current time, which matches isToday's initial 0.
        calendar = Calendar.getInstance();
        // The return value is unused; the call only fills year, month and day.
        getDateString();
    }

    /**
     * This also overwrites the year, month and day fields. The month is padded when below 9
     * because month + 1 is printed, so 8 becomes "09" and 9 becomes "10".
     */
    private String getDateString() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Moving the offset and the calendar together keeps isToday equal to the calendar's distance
     * from today.
     */
    private String getYesterday() {
        isToday--;
        calendar.add(Calendar.DATE, -1);
        return getDateString();
    }

    private String getNextDay() {
        isToday++;
        calendar.add(Calendar.DATE, 1);
        return getDateString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week) {
            JKJCIntentHelper.openClass(this, RunWeekDoctorAct.class, todayCount);
        } else if (id == R.id.run_day_left) {
            getYesterday();
            initData();
        } else if (id == R.id.run_day_right) {
            // This blocks navigation past today, where no data can exist yet.
            if (isToday == 0) {
                showToast("后面没有了");
            } else {
                getNextDay();
                initData();
            }
        } else if (id == R.id.run_day_target) {
            // Reloads the current day; a zero or today value is fetched again if another day was
            // fetched last.
            initData();
        }
    }


    @Override
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        if (!TextUtils.equals("0", getTextString(R.id.run_day_count))) {
            ObjectAnimator run_day_count = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 1, 0);
            run_day_count.setDuration(500);
            run_day_count.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setText(R.id.run_day_count, "0");
                    ObjectAnimator run_day_count = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 0, 1);
                    run_day_count.setDuration(500);
                    run_day_count.start();
                }
            });
            run_day_count.start();


            ObjectAnimator map_progress = ObjectAnimator.ofFloat(mRing, "alpha", 1, 0);
            map_progress.setDuration(500);
            map_progress.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRing.reset();
                    ObjectAnimator map_progress = ObjectAnimator.ofFloat(mRing, "alpha", 0, 1);
                    map_progress.setDuration(500);
                    map_progress.start();
                }
            });
            map_progress.start();
        }
    }

    @Override
    public void hideLoading() {
        GONE(R.id.run_loading);
    }

    @Override
    public void showKm(String s) {
        setText(R.id.run_km_count, s);
    }

    @Override
    public void showCalory(String s) {
        setText(R.id.run_calory_count, s);
    }

    @Override
    public void showStepCount(final int i, boolean isAnim) {
        if (i == 0) {
            setText(R.id.run_day_count, "0");
        } else {
            mRing.setCurrent(i, new Ring.AnimateStateListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setText(R.id.run_day_count, i + "").setEnabled(false);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The text counts up with the animation: a fraction of 0.5 toward 5000 shows
                    // 2500. The min guards against overshoot.
                    int value = (int) (animator.getAnimatedFraction() * i);
                    value = Math.min(value, i);
                    setText(R.id.run_day_count, value + "");
                }
            }, isAnim);
        }

    }

    @Override
    public void showStepTargetCount(int s) {
        mRing.setMax(s);
        setText(R.id.run_day_target, "目标" + s);
    }

    @Override
    public void showToday(String s) {
        setText(R.id.run_day, s);
    }


    private void getStepData(final String starttime, final String endtime) {
        // Without an UpdateBean there are no ids to request with, so nothing is fetched and the
        // display stays reset.
        if (updateBean == null) {
            updateBean = CacheManager.getInstance().getUpdateBean();
        }
        if (updateBean == null)
            return;
        if (!isAlreadyGetItemType) {
            showToast("数据加载中");
            return;
        }

        // The dialog is dismissed in both branches of the reply.
        showProgressDialog("");
        // getData builds the IndexHttpClient request and getDate sends it at the end of this
        // statement; the reply comes back through this callback.
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient request, HttpRequestPath client, String networkStatus, ALDResult result, String msg) {
                // Status "1" or "0" counts as a reply to process; any other status only dismisses
                // the dialog.
                if (networkStatus.equals("1") || networkStatus.equals("0")) {
                    List<ListItemBean> obj = (List<ListItemBean>) result.getObj();
                    if (!StringUtils.isEmpty(obj)) {
                        for (ListItemBean b : obj) {
                            Map<String, String> dataMap = b.getDataMap();
                            for (String key : dataMap.keySet()) {
                                // Only values whose item type title is "步数" are stored, keyed by
                                // the first ten characters of measure_date. A later entry for the
                                // same date replaces an earlier one.
                                if ("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunDayDoctorActivity.this, key).title)) {
                                    String measure_date = b.measure_date;
                                    if (!StringUtil.isEmpty(measure_date) && measure_date.length() > 9) {
                                        String substring = measure_date.substring(0, 10);
                                        String s = dataMap.get(key);
                                        SPUtils.setDayDate(RunDayDoctorActivity.this, substring, s);
                                    }
                                }
                            }
                        }
                    }
                    // The bounds are parsed back from the "yyyy-MM-dd HH:mm:ss" strings built in
                    // initData, so the fixed offsets match that pattern. Month minus 1 restores
                    // Calendar's zero base.
                    int startYear = Integer.parseInt(starttime.substring(0, 4));
                    int startMonth = Integer.parseInt(starttime.substring(5, 7));
                    int startDay = Integer.parseInt(starttime.substring(8, 10));
                    int endYear = Integer.parseInt(endtime.substring(0, 4));
                    int endMonth = Integer.parseInt(endtime.substring(5, 7));
                    int endDay = Integer.parseInt(endtime.substring(8, 10));
                    Calendar calendar = Calendar.getInstance();
                    // Starting at 00:00:01 and ending at 23:59:59 makes the loop visit every date
                    // from start to end inclusive.
                    calendar.set(startYear, startMonth - 1, startDay, 0, 0, 1);
                    final Calendar ecal = Calendar.getInstance();
                    ecal.set(endYear, endMonth - 1, endDay, 23, 59, 59);
                    // Days without a stored value are cached as "0"
                    while (calendar.before(ecal)) {
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        String string = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
                        String dayDate = SPUtils.getDayDate(RunDayDoctorActivity.this, string);
                        if (StringUtil.isEmpty(dayDate)) {
                            SPUtils.setDayDate(RunDayDoctorActivity.this, string, "0");
                        } else {
                            // Writing back an existing value leaves it unchanged. Only empty days
                            // change, to "0", which stops initData from fetching the same window
                            // again for the day just fetched; another "0" day is fetched again
                            // when it is selected.
                            SPUtils.setDayDate(RunDayDoctorActivity.this, string, dayDate);
                        }
                        calendar.add(Calendar.DATE, 1);
                    }
                    // This re-renders from the now-filled cache and does not fetch again, since
                    // fetchedDay matches.
                    initData();
                    dismissProgressDialog();

                } else {
                    dismissProgressDialog();
                }
            }
        }, 1543, IndexHttpClient.class)
                .getDate("013", updateBean.cardNo, updateBean.cardType, starttime, endtime, 1, 100, updateBean.dataId);
    }

}
