/*
 * Shows the cost breakdown of one hospital bill, either for the whole stay or for a single day,
 * fetched from the fee-inquiry service. onCreate reads the bill (CostListBean), the visit type and
 * the family member from the Intent, binds views, and starts GetDataTask, which fills the header
 * via setHeadView and loads the grouped item list. The day view runs GetDataTaskByDate with the
 * yyyy-MM-dd date taken from the tvCHooseDate label; the arrow buttons and both date pickers
 * change that label and the shared calendar field together. startDate, endDate and mItem are set
 * only after a successful whole-stay load, and they bound the arrows and the system date picker.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住院花费详情
 */


public class HospitalizationCostDetailActivity extends BaseRecyclerViewActivity implements
        OnDateSetListener {
    /**
     * Ten 365-day years in milliseconds: 3650 × 86,400,000 = 315,360,000,000, with no leap days
     * counted. onCreate subtracts it from the current time to get the earliest date the
     * year-month-day picker allows.
     */
    private static final long tenYears = 315360000000L;

    private OutHospitalDetailGroupAdapter mOutHospitalDetailGroupAdapter;

    private FamilyVo family;
    private TextView tv_personname, tv_type, tv_invok, tv_hospital_name,
            tv_depart, tv_date, tv_all_date, tv_total, tv_pay_fee, tv_refund_fee, tv_year, today_free,tv_category
    ;
    private LinearLayout loadLay;
    private String currentYear;
    /**
     * Stay start and end as the strings the server returns. setHeadView sets them only when type
     * is not 3, and the arrow buttons compare them to the label by plain string equality. While
     * they are null that comparison never matches, so the arrows are unbounded.
     */
    private String startDate;
    private String endDate;

    private RecyclerView recyclerView;
    private RelativeLayout date_content_container;
    private ImageView iv_choose_date, ivLeft, ivRight;
    /**
     * Only the whole-stay task is kept here, so onDestroy can cancel it; date tasks are started
     * without a reference.
     */
    private GetDataTask task;
    /**
     * Last whole-stay result. showDatePicker reads its stay times for the picker bounds, so this
     * stays null until the first successful GetDataTask.
     */
    OutHospitalDetailVo mItem;
    private TextView tvCHooseDate;
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Bill taken from the Intent. Both request tasks read its hospital code, invoice number and
     * patient code, so every call site skips the load when it is null.
     */
    CostListBean mCostListBean;
    private int type;//3，门诊，4，住院

    /**
     * Date currently shown in the day view; it starts at the current time. The arrow buttons step
     * from this value rather than parsing the label, so each path that changes the label also sets
     * this.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_cost_detail);
        // GetDataTask sends type as executionType, and it also picks the title and the header
        // layout; it is 0 when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        currentYear = getIntent().getStringExtra("year");

        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mCostListBean = (CostListBean) getIntent().getSerializableExtra("data");
        //设置状态栏透明
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));

        // Views must be bound before initClick attaches listeners and before any task writes
        // results into them.
        findView();
        initClick();
        initTimeDialog(System.currentTimeMillis() - tenYears);
        // Without a bill there is nothing to query, so the screen stays on its layout with no data
        // loaded.
        if (mCostListBean != null) {

            getData();

        }
    }

    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Starts a one-day query; an empty string makes the request go out without a date key.
     */
    private void getDataByDate(String date) {
        new GetDataTaskByDate().execute(date);
    }

    /**
     * Fetches one day's items for the same bill. It sends executionType 5 instead of type and adds
     * the date only when it is non-empty. On success it updates only the day total and the item
     * list and leaves the header as it is.
     */
    private class GetDataTaskByDate extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            List<Object> mListParams = new ArrayList<Object>();
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("hospitalCode", mCostListBean.getHospitalCode());
            mMap.put("executionType", "5");
            mMap.put("invoiceNumber", mCostListBean.getInvoiceNumber());
            mMap.put("patientCode", mCostListBean.getPatientCode());
            // Only the first argument is read; getDataByDate always passes exactly one.
            if (params != null) {
                if (!TextUtils.isEmpty(params[0]))
                    mMap.put("date", params[0]);

            }
            mListParams.add(mMap);
            // Both tasks call the same getBedFee method and differ only in executionType and the
            // optional date.
            ResultModel<OutHospitalDetailVo> mResultModel = HttpApi.parserData(
                    OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", mListParams);
            return mResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // There are three outcomes. A null result means the request failed and gives the error
            // view plus a toast, a statue other than 1 gives the error view, and success with a
            // missing or empty item list gives the empty view. refreshComplete runs in every
            // branch.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data == null || result.data.getItemDetails() == null || result
                            .data.getItemDetails().size() <= 0) {
                        //显示空
                        showEmptyView();
                    } else {
                        restoreView();
                        // The day total goes to today_free; the header totals still show the whole
                        // stay.
                        String costAmount = result.data.getCostAmount();
                        today_free.setText("¥" + NumUtil.numberFormatString(
                                Double.valueOf(costAmount)));
                        mOutHospitalDetailGroupAdapter.setDatas(handleList(result.data
                                .getItemDetails()));
                    }

                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the year-month-day picker with minData as its earliest selectable time. Its callback
     * is this activity's onDateSet(TimePickerDialog, long).
     */
    private void initTimeDialog(long minData) {
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")

                .setMinMillseconds(minData)

                .setThemeColor(getResources().getColor(R.color.actionbar_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();
    }

    @Override
    public void findView() {
        findActionBar();
        // Only type 4 gets the inpatient title; 3, 0 or any other value falls to the outpatient
        // title.
        if (type==4){
            actionBar.setTitle("住院费用详情");
        }else
        {
            actionBar.setTitle("门诊费用详情");
        }
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        tv_personname = (TextView) findViewById(R.id.tv_personname);//姓名
        tv_type = (TextView) findViewById(R.id.tv_type);//医保类型
        tv_invok = (TextView) findViewById(R.id.tv_invok);//发票号
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);//医院名称
        tv_depart = (TextView) findViewById(R.id.tv_depart);//就诊科室
        tv_date = (TextView) findViewById(R.id.tv_date);//结算日期
        tv_all_date = (TextView) findViewById(R.id.tv_all_date);//住院时间

        tv_total = (TextView) findViewById(R.id.tv_total);//总计金额
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);//自费金额
        tv_refund_fee = (TextView) findViewById(R.id.tv_refund_fee);//报销金额


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        loadLay = (LinearLayout) findViewById(R.id.loadLay);

        // The adapter is created here, before any task can finish, because both onPostExecute
        // methods write into it.
        mOutHospitalDetailGroupAdapter = new OutHospitalDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);

        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);


        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_year = (TextView) findViewById(R.id.tv_year);

        date_content_container = (RelativeLayout) findViewById(R.id.date_content_container);

        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvCHooseDate = (TextView) findViewById(R.id.tvCHooseDate);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        today_free = (TextView) findViewById(R.id.today_free);
        iv_choose_date = (ImageView) findViewById(R.id.iv_choose_date);

    }

    private void initClick() {
        // The two tabs switch between the whole-stay and per-day views. The colours mark the
        // active tab, the date bar shows only in the day view, and each tap reloads from the
        // server.
        tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_category.setTextColor(Color.parseColor("#2ABC6D"));
                tv_year.setTextColor(Color.parseColor("#666666"));
                //隐藏年月日布局
                date_content_container.setVisibility(View.GONE);
                if (mCostListBean != null) {
                    getData();
                }
            }
        });
        tv_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_category.setTextColor(Color.parseColor("#666666"));
                tv_year.setTextColor(Color.parseColor("#2ABC6D"));
                //显示年月日布局
                date_content_container.setVisibility(View.VISIBLE);
                if (mCostListBean != null) {

                    // Reloads the day currently in the label; if the label is empty the request
                    // carries no date.
                    getDataByDate(tvCHooseDate.getText().toString().trim());

                }

            }
        });
        iv_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //入院时间禁止向前
                if (tvCHooseDate.getText().toString().trim().equals(startDate)) {
                } else {
                    // Steps back one day: 24 × 3600 × 1000 = 86,400,000 ms, which fits in an int.
                    // The stop check above compares text, so it halts only when the label equals
                    // startDate exactly.
                    calendar.setTimeInMillis(calendar.getTimeInMillis() - 24 * 3600 * 1000);
                    tvCHooseDate.setText(
                            DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                    if (mCostListBean != null) {

                        getDataByDate(tvCHooseDate.getText().toString().trim());

                    }
                }

            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //出院时间禁止向后
                if (tvCHooseDate.getText().toString().trim().equals(endDate)) {
                } else {
                    // Mirror of the left arrow: it adds 86,400,000 ms and stops only when the
                    // label text equals endDate.
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + 24 * 3600 * 1000);
                    tvCHooseDate.setText(
                            DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                    if (mCostListBean != null) {

                        getDataByDate(tvCHooseDate.getText().toString().trim());

                    }
                }

            }
        });
    }

    /**
     * Fetches the whole-stay breakdown with type as executionType. On success it fills the header
     * through setHeadView, which also sets startDate, endDate and mItem, then loads the list with
     * the first group expanded.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            List<Object> mListParams = new ArrayList<Object>();
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("hospitalCode", mCostListBean.getHospitalCode());
            mMap.put("executionType", type + "");
            mMap.put("invoiceNumber", mCostListBean.getInvoiceNumber());
            mMap.put("patientCode", mCostListBean.getPatientCode());
            mListParams.add(mMap);
            ResultModel<OutHospitalDetailVo> mResultModel = HttpApi.parserData(
                    OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", mListParams);
            return mResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data == null || result.data.getItemDetails() == null || result
                            .data.getItemDetails().size() <= 0) {
                        //显示空
                        showEmptyView();
                    } else {
                        restoreView();
                        setHeadView(result.data);
                        mOutHospitalDetailGroupAdapter.setDatas(
                                handleList(result.data.getItemDetails()));
                    }

                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pull-to-refresh does nothing here; data reloads only through the tabs, the arrows and the
     * pickers.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isEmpty() {
        // True while the adapter is missing or has no items.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }


    /**
     * Callback of the year-month-day picker. It keeps calendar and the label in sync, then loads
     * that day.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        calendar.setTimeInMillis(millseconds);
        String yearMonthDayString = getDateToString(millseconds);
        tvCHooseDate.setText(yearMonthDayString);
        if (mCostListBean != null) {

            getDataByDate(tvCHooseDate.getText().toString().trim());

        }
    }

    /**
     * Formats milliseconds as yyyy-MM-dd in the device's default time zone, the same text form the
     * arrows write.
     */
    public String getDateToString(long milSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(milSecond);
        String res = format.format(date);


        return res;
    }


    /**
     * Tapping a view inside a group row flips its isCheck flag and redraws only that position,
     * which expands or collapses the group. A plain click does nothing, and a long click returns
     * false, so it is not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ItemDetailsBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ItemDetailsBean data, int
                position, int viewCode) {
            data.isCheck = !data.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder,
                                       List<ItemDetailsBean> datas, int position) {
            return false;
        }
    };

    // 默认展开第一组
    private List<ItemDetailsBean> handleList(List<ItemDetailsBean> bubList) {
        // Marks the first item as expanded and returns the same list, changed in place. Both
        // callers call it only after checking the list has at least one item, so get(0) has an
        // element to return.
        ItemDetailsBean titleItem = bubList.get(0);

        titleItem.isCheck = true;
        return bubList;

    }

    /**
     * State of the system date picker. sTime holds the last date picked there as yyyy-MM-dd so the
     * next opening starts on it; m_year, m_month (zero-based) and m_day are the values handed to
     * the dialog.
     */
    String sTime = "";
    private int m_year;
    private int m_month;
    private int m_day;

    private void setHeadView(OutHospitalDetailVo outHospitalDetailVo) {
        // Stored for showDatePicker, which takes its date bounds from it.
        mItem = outHospitalDetailVo;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        this.tv_personname.setText(StringUtil.notNull(mItem.getPatientName()));
        this.tv_type.setText(StringUtil.notNull(mItem.getMedicalInsuranceText()));
        this.tv_invok.setText("发票号" + StringUtil.notNull(mItem.getInvoiceNumber()));
        this.tv_hospital_name.setText(StringUtil.notNull(mItem.getHospitalName()));
        this.tv_depart.setText(StringUtil.notNull(mItem.getDepartmentName()));
        // The server's cost date, which includes a time, is cut to yyyy-MM-dd for display.
        tv_date.setText("结算日期  "
                + StringUtil.notNull(DateUtil.formatDateStr(mItem
                .getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        // Any type except 3 shows the stay period and day count and sets the arrow bounds. type is
        // read only in onCreate, so for type 3 startDate and endDate remain null and the stay line
        // shows the patient name.
        if (type != 3) {
            endDate = StringUtil.notNull(mItem.getHospitalizationEndTime());
            startDate = StringUtil.notNull(mItem.getHospitalizationStartTime());
            //住院 时间 开始和结束
            String start = StringUtil.notNull(mItem.getHospitalizationStartTime());
            String end = StringUtil.notNull(mItem.getHospitalizationEndTime());
            //住院天数
            String days = StringUtil.notNull(mItem.getHospitalizationDays());
            tv_all_date.setText("住院天数 " + start + "-" + end + " 共" + days + "天");
        } else {

            tv_all_date.setText(StringUtil.notNull(mItem.getPatientName()));
        }

        this.tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(mItem.getCostAmount())));
        // A missing self-pay amount shows as ¥0.00; the total and reimbursed amounts get no such
        // check.
        if(mItem.getSelfPayAmount()==null){
            tv_pay_fee.setText("¥0.00");
        }else{
            tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(mItem.getSelfPayAmount())));
        }
        this.tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(mItem.getReimburseAmount())));
    }


    /**
     * Opens the system date picker at sTime when it is a valid yyyy-MM-dd date, and at today
     * otherwise. On a pick it writes the zero-padded date into the label, syncs the activity's
     * calendar field and loads that day.
     */
    private void showDatePicker() {
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final View timepickerview = getLayoutInflater().inflate(
                R.layout.timepicker, null);

        ScreenInfo screenInfo = new ScreenInfo(this);

        WheelMain wheelMain = new WheelMain(timepickerview, false);

        wheelMain.screenheight = screenInfo.getHeight();
        // This local calendar shadows the field, which is why the callback reaches the field
        // through HospitalizationCostDetailActivity.this.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(format.parse(sTime));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }


        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monStr = "";
                String dayStr = "";
                // monthOfYear is zero-based, so 1 is added before padding: 0 becomes 01 and 10
                // becomes 11. A day of 5 becomes 05.
                if (monthOfYear + (1) <= 9) {
                    monStr = "0" + (monthOfYear + (1));
                } else {
                    monStr = (monthOfYear + (1)) + "";
                }
                if (dayOfMonth <= 9) {
                    dayStr = "0" + dayOfMonth;
                } else {
                    dayStr = dayOfMonth + "";
                }
                tvCHooseDate.setText(year + "-" + monStr + "-" + dayStr);
                // 同步前后翻页所用的日期
                HospitalizationCostDetailActivity.this.calendar.set(year, monthOfYear, dayOfMonth);
                if (mCostListBean != null) {

                    getDataByDate(tvCHooseDate.getText().toString().trim());

                }
                // Remembered so the next opening starts on this date.
                sTime = tvCHooseDate.getText().toString();
                m_year = year;
                m_month = monthOfYear;
                m_day = dayOfMonth;
            }
        },  m_year,m_month, m_day);
        // If a stay time is missing or fails to parse, that bound is left unset.
        long minTimeStamp=0l, maxTimeStamp = 0l;
        // Both parses share one try, so a failure on the start time also leaves the end bound
        // unset. A null mItem, before any successful whole-stay load, lands in the same catch.
        try {
            minTimeStamp = format.parse(mItem.getHospitalizationStartTime()).getTime();
            maxTimeStamp = format.parse(mItem.getHospitalizationEndTime()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (minTimeStamp > 0) dialog.getDatePicker().setMinDate(minTimeStamp);
        if (maxTimeStamp > 0) dialog.getDatePicker().setMaxDate(maxTimeStamp);
        dialog.show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the whole-stay task can be cancelled here; any date request still running is left
        // to finish.
        AsyncTaskUtil.cancelTask(task);
    }
}
