/*
 * Shows one patient's inpatient cost list for a single day, and lets the user step through days or
 * pick one, switch patient and switch hospital. At startup the patient comes from the latest
 * stored patient or the logged-in user, and a location fix lets SearchTask pick a hospital for
 * service "0116"; a hospital delivered through the broadcast receiver takes the same route. Each
 * patient or hospital change runs GetHosRecord, whose first admission record fills the fee totals
 * and triggers GetDataTask, which loads the bill for the day shown in tvCHooseDate. The tasks
 * share family, pmSelectHospitalVo, mInHosRecardVo and calendar, so a bill is only requested after
 * an admission record has been found.
 */
package com.dallavan.hcn.pub.activity.home.activity.oneday;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.adpter.oneday.OneDayInventoryDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.oneday.NewOneDayInventoryVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：每日清单
 */
public class OneDayInventoryActivity extends BaseRecyclerViewActivity implements OnDateSetListener {
    /**
     * Latest bill request; getData replaces it with a new instance on every call.
     */
    private GetDataTask task;
    private RecyclerView recyclerView;
    private ImageView ivLeft, ivRight, iv_back, iv_choose_date, iv_hospital_more, iv_hospital_loc;
    private TextView tvDepart, tvDate, tvCHooseDate, tv_personname, tv_choose_family, tv_hos_num, tv_total_fee, tv_zfje_fee, tvOneDayFee, tv_hospital_name;
    private RelativeLayout rl_select_hospital, rl_hospital_name;
    private OneDayInventoryDetailGroupAdapter mOneDayInventoryDetailGroupAdapter;
    private LoadViewHelper helper;
    /**
     * Last bill returned by GetDataTask; its admission date becomes the earliest day
     * showDatePicker allows.
     */
    private NewOneDayInventoryVo vo;
    private LinearLayout    loadLay;
    /**
     * Shared yyyy-MM-dd formatter, used to format TimePickerDialog results in getDateToString and
     * to parse the day built by the DatePickerDialog callback.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The day being queried: initView moves it one day back from now, and both arrows, both
     * pickers and showDatePicker move or reset it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Read once at creation as "today": it gives currentDate, which stops the forward arrow, and
     * the picker's maximum date.
     */
    Calendar calendarCurrent = Calendar.getInstance();
    String currentDate;
    /**
     * Built by initTimeDialog with this activity as its listener, so a confirmed choice arrives in
     * onDateSet(TimePickerDialog, long).
     */
    private TimePickerDialog mDialogYearMonthDay;
    private GetFamilyDataTask mGetFamilyDataTask;
    private GetHosRecord mGetHosRecord;
    /**
     * First admission record from the last successful GetHosRecord; GetDataTask reads its record
     * number, so getData is only reached once this is set.
     */
    private InHosRecardVo mInHosRecardVo;
    /**
     * Patient whose certificate, mpiId and name go into both server queries; set by initData and
     * replaced by both EventBus handlers.
     */
    private FamilyVo family;
    /**
     * Year, zero-based month and day that seed the DatePickerDialog; refreshed from calendar
     * before each show and from the user's choice afterwards.
     */
    private  int m_year, m_month, m_day;
    /**
     * Hospital whose orgId goes into the queries; it stays null until SearchTask or the broadcast
     * sets it, and until then GetHosRecord omits orgId and GetDataTask sends an empty one.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Request code used when opening the system location settings in checkGps.
     */
    private final int GPS_SETTING = 1;
    private SearchTask                 searchTask;
    /**
     * Last position fix. The PositionUtil callback writes it before starting SearchTask, which
     * sends it as the search position.
     */
    private double                     mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_day_inventory_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initView must come first because initData and setOnClick write to the views it looks up;
        // setOnClick also starts the first admission query for the patient chosen in initData.
        initView();
        initData();
        // The custom picker refuses days earlier than ten years before now, counted as 3,650 days
        // of 86,400,000 ms each.
        initTimeDialog(System.currentTimeMillis() - tenYears);
        checkGps();
        setOnClick();
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // The receiver is kept private to the app: on API 33 and up through RECEIVER_NOT_EXPORTED,
        // below that by requiring senders to hold the app's own dynamic-receiver permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 24*60*60*1000 = 86,400,000 still fits in int before widening to long; tenYears multiplies by
     * 10L so 315,360,000,000 ms is computed in long arithmetic without overflow.
     */
    private static final long  day      = 24 * 60 * 60 * 1000;
    long tenYears = 10L * 365 * day;

    /**
     * The patient stored by LocalDataUtil as most recently used wins; without one, the logged-in
     * user's identity from AppApplication.userInfoVo is copied instead.
     */
    private void initData() {
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        family = new FamilyVo();
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo vo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = vo.getPersonName();
            family.mpiId = vo.getMpiId();
            family.sex = vo.getSex();
            family.dob = vo.getDob();
            family.certificate.certificateNo = vo.getCertificate().certificateNo;
            family.certificate.certificateType = vo.getCertificate().certificateType;
        } else {
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.sex = AppApplication.userInfoVo.sex;
            family.dob = AppApplication.userInfoVo.dob;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
        tv_personname.setText(StringUtil.notNull(family.personName));

    }

    /**
     * minMs is the earliest selectable time in epoch milliseconds; the dialog is only built here,
     * and its result comes back through this activity's onDateSet.
     */
    private void initTimeDialog(long minMs) {
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setMinMillseconds(minMs)
                .setThemeColor(getResources().getColor(R.color.actionbar_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();
    }

    /**
     * A new task is created each time because an AsyncTask instance can run only once; every
     * caller either checks that mInHosRecardVo and family are set or has just set mInHosRecardVo.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Apart from wiring the buttons, this starts the first admission query, so it has to run after
     * initData has filled family.
     */
    private void setOnClick() {
        if (family != null) {
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hospital picker with type "0116", the same service code SearchTask
                // searches for.
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0116");
                startActivity(intent);
            }
        });

        setFamilyClick();
        iv_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // Steps back one day with no lower bound here; the bill is reloaded only if an admission
        // record is already known.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.setTimeInMillis(calendar.getTimeInMillis() - day);
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                if (mInHosRecardVo!=null&&family!=null){
                    getData();
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward stepping stops at today: when calendar formats to the same yyyy-MM-dd
                // text as currentDate the click returns before moving, so no future day is
                // queried.
                if (currentDate.equals(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()))) {
                    return;
                }
                calendar.setTimeInMillis(calendar.getTimeInMillis() + day);
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                if (mInHosRecardVo!=null&&family!=null){
                    getData();
                }
            }
        });
    }

    /**
     * Text of the last day picked in showDatePicker; showDatePicker resets calendar to it when it
     * is a valid yyyy-MM-dd date.
     */
    String                sTime     = "";
    /****
     * 时间选择控件
     */
    private void showDatePicker() {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final View timepickerview = getLayoutInflater().inflate((com.dallavan.hcn.pub.R.layout.timepicker),
                null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wheelMainDate = new WheelMain(timepickerview, false);
        wheelMainDate.screenheight = screenInfo.getHeight(); // 获取屏幕高度
        String time = sTime;
        // Restoring the last picked day here means the dialog reopens on it, even after arrow
        // steps have moved calendar elsewhere.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(sdf.parse(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, which matches the month argument DatePickerDialog expects.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added; single digits get a leading
                        // zero, e.g. monthOfYear 2 and dayOfMonth 7 give "03" and "07", keeping
                        // the yyyy-MM-dd text that GetDataTask sends as the cost dates.
                        String monthText;
                        if (monthOfYear + 1 <= 9) {
                            monthText = "0" + (monthOfYear + 1);
                        } else {
                            monthText = "" + (monthOfYear + 1);
                        }
                        String dayText;
                        if (dayOfMonth <= 9)
                            dayText = "0" + dayOfMonth;
                        else
                            dayText = "" + dayOfMonth;

                        tvCHooseDate.setText((new StringBuilder().append(year).append("-").append(monthText).append("-")
                                .append(dayText)));

                        // Parsing the label back keeps calendar in step with it, so arrow steps
                        // continue from the picked day; if parsing fails, calendar keeps its old
                        // day while the label shows the new one.
                        try {
                            Date date = sf.parse(year + "-" + monthText + "-" + dayText);
                            calendar.setTimeInMillis(date.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (mInHosRecardVo!=null&&family!=null){
                            getData();
                        }
                        // Saved so the next showDatePicker call opens on this day.
                        sTime = tvCHooseDate.getText().toString();
                        m_year = year;
                        m_month = monthOfYear;
                        m_day = dayOfMonth;
                    }
                }, m_year, m_month, m_day);
        try {
            // The range runs from the admission date to today, each as midnight of its parsed day;
            // parse reads only the leading yyyy-MM-dd of the stored admission time. Before any
            // bill has loaded, vo is null and the dialog has no limits.
            if (vo != null) {
                long min =sdf.parse(vo.getInDate()).getTime();
                long max =sdf.parse( DateUtil.getDateTime("yyyy-MM-dd", calendarCurrent.getTimeInMillis())).getTime();

                dialog.getDatePicker().setMinDate(min);
                dialog.getDatePicker().setMaxDate(max);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public boolean isEmpty() {
        // The adapter counts as empty when it is missing or has no rows.
        return mOneDayInventoryDetailGroupAdapter == null || mOneDayInventoryDetailGroupAdapter.isEmpty();
    }

    private void initView() {
        iv_choose_date = (ImageView) findViewById(R.id.iv_choose_date);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        tvOneDayFee = (TextView) findViewById(R.id.tvOneDayFee);
        tv_choose_family = (TextView) findViewById(R.id.tv_choose_family);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tv_zfje_fee = (TextView) findViewById(R.id.tv_zfje_fee);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvDate = (TextView) findViewById(R.id.tvDate);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvCHooseDate = (TextView) findViewById(R.id.tvCHooseDate);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
        iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        rl_hospital_name.setVisibility(View.GONE);
        // The load helper starts in its empty state; GetDataTask later restores the content or
        // switches to the empty or error view.
        helper = new LoadViewHelper(loadLay);
        helper.showEmpty();
        mOneDayInventoryDetailGroupAdapter = new OneDayInventoryDetailGroupAdapter();
        mOneDayInventoryDetailGroupAdapter.setOnItemClickListener(mOneDayInventoryDetailGroupAdapterListener);

        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOneDayInventoryDetailGroupAdapter);

        // currentDate holds today's text while calendar starts one day earlier, so the first bill
        // shown is yesterday's.
        currentDate = DateUtil.getDateTime("yyyy-MM-dd", calendarCurrent.getTimeInMillis());
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 24 * 60 * 60 * 1000L);
        tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
    }
    @Override
    public void findView() {

    }

    @Override
    public void onRefresh() {

    }
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Result of the custom TimePickerDialog: calendar and label move to the chosen day, and
        // the bill reloads when an admission record is known.
        calendar.setTimeInMillis(millseconds);
        String text = getDateToString(millseconds);
        tvCHooseDate.setText(text);
        if (mInHosRecardVo!=null&&family!=null){
            getData();
        }
    }

    /**
     * Formats with the shared sf, giving yyyy-MM-dd in the device's default time zone.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo familyVo) {
        family = familyVo;
        tv_personname.setText(StringUtil.notNull(family.personName));
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    /**
     * Only the first cost-date entry's total is shown as the day's fee; when that list is empty or
     * null, tvOneDayFee keeps its previous text.
     */
    private void setHeadView(NewOneDayInventoryVo vo) {
         tv_hos_num.setText("住院号码  " + StringUtil.notNull(vo.getInHospitalRecordCode()));
        tvDepart.setText("住院科室  " + vo.getDepartmentName());
        tvDate.setText("入院时间  " + DateUtil.formatDateStr(vo.getInDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (null!=vo.getCostDateList()&&vo.getCostDateList().size()>0&&vo.getCostDateList().get(0)!=null){
            tvOneDayFee.setText("¥" + NumUtil.numberFormatString(vo.getCostDateList().get(0).getTotalCost()));
        }
    }

    /**
     * 描述：判断gps是否打开了
     */
    public void checkGps() {
        // 判断gps是否打开了，没打开会跳转到打开界面
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            // On API 23 and up with GPS off, the user is asked before the location settings screen
            // opens; no hospital search starts on this path.
            showDialog("位置授权", "健康通申请以下权限:\n" + " 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING); //设置完成后返回到原来的界面
                }
            }, null);
        } else {//打开了
            // With location permission the position is requested; without it the permission is
            // requested, and a grant reruns checkGps so it reaches this branch again.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil positionUtil = new PositionUtil(baseContext);
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);
                        // The fix itself is kept; the stored copy drops any fraction of a degree.
                        mLatitude = latitude;
                        mLongitude = longitude;
                        // AsyncTask.execute must be called on the main thread, so starting the
                        // search is posted there in case the position callback arrives on another
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> p) {
                    }

                    @Override
                    public void getAddress(Address p) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
                positionUtil.getPosition();
            } else {
                rxPermissions.request(
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe(aBoolean -> {
                    if (aBoolean) {
                        checkGps();
                    } else {
                        ToastUtil.showShort("定位功能权限获取失败");
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering EventBus and the receiver stops late events from reaching a destroyed
        // screen; nulling broadcastReceiver keeps a repeated call from unregistering it twice, and
        // pending family, record and search tasks are cancelled through AsyncTaskUtil.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetHosRecord);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A hospital arrives as the "orgVo" extra; unlike SearchTask, it replaces
            // pmSelectHospitalVo without comparing orgId and always reruns the admission query.
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * 机构定位专用AsyncTask
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            // Page 1 with page size 1, so only the first organization the server returns for
            // service "0116" near the last fix is used.
            List<Object> list = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            params.put("pageNo", "1");
            params.put("pageSize", "1");
            params.put("longitude", mLongitude);
            params.put("keyWord", "");
            params.put("tenantId", "hcn.baoshihua");
            params.put("latitude", mLatitude);
            params.put("serviceCode", "0116");
            list.add(params);
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        // A result with the current hospital's orgId is ignored, so a repeated fix
                        // does not rerun the queries; a different orgId replaces the hospital and
                        // its shown name.
                        if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                            return;
                        }
                        pmSelectHospitalVo = result.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        changeOrg();
                    }
                }
            }
        }
    }

    /**
     * Reloads admission records for the current patient under the new hospital; the bill then
     * follows from GetHosRecord's result.
     */
    private void changeOrg() {
        if (family!=null){
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
    }

    //查询家庭成员是否有住院信息
    private class GetHosRecord extends AsyncTask<Void, Void, ResultModel<List<InHosRecardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every GetHosRecord shows the loading dialog, and onPostExecute closes it on any
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<InHosRecardVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            // queryType "4" with the patient's certificate and mpiId; orgId is added only when a
            // hospital is known and otherwise left out of the map.
            params.put("queryType", "4");
            params.put("certificateType", family.certificate.certificateType);
            params.put("certificateNo", family.certificate.certificateNo);
            params.put("mpiId", family.mpiId);
            if (pmSelectHospitalVo != null) {
                params.put("orgId", pmSelectHospitalVo.orgId);
            }

            list.add(params);
            return HttpApi.parserArray(InHosRecardVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listHospitalizationRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<InHosRecardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    // Only the first record is used. On a null, failed or empty result nothing is
                    // reset, so mInHosRecardVo and the fee labels keep any earlier record and no
                    // bill is requested.
                    if (null != result.list && result.list.size() > 0) {
                        mInHosRecardVo = result.list.get(0);
                        tv_total_fee.setText("¥" + NumUtil.numberFormatString(mInHosRecardVo.getTotalFee()));
                        tv_zfje_fee.setText("¥" + NumUtil.numberFormatString(mInHosRecardVo.getSelfFee()));
                        getData();
                    }
                }
            }
        }
    }

    /*********************************每日清单查询异步任务**************************************/
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<NewOneDayInventoryVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NewOneDayInventoryVo> doInBackground(String... strings) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            // Unlike GetHosRecord, orgId is always sent, as an empty string when no hospital is
            // selected.
            if (pmSelectHospitalVo != null) {
                params.put("orgId", pmSelectHospitalVo.orgId);
            } else {
                params.put("orgId", "");
            }
            params.put("certificateType", family.certificate.certificateType);
            params.put("certificateNo", family.certificate.certificateNo);
            params.put("queryType", "2");
            params.put("cardType", "01");
            params.put("cardNo", "1005");
            params.put("costBeginDate", tvCHooseDate.getText().toString());//查询类型为2时，开始日期为日清单的日期。
            params.put("costEndDate", tvCHooseDate.getText().toString()); // 查询类型为2时，结束日期为日清单的日期。
            params.put("patientName", family.personName);
            // The record number from mInHosRecardVo ties the bill to the admission GetHosRecord
            // found; that is why getData needs it set first.
            params.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
            list.add(params);

            return HttpApi.parserData(NewOneDayInventoryVo.class, "*.jsonRequest", "hcn.inpatientQueue", "oneDayBill", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NewOneDayInventoryVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows the error view and a toast, a statue other than 1 or missing
            // data shows the empty view, and only a full result refreshes the header and rows.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.data) {
                        helper.restore();
                        vo = result.data;
                        setHeadView(result.data);
                        // Items are replaced when the day has entries; a day without costs
                        // clears the list on screen.
                        if (result.data.getCostDateList() != null && result.data.getCostDateList().size() > 0 && result.data.getCostDateList().get(0) != null &&
                                result.data.getCostDateList().get(0).getMainCostList().size() > 0) {
                            mOneDayInventoryDetailGroupAdapter.setDatas(result.data.getCostDateList().get(0).getMainCostList());
                        } else {
                            mOneDayInventoryDetailGroupAdapter.setDatas(new ArrayList<MainCostListBean>());
                        }
                    } else {
                        helper.showEmpty();
                    }
                } else {
                    helper.showEmpty();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the family member list with a single true argument and shows the members in a bottom
     * sheet when any come back; a statue other than 1 shows the server's message, and a null
     * result shows a generic failure toast.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx(OneDayInventoryActivity.this, result.list);
                    }
                } else
                    result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The patient chooser gets support=false only when the selected hospital has a property
     * "011211" whose data is "2"; with no hospital, no properties or no such match it gets true.
     * The loop starts the chooser and returns at the first match.
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_choose_family);
        tv_choose_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                boolean support = false;

                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {

                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData)) {
                                if (vo.exPropertyData.equals("2")) {
                                    support = false;
                                    intent.putExtra("support", support);
                                    startActivity(intent);
                                    return;
                                }

                            }

                        }

                    }
                    support = true;
                }else {
                    support = true;
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo vo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = vo.getPersonName();
        family.mpiId = vo.getMpiId();
        family.certificate.certificateNo = vo.getCertificate().certificateNo;
        family.certificate.certificateType = vo.getCertificate().certificateType;
        tv_personname.setText(StringUtil.notNull(family.personName));
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    MultiItemTypeAdapter.OnItemClickListener mOneDayInventoryDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MainCostListBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> beans, int position) {
        }


        @Override
        public void onItemViewClick(View view, ViewHolder holder, MainCostListBean bean, int position, int viewType) {

            // Tapping an item's view flips its isCheck flag, and only that position is refreshed
            // in the adapter.
            bean.isCheck = !bean.isCheck;
            mOneDayInventoryDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> beans, int position) {
            return false;
        }
    };




}
