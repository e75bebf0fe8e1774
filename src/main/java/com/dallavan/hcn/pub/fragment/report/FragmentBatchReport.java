/*
 * Lets the user pick a hospital and a date range, then sends one batch report query for that
 * choice. The range comes from a grid of five presets (today, this week, this month, this year,
 * custom). The grid's tag holds the chosen label, and the adapter reads it to highlight the
 * matching cell. Custom mode shows two date fields, edited through date picker dialogs that keep
 * sTime and eTime as yyyy-MM-dd strings. The hospital comes from the fragment arguments or from a
 * broadcast after ReportHosActivity is opened, and a successful SubmitTask shows a confirm dialog
 * that resets it to all hospitals; a chained three-step guide highlights the hospital row, the
 * time grid and the submit button in turn.
 */
package com.dallavan.hcn.pub.fragment.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportHosActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.SelectHospitalComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SelectTimeComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SubmitComponent;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentBatchReport extends BaseFragment implements View.OnClickListener {

    View mainView;
    /**
     * Selected hospital; null means all hospitals, which SubmitTask sends as an empty id.
     */
    HosVo hospitalVo;
    /**
     * Preset labels in display order: today, this week, this month, this year, custom. onClick and
     * the adapter compare the grid tag against these exact strings, so renaming one here needs the
     * same change in onClick.
     */
    final String[] filters = new String[]{"今天", "本周", "本月", "今年", "自定义"};

    GridView grid_timechoose;
    RelativeLayout rl_hospital;
    TextView tv_hospital;
    LinearLayout ll_time_customized;
    TextView tv_time_start, tv_time_end;
    TextView submit;

    FilterAdapter filterAdapter;

    /**
     * Confirm dialog, built lazily by showConfirm and dismissed in onDestroy.
     */
    Dialog dialog;

    /**
     * Shared pattern for every date string here; the DatePicker callback builds the same
     * yyyy-MM-dd shape by hand, so both sources parse and compare alike.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public int m_year;// 年
    public int m_month;// 月
    public int m_day;// 日
    WheelMain wheelMain;// 时间控件

    public Guide guide1, guide2, guide3;

    /**
     * Start and end of the query range as yyyy-MM-dd; empty until a preset is submitted or custom
     * mode fills them, which is why the custom paths fall back to today when empty.
     */
    String sTime = "", eTime = "";

    /**
     * Takes the hospital picked in ReportHosActivity; it listens for the same action string that
     * onClick passes to that activity as its "action" extra, and expects a HosVo under "result".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.app.report.hos1".equals(intent.getAction())) {
                hospitalVo = (HosVo) intent.getSerializableExtra("result");
                tv_hospital.setText(hospitalVo.fullName);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_report_batch, container, false);
        // getArguments() must not be null; a missing "vo" leaves hospitalVo null, so the query
        // covers all hospitals.
        hospitalVo = (HosVo) getArguments().getSerializable("vo");
        findView();
        return mainView;
    }

    private void findView() {
        grid_timechoose = (GridView) mainView.findViewById(R.id.grid_timechoose);
        // The tag must be set before the adapter draws, because getView calls getTag().equals and
        // a null tag would throw.
        grid_timechoose.setTag("今天");
        filterAdapter = new FilterAdapter(getActivity(), Arrays.asList(filters));
        grid_timechoose.setAdapter(filterAdapter);
        grid_timechoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the label in the tag and refreshing the adapter moves the orange
                // highlight to the tapped cell.
                grid_timechoose.setTag(filters[position]);
                filterAdapter.notifyDataSetChanged();
                // Choosing custom seeds both fields with today when they are empty, so the pickers
                // and the submit checks start from a parseable date; e.g. the first tap shows
                // today in both fields.
                if ("自定义".equals(filters[position])) {
                    if (StringUtil.isEmpty(sTime)) {
                        sTime = dateFormat.format(new Date());
                        tv_time_start.setText(sTime);
                    }
                    if (StringUtil.isEmpty(eTime)) {
                        eTime = sTime;
                        tv_time_end.setText(eTime);
                    }
                    ll_time_customized.setVisibility(View.VISIBLE);
                } else {
                    ll_time_customized.setVisibility(View.GONE);
                }
            }
        });

        rl_hospital = (RelativeLayout) mainView.findViewById(R.id.rl_hospital);
        tv_hospital = (TextView) mainView.findViewById(R.id.tv_hospital);
        ll_time_customized = (LinearLayout) mainView.findViewById(R.id.ll_time_customized);
        tv_time_start = (TextView) mainView.findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) mainView.findViewById(R.id.tv_time_end);
        submit = (TextView) mainView.findViewById(R.id.submit);

        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        submit.setOnClickListener(this);
        if (hospitalVo != null)
            tv_hospital.setText(hospitalVo.fullName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.app.report.hos1");
        // Registered here and unregistered in onDestroy, so these two callbacks must stay paired.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                showDatePicker(1);
                break;
            case R.id.tv_time_end:
                showDatePicker(2);
                break;
            case R.id.rl_hospital:
                // Passes the action string the receiver above listens for, so the chosen hospital
                // can come back as a broadcast.
                Intent intent = new Intent(baseContext, ReportHosActivity.class);
                intent.putExtra("action", "com.dallavan.mhealthp.app.report.hos1");
                startActivity(intent);
                break;
            case R.id.submit:
                // Presets recompute sTime and eTime from the clock at submit time, overwriting any
                // earlier custom values.
                if (grid_timechoose.getTag().equals("今天")) {
                    sTime = dateFormat.format(new Date());
                    eTime = sTime;
                } else if (grid_timechoose.getTag().equals("本周")) {
                    // Monday is made the first day before moving to Monday, so on a Sunday this
                    // lands on the Monday six days earlier rather than the next day.
                    Calendar cal = Calendar.getInstance();
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);//本周的周一
                    sTime = dateFormat.format(cal.getTime());
                    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//设为周日
                    // Setting DAY_OF_WEEK to SUNDAY stays inside the calendar's current week,
                    // which starts on Monday here, so it lands on the Sunday after the Monday
                    // above, e.g. Monday 2-10 gives Sunday 2-16.
                    eTime = dateFormat.format(cal.getTime());
                } else if (grid_timechoose.getTag().equals("本月")) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, 1);//得到指定月的第一天
                    sTime = dateFormat.format(cal.getTime());
                    // getActualMaximum gives the real month length, e.g. 28 or 29 for February and
                    // 30 for April.
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));//得到一月的最后一天
                    eTime = dateFormat.format(cal.getTime());
                } else if (grid_timechoose.getTag().equals("今年")) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_YEAR, 1);//得到今年的第一天
                    sTime = dateFormat.format(cal.getTime());
                    // roll wraps within the year without carrying into the previous one, so day 1
                    // minus one becomes day 365, or 366 in a leap year, of the same year.
                    cal.roll(Calendar.DAY_OF_YEAR, -1);//得到今年的最后一天
                    eTime = dateFormat.format(cal.getTime());
                } else {
                    // Custom mode fills empty ends with today, then applies the same two DateUtil
                    // checks as the end date picker; either failure shows a toast and returns
                    // before anything is sent.
                    if (StringUtil.isEmpty(sTime))
                        sTime = dateFormat.format(new Date());
                    if (StringUtil.isEmpty(eTime))
                        eTime = sTime;
                    if (DateUtil.check(sTime, eTime)) {
                        Toast.makeText(getActivity(), "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (DateUtil.checkOutOfRange(sTime, eTime)) {
                        Toast.makeText(getActivity(), "结束时间只能在起始时间之后一年内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only for a preset or a custom range that passed both checks; the task
                // reference is kept so onDestroy can cancel it.
                MobclickAgent.onEvent(getActivity(), "reportQueryBatch");
                submitTask = new SubmitTask();
                submitTask.execute();
                break;
        }
    }

    /**
     * type 1 edits the start date and type 2 the end date; the dialog opens on that field's
     * current value.
     */
    private void showDatePicker(final int type) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(view, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        String dateStr = sTime;
        // The end dialog opens on the start date when eTime is not a valid yyyy-MM-dd, e.g. while
        // it is still empty.
        if (type == 2) {
            dateStr = eTime;
            if (!JudgeDate.isDate(eTime, "yyyy-MM-dd"))
                dateStr = sTime;
        }
        // If parsing fails, as for an empty sTime, the calendar keeps today's date and the dialog
        // opens there.
        try {
            calendar.setTime(dateFormat.parse(dateStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is needed here.
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month, day;
                // monthOfYear is zero-based, so 0 to 8 are January to September and get a leading
                // zero: 8 becomes "09", 9 becomes "10"; days 1 to 9 likewise become "01" to "09".
                if (monthOfYear <= 8)
                    month = "0" + (monthOfYear + 1);
                else
                    month = String.valueOf(monthOfYear + 1);
                if (dayOfMonth <= 9)
                    day = "0" + dayOfMonth;
                else
                    day = String.valueOf(dayOfMonth);
                // Only a date DateUtil.check accepts is used; otherwise the toast says the chosen
                // date cannot be later than today.
                if (DateUtil.check(year + "-" + month + "-" + day)) {
                    if (type == 1) {
                        sTime = year + "-" + month + "-" + day;
                        tv_time_start.setText(sTime);
                    } else {
                        // The end date is checked against sTime first for order, then for the
                        // one-year limit; eTime and its field change only if both pass.
                        if (DateUtil.check(sTime, year + "-" + month + "-" + day)) {
                            Toast.makeText(getActivity(), "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (DateUtil.checkOutOfRange(sTime, year + "-" + month + "-" + day)) {
                            Toast.makeText(getActivity(), "结束时间只能在起始时间之后一年内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        eTime = year + "-" + month + "-" + day;
                        tv_time_end.setText(eTime);
                    }
                } else {
                    Toast.makeText(getActivity(), "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                }
            }
        }, m_year, m_month, m_day);

        // Limits the picker to today or earlier.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Called after a successful submit; the dialog is built once and reused, and the isShowing
     * check stops a second show while it is open.
     */
    public void showConfirm() {
        if (dialog == null) {
            dialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View inflate = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
            // Width is 85% of the screen width, e.g. 1080 px gives 918 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            inflate.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming resets the selection to all hospitals, so the next submit sends
                    // an empty hospital id.
                    hospitalVo = null;
                    tv_hospital.setText("所有医院");
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(inflate, layoutParams);
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Waits for the next global layout so the target views have their final positions, and removes
     * the listener at once so the guide starts only one time.
     */
    public void showGuide() {
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older devices use the earlier
                // method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                showSelectHospitalComponent();
            }
        });
    }

    /**
     * First of three guide steps; each step's onDismiss starts the next, and a null target skips
     * straight to the next step so the chain still reaches its end.
     */
    public void showSelectHospitalComponent() {
        if (rl_hospital != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(rl_hospital)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    showSelectTimeComponent();
                }
            });
            builder.addComponent(new SelectHospitalComponent());
            guide1 = builder.createGuide();
            guide1.setShouldCheckLocInWindow(true);
            guide1.show(getActivity());
        } else {
            showSelectTimeComponent();
        }
    }

    /**
     * Second step, on the preset grid; its dismissal opens the submit step.
     */
    public void showSelectTimeComponent() {
        if (grid_timechoose != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(grid_timechoose)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showSubmitComponent();
                }
            });
            builder.addComponent(new SelectTimeComponent());
            guide2 = builder.createGuide();
            guide2.setShouldCheckLocInWindow(true);
            guide2.show(getActivity());
        } else {
            showSubmitComponent();
        }
    }

    /**
     * Last step; whether it is shown and dismissed or skipped, it stores "guide_report" as "1" in
     * preferences.
     */
    public void showSubmitComponent() {
        if (submit != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(submit)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    TPreferences.getInstance().setStringData("guide_report", "1");
                }
            });
            builder.addComponent(new SubmitComponent());
            guide3 = builder.createGuide();
            guide3.setShouldCheckLocInWindow(true);
            guide3.show(getActivity());
        } else {
            TPreferences.getInstance().setStringData("guide_report", "1");
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the confirm dialog, cancels a running submit and unregisters the receiver
        // added in onActivityCreated.
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
        AsyncTaskUtil.cancelTask(submitTask);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name paired with onPageEnd in onPause for analytics.
        MobclickAgent.onPageStart("FragmentBatchReport");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentBatchReport");
    }

    SubmitTask submitTask;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    //按医院和时间段批量查询报告
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        /**
         * The host activity must be a HistoryReportActivity; the casts here and in onPostExecute
         * fail otherwise.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((HistoryReportActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... Params) {
            // Parameters go in a fixed order: hospital id or "" for all hospitals, start date, end
            // date, then the fixed strings "1" and "50".
            ArrayList<Object> params = new ArrayList<>();
            if (hospitalVo == null || hospitalVo.orgId == null)
                params.add("");
            else
                params.add(hospitalVo.orgId);
            params.add(sTime);
            params.add(eTime);
            params.add("1");
            params.add("50");
            // A null result here is treated by onPostExecute as a failed submit.
            ResultModel<NullModel> result = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.report", "findRemotePersonalSummarysByConditions", params);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // The fragment may be detached by the time the request ends; getActivity() is then
            // null and the dialog and toasts are skipped.
            if (getActivity() != null) {
                ((HistoryReportActivity) getActivity()).closeLoadingDialog();
                if (result != null) {
                    // statue 1 opens the confirm dialog unless the activity is finishing; any
                    // other value lets the result show its own toast.
                    if (result.statue == 1) {
                        if (!getActivity().isFinishing())
                            showConfirm();
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Draws the five preset cells; the cell whose label equals the grid's tag gets the orange
     * background, the others gray.
     */
    class FilterAdapter extends BaseAdapter {
        private Context context;
        private List<String> datas;
        private LayoutInflater inflater;

        public FilterAdapter(Context context, List<String> datas) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call, so each cell's colors are set from
            // scratch.
            View v = inflater.inflate(R.layout.item_filter, null);
            TextView tv = (TextView) v.findViewById(R.id.filter);
            String data = datas.get(position);
            // Text is white in both states; only the background marks the selection.
            tv.setTextColor(getResources().getColor(R.color.white));
            if (grid_timechoose.getTag().equals(data)) {
                tv.setTextColor(getResources().getColor(R.color.white));
                v.setBackgroundResource(R.drawable.text_orange_selector);
            } else {
                v.setBackgroundResource(R.drawable.text_gray_selector);
            }
            tv.setText(data);

            return v;
        }
    }

}
