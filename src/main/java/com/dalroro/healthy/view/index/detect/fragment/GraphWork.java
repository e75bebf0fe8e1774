/*
 * Loads health monitor readings for one category over a day, week or month and draws them as an
 * animated line chart in the owning fragment. Execute takes one of the three SHOW_ constants.
 * initData turns it into a date window and requests readings through the fragment's
 * IndexHttpClient, and the response callback hands them to initGraph. initGraph builds X ticks
 * from createXAis and picks the Y scale, series count and colors from the category set in the
 * constructor. It places each reading at a fractional X position between ticks, then animates
 * points from a low start height to their real values, matching each line to its values by color.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.widget.chart.gesture.ZoomType;
import com.dalroro.healthy.widget.chart.model.Axis;
import com.dalroro.healthy.widget.chart.model.AxisValue;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.model.LineChartData;
import com.dalroro.healthy.widget.chart.model.PointValue;
import com.dalroro.healthy.widget.chart.model.Viewport;
import com.dalroro.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GraphWork extends IWork {

    public static final int SHOW_DAY_GRAPH = 0;/**展示一天的图表*/
    public static final int SHOW_WEEK_GRAPH = 1;/**展示一个星期的图片*/
    public static final int SHOW_MONTH_GRAPH = 2;/**展示一个月的图片*/
    /**
     * The line colors below also act as keys: the delayed animation in initGraph finds each line's
     * target values by comparing its color with these constants, so the series colors must stay
     * distinct from one another.
     */
    public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179EF");/**血糖紫色*/
    public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01A3FE");
    public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ED");/**高压*/
    public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01A3FD");/**低压*/
    @Deprecated
    public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01A3FE");/**心率*/
    public static final int HEART_RATE = Color.parseColor("#01A3FF");/**心率*/
    public static final int BODY_FAT = Color.parseColor("#01A3FC");/**体脂率*/
    public static final int NORMAL_COLOR = Color.parseColor("#01A3FB");/**正常值所用颜色*/
    public static final int XUEYANG_COLOR = Color.parseColor("#01A3F1");/**血氧所用颜色*/
    public static final int TIWEN_COLOR = Color.parseColor("#01A3F2");/**体温所用颜色*/
    int pageNo = 0;
    private MonitorDataBean mMonitorDataBean = new MonitorDataBean();

    /**
     * The category stored here is sent with the request and also chooses the Y labels, the number
     * of series, the colors and the viewport top in initGraph.
     */
    public GraphWork(BaseFragment iView, int category) {
        super(iView);
        mMonitorDataBean.category = category;
        mMonitorDataBean.meter_type = 10;
    }

    /**
     * Only the three SHOW_ actions start loading; any other action does nothing. The result
     * argument and params are not used, and null is always returned.
     */
    @Override
    public <T> T Execute(int action, IWorkResult result, Object... params) {
        switch (action) {
            case SHOW_DAY_GRAPH:
            case SHOW_WEEK_GRAPH:
            case SHOW_MONTH_GRAPH:
                initData(action);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the request window. Day uses today's date for both ends with days 1 and endData set
     * to now. Week and month end tomorrow and start 6 or 28 days earlier, and days is passed on so
     * that createXAis and the X positions count back from endData.
     */
    private void initData(final int action) {
        long today = System.currentTimeMillis();
        String endDateStr = "";
        String startDataStr = "";
        Date endData = null;

        Date startDate = null;
        int days = 0;


        switch (action) {
            case SHOW_DAY_GRAPH:
                startDataStr = DateFormatUtils.formatDate(today,
                        "yyyy-MM-dd");
                endDateStr = DateFormatUtils.formatDate(today,
                        "yyyy-MM-dd");
                days = 1;
                endData = new Date();
                break;
            case SHOW_WEEK_GRAPH:
                Calendar calendar = Calendar.getInstance();
                // Calendar is lenient by default, so adding one to DATE rolls over a month end,
                // for example from 31 January to 1 February.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                endData = calendar.getTime();
                days = 6;
                startDate = DateFormatUtils.addDate(endData, days * -1);
                endDateStr = DateFormatUtils.formatDate(endData);
                startDataStr = DateFormatUtils.formatDate(startDate);
                break;
            case SHOW_MONTH_GRAPH:
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                endData = cal.getTime();
                days = 28;
                startDate = DateFormatUtils.addDate(endData, days * -1);
                endDateStr = DateFormatUtils.formatDate(endData);
                startDataStr = DateFormatUtils.formatDate(startDate);
                break;
        }
        // Days and endData must be the same values used to build the request strings, since
        // initGraph counts tick dates and point positions back from endData by days.
        initData(startDataStr, endDateStr, days, endData,action);
    }

    private void initData(String startDataStr, String endDateStr, final int days, final Date endData,final int action) {
        // The request runs through the fragment with request code 2345; the callback only fires
        // once the data arrives, so the chart is drawn asynchronously after Execute returns.
        getFragment().getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient client,
                                 HttpRequestPath requestPath, String requestID, ALDResult result,
                                 String jsObject) {
                List<MonitorDataBean> datas = (List<MonitorDataBean>) result
                        .getObj();
                // When StringUtils.isEmpty reports the list as empty, a new empty list replaces it
                // so initGraph still builds the axes and empty series.
                if (StringUtils.isEmpty(datas)) {
                    datas = new ArrayList<MonitorDataBean>();
                }
                initGraph(datas, endData, days,action);
            }
        }, 2345, IndexHttpClient.class).HttpGetHealthyMonitor(
                mMonitorDataBean.category, DetectingGridActivity.idcard, startDataStr,
                endDateStr, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
    }

    private void initGraph(List<MonitorDataBean> datas, Date endData, int days,int action) {
        LineChartView mLineChartView = (LineChartView) getFragment()
                .$(R.id.chart);
        mLineChartView.setVisibility(View.VISIBLE);
        getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);
        getFragment().$(R.id.chart_bg).setVisibility(View.VISIBLE);
        final LineChartView chart = mLineChartView;

        final SparseArray<List<PointValue>> targetYs = new SparseArray<List<PointValue>>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        // Fills the calendar fields of each reading from its date string; hour and minute feed the
        // X position later. If parsing fails, the stack trace is printed and the bean keeps its
        // earlier fields but is still plotted.
        for (MonitorDataBean bean : datas) {
            try {
                Date dTime = sdf.parse(bean.date);
                Calendar c = Calendar.getInstance();
                c.setTime(dTime);
                bean.day = c.get(Calendar.DAY_OF_MONTH);
                bean.hour = c.get(Calendar.HOUR_OF_DAY);
                bean.month = c.get(Calendar.MONTH) + 1;
                bean.year = c.get(Calendar.YEAR);
                bean.minute = c.get(Calendar.MINUTE);
                bean.second = c.get(Calendar.SECOND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final List<MonitorDataBean> beans = createXAis(endData, days,action);
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // Tick i sits at x = i. Day ticks show the hour, e.g. 0, 6, 12, 18, 24. Week and month
        // ticks show the day of month, except the first and last, which also show the month.
        for (int i = 0; i < beans.size(); i++) {
            MonitorDataBean bean = beans.get(i);
            if(action == SHOW_DAY_GRAPH){
                axisValues.add(new AxisValue(i).setLabel(bean.hour + ""));
            }else if(action == SHOW_WEEK_GRAPH||action == SHOW_MONTH_GRAPH){
                if(i!=0&&i!=beans.size()-1)
                    axisValues.add(new AxisValue(i).setLabel(bean.day+""));
                else
                    axisValues.add(new AxisValue(i).setLabel(bean.month+"月"+bean.day+"日"));
            }else{
                axisValues.add(new AxisValue(i).setLabel(bean.hour == 0 ? bean.day + "/" + bean.month : bean.hour + ""));
            }
        }
        String[] yLabels = {"20", "50", "80", "110", "140", "170", "200"};
        String[] tiwenLabels = {"34", "35", "36", "37", "38", "39", "40", "41"};
        String[] xueoxangLabels = {"75", "80", "85", "90", "95", "100"};
        String[] xinlvLabels = {"0", "20", "40", "60", "80", "100", "120"};
        String[] xuetangLabels = {"0 ", "5 ", "10 ", "15 ", "20 ", "25 ", "30 "};
        // sLines is the number of series. Category 0 draws two, systolic and diastolic. Categories
        // 1, 2, 4 and 5 draw one. Any other category sets yLabels to an empty array, so no Y
        // labels are drawn.
        int sLines = 0;
        if (mMonitorDataBean.category == 0) {
            yLabels = yLabels;
            sLines = 2;
        } else if (mMonitorDataBean.category == 1){
            sLines = 1;
            yLabels = xueoxangLabels;
        } else if (mMonitorDataBean.category == 2) {
            sLines = 1;
            yLabels = tiwenLabels;
        } else if (mMonitorDataBean.category == 4) {
            sLines = 1;
            yLabels = xinlvLabels;
        } else if (mMonitorDataBean.category == 5) {
            sLines = 1;
            yLabels = xuetangLabels;
        }else{
            sLines = 0;
            yLabels = new String[0];
        }
        List<AxisValue> values = new ArrayList<AxisValue>();
        // The Y labels are placed at the values they print, which matches the real data scale
        // used by the viewport top set below.
        for (int i = 0; i < yLabels.length; i++) {
            // Each label keeps its text, trailing spaces included, while its position is the
            // parsed number, so "25 " is drawn at y = 25.
            values.add(new AxisValue(Float.parseFloat(yLabels[i].trim())).setLabel(yLabels[i]));
        }
        final List<Line> lines = new ArrayList<Line>();
        // One pass per series. For category 0, pass 0 reads systolic and pass 1 diastolic; every
        // other drawn category reads bean.value in its single pass.
        for (int it = 0; it < sLines; it++) {
            final List<PointValue> values1 = new ArrayList<PointValue>();
            List<PointValue> srcValues = new ArrayList<PointValue>();
            for (int i = 0; i < datas.size(); i++) {
                MonitorDataBean bean = datas.get(i);

                float index = 0;
                PointValue sPointValue = new PointValue();

                // daySub counts days from the start of the window. In a week graph with days 6, a
                // reading that getDaySub puts 2 days before endData gets daySub 4, which matches
                // tick 4, dated endData minus 2 days.
                long daySub = days
                        - DateFormatUtils.getDaySub(DateFormatUtils
                        .formatStrToDate(bean.date,
                                "yyyy-MM-dd HH:mm:ss"), endData);
                index = bean.hour;

                // This hour-based position is only kept for the day graph; the week and month
                // branches below overwrite index.
                index = 24 * ((int) (daySub - 1)) + index;
                index += Float.parseFloat("" + bean.minute) / 60;
                if(action == SHOW_DAY_GRAPH){
                    // Day ticks are 6 hours apart, so dividing by 6 maps hours to tick units.
                    // Assuming getDaySub gives 0 for today, a reading at 9:30 gives daySub 1,
                    // index 9.5, then about 1.58, between the ticks for 6 and 12.
                    index = index / 6;
                }else if(action == SHOW_WEEK_GRAPH){
                    // One X unit per day, plus the fraction of the day from the hour; minutes are
                    // ignored here.
                    index = daySub+(Float.parseFloat(""+bean.hour)/24);
                }else if(action == SHOW_MONTH_GRAPH){
                    // Month ticks are 7 days apart, so daySub 21 gives x = 3, the fourth tick.
                    index = Float.parseFloat(""+daySub)/7;
                }
                float value = 0;
                float mid = 0;
                if (mMonitorDataBean.category == 0) {
                    if (it == 0) {

                        // An empty systolic or diastolic leaves value at 0, as bean.value does
                        // for the single-value categories.
                        if (!TextUtils.isEmpty(bean.systolic)) {
                            value = Float.parseFloat(bean.systolic);
                        }
                        mid = 1;
                    } else if (it == 1) {
                        if (!TextUtils.isEmpty(bean.diastolic)) {
                            value = Float.parseFloat(bean.diastolic);
                        }
                        mid = 2;
                    }
                } else if (mMonitorDataBean.category == 1||mMonitorDataBean.category == 2||mMonitorDataBean.category == 4||mMonitorDataBean.category == 5) {
                    if(mMonitorDataBean.category == 1){
                        mid = 0;
                        if(!TextUtils.isEmpty(bean.value)){
                            value = Float.parseFloat(bean.value);
                        }
                    }else if(mMonitorDataBean.category == 2){
                        //体温
                        mid = 0;
                        if(!TextUtils.isEmpty(bean.value)){
                            value = Float.parseFloat(bean.value);
                        }
                    }else if(mMonitorDataBean.category == 4){
                        //心率
                        mid = 0;
                        if(!TextUtils.isEmpty(bean.value)){
                            value = Float.parseFloat(bean.value);
                        }
                    }else if(mMonitorDataBean.category == 5){
                        //血糖
                        mid = 0;
                        if(!TextUtils.isEmpty(bean.value)){
                            value = Float.parseFloat(bean.value);
                        }
                    }
                }
                // The real value goes to the target list while the drawn line starts at the mid
                // height (0, 1 or 2); the two lists share X positions and order, which the delayed
                // animation relies on.
                sPointValue.set(index, value);
                srcValues.add(new PointValue(index, mid));
                values1.add(sPointValue);
            }
            // targetYs is keyed by series index, 0 or 1, which the animation recovers from the
            // line color.
            targetYs.put(it, values1);
            Line line = new Line(srcValues);
            if (it == 0) {
                if (mMonitorDataBean.category == 0)
                    line.setColor(BLOOD_PRESSURES_SYSTOLIC);
                else if(mMonitorDataBean.category == 1)//血氧
                    line.setColor(XUEYANG_COLOR);
                else if(mMonitorDataBean.category == 2)//体温
                    line.setColor(TIWEN_COLOR);
                else if(mMonitorDataBean.category == 4)//心率
                    line.setColor(NORMAL_COLOR);
                else if(mMonitorDataBean.category == 5)//血糖
                    line.setColor(BLOOD_SUGAR_FAST);
            } else if (it == 1) {
                if (mMonitorDataBean.category == 0)
                    line.setColor(BLOOD_PRESSURES_DIASTOLIC);
            }
            line.setHasLabelsOnlyForSelected(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            lines.add(line);
        }
        // Bottom X axis uses the tick labels with transparent grid lines; the left Y axis uses the
        // category labels with grey grid lines.
        final LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis(axisValues).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
        axisX.setTextColor(Color.parseColor("#999999"));
        Axis axisY = new Axis(values).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
        axisY.setTextColor(Color.parseColor("#999999"));
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        chart.setLineChartData(data);
        // With automatic viewport calculation off, the fixed bounds set below stay in place rather
        // than following the data.
        chart.setViewportCalculationEnabled(false);
        chart.setScrollEnabled(false);
        // Starts from the chart's maximum viewport and overrides bounds. Top is fixed per
        // category, matching its highest Y label; for any other category the copied top is kept.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        if (mMonitorDataBean.category == 0)
            v.top = 200;
        else if(mMonitorDataBean.category == 1)
            v.top = 100;
        else if(mMonitorDataBean.category == 2)
            v.top = 41;
        else if(mMonitorDataBean.category == 4)
            v.top = 120;
        else if(mMonitorDataBean.category == 5)
            v.top = 30;
        v.left = 0;
        // The right edge is one unit past the last tick index, e.g. 5 for the five day ticks at x
        // 0 to 4.
        v.right = beans.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        chart.setZoomType(ZoomType.HORIZONTAL);
        float scale = 0;// x 轴上展示几个数值。
        // The default divisor is replaced for each of the three actions: day gives 5 / 4 = 1.25,
        // week 7 / 6.45 ≈ 1.085, month 5 / 4.25 ≈ 1.18.
        scale=Float.valueOf(beans.size() + "") / 6.5f;
        if(action == SHOW_DAY_GRAPH){
            scale=Float.valueOf(beans.size() + "") / 4.0f;
        }else if(action == SHOW_WEEK_GRAPH){
            scale = Float.valueOf(beans.size()+"")/6.45f;
        }else if(action == SHOW_MONTH_GRAPH){
            scale=Float.valueOf(beans.size() + "") / 4.25f;
        }
        // Reset on every rebuild so the click handler below always steps up from 4.0.
        zoom=4.0f;
        getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each click raises zoom by 0.1 and zooms around x = 1.5; the first click on a day
                // graph gives 5 / 4.1 ≈ 1.22. Zoom stays enabled after a click.
                zoom+=0.1f;
                float sc=Float.valueOf(beans.size() + "") / zoom;
                chart.setZoomEnabled(true);
                chart.setZoomType(ZoomType.HORIZONTAL);
                chart.setZoomLevel(1.5f, 0, sc);

            }
        });
        chart.setMaxZoom(scale);
        // The week graph zooms around x = 1.5, the others around the left edge.
        if(action == SHOW_WEEK_GRAPH){
            chart.setZoomLevel(1.5f, 0, scale);
        }else
            chart.setZoomLevel(0, 0, scale);
        // After 500 ms on the view's queue, each line's points get their real values as animation
        // targets, then a one-second animation moves them from the mid heights.
        chart.postDelayed(new Runnable() {
            @Override
            public void run() {
                chart.setZoomEnabled(false);
                for (Line sLine : data.getLines()) {
                    List<PointValue> values = null;
                    PointValue sPointValue = null;
                    final int linePointNum = sLine.getValues().size();
                    if (sLine.getColor() == BLOOD_PRESSURES_SYSTOLIC
                            || sLine.getColor() == XUEYANG_COLOR
                            || sLine.getColor() == BLOOD_SUGAR_FAST
                            || sLine.getColor() == TIWEN_COLOR
                            || sLine.getColor() == NORMAL_COLOR) {
                        values = targetYs.get(0);
                    } else if (sLine.getColor() == BLOOD_PRESSURES_DIASTOLIC) {
                        values = targetYs.get(1);
                    }
                    for (int j = 0; j < linePointNum; ++j) {
                        sPointValue = sLine.getValues().get(j);
                        // Index j matches because the line's points and the target list were built
                        // in the same loop over datas.
                        sPointValue.setTarget(sPointValue.getX(), values.get(j).getY());
                    }
                }
                chart.startDataAnimation(1000);
            }
        }, 500);
        chart.setValueSelectionEnabled(true);
        // Zoom is kept off for touch after the initial zoom level is set; the delayed task and the
        // click handler change it later.
        chart.setZoomEnabled(false);
    }

    /**
     * Returns true when both beans fall in the same hour of the same calendar day, using the year,
     * month, day and hour fields.
     */
    public boolean compare(MonitorDataBean mTopDateShow, MonitorDataBean bean) {
        return mTopDateShow.year == bean.year
                && mTopDateShow.month == bean.month
                && mTopDateShow.day == bean.day
                && mTopDateShow.hour == bean.hour;
    }

    /**
     * Builds one bean per X tick by stepping hours from 0 to days * 24 and keeping every 6th hour
     * for day, every 24th for week and every 168th for month. That yields 5 ticks for day (hours 0
     * to 24), 7 for week and 5 for month.
     */
    public List<MonitorDataBean> createXAis(Date endDate, int days,int action) {
        List<MonitorDataBean> xAis = new ArrayList<MonitorDataBean>();
        int iS = days * 24;
        for (int i = 0; i <= iS; i++) {
            if(action == SHOW_DAY_GRAPH){
                if (i % 6 != 0)
                    continue;
            }else if(action == SHOW_WEEK_GRAPH){
                if(i%24!=0)
                    continue;
            }else if(action == SHOW_MONTH_GRAPH){
                if(i%(24*7)!=0)
                    continue;
            }
            MonitorDataBean bean = new MonitorDataBean();
            if(action == SHOW_DAY_GRAPH){
                // A day graph has i at most 24, so hour is just i: 0, 6, 12, 18, 24.
                bean.hour = i % 666;
            }else{
                bean.hour = i % 24;
            }
            // For the day graph daySub is 0 until i reaches 24, where it is -1, so the last tick
            // moves one day past endData. Week and month use days minus whole days elapsed, e.g.
            // week ticks 6, 5, ..., 0 and month ticks 28, 21, 14, 7, 0.
            long daySub = days
                    - (i / 24 + 1);
            if(action == SHOW_WEEK_GRAPH||action == SHOW_MONTH_GRAPH){
                daySub = days
                        - (i / 24);
            }
            try {
                // The tick date is endDate shifted by daySub days; if this throws, the bean is
                // still added with only its hour set.
                Date date = DateFormatUtils.addDate(endDate, daySub*-1);
                bean.date = DateFormatUtils
                        .formatDate(date);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                bean.day = cal.get(Calendar.DAY_OF_MONTH);
                bean.month = cal.get(Calendar.MONTH) + 1;
                bean.year = cal.get(Calendar.YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xAis.add(bean);

        }

        return xAis;
    }
    /**
     * Shared by initGraph and the click listener; holds the divisor for the next click's zoom
     * level.
     */
    float zoom;


}
