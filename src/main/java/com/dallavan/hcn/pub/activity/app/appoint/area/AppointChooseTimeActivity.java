/*
 * Shows a doctor's or department's registration plans as a seven-day grid and lets the user pick
 * one and then a time slot. onCreate reads the region, department and optional seqId from the
 * Intent, then GetDataTask fetches the plans, sorts them by workDate and calls setView with the
 * start date from getTomorrow. setView rebuilds the header rows and the two plan rows; setNumText
 * turns each plan into a cell whose click starts GetDetailDataTask, and setNumView lists the
 * returned slots, each opening AppointConfirmActivity. GetOtherTask offers other departments for
 * the same doctor, replaces deptVo and reloads the plans, while showDatePicker jumps the grid to
 * another working day. All tasks run one at a time on the UI thread's callbacks and share
 * appointNum, currentNumList and the selected-cell views.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AppointChooseTimeActivity extends BaseActivity {
    BaseRegionVo currentCity;
    DeptModelVo deptVo;
    DoctorVo doctorVo;
    /**
     * Handle to the plan request, kept so onDestroy can cancel it and so a department change can
     * start a fresh one.
     */
    GetDataTask task;
    /**
     * Slot-detail request for the chosen plan; any earlier one is cancelled before a new one
     * starts, so only the latest choice fills the slot list.
     */
    GetDetailDataTask detailDataTask;
    GetOtherTask getOtherTask;

    LinearLayout weekLay, dateLay, aLay, pLay, ll_changedept;
    RelativeLayout rl_addressLay, rl_payLay;
    LinearLineWrapLayout linearLineWrapLayout;
    TextView tv_changedept, tv_changeorg, numpay, tv_address;
    /**
     * numWidth is one eighth of the screen because each row has one label column plus seven day
     * columns, so eight cells fill the width; layWidth is half the screen, the width of one slot
     * tile; topW is the vertical cell padding in pixels.
     */
    int numWidth, topW, layWidth;

    /**
     * Latest plan response with regplans sorted ascending by workDate; null when the server
     * returned no plans, which makes setView draw the empty grid.
     */
    AppointNum appointNum;
    boolean hasNum = false;
    /**
     * Plan whose slots are shown; reset by setView and compared in setNumText so that choosing the
     * same plan twice does not reload its slots.
     */
    AppointNumList currentNumList;
    /**
     * Year and month (1-based) of the grid's first day, set by setView and used to open the date
     * picker on that month.
     */
    int currentYear = 2016, currentMonth;
    DatePicker picker;
    AlertDialog pickerDialog;
    /**
     * Cache of working days in yyyy-M-d form for the date picker; cleared whenever a plan response
     * succeeds so a reload recomputes it.
     */
    ArrayList<String> tmps = new ArrayList<String>();
    View view_line;

    /**
     * chooseNumView is the cell currently marked as chosen and choosedNumView the one chosen
     * before it, which gets its plain open-cell background back.
     */
    TextView chooseNumView, choosedNumView;
    LayoutInflater mLayoutInflater;

    /**
     * Plan id passed in the Intent; the plan cell with this seqId is selected automatically when
     * the grid is drawn.
     */
    public String seqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_time);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        seqId = getIntent().getStringExtra("seqId");
        // Example: on a 1080 px wide screen layWidth is 540 and numWidth is 135, so eight grid
        // cells of 135 px fill one row exactly.
        layWidth = AppApplication.getWidthPixels() / 2;
        numWidth = AppApplication.getWidthPixels() / 8;
        topW = DensityUtil.dip2px(baseContext, 12);
        findView();
        task = new GetDataTask();
        // The grid is drawn only when this request finishes; until then the rows built by findView
        // stay empty.
        task.execute();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            // Redraws from the computed start date with the new seqId; setView clears
            // currentNumList first, so the matching plan cell is selected again and its slots are
            // requested.
            setView(getTomorrow());
        }
    }

    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ll_changedept = (LinearLayout) findViewById(R.id.ll_changedept);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);

        rl_addressLay = (RelativeLayout) findViewById(R.id.addressLay);
        tv_changedept = (TextView) findViewById(R.id.tv_changedept);
        tv_changeorg = (TextView) findViewById(R.id.tv_changeorg);
        numpay = (TextView) findViewById(R.id.numpay);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_payLay = (RelativeLayout) findViewById(R.id.payLay);

        linearLineWrapLayout = (LinearLineWrapLayout) findViewById(R.id.linearLineWrapLayout);
        view_line = findViewById(R.id.view_line);
    }


    /**
     * 异步任务: 获取网络数据
     *
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {
        /**
         * Shows the loading dialog; onPostExecute closes it on every path, success or failure.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            String json = "*.jsonRequest";
            String service = "hcn.registration";
            String method = "queryRegPlanDetail";
            List<Object> values = new ArrayList<Object>();
            // Search results query doctSearchResult with the doctor's own id, other entries query
            // queryRegPlanDetail with localDoctorId or an empty string; in both cases rmRegDeptId
            // is sent in preference to regDeptId.
            if (deptVo.isSearch) {
                method = "doctSearchResult";
                if (deptVo != null) {
                    values.add(deptVo.orgId);// 机构Id：string
                    if (deptVo.rmRegDeptId != null) {
                        values.add(deptVo.rmRegDeptId);
                    } else {
                        values.add(deptVo.regDeptId);
                    }
                    values.add(deptVo.doctor.doctorId);
                }
                return HttpApi.parserData(AppointNum.class, json, service, method, values);
            } else {
                if (deptVo != null) {
                    values.add(deptVo.orgId);// 机构Id：string
                    if (deptVo.rmRegDeptId != null) {
                        values.add(deptVo.rmRegDeptId);
                    } else {
                        values.add(deptVo.regDeptId);
                    }
                    if (!StringUtil.isEmpty(deptVo.localDoctorId))
                        values.add(deptVo.localDoctorId);
                    else
                        values.add("");
                }

                return HttpApi.parserData(AppointNum.class, json, service, method, values);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.statue == 1) {
                    // Clearing the picker cache here makes getTmpDates rebuild it from the new
                    // plans, for example after a department change.
                    tmps.clear();
                    if (result.data != null && result.data.regplans != null && result.data.regplans.size() > 0) {
                        appointNum = result.data;
                        // Sorting first matters because getTomorrow and setNumView read
                        // regplans.get(0) as the earliest plan.
                        appointNum.regplans = this.sort(appointNum.regplans);
                        setView(getTomorrow());
                    } else {
                        Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
                        appointNum = null;
                        // With no plans the grid starts today and setView falls through to
                        // drawDefault, showing seven empty columns without the picker link.
                        setView(new Date());
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

        /**
         * Sorts the list in place in ascending workDate order and returns the same list; the longs
         * are compared directly rather than subtracted, because casting a millisecond difference
         * to int could overflow and flip the sign.
         */
        private List<AppointNumList> sort(List<AppointNumList> list) {
            Collections.sort(list, new Comparator<AppointNumList>() {
                @Override
                public int compare(AppointNumList p1, AppointNumList p2) {
                    long d1 = DateUtil.getDateTime(p1.workDate);
                    long d2 = DateUtil.getDateTime(p2.workDate);
                    if (d1 > d2) {
                        return 1;
                    }
                    if (d1 < d2) {
                        return -1;
                    }
                    return 0;
                }
            });
            return list;
        }

    }

    /**
     * 异步任务: 获取网络数据
     *
     */
    private class GetOtherTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            String json = "*.jsonRequest";
            String service = "hcn.registration";
            // Asks for other plans of the same doctor: the organisation id, the localDoctorId or
            // an empty string, and the current region code or an empty string when no region was
            // passed.
            String method = "getOtherRegPlanByDoctor";
            List<Object> values = new ArrayList<Object>();
            if (deptVo != null) {
                values.add(deptVo.orgId);//机构Id:String
                if (!StringUtil.isEmpty(deptVo.localDoctorId))
                    values.add(deptVo.localDoctorId);
                else
                    values.add("");
            }
            if (currentCity != null)
                values.add(currentCity.regionCode);// 参数；region String
            else
                values.add("");
            return HttpApi.parserArray(DeptModelVo.class, json, service, method, values);
        }

        @Override
        protected void onPostExecute(final ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The labels from dealwithData are in the same order as result.list, so
                        // the position stored in each clicked view's tag indexes straight back
                        // into result.list.
                        showListDialog("选择科室", dealwithData(result.list), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = (Integer) v.getTag();
                                DeptModelVo vo = result.list.get(position);
                                // Picking the department already shown does nothing; ids are
                                // compared by rmRegDeptId when the current entry has one,
                                // otherwise by regDeptId.
                                if (deptVo.rmRegDeptId != null) {
                                    if (deptVo.rmRegDeptId.equals(vo.rmRegDeptId)) {
                                        return;
                                    }
                                } else {
                                    if (deptVo.regDeptId.equals(vo.regDeptId))
                                        return;
                                }

                                // deptVo is replaced before changeOrg runs, so changeOrg and the
                                // new GetDataTask both read the chosen department.
                                deptVo = vo;
                                if (!StringUtil.isEmpty(vo.orgName)) {
                                    deptVo.orgFullName = vo.orgName;
                                } else {
                                    deptVo.orgFullName = "";
                                }
                                // doctorVo is overwritten only when the new entry carries a
                                // doctor, so otherwise the previous doctor stays shown.
                                changeOrg(deptVo);
                                task = new GetDataTask();
                                task.execute();
                            }
                        });
                    } else {
                        Toast.makeText(baseContext, "暂无可选科室号源", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

        /**
         * Builds one label per department as regDeptName-orgName; for example names A and B give
         * "A-B", a missing department name gives "-B", and both missing give an empty label.
         */
        private List<String> dealwithData(ArrayList<DeptModelVo> list) {
            List<String> result = new ArrayList<String>(list.size());
            for (DeptModelVo vo : list) {
                StringBuilder data = new StringBuilder();
                if (!StringUtil.isEmpty(vo.regDeptName)) {
                    data.append(vo.regDeptName);
                }
                if (!StringUtil.isEmpty(vo.orgName)) {
                    data.append("-" + vo.orgName);
                }
                result.add(data.toString());
            }
            return result;
        }
    }

    /**
     * 异步任务: 获取网络数据
     *
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
            String json = "*.jsonRequest";
            String service = "hcn.registration";
            String method = "getSourceDetail";
            List<Object> values = new ArrayList<Object>();
            // Takes the plan chosen in setNumText and sends its organisation id and seqId; with no
            // plan the request goes out with no values.
            AppointNumList num = params[0];
            if (num != null) {
                values.add(num.orgId);    // :string,//机构Id
                values.add(num.seqId); //号源Id
            }
            return HttpApi.parserArray(AppointNumVo.class, json, service, method, values);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // An empty slot list leaves the previous slot tiles, fee and address on
                        // screen.
                        setNumView(result.list);
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * The parameter is checked only for null; the body reads the field deptVo, which callers set
     * first.
     */
    void changeOrg(DeptModelVo deptVo) {
        if (deptVo == null)
            return;

        if (this.deptVo.doctor != null) {
            doctorVo = this.deptVo.doctor;
        }
        setDoctorInfo();
    }

    /**
     * Fills the header: without a doctor it shows the department name and default texts; with a
     * doctor it shows the doctor's name, speciality and title and enables the change-department
     * and details buttons.
     */
    private void setDoctorInfo() {
        String name = deptVo.regDeptName;
        String expert = "擅长：暂无";
        String professionaltitle = "";

        if (doctorVo != null) {
            //换科室
            ll_changedept.setVisibility(View.VISIBLE);
            ll_changedept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOtherTask = new GetOtherTask();
                    getOtherTask.execute();
                }
            });
            tv_changedept.setText(name);
            tv_changeorg.setText(deptVo.orgFullName);
            //详情按钮
            findViewById(R.id.infoBt).setVisibility(View.VISIBLE);
            findViewById(R.id.infoBt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, DoctorActivity.class);
                    HotDoctorVo vo = new HotDoctorVo();
                    vo.doctorId = doctorVo.doctorId;
                    vo.doctorName = doctorVo.name;
                    intent.putExtra("vo", vo);
                    startActivity(intent);
                }
            });
            if (!StringUtil.isEmpty(doctorVo.name)) {
                name = doctorVo.name;
            }
            if (!StringUtil.isEmpty(deptVo.doctSpeciality)) {
                expert = "擅长: " + deptVo.doctSpeciality;
            }
            if (!StringUtil.isEmpty(doctorVo.level)) {
                // The doctor's level code is turned into a display title by ModelCache.
                professionaltitle = ModelCache.getInstance().getDoctorTitleStr(doctorVo.level);
            }
        }
        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.expert)).setText(expert);
        ((TextView) findViewById(R.id.professionaltitle)).setText(professionaltitle);
    }

    /**
     * Replaces the date row with seven dates starting at the given day; for example, starting on a
     * Monday it labels Monday through Sunday in DateUtil.format4.
     */
    void drawDates(Date date) {
        dateLay.removeAllViews();
        Calendar now = new GregorianCalendar();
        now.setTime(date);
        TextView textView;
        for (int i = 0; i < 7; i++) {
            if (i != 0)
                now.add(Calendar.DATE, 1);
            textView = new TextView(baseContext);
            textView.setText(DateUtil.getDateTime(DateUtil.format4, now.getTimeInMillis()));
            textView.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(textView);
            setTextViewWidth(textView);
        }

    }

    /**
     * Adds the leading label column: empty cells in the week and date rows, and the fixed row
     * labels in aLay and pLay. It must run after the rows are cleared and before the day cells, so
     * the labels stay in the first column.
     */
    void drawDuy() {
        TextView textView = new TextView(baseContext);
        weekLay.addView(textView);
        setTextViewWidth(textView);

        textView = new TextView(baseContext);
        dateLay.addView(textView);
        setTextViewWidth(textView);

        textView = new TextView(baseContext);
        textView.setText("上午");
        textView.setTextColor(getResources().getColor(R.color.gray_text));
        textView.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(textView);
        textView.setPadding(0, topW, 0, topW);
        setTextViewWidth(textView);

        textView = new TextView(baseContext);
        textView.setText("下午");
        textView.setTextColor(getResources().getColor(R.color.gray_text));
        textView.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(textView);
        textView.setPadding(0, topW, 0, topW);
        setTextViewWidth(textView);
    }

    /**
     * 设置view
     *
     * @param tomorrow
     */
    void setView(Date tomorrow) {
        // Cleared even when tomorrow is null, so no earlier selection survives a redraw and the
        // seqId match in setNumText can fire again.
        currentNumList = null;
        if (tomorrow == null)
            return;

        Calendar tomorrowCalendar = new GregorianCalendar();
        tomorrowCalendar.setTime(tomorrow);
        currentYear = tomorrowCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to get the 1-based month the picker expects.
        currentMonth = tomorrowCalendar.get(Calendar.MONTH) + 1;

        changeOrg(deptVo);
        rl_payLay.setVisibility(View.GONE);
        rl_addressLay.setVisibility(View.GONE);
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        linearLineWrapLayout.removeAllViews();

        drawDuy();

        TextView textView;
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            for (int i = 0; i < 7; i++) {
                Calendar temp = new GregorianCalendar();
                temp.setTime(tomorrow);
                temp.add(Calendar.DATE, i);
                // 星期
                textView = new TextView(baseContext);
                textView.setText(TimeUtil.getWeekOfDateText(temp.getTime()));
                textView.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(textView);
                setTextViewWidth(textView);
                //日期
                textView = new TextView(baseContext);
                textView.setText(DateUtil.getDateTime(DateUtil.format4, temp.getTimeInMillis()));
                textView.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(textView);
                setTextViewWidth(textView);

                // Collects every plan whose workDate falls on this day; each plan goes to aLay
                // when planTime is "1" and to pLay when it is "2".
                ArrayList<AppointNumList> lists = getAppointNumList(temp.getTime());
                if (lists != null && lists.size() > 0) {
                    Boolean aHasNum = false;
                    Boolean pHasNum = false;
                    for (AppointNumList numVo : lists) {
                        if ("1".equals(numVo.planTime)) {
                            aHasNum = true;
                            TextView tmp = new TextView(baseContext);
                            setNumText(tmp, numVo);
                            aLay.addView(tmp);
                            setTextViewWidth(tmp);
                        } else if ("2".equals(numVo.planTime)) {
                            pHasNum = true;
                            TextView tmp = new TextView(baseContext);
                            setNumText(tmp, numVo);
                            pLay.addView(tmp);
                            setTextViewWidth(tmp);
                        }
                    }
                    // A row that got no plan for this day still gets one blank cell, so each day
                    // column keeps a cell in both rows.
                    if (!aHasNum) {
                        TextView tmp = new TextView(baseContext);
                        setNumText(tmp, null);
                        aLay.addView(tmp);
                        setTextViewWidth(tmp);
                    }
                    if (!pHasNum) {
                        TextView tmp = new TextView(baseContext);
                        setNumText(tmp, null);
                        pLay.addView(tmp);
                        setTextViewWidth(tmp);
                    }
                } else {
                    TextView tmp = new TextView(baseContext);
                    setNumText(tmp, null);
                    aLay.addView(tmp);
                    setTextViewWidth(tmp);

                    tmp = new TextView(baseContext);
                    setNumText(tmp, null);
                    pLay.addView(tmp);
                    setTextViewWidth(tmp);
                }
            }
            tomorrowCalendar.add(Calendar.DATE, 7);
            // The link to the date picker appears only when plans exist, because getTmpDates needs
            // appointNum.
            findViewById(R.id.moreText).setVisibility(View.VISIBLE);
            findViewById(R.id.moreText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        } else {
            drawDefault(tomorrow);
            findViewById(R.id.moreText).setVisibility(View.GONE);
        }

    }

    /**
     * Draws seven columns starting at the given date with date and weekday labels and blank cells
     * in both plan rows; used when there are no plans.
     */
    void drawDefault(Date tomorrow) {
        TextView textView;
        Calendar temp = new GregorianCalendar();
        temp.setTime(tomorrow);
        for (int i = 0; i < 7; i++) {
            if (i != 0)
                temp.add(Calendar.DATE, 1);
            textView = new TextView(baseContext);
            textView.setText(DateUtil.getDateTime(DateUtil.format4, temp.getTimeInMillis()));
            textView.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(textView);
            setTextViewWidth(textView);

            textView = new TextView(baseContext);
            textView.setText(TimeUtil.getWeekOfDateText(tomorrow, i));
            textView.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(textView);
            setTextViewWidth(textView);

            textView = new TextView(baseContext);
            setNumText(textView, null);
            aLay.addView(textView);
            setTextViewWidth(textView);

            textView = new TextView(baseContext);
            setNumText(textView, null);
            pLay.addView(textView);
            setTextViewWidth(textView);
        }
    }

    void showDatePicker() {
        // A new dialog and picker are built on every call; the picker fills the dialog's window,
        // centred, once the dialog is shown.
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();
        picker = new DatePicker(baseContext);
        // Marks every working day from getTmpDates on the calendar, and opens the picker on the
        // month of the grid's first day.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);

        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(0x901FAC8C);
                // Decorated days get a filled circle whose radius is half the cell width, centred
                // in the cell.
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
            }
        });
        picker.setMode(DPMode.SINGLE);
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setTodayDisplay(true);
        picker.setDeferredDisplay(false);
        picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
            @Override
            public void onPickedClose() {
                pickerDialog.dismiss();
            }
        });

        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                String format = "yyyy-M-d";
                // Only dates already in tmps are accepted, and tmps holds yyyy-M-d strings, so the
                // picked string has to match that form; other days show a toast and keep the
                // dialog open.
                if (hasTemp(date)) {
                    int count = date.length();
                    if (count == 9) {
                        int index = date.lastIndexOf("-");
                        if (index == 8) {
                            format = "yyyy-MM-d";
                        } else {
                            format = "yyyy-M-dd";
                        }
                    } else if (count == 10) {
                        // The parse pattern is chosen by string length: a 10-character string is
                        // parsed as yyyy-MM-dd, and an 8-character one keeps the yyyy-M-d default.
                        format = "yyyy-MM-dd";
                    }
                    // The grid is redrawn starting on the picked day and shows that day and the
                    // six after it.
                    setView(DateUtil.getDateTime(format, date));
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ViewGroup.LayoutParams pickerLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, pickerLP);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Builds the list of working dates in yyyy-M-d form that the picker decorates. The list is
     * cached in tmps until the plans are reloaded, which clears it. appointNum must be non-null
     * when the list is still empty.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0)
            return tmps;
        for (AppointNumList list : appointNum.regplans) {
            String date = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            // Several plans on one day, such as one in each plan row, add only one entry, because
            // hasTemp skips days already listed.
            if (!hasTemp(date))
                tmps.add(date);
        }
        return tmps;
    }

    /**
     * Linear search of the cached picker dates; the strings must match exactly, including the
     * yyyy-M-d form without zero padding.
     */
    public boolean hasTemp(String date) {
        for (String temp : tmps) {
            if (temp.equals(date))
                return true;
        }
        return false;
    }

    /**
     * Returns a new list holding the plans whose workDate matches the given day, or an empty list
     * when none do. A match needs DateUtil.format3 to render the day in the same yyyy-MM-dd text
     * as the reformatted workDate. It reads appointNum without checking it, so setView calls it
     * only when plans exist.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date date) {
        ArrayList<AppointNumList> numLists = new ArrayList<AppointNumList>();
        for (AppointNumList list : appointNum.regplans) {
            String date_ = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (date_ != null && date_.equals(DateUtil.getDateTime(DateUtil.format3, date.getTime()))) {
                numLists.add(list);
            }
        }
        return numLists;
    }

    /**
     * Same filter as the Date overload, but the caller passes the day already as yyyy-MM-dd text.
     */
    public ArrayList<AppointNumList> getAppointNumList(String date) {
        ArrayList<AppointNumList> numLists = new ArrayList<AppointNumList>();
        for (AppointNumList list : appointNum.regplans) {
            String date_ = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (date_ != null && date_.equals(date)) {
                numLists.add(list);
            }
        }
        return numLists;
    }

    /**
     * Must be called after the view is added to its row: a TextView built in code has no
     * LayoutParams until a parent gives it some, so calling this before addView would have nothing
     * to change.
     */
    void setTextViewWidth(TextView tmp) {
        ViewGroup.LayoutParams lp = tmp.getLayoutParams();
        lp.width = numWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tmp.setLayoutParams(lp);
        tmp.setGravity(Gravity.CENTER);
    }

    /**
     * A null plan gives a blank cell, a plan with count 0 gives a grey full cell with no click
     * handler, and any other count gives a clickable open cell.
     */
    void setNumText(TextView tmp, final AppointNumList numList) {
        tmp.setPadding(0, topW, 0, topW);
        if (numList != null) {
            if (numList.count == 0) {
                tmp.setTextColor(getResources().getColor(R.color.gray_text));
                tmp.setText("已满");
                tmp.setBackgroundResource(R.drawable.pubappoint_gray_shape);
            } else {
                hasNum = true;
                tmp.setTextColor(getResources().getColor(R.color.white));
                tmp.setText("预约");
                tmp.setBackgroundResource(R.drawable.pubappoint_numbg);
                // Automatic selection: the cell whose plan matches the seqId from the Intent is
                // marked as chosen and its slots are loaded just as if it had been tapped.
                if (seqId != null && !seqId.equals("") && numList.seqId.equals(seqId)) {
                    if (currentNumList != null && currentNumList.equals(numList)) {
                        return;
                    } else {
                        // The cell chosen before is kept in choosedNumView and gets its plain
                        // background back. For example, choosing cell A and then cell B leaves B
                        // marked as chosen and A plain again.
                        if (chooseNumView != null)
                            choosedNumView = chooseNumView;
                        chooseNumView = tmp;
                        chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                        if (choosedNumView != null)
                            choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                        currentNumList = numList;
                        // Cancels any detail request still running, so a late reply for an earlier
                        // plan cannot overwrite the slots of this one.
                        AsyncTaskUtil.cancelTask(detailDataTask);
                        detailDataTask = new GetDetailDataTask();
                        detailDataTask.execute(currentNumList);
                    }
                }
                tmp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the plan already shown returns early, so no duplicate detail
                        // request is made.
                        if (currentNumList != null && currentNumList.equals(numList)) {
                            return;
                        }
                        if (chooseNumView != null)
                            choosedNumView = chooseNumView;
                        chooseNumView = (TextView) v;
                        chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                        if (choosedNumView != null)
                            choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                        currentNumList = numList;
                        AsyncTaskUtil.cancelTask(detailDataTask);
                        detailDataTask = new GetDetailDataTask();
                        detailDataTask.execute(currentNumList);
                    }
                });
            }
        } else {
            tmp.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Shows the slots of the chosen plan. The fee and address both come from the first plan in the
     * sorted list, and the fee falls back to "0" when the charge is null or empty.
     */
    void setNumView(List<AppointNumVo> numVos) {
        linearLineWrapLayout.removeAllViews();
        if (appointNum.regplans.get(0).charge != null && !appointNum.regplans.get(0).charge.equals("")) {
            numpay.setText(appointNum.regplans.get(0).charge);
        } else {
            numpay.setText("0");
        }
        // The fee row, address row and divider are hidden by setView and shown again only once
        // slot details have arrived.
        if (rl_payLay.getVisibility() == View.GONE)
            rl_payLay.setVisibility(View.VISIBLE);
        if (rl_addressLay.getVisibility() == View.GONE) {
            view_line.setVisibility(View.VISIBLE);
            rl_addressLay.setVisibility(View.VISIBLE);
        }
        tv_address.setText(appointNum.regplans.get(0).address);
        if (numVos != null && numVos.size() > 0) {
            for (final AppointNumVo vo : numVos) {
                LinearLayout numView = (LinearLayout) mLayoutInflater.inflate(R.layout.pubappoint_num, null);
                // Each tile is half the screen wide, so the wrap layout fits two time slots per
                // line.
                numView.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // startDt and endDt are turned from full timestamps into HH:mm, so each tile reads
                // as a start and end time such as 08:00-08:30.
                String startTime = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                ((TextView) numView.findViewById(R.id.time)).setText(startTime + "-" + endTime);
                ((TextView) numView.findViewById(R.id.num)).setText("余" + vo.count);
                numView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slots with no places left stay visible but ignore taps.
                        if (Integer.parseInt(vo.count) <= 0) {
                            return;
                        }
                        Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                        // The doctor shown on this screen is attached to the department object
                        // when it has none, so the confirmation screen gets it too.
                        if (doctorVo != null && deptVo.doctor == null) {
                            deptVo.doctor = doctorVo;
                        }
                        intent.putExtra("deptVo", deptVo);
                        intent.putExtra("appointNumVo", vo);
                        intent.putExtra("appointNum", appointNum);
                        intent.putExtra("currentNumList", currentNumList);
                        intent.putExtra("area", currentCity);
                        startActivity(intent);
                    }
                });
                linearLineWrapLayout.addView(numView);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the plan request is cancelled here.
        AsyncTaskUtil.cancelTask(task);
    }


    /**
     * 明天时间
     *
     * @return
     */
    public Date getTomorrow() {
        // Picks the grid's first day. With plans loaded, it compares the earliest plan, read with
        // DateUtil.format, against a point seven days from now with hour and minute zeroed, and
        // returns that plan's date when TimeUtil.dateCompare gives zero or more. In every other
        // case, including a parse failure, it returns this moment plus one day.
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {

            Date now = new Date();
            Calendar nowCalendar = new GregorianCalendar();
            nowCalendar.setTime(now);
            nowCalendar.add(Calendar.DATE, 7);
            nowCalendar.set(Calendar.HOUR, 0);
            nowCalendar.set(Calendar.MINUTE, 0);

            SimpleDateFormat format = DateUtil.format;
            try {
                Date firstTime = format.parse(appointNum.regplans.get(0).workDate);
                long dateCompare = TimeUtil.dateCompare(firstTime, nowCalendar.getTime());
                if (dateCompare >= 0) {
                    return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        Date tomorrow = new Date();
        Calendar tomorrowCalendar = new GregorianCalendar();
        tomorrowCalendar.setTime(tomorrow);
        tomorrowCalendar.add(Calendar.DATE, 1);
        tomorrow = tomorrowCalendar.getTime();

        return tomorrow;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and session resume/pause are reported in pairs, so the page name here has
        // to match the one used in onPause.
        MobclickAgent.onPageStart("AppointChooseTimeActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointChooseTimeActivity");
        MobclickAgent.onPause(baseContext);
    }

}
