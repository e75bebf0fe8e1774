/*
 * Shows one Monday-to-Sunday week of daily step counts as a line chart with the week's average
 * steps, distance and calories, paging back through earlier weeks and forward to the current one.
 * initData fixes the week's dates and calls getData, which builds one point per day only from
 * values stored through SPUtils, today included. A day up to today that has nothing stored, or
 * holds "0" in a week other than fetchedWeek, makes getStepData fetch the whole week, store step
 * entries by date, fill still-empty days up to today with "0" and rerun initData. The draw waits
 * until completedLoads reaches requestCount - 1.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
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

public class RunWeekDoctorAct extends BaseActivity implements RunWeekView, View.OnClickListener {


    /**
     * Also getData's day cursor, reset to the week start before each fetch.
     */
    Calendar calendarStart;//一周的开始
    Calendar calendarEnd;
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;
    ArrayList<LineModel> models;
    Line mLine;
    int isThisWeek = 0;//0-本周，负数为往前的周数
    String todayCount;
    UpdateBean updateBean;
    /**
     * requestCount counts week loads started, completedLoads counts loads finished by the delayed
     * render or a failed fetch; a load draws only when it finds completedLoads equal to
     * requestCount - 1.
     */
    int requestCount = 1;
    int completedLoads;
    boolean isFirstLoad;
    /**
     * isThisWeek is never above 0, so the initial 1 matches no week and the first stored "0" up to
     * today fetches.
     */
    int fetchedWeek = 1;//最近一次取数的周，1为还未取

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
        // Sunday is DAY_OF_WEEK 1; a Friday (6) adds 7 - 6 + 1 = 2 days to reach the Sunday ending
        // the week, which starts six days earlier on Monday.
        int d = calendarEnd.get(Calendar.DAY_OF_WEEK);
        if (d != 1) {
            calendarEnd.add(Calendar.DATE,7 - d + 1);
        }
        int endYear = calendarEnd.get(Calendar.YEAR);
        int endMonth = calendarEnd.get(Calendar.MONTH);
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);
        String end = (endMonth + 1) + "月" + endDay + "日";
        // set keeps calendarStart's time of day, created just before calendarEnd's, so the walk in
        // getData includes the Sunday.
        calendarStart.set(endYear,endMonth,endDay);
        calendarStart.add(Calendar.DATE,-6);
        int startYear = calendarStart.get(Calendar.YEAR);
        int startMonth = calendarStart.get(Calendar.MONTH);
        int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);
        String start = (startMonth + 1) + "月" + startDay + "日";

        showToday(start + "--" + end);
       // true only when every day was usable; otherwise the fetch callback calls initData again.
       if(getData(startYear,startMonth,startDay,endYear,endMonth,endDay)) {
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
                       // Figures divide by 7 whatever the days hold. A sum of 35000 gives 5000
                       // steps, kmf 5000 * 0.6 / 1000 = 3.0 shown as "3.00", and calory 35000 * 60
                       // / 7 / 1000 * 0.8214 * 0.6 ≈ 147.9, truncated to 147.
                       showStepCount(sum / 7);
                       DecimalFormat df = new DecimalFormat("#.00");
                       float kmf = sum / 7f * 0.6f / 1000f;
                       // For values under 1 the "#.00" pattern gives no leading digit, so 0.45
                       // becomes ".45" and the prefix makes it "0.45".
                       String km = (kmf < 1f ? "0" : "") + df.format(kmf);
                       showKm(km);
                       int calory = (int) (sum * 60 / 7f / 1000 * 0.8214f * 0.60f);
                       showCalory(calory);
                   }
                   completedLoads++;
               }
           }, 2000);
       }
    }

    /**
     * Adds one point per day with the standard step target, the stored count and an MM-dd label;
     * unlike RunWeekAct, today's count also comes only from storage. Returns false once a fetch
     * has been started, with models incomplete.
     */
    private boolean getData(int startYear,int startMonth,int startDay,int endYear,int endMonth,int endDay){
        models.clear();
        while (true){
            // Stops at the first day up to today with no stored value, or stored as "0" while this
            // week is not the last fetched, resets to the week start and fetches the whole week;
            // later days with no value show as zero.
            if(!calendarStart.after(calendarEnd)){
                int currentYear = calendarStart.get(Calendar.YEAR);
                int currentMonth = calendarStart.get(Calendar.MONTH);
                int currentDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                String date = currentYear + "-" + (currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay;
                String today = SPUtils.getDayDate(this,date);
                // Example: opening week -1 with a past day stored as "0" fetches and sets
                // fetchedWeek to -1, so the rerun after the callback accepts the zeros; paging to
                // another week that fetches and then back to -1 makes the zeros fetch again.
                if((StringUtil.isEmpty(today) || "0".equals(today) && fetchedWeek != isThisWeek) && !calendarStart.after(Calendar.getInstance())){
                    //网络获取
                    fetchedWeek = isThisWeek;
                    calendarStart.set(startYear,startMonth,startDay);
                    getStepData((startYear + "-"  + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + ( startDay < 10 ? "0" : "") + startDay) + " 00:00:01",
                            ( endYear + "-"  + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + ( endDay < 10 ? "0" : "") + endDay) + " 23:59:59");
                    return false;
                }else {
                    // An empty or unparsable value, as for a future day, is drawn as 0.
                    try {
                        models.add(LineModel.create( StandardValueUtils.getStandardStepTarget(context),Integer.parseInt(today),(( currentMonth < 9 ? "0" : "")  + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "")+currentDay)));
                    }catch (NumberFormatException e){
                        models.add(LineModel.create( StandardValueUtils.getStandardStepTarget(context),0,(( currentMonth < 9 ? "0" : "")  + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "")+currentDay)));
                    }
                    calendarStart.add(Calendar.DATE,1);
                }
            }else {
                break;
            }
        }
        return true;
    }

    private void initUI() {
        // run_state_bar is hidden when ApiUtils.isLolinpop() is false; back and both week arrows
        // go to onClick.
        supportLolinpop();
        if(!ApiUtils.isLolinpop()){
            GONE(R.id.run_state_bar);
        }
        mLine = (Line) $(R.id.run_line);
        addClickEffect(R.id.run_back,this);
        addClickEffect(R.id.run_week_left,this);
        addClickEffect(R.id.run_week_right,this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week_left) {
            // Each week change is a new request; loads for weeks already left only add to
            // completedLoads. isThisWeek drops by one per week back.
            requestCount ++;
            isThisWeek --;
            calendarEnd.add(Calendar.DATE,-7);
            initData();
        } else if (id == R.id.run_week_right) {
            // Forward paging stops at the current week.
            if(isThisWeek == 0){
                showToast("后面没有了");
                return;
            }
            requestCount ++;
            isThisWeek ++;
            calendarEnd.add(Calendar.DATE,7);
            initData();
        }
    }
    @Override
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        // The first call only shows the loading view; later calls also fade the chart out for 500
        // ms, swap in seven zero points labelled "--" and fade it back in.
        if (!isFirstLoad) {
            isFirstLoad = true;
            return;
        }
        ObjectAnimator o = ObjectAnimator.ofFloat(mLine, "alpha", 1f, 0f);
        o.setDuration(500);
        o.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ArrayList<LineModel> temp = new ArrayList<LineModel>();
                for (int i = 0; i < 7; i++) {
                    temp.add(LineModel.create(0, 0, "--"));
                }
                showStepChart(temp, false);
                ObjectAnimator o1 = ObjectAnimator.ofFloat(mLine, "alpha", 0f, 1f);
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
        setText(R.id.run_week,"" + today);
    }

    @Override
    public void showStepCount(int stepCount) {
        setText(R.id.run_week_step_count,"" + stepCount);
    }

    @Override
    public void showKm(String km) {
        setText(R.id.run_week_km,"" + km);
    }

    @Override
    public void showCalory(int calory) {
        setText(R.id.run_week_calory,"" + calory);
    }

    @Override
    public void showStepChart(ArrayList<LineModel> data,boolean isNeedAnim) {
        mLine.setData(data,isNeedAnim);
    }
    /**
     * Shows a progress dialog and requests records between startTime and endTime with updateBean's
     * cardNo, cardType and dataId; onResult handles the reply, treating result codes "1" and "0"
     * as success.
     */
    private void getStepData(String startTime,String endTime){
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient httpCilent, HttpRequestPath path, String baseResult, ALDResult aldResult, String errorCode) {
                if(baseResult.equals("1") || baseResult.equals("0")){
                    List<ListItemBean> obj = (List<ListItemBean>) aldResult.getObj();
                    if(!StringUtils.isEmpty(obj)){
                        for (ListItemBean itemBean : obj) {
                            Map<String, String> m = itemBean.getDataMap();
                            for (String key : m.keySet()) {
                                // Only values whose item type title is 步数 are stored, under the
                                // first ten characters of measure_date; shorter dates are skipped.
                                if("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunWeekDoctorAct.this, key).title)){
                                    String temp = itemBean.measure_date;
                                    if (!StringUtil.isEmpty(temp) && temp.length() > 9) {
                                        SPUtils.setDayDate(RunWeekDoctorAct.this,temp.substring(0,10),m.get(key));
                                    }
                                }
                            }
                        }
                    }
                    // The range is read back from the request strings; the 1-based month text "03"
                    // is set as MONTH 2.
                    int startYear = Integer.parseInt(startTime.substring(0,4));
                    int startMonth = Integer.parseInt(startTime.substring(5,7));
                    int startDay = Integer.parseInt(startTime.substring(8,10));
                    int endYear = Integer.parseInt(endTime.substring(0,4));
                    int endMonth = Integer.parseInt(endTime.substring(5,7));
                    int endDay = Integer.parseInt(endTime.substring(8,10));
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.set(startYear,startMonth-1,startDay,0,0,1);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.set(endYear,endMonth-1,endDay,23,59,59);
                    // Fills every still-empty day up to and including today with "0" so the next
                    // getData pass for this week completes without fetching again.
                    Calendar now = Calendar.getInstance();
                    while (true){
                        if(!calendarEnd.before(calendarStart)){
                            int currentYear = calendarStart.get(Calendar.YEAR);
                            int currentMonth = calendarStart.get(Calendar.MONTH);
                            int currentDay = calendarStart.get(Calendar.DAY_OF_MONTH);
                            String date = currentYear + "-" + (currentMonth < 9 ? "0" : "") + (currentMonth + 1) + "-" + (currentDay < 10 ? "0" : "") + currentDay;
                            String dayDate = SPUtils.getDayDate(RunWeekDoctorAct.this, date);
                            if(StringUtil.isEmpty(dayDate) && !calendarStart.after(now)){
                                SPUtils.setDayDate(RunWeekDoctorAct.this,date,"0");
                            }
                            calendarStart.add(Calendar.DATE,1);
                        }else {
                            break;
                        }
                    }
                    // initData reads the calendarEnd field, so it rebuilds whichever week is shown
                    // now.
                    initData();
                }else{
                    // On failure the loading view is hidden and the load counts as finished, so a
                    // later load can still reach the draw condition; nothing is retried.
                    hideLoading();
                    dismissProgressDialog();
                    completedLoads++;
                }
            }
        },1543, IndexHttpClient.class).getDate("013",updateBean.cardNo,updateBean.cardType,startTime,endTime,1,100,updateBean.dataId);
    }

}
