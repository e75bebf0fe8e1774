/*
 * Shows one doctor's profile with a seven-day grid of bookable sessions and runs the booking flow
 * that starts from it. GetDataTask loads the doctor and its plans, sorts the plans by work date,
 * fills the profile through setDoctorInfo and draws the grid through setView from getTomorrow;
 * with no plans it draws the placeholder table of showScheduling instead. Tapping a bookable cell
 * stores mCurrentSchedule and starts GetDetailDataTask, whose result opens the showPoint dialog of
 * numbered slots; a slot tap packs DeptModelVo, schedule and AppointNumList extras for
 * AppointConfirmActivity. The date picker moves the grid to any date that has a plan, GetOtherTask
 * offers the doctor's other departments and swaps mDeptModelVo before reloading, and the collect
 * tasks read and toggle isCollected.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointDoctor;
import com.dallavan.hcn.pub.model.app.appoint.AppointDoctorDetail;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.RegplansVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DoctorActivity1 extends BaseActivity implements OnClickListener {
    /**
     * weekLay and dateLay are the two header rows of the grid; aLay, pLay and nLay hold one cell
     * per day for plan times "1", "2" and "3" respectively, each starting with a label cell from
     * drawDuy.
     */
    private LinearLayout ll_table, weekLay, dateLay, aLay, pLay, nLay;

    /**
     * Assigned only inside showPoint from the dialog layout, so both setNumView overloads depend
     * on showPoint having run first.
     */
    private LinearLineWrapLayout linearLineWrapLayout;

    private GetDataTask getDataTask;
    private GetDetailDataTask getDetailDataTask;
    private RelativeLayout rl_workpalce, rl_appointment, rl_table_message;
    private PMSelectHospitalVo mHospitalVo;
    /**
     * chooseNumView is the cell just tapped and choosedNumView the one highlighted before it,
     * which setNumText restores to the unselected look when another cell is chosen.
     */
    private TextView tv_right, tv_dept_address, tv_address, tv_hospital, tv_name, tv_level, tv_introduce, tv_synopsis, choosedNumView, chooseNumView;
    /**
     * Half the width of the slot dialog's bottom view, measured after layout in showPoint, so two
     * slot tiles fit on each line of linearLineWrapLayout.
     */
    private int layWidth;
    public RegplansVo regplansVo;
    private Button btn_order;
    private ImageView iv_right, iv_doc_header, iv_share, iv_collect;
    private DoctorVo doctorVo;
    private FlowLayout fl_disease;
    private CustomRatingBar ratingBar;
    private CollectTask collectTask;// 收藏任务
    private GetCollectStateTask getCollectStateTask;// 获得收藏状态
    private Dialog builder;
    /**
     * Filled by the header row of getLayout(int) and read by index by getLayout(List, String), so
     * the header must be built before the period rows.
     */
    private List<String> dateStringList = new ArrayList<String>();
    private List<String> monthStirngList = new ArrayList<String>();
    private Calendar mCalendar;
    /**
     * currentYear and currentMonth (1-based) record the month of the grid's first day in setView
     * and are handed to the date picker as its start page.
     */
    private int week, date, maxDaysOfMonth, month, year, currentYear = 2016, currentMonth;
    private String monthString, dateString;
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    private boolean isCollected = false;// 是否已被收藏
    private int wrap_content = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int match_parent = LinearLayout.LayoutParams.MATCH_PARENT;
    private List<String> stringCount = new ArrayList<String>();
    /**
     * Indexed 0 to 6 by week % 7 in the header row of the placeholder table.
     */
    private String[] weeks = new String[]{"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94", "\u5468\u516d"};

    private DeptModelVo mDeptModelVo;
    private AppointDoctor mAppointDoctor;
    private Schedule mCurrentSchedule;
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;
    private GetOtherTask getOtherTask;
    /**
     * Set to true by setNumText whenever a bookable cell is drawn; nothing here sets it back.
     */
    private boolean hasNum = false;


    /**
     * Distinct plan dates in yyyy-M-d form, rebuilt by getTmpDates and searched by hasTemp when a
     * date is picked.
     */
    private ArrayList<String> tmps = new ArrayList<>();
    /**
     * One eighth of the screen width, so the label column plus seven day columns fill one row.
     */
    private int numWidth = AppApplication.getWidthPixels() / 8;


    /**
     * The order matters: findView sets up the action bar, initID binds the views that initData's
     * load will fill, and the collect-state request runs only with a logged-in user because it
     * reads the user id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor1);
        findView();
        initID();
        initData();
        if (loginUserVo != null) {
            handleUserData();
        }
    }

    /**
     * Starts the request for whether this doctor is already in the user's collection;
     * GetCollectStateTask updates isCollected and the icon when it returns.
     */
    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("\u533b\u751f\u4e3b\u9875");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * Binds every view and click listener; tv_right and iv_right start GONE and only GetOtherTask
     * makes them visible or INVISIBLE.
     */
    private void initID() {
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        nLay = (LinearLayout) findViewById(R.id.nLay);

        rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);
        rl_appointment = (RelativeLayout) findViewById(R.id.rl_appointment);
        rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
        tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        btn_order = (Button) findViewById(R.id.btn_order);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        fl_disease = (FlowLayout) findViewById(R.id.fl_disease);

        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);
        rl_workpalce.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collect:// 收藏
            {
                // isLogin handles the not-logged-in case itself; the tap then does nothing more.
                if (!isLogin(null)) {
                    return;
                }
                MobclickAgent.onEvent(baseContext, "fdDoctCollect");
                // Removing asks for confirmation first, while adding runs at once; CollectTask
                // picks remove or create from the current isCollected value.
                if (isCollected) {
                    showDialog("\u63d0\u793a", "\u60a8\u786e\u5b9a\u8981\u53d6\u6d88\u6536\u85cf\u8be5\u533b\u751f\u5417?", "\u53d6\u6d88\u6536\u85cf", "\u5173\u95ed",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    collectTask = new CollectTask();
                                    collectTask.execute();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                    break;
                }
            }
            case R.id.iv_share:// 分享
                MobclickAgent.onEvent(baseContext, "fdDoctShare");
                showSharePlatform();
                break;
            case R.id.rl_item: {
                // Each dialog row carries its DeptModelVo as the view tag.
                DeptModelVo deptModelVo = (DeptModelVo) v.getTag();
                if (deptModelVo != null) {
                    // A department is identified by rmRegDeptId when that is set and by regDeptId
                    // otherwise; choosing the current one only closes the dialog.
                    if (!TextUtils.isEmpty(deptModelVo.rmRegDeptId)) {
                        if (deptModelVo.rmRegDeptId.equals(mDeptModelVo.rmRegDeptId)) {
                            if (workPlaceExchangeDialog != null) {
                                workPlaceExchangeDialog.dismiss();
                            }
                            return;
                        }
                    } else {
                        if (mDeptModelVo.regDeptId.equals(deptModelVo.regDeptId)) {
                            if (workPlaceExchangeDialog != null) {
                                workPlaceExchangeDialog.dismiss();
                            }
                            return;
                        }
                    }

                    // The running load is cancelled before switching so its result cannot
                    // overwrite the grid for the newly chosen department.
                    AsyncTaskUtil.cancelTask(getDataTask);
                    // Fields are copied into the existing mDeptModelVo instead of replacing it, so
                    // doctorId and isSearch stay as received and the next GetDataTask queries the
                    // same doctor in the new department.
                    mDeptModelVo.rmRegDeptId = deptModelVo.rmRegDeptId;
                    mDeptModelVo.regDeptId = deptModelVo.regDeptId;
                    mDeptModelVo.orgId = deptModelVo.orgId;
                    mDeptModelVo.orgName = deptModelVo.orgName;
                    mDeptModelVo.regDeptName = deptModelVo.regDeptName;
                    tv_hospital.setText(deptModelVo.regDeptName);

                    if (workPlaceExchangeDialog != null) {
                        workPlaceExchangeDialog.dismiss();
                    }
                    getDataTask = new GetDataTask();
                    getDataTask.execute();

                }
            }
            break;
            case R.id.rl_table_message:
                // The picker needs plan dates to mark, so without loaded plans only a toast is
                // shown.
                if (mAppointDoctor == null || mAppointDoctor.regplans == null || mAppointDoctor.regplans.size() <= 0) {
                    Toast.makeText(this, "\u6682\u65e0\u66f4\u591a\u6392\u7248\u4fe1\u606f", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isShowMoreTable stops a second picker from opening; the picker's dismiss
                // listener sets it back to false.
                if (!isShowMoreTable) {
                    isShowMoreTable = true;
                    showDatePicker();
                }
                break;
            case R.id.rl_workpalce: {

                // INVISIBLE is set by GetOtherTask when no other workplace exists; the starting
                // GONE state does not block the tap, so the first tap always queries.
                if (tv_right.getVisibility() == View.INVISIBLE) {
                    return;
                }
                getOtherTask = new GetOtherTask();
                // The "onclick" argument tells GetOtherTask to open the workplace dialog when
                // several departments come back.
                getOtherTask.execute("onclick");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads the department and hospital passed in the Intent; without the "data" extra nothing is
     * loaded and the grid stays empty.
     */
    private void initData() {
        mDeptModelVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        // topW is 12dp in pixels, used as the vertical padding of every grid cell.
        topW = DensityUtil.dip2px(baseContext, 12);
        if (mDeptModelVo != null) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }

    }

    private int topW;

    /**
     * Requires mAppointDoctor to be non-null; fills the profile text, photo, title label and
     * disease tags.
     */
    private void setDoctorInfo() {

        if (!TextUtils.isEmpty(mAppointDoctor.introduce)) {

            tv_synopsis.setText(mAppointDoctor.introduce);
            tv_synopsis.setVisibility(View.VISIBLE);
        } else {
            tv_synopsis.setVisibility(View.GONE);
        }

        // StringUtil.notNull keeps a missing name from reaching the text view.
        tv_hospital.setText(StringUtil.notNull(mAppointDoctor.fullName)
                + "   " + StringUtil.notNull(mAppointDoctor.regDeptName));

        // Without a file id the default doctor drawable is used; with one it is also the
        // placeholder while the network image loads.
        if (!TextUtils.isEmpty(mAppointDoctor.fileId)) {
            BitmapUtil.showNetWorkImage(baseContext, iv_doc_header,
                    "http://upload.example/hcn-web/upload/" + mAppointDoctor.fileId, R.drawable.male_doctor);
        } else {
            iv_doc_header.setImageResource(R.drawable.male_doctor);
        }
        tv_name.setText(mAppointDoctor.doctorName);
        tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(mAppointDoctor.dlevel));

        // A comma list such as "a,,b" splits into three parts, the empty middle one is skipped and
        // two tags are added; an empty diseaseName leaves fl_disease as the layout defined it.
        if (!TextUtils.isEmpty(mAppointDoctor.diseaseName)) {

            String[] ss = mAppointDoctor.diseaseName.split(",");
            if (ss != null && ss.length > 0) {
                fl_disease.removeAllViews();
                for (int i = 0; i < ss.length; i++) {
                    if (!TextUtils.isEmpty(ss[i]))
                        fl_disease.addView(getItem(fl_disease, ss[i]));
                }
                fl_disease.setVisibility(View.VISIBLE);
            } else {
                fl_disease.setVisibility(View.GONE);
            }
        }

        rl_workpalce.setOnClickListener(this);

    }

    /**
     * Inflates with the FlowLayout as parent so layout params are generated, but does not attach;
     * the caller adds the returned view.
     */
    public View getItem(FlowLayout root, String title) {

        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(
                R.layout.layout_hot_disease_text, root, false);

        ((TextView) tagView.getTagView()).setText(title);

        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return tagView;
    }

    /**
     * Rewrites each plan's workDate from yyyy-MM-dd HH:mm:ss to yyyy-M-d, so a month 03 and day 05
     * become 3 and 5, the unpadded form compared with picked dates; duplicates from several
     * sessions on one day are stored once.
     */
    public ArrayList getTmpDates() {
        // The same list object is reused and handed to the picker, so it is cleared in place
        // instead of replaced.
        if (tmps.size() > 0) {
            tmps.clear();
        }
        for (Schedule vo : mAppointDoctor.regplans) {
            String temp = DateUtil.formatDateStr(vo.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (!hasTemp(temp)) {
                tmps.add(temp);
            }
        }
        return tmps;
    }

    /**
     * Linear search of tmps; tmps is only as current as the last getTmpDates call.
     */
    public boolean hasTemp(String str) {
        for (String temp : tmps) {
            if (temp.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every plan whose day, in yyyy-MM-dd form, equals the given time formatted with
     * DateUtil.format3; matches happen only when format3 yields that same text form.
     */
    public ArrayList<Schedule> getAppointNumList(Date time) {
        ArrayList<Schedule> temp = new ArrayList<>();
        for (Schedule vo : mAppointDoctor.regplans) {
            String temp1 = DateUtil.formatDateStr(vo.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (temp1 != null && temp1.equals(DateUtil.getDateTime(DateUtil.format3, time.getTime()))) {
                temp.add(vo);
            }
        }
        System.out.println("111111111111111111111===" + temp);
        return temp;
    }

    /**
     * Scans the seven days from time and reports whether any plan on them has plan time "3"; with
     * no loaded plans it returns false at once.
     */
    public boolean hasNightPlan(Date time) {
        boolean isNightPlan = false;
        ArrayList<Schedule> temp = new ArrayList<>();
        if (mAppointDoctor == null || mAppointDoctor.regplans == null
                || mAppointDoctor.regplans.size() <= 0) {
            return isNightPlan;
        }
        // Each of the seven offsets compares the full plan list, so the work is seven times the
        // number of plans.
        for (int i = 0; i < 7; i++) {
            Calendar timecal = new GregorianCalendar();
            timecal.setTime(time);
            timecal.add(Calendar.DATE, i);
            for (Schedule vo : mAppointDoctor.regplans) {
                String temp1 = DateUtil.formatDateStr(vo.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                if (temp1 != null && temp1.equals(DateUtil.getDateTime(DateUtil.format3, timecal.getTime().getTime()))) {
                    temp.add(vo);
                }
            }
        }
        if (temp.size() > 0) {
            for (Schedule vo : temp) {
                if ("3".equals(vo.planTime)) {
                    isNightPlan = true;
                    break;
                }
            }
        }
        return isNightPlan;
    }

    private boolean isShowMoreTable = false, isShowPoint = false;

    /**
     * Chooses the grid's first day: today by default, tomorrow only when the hospital has a
     * service property with code "011212" whose data is "2".
     */
    public Date getTomorrow() {

        // isNext is true when there is no hospital or it has no service properties; those cases
        // keep today.
        boolean isNext = mHospitalVo == null || (mHospitalVo.servicePropertys == null
                || (mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() <= 0));
        if (!isNext) {
            isNext = true;
            for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                if ("011212".equals(vo.exPropertyCode)) {
                    if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                        isNext = false;
                        break;
                    }
                }
            }
        }

        // With isNext false the date moves forward one day, e.g. a call on the 14th of a month
        // returns the 15th with the current time of day.
        Date now = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(now);
        if (isNext) {
            calendar.add(Calendar.DATE, 0);
        } else {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTime();
    }

    /**
     * Must be called after the view is added to its row, because a new TextView has no layout
     * params until addView supplies them.
     */
    void setTextViewWidth(TextView textView) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = numWidth;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Draws the label column: blank cells for the two header rows, the first two period labels,
     * and the third only when hasNightPlan finds a plan time "3" in the week.
     */
    void drawDuy(Date time) {


        TextView tv_nouse = new TextView(baseContext);
        weekLay.addView(tv_nouse);
        setTextViewWidth(tv_nouse);

        TextView tv_nouse3 = new TextView(baseContext);
        dateLay.addView(tv_nouse3);
        setTextViewWidth(tv_nouse3);

        TextView tv_am = new TextView(baseContext);
        tv_am.setText("\u4e0a\u5348");
        tv_am.setTextColor(getResources().getColor(R.color.gray_text));
        tv_am.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(tv_am);
        tv_am.setPadding(0, topW, 0, topW);
        setTextViewWidth(tv_am);

        TextView tv_pm = new TextView(baseContext);
        tv_pm.setText("\u4e0b\u5348");
        tv_pm.setTextColor(getResources().getColor(R.color.gray_text));
        tv_pm.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(tv_pm);
        tv_pm.setPadding(0, topW, 0, topW);
        setTextViewWidth(tv_pm);

        if (hasNightPlan(time)) {
            TextView tv_night = new TextView(baseContext);
            tv_night.setText("\u665a\u4e0a");
            tv_night.setTextColor(getResources().getColor(R.color.gray_text));
            tv_night.setBackgroundResource(R.drawable.pubappoint_white_corners);
            nLay.addView(tv_night);
            tv_night.setPadding(0, topW, 0, topW);
            setTextViewWidth(tv_night);
        }
    }

    /**
     * Rebuilds the whole grid for the seven days from begin; the current selection is cleared
     * first because its cell is about to be removed.
     */
    void setView(Date begin) {
        mCurrentSchedule = null;
        if (begin == null) {
            return;
        }
        // The night row is hidden when the week has no plan time "3", although day cells are still
        // added to it below.
        if (hasNightPlan(begin)) {
            nLay.setVisibility(View.VISIBLE);
        } else {
            nLay.setVisibility(View.GONE);
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(begin);
        // Calendar.MONTH is 0-based, so 1 is added to get the month number the picker expects.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        // All rows are emptied before drawDuy adds the label column, so each rebuild starts from
        // column zero.
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        nLay.removeAllViews();

        drawDuy(begin);
        if (mAppointDoctor != null && mAppointDoctor.regplans != null && mAppointDoctor.regplans.size() > 0) {
            // Each day gets one header pair and a cell in each period row, so the columns of all
            // rows stay aligned.
            for (int i = 0; i < 7; i++) {

                Calendar calendarTemp = new GregorianCalendar();
                calendarTemp.setTime(begin);
                calendarTemp.add(Calendar.DATE, i);

                TextView tv_week = new TextView(baseContext);
                tv_week.setText(TimeUtil.getWeekOfDateText(calendarTemp.getTime()));
                tv_week.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(tv_week);
                setTextViewWidth(tv_week);

                TextView tv_date = new TextView(baseContext);
                tv_date.setText(DateUtil.getDateTime(DateUtil.format4, calendarTemp.getTimeInMillis()));
                tv_date.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(tv_date);
                setTextViewWidth(tv_date);

                ArrayList<Schedule> list = getAppointNumList(calendarTemp.getTime());

                // A day with no plans gets an empty cell in every period row.
                if (list == null || list.size() <= 0) {
                    TextView tv_am_num = new TextView(baseContext);
                    setNumText(tv_am_num, null);
                    aLay.addView(tv_am_num);
                    setTextViewWidth(tv_am_num);

                    TextView tv_pm_num = new TextView(baseContext);
                    setNumText(tv_pm_num, null);
                    pLay.addView(tv_pm_num);
                    setTextViewWidth(tv_pm_num);


                    TextView tv_night_num = new TextView(baseContext);
                    setNumText(tv_night_num, null);
                    nLay.addView(tv_night_num);
                    setTextViewWidth(tv_night_num);

                } else {

                    // Each plan fills the row of its plan time; rows left without a plan for that
                    // day then get an empty cell.
                    Boolean hasAm = false;
                    Boolean hasPm = false;
                    Boolean hasNight = false;
                    for (Schedule vo : list) {
                        if ("1".equals(vo.planTime)) {
                            hasAm = true;
                            TextView tv_am_num = new TextView(baseContext);
                            setNumText(tv_am_num, vo);
                            aLay.addView(tv_am_num);
                            setTextViewWidth(tv_am_num);
                        } else if ("2".equals(vo.planTime)) {
                            hasPm = true;
                            TextView tv_pm_num = new TextView(baseContext);
                            setNumText(tv_pm_num, vo);
                            pLay.addView(tv_pm_num);
                            setTextViewWidth(tv_pm_num);
                        } else if ("3".equals(vo.planTime)) {
                            hasNight = true;
                            TextView tv_night_num = new TextView(baseContext);
                            setNumText(tv_night_num, vo);
                            nLay.addView(tv_night_num);
                            setTextViewWidth(tv_night_num);
                        }
                    }

                    if (!hasAm) {
                        TextView tv_am_num = new TextView(baseContext);
                        setNumText(tv_am_num, null);
                        aLay.addView(tv_am_num);
                        setTextViewWidth(tv_am_num);
                    }

                    if (!hasPm) {
                        TextView tv_pm_num = new TextView(baseContext);
                        setNumText(tv_pm_num, null);
                        pLay.addView(tv_pm_num);
                        setTextViewWidth(tv_pm_num);
                    }
                    if (!hasNight) {
                        TextView tv_night_num = new TextView(baseContext);
                        setNumText(tv_night_num, null);
                        nLay.addView(tv_night_num);
                        setTextViewWidth(tv_night_num);
                    }
                }

            }
            calendar.add(Calendar.DATE, 7);
        } else {
            // Without plans the same grid is drawn with only empty cells.
            drawDefault(begin);
        }
    }

    /**
     * Like the plan branch of setView but every period cell is empty; the calendar advances from
     * the second column on, so column i shows begin plus i days.
     */
    void drawDefault(Date begin) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(begin);
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                calendar.add(Calendar.DATE, 1);
            }

            TextView tv_date = new TextView(baseContext);
            tv_date.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            tv_date.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv_date);
            setTextViewWidth(tv_date);

            TextView tv_week = new TextView(baseContext);
            tv_week.setText(TimeUtil.getWeekOfDateText(begin, i));
            tv_week.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(tv_week);
            setTextViewWidth(tv_week);

            TextView tv_am_num = new TextView(baseContext);
            setNumText(tv_am_num, null);
            aLay.addView(tv_am_num);
            setTextViewWidth(tv_am_num);

            TextView tv_pm_num = new TextView(baseContext);
            setNumText(tv_pm_num, null);
            pLay.addView(tv_pm_num);
            setTextViewWidth(tv_pm_num);

            TextView tv_night_num = new TextView(baseContext);
            setNumText(tv_night_num, null);
            nLay.addView(tv_night_num);
            setTextViewWidth(tv_night_num);
        }

    }

    private AlertDialog pickerDialog;
    private DatePicker picker;

    /**
     * The dialog is shown before its window content is replaced with the picker; this content is
     * what the user sees.
     */
    void showDatePicker() {
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();

        picker = new DatePicker(baseContext);
        // Marks every date that has a plan, in the yyyy-M-d form built by getTmpDates.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // The alpha byte 0x90 makes the marker circle partly transparent, so the day
                // number stays readable.
                paint.setColor(0x901FAC8C);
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

                // Only dates found in tmps are accepted; others get a toast and the picker stays
                // open.
                if (hasTemp(date)) {
                    // The parse pattern is chosen from the string length: 8 characters keep
                    // yyyy-M-d, 10 use yyyy-MM-dd, and 9 choose between the two mixed patterns
                    // from the position of the last dash.
                    String formrat = "yyyy-M-d";
                    int length = date.length();
                    if (length == 9) {
                        int index = date.lastIndexOf("-");
                        if (index == 8) {
                            formrat = "yyyy-MM-d";
                        } else {
                            formrat = "yyyy-M-dd";
                        }
                    } else if (length == 10) {
                        formrat = "yyyy-MM-dd";
                    }

                    // Redraws the grid starting at the picked date; setView also updates
                    // currentYear and currentMonth for the next opening.
                    setView(DateUtil.getDateTime(formrat, date));
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "\u65e0\u53f7\u6e90\uff01\u8bf7\u9009\u62e9\u6709\u53f7\u6e90\u7684\u65e5\u671f", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, layoutParams);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);

        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowMoreTable = false;
            }
        });
    }

    /**
     * stopFlag "1" and "2" and a zero count each give a cell that is not clickable; any other plan
     * becomes a bookable cell, and a null plan gives a blank cell.
     */
    void setNumText(TextView textView, final Schedule schedule) {

        textView.setPadding(0, topW, 0, topW);
        if (schedule != null) {

            if ("1".equals(schedule.stopFlag)) {
                textView.setTextColor(Color.parseColor("#e84c3d"));
                textView.setText("\u505c\u8bca");
                textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
            } else {
                if ("2".equals(schedule.stopFlag)) {
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView.setText("\u7ed3\u675f");
                    textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                } else {
                    if (schedule.count == 0) {
                        textView.setTextColor(Color.parseColor("#999999"));
                        textView.setText("\u7ea6\u6ee1");
                        textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                    } else {
                        hasNum = true;
                        textView.setTextColor(Color.parseColor("#35b46f"));
                        textView.setText("\u9884\u7ea6");

                        textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the selected cell again (same workId) clears the
                                // selection and restores its unselected look.
                                if (mCurrentSchedule != null && mCurrentSchedule.workId.equals(schedule.workId)) {
                                    mCurrentSchedule = null;
                                    choosedNumView = null;
                                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                    chooseNumView.setTextColor(Color.parseColor("#35b46f"));
                                    rl_appointment.setVisibility(View.GONE);
                                } else {
                                    // Otherwise the tapped cell is highlighted, the previous one
                                    // restored, and the plan becomes mCurrentSchedule.
                                    chooseNumView = (TextView) v;
                                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                                    chooseNumView.setTextColor(getResources().getColor(R.color.white));
                                    if (choosedNumView != null) {
                                        choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                        choosedNumView.setTextColor(Color.parseColor("#35b46f"));
                                    }
                                    mCurrentSchedule = schedule;

                                    String Address = "";
                                    if (!TextUtils.isEmpty(mCurrentSchedule.address)) {
                                        Address = mCurrentSchedule.address;
                                    }
                                    // The address text is set when present, but rl_appointment
                                    // stays hidden in both cases.
                                    if (!TextUtils.isEmpty(Address)) {
                                        tv_dept_address.setText(Address);
                                        rl_appointment.setVisibility(View.GONE);
                                    } else {
                                        rl_appointment.setVisibility(View.GONE);
                                    }

                                    if (chooseNumView != null) {
                                        // Remembered so the next tap on another cell can restore
                                        // this one.
                                        choosedNumView = chooseNumView;
                                    }

                                    // Any earlier detail request is cancelled so only the latest
                                    // tapped plan opens the slot dialog.
                                    AsyncTaskUtil.cancelTask(getDetailDataTask);
                                    getDetailDataTask = new GetDetailDataTask();
                                    getDetailDataTask.execute(mCurrentSchedule);

                                }

                            }
                        });
                    }
                }
            }

        } else {
            textView.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }

    }

    /**
     * Builds one tile per AppointNumVo with its time range and remaining count;
     * linearLineWrapLayout must already be set by showPoint.
     */
    void setNumView(List<AppointNumVo> list) {
        linearLineWrapLayout
                .removeAllViews();
        if (list != null && list.size() > 0) {
            for (AppointNumVo vo : list) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.pubappoint_num, null);
                layout.setLayoutParams(new ViewGroup.LayoutParams(layWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                String startTime = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");

                TextView time = (TextView) layout.findViewById(R.id.time);
                time.setText(startTime + "-" + endTime);

                TextView num = (TextView) layout.findViewById(R.id.num);
                num.setText("\u4f59" + vo.count);
                final AppointNumVo temp = vo;
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A booking needs a logged-in user with complete personal information;
                        // without it the info screen is opened with request code 100, directly
                        // when mAutoOpenUserInfo is set and after a confirm dialog otherwise.
                        if (!isLogin(v)) return;
                        if (!AppApplication.hasCompleteInfo()) {
                            if (mAutoOpenUserInfo) {// 进入完善用户信息页面
                                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                                startActivityForResult(intent, 100);
                            } else {
                                showDialog("\u63d0\u793a", "\u8bf7\u5148\u5b8c\u5584\u8bc1\u4ef6\u4fe1\u606f", "\u53d6\u6d88", "\u5b8c\u5584\u4fe1\u606f", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                            }
                            return;
                        }
                        // count is text; Integer.parseInt throws NumberFormatException when it is
                        // not a whole number, and a count of zero or less ends the tap here.
                        if (Integer.parseInt(temp.count) <= 0) {
                            return;
                        }
                        Intent confirmIntent = new Intent(baseContext, AppointConfirmActivity.class);
                        // A fresh DeptModelVo carries the doctor and department to the confirm
                        // screen, while rmRegDeptId comes from the department this screen was
                        // opened with.
                        DeptModelVo deptModelVo = new DeptModelVo();
                        if (mAppointDoctor != null) {
                            deptModelVo.orgId = mAppointDoctor.orgId;
                            deptModelVo.regDeptId = mAppointDoctor.regDeptId;
                            deptModelVo.orgFullName = mAppointDoctor.fullName;
                            deptModelVo.regDeptName = mAppointDoctor.regDeptName;
                            deptModelVo.localDoctorId = mAppointDoctor.localDoctorId;
                            deptModelVo.doctSpeciality = mAppointDoctor.diseaseName;

                            DoctorVo doctorVoTemp = new DoctorVo();
                            doctorVoTemp.doctorId = mAppointDoctor.doctorId;
                            doctorVoTemp.name = mAppointDoctor.doctorName;
                            doctorVoTemp.level = mAppointDoctor.dlevel;

                            deptModelVo.doctor = doctorVoTemp;
                        }
                        if (mDeptModelVo != null) {
                            deptModelVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
                        }
                        confirmIntent.putExtra("deptVo", deptModelVo);
                        confirmIntent.putExtra("appointNumVo", temp);
                        confirmIntent.putExtra("PMSelectHospitalVo", mHospitalVo);
                        startActivity(confirmIntent);
                    }
                });
                linearLineWrapLayout.addView(layout);
            }
        }
    }

    /**
     * Opens a full-screen dialog with the date, period and fee of one plan, then fills its slot
     * tiles once the layout is measured.
     */
    private void showPoint(final Schedule schedule, final String planTime) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) view.findViewById(R.id.linearLineWrapLayout);

        final View v_bottom = view.findViewById(R.id.v_bottom);

        TextView tv_examine_pay = (TextView) view.findViewById(R.id.tv_examine_pay);
        TextView tv_examine = (TextView) view.findViewById(R.id.tv_examine);
        if (mDeptModelVo != null) {
            String p;
            // Plan time "1" gives the first period label and any other value, "3" included, gives
            // the second.
            if ("1".equals(planTime)) {
                p = "\u4e0a\u5348";
            } else {
                p = "\u4e0b\u5348";
            }
            String week = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            tv_examine.setText(DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  " + p + "  \u8bca\u67e5\u8d39 ");
        }
        // The fee shown is the regFee of the first detail entry; with no entries or no schedule a
        // zero amount is shown.
        if (schedule != null) {
            List<ScheduleDetailBean> scheduleDetailBeansTemp = schedule.scheduleDetailBeans;
            if (scheduleDetailBeansTemp != null && scheduleDetailBeansTemp.size() > 0) {
                tv_examine_pay.setText("\uffe5" + scheduleDetailBeansTemp.get(0).regFee);
            } else {
                tv_examine_pay.setText("\uffe50.0");
            }
        } else {
            tv_examine_pay.setText("\uffe50.0");
        }
        // Posting waits until the dialog is laid out so getWidth returns the real width instead of
        // zero.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(schedule, planTime);
            }
        });
        // Closing clears mCurrentSchedule, as does the dismiss listener below, which also frees
        // isShowPoint for the next detail result.
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                mCurrentSchedule = null;
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(view, layoutParams);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
                mCurrentSchedule = null;
            }
        });
    }


    /**
     * One tile per ScheduleDetailBean shows its time range and serial number; only entries with
     * leftNumber above zero are coloured and respond to taps.
     */
    void setNumView(final Schedule schedule, final String planTime) {
        linearLineWrapLayout.removeAllViews();
        List<ScheduleDetailBean> scheduleDetailBeans = schedule.scheduleDetailBeans;
        if (scheduleDetailBeans != null && scheduleDetailBeans.size() > 0) {
            for (final ScheduleDetailBean vo : scheduleDetailBeans) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.pubappoint_num, null);
                layout.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                String beginTime = DateUtil.formatDateStr(vo.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(vo.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView time = (TextView) layout.findViewById(R.id.time);
                time.setText(beginTime + "-" + endTime);
                TextView num = (TextView) layout.findViewById(R.id.num);
                num.setText(vo.serialNumber + "\u53f7");
                if (vo.leftNumber > 0) {
                    num.setTextColor(getBaseContext().getResources().getColor(R.color.themeColor));
                    time.setTextColor(getBaseContext().getResources().getColor(R.color.black_text_3));
                } else {
                    num.setTextColor(getBaseContext().getResources().getColor(R.color.gray_text_6));
                    time.setTextColor(getBaseContext().getResources().getColor(R.color.gray_text_6));
                }
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (vo.leftNumber <= 0) {

                            return;
                        }

                        Intent confirmIntent = new Intent(baseContext,
                                AppointConfirmActivity.class);
                        DeptModelVo deptModelVo = new DeptModelVo();
                        if (mAppointDoctor != null) {
                            deptModelVo.orgId = mAppointDoctor.orgId;
                            deptModelVo.regDeptId = mAppointDoctor.regDeptId;
                            deptModelVo.orgFullName = mAppointDoctor.fullName;
                            deptModelVo.regDeptName = mAppointDoctor.regDeptName;
                            deptModelVo.localDoctorId = mAppointDoctor.localDoctorId;
                            deptModelVo.doctSpeciality = mAppointDoctor.diseaseName;
                            deptModelVo.name = mAppointDoctor.doctorName;

                            DoctorVo tempDoctorVo = new DoctorVo();
                            tempDoctorVo.doctorId = mAppointDoctor.doctorId;
                            tempDoctorVo.name = mAppointDoctor.doctorName;
                            tempDoctorVo.level = mAppointDoctor.dlevel;

                            deptModelVo.doctor = tempDoctorVo;
                        }
                        if (mDeptModelVo != null) {
                            deptModelVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
                        }

                        confirmIntent.putExtra("deptVo", deptModelVo);
                        confirmIntent.putExtra("schedule", schedule);
                        confirmIntent.putExtra("scheduleDetailBean", vo);
                        AppointNumList currentNumList = new AppointNumList();
                        currentNumList.charge = "" + vo.regFee;
                        currentNumList.planTime = planTime;
                        // Formatting beginTime to yyyy/MM/dd and back to yyyy-MM-dd HH:mm:ss keeps
                        // only the day, so the time part becomes 00:00:00.
                        currentNumList.workDate = DateUtil.formatDateStr(DateUtil.formatDateStr(vo.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"), "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss");
                        currentNumList.orgId = mAppointDoctor.orgId;
                        currentNumList.regDeptId = mAppointDoctor.regDeptId;
                        currentNumList.localDoctorId = mAppointDoctor.localDoctorId;
                        // The sequence id joins regDeptId, localDoctorId, the yyyy/MM/dd day and
                        // the plan time with dashes, e.g. department D1, doctor L2, plan time 1
                        // gives D1-L2-yyyy/MM/dd-1 with the real day filled in.
                        currentNumList.seqId = mAppointDoctor.regDeptId + "-" + mAppointDoctor.localDoctorId + "-" + DateUtil.formatDateStr(vo.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd") + "-"
                                + planTime;
                        confirmIntent.putExtra("currentNumList", currentNumList);

                        // An empty AppointNum is passed along with the filled AppointNumList.
                        AppointNum appointNum = new AppointNum();
                        confirmIntent.putExtra("appointNum", appointNum);
                        confirmIntent.putExtra("PMSelectHospitalVo", mHospitalVo);
                        // Dismissing first runs the dismiss listener, which resets isShowPoint and
                        // mCurrentSchedule before the confirm screen opens.
                        builder.dismiss();
                        startActivity(confirmIntent);
                    }
                });
                linearLineWrapLayout.addView(layout);
            }
        }
    }

    /**
     * Builds the placeholder table shown when no plans exist: a header row of the next seven days,
     * then rows for periods "1" and "2", each followed by a 1px grey line.
     */
    private void showScheduling() {
        ll_table.removeAllViews();
        mCalendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK counts from 1 (Sunday) to 7, and the header uses that value
        // unchanged as the first index into weeks.
        week = mCalendar.get(Calendar.DAY_OF_WEEK);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
        // Today's day, month and year are taken by splitting the yyyy-MM-dd text; the header row
        // then counts forward from them.
        date = Integer.parseInt(today.split("-")[2]);
        month = Integer.parseInt(today.split("-")[1]);
        year = Integer.parseInt(today.split("-")[0]);
        // The header must come first because it fills dateStringList and monthStirngList, which
        // the period rows read.
        ll_table.addView(getLayout(1));

        View line1 = new View(baseContext);
        line1.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
        line1.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line1);
        ll_table.addView(getLayout(null, "1"));

        View line2 = new View(baseContext);
        line2.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
        line2.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line2);
        ll_table.addView(getLayout(null, "2"));

        View line3 = new View(baseContext);
        line3.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
        line3.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line3);
    }

    // Header row: the next seven days, also fills dateStringList and monthStirngList
    private LinearLayout getLayout(int type) {

        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(getResources().getColor(R.color.bg));
        // Eight cells: a blank label cell and seven day cells.
        for (int i = 0; i < 8; i++) {
            View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, layout, false);
            TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            View vertical_line = itemView.findViewById(R.id.vertical_line);
            if (type == 1) {
                tv_content.setTextColor(getResources().getColor(R.color.gray));
                if (i != 0) {
                    // date is increased before use, so the first day column is tomorrow; with
                    // today's DAY_OF_WEEK as the index, week % 7 gives tomorrow's 0-based day in a
                    // Sunday-first list, e.g. today value 7 becomes index 0.
                    date++;
                    week %= 7;
                    if (date < 10) {
                        dateString = ".0" + date;
                        dateStringList.add("0" + date);
                    } else {
                        // Past the month end the overshoot becomes the next month's day: with
                        // maxDaysOfMonth 31 and today the 30th, the columns read 31, then date 32
                        // gives 01 and date 33 gives 02.
                        int daysLeft = maxDaysOfMonth - date;
                        if (daysLeft < 0) {
                            int nextMonthDay = -daysLeft;
                            dateStringList.add("0" + nextMonthDay);
                            dateString = ".0" + nextMonthDay;
                        } else {
                            dateStringList.add("" + date);
                            dateString = "." + date;
                        }
                    }
                    // The month rises once, on the column where date is exactly one past the month
                    // end; months below 10 get a leading zero and December rolls over to 01.
                    if (month < 10) {
                        if (date - maxDaysOfMonth == 1) {
                            month++;
                        }
                        monthString = "0" + month;
                        monthStirngList.add(monthString);
                    } else if (date > maxDaysOfMonth && month == 12) {
                        month = 1;
                        monthString = "0" + month;
                        monthStirngList.add(monthString);
                    } else {
                        if (date - maxDaysOfMonth == 1) {
                            month++;
                        }
                        monthString = "" + month;
                        monthStirngList.add(monthString);
                    }
                    tv_content.setText(weeks[week] + "\n" + monthString + dateString);
                    // Advanced after use, so the next column takes the next day of the week.
                    week++;
                } else {
                    tv_content.setText("");
                }
            }
            layout.addView(itemView);
        }
        return layout;
    }

    /**
     * Builds one period row: a label cell (plan time "1" gives the first label, any other the
     * second) and seven checkbox cells.
     */
    private LinearLayout getLayout(List<RegplansVo> daylist, String partOfDay) {

        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_date, layout, false);
                TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                View vertical_line = itemView.findViewById(R.id.vertical_line);
                if (partOfDay.equals("1")) {
                    tv_content.setText("\u4e0a\u5348");
                } else {
                    tv_content.setText("\u4e0b\u5348");
                }
                layout.addView(itemView);
            } else {
                View itemView = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, layout, false);
                CheckBox cb_content = (CheckBox) itemView.findViewById(R.id.cb_content);
                View vertical_line = itemView.findViewById(R.id.vertical_line);
                // Reads the first seven entries of the header lists; get throws
                // IndexOutOfBoundsException if the header row has not filled at least seven.
                String day = dateStringList.get(i - 1);
                String month = monthStirngList.get(i - 1);
                new ArrayList<RegplansVo>();
                layout.addView(itemView);
            }
        }
        return layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Bottom dialog listing the departments where the doctor also works; each row is tagged with
     * its DeptModelVo and sends taps to the activity's rl_item case.
     */
    class WorkPlaceExchangeDialog extends Dialog {
        private Activity activity;
        private LayoutInflater mLayoutInflater;
        private View workView;
        private ArrayList<DeptModelVo> deptModelVoArrayList;
        private View v_bottom;
        private TextView tv_right;
        private TextView tv_content;

        public WorkPlaceExchangeDialog(Activity dialog, ArrayList<DeptModelVo> deptModelVoArrayList) {
            super(dialog, R.style.DialogStyleBottom);
            this.activity = dialog;
            this.workView = LayoutInflater.from(dialog).inflate(R.layout.dialog_workplaceexchange, null);
            this.mLayoutInflater = LayoutInflater.from(dialog);
            this.deptModelVoArrayList = deptModelVoArrayList;
            initPop();
            initListener();
        }

        private void initPop() {
            setContentView(workView);
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }

        /**
         * Skips showing when already visible or when the activity is finishing, since a dialog
         * cannot be shown on a closing activity's window.
         */
        public void showDialog() {
            if (!isShowing() && !activity.isFinishing())
                this.show();
        }

        private LinearLayout ll_more;
        private RelativeLayout rl_outline;
        private RelativeLayout rl_item;

        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
            ll_more.removeAllViews();
            View itemView = null;
            // Row views are reassigned each pass, so the fields keep only the last row's views.
            for (int i = 0; i < deptModelVoArrayList.size(); i++) {
                itemView = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
                tv_right = (TextView) itemView.findViewById(R.id.tv_right);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                v_bottom = itemView.findViewById(R.id.v_bottom);
                // The tick marks the current department, matched by rmRegDeptId when the row has
                // one and by regDeptId otherwise.
                if (!TextUtils.isEmpty(deptModelVoArrayList.get(i).rmRegDeptId)) {
                    if (deptModelVoArrayList.get(i).rmRegDeptId.equals(mDeptModelVo.rmRegDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                } else {
                    if (mDeptModelVo.regDeptId.equals(deptModelVoArrayList.get(i).regDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);
                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                }

                // The last row hides its divider.
                if (i == deptModelVoArrayList.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                rl_item.setTag(deptModelVoArrayList.get(i));
                rl_item.setOnClickListener(DoctorActivity1.this);
                tv_content.setText(deptModelVoArrayList.get(i).orgName + "   " + deptModelVoArrayList.get(i).regDeptName);

                ll_more.addView(itemView);
            }


        }

    }

    /**
     * 收藏任务
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        /**
         * The loading dialog is shown only while the activity is not finishing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        /**
         * isCollected flips only on status 1 with non-null data; on success a broadcast with
         * action_collec_doc_refresh lets other screens refresh their collection lists.
         */
        @Override
        protected void onPostExecute(ResultModel<Boolean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model.statue == 1) {
                if (model.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);
                        Toast.makeText(baseContext, "\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.collect);
                        Toast.makeText(baseContext, "\u5df2\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT).show();
                    }

                    Intent intent = new Intent();
                    intent.setAction("action_collec_doc_refresh");
                    sendBroadcast(intent);
                }
            } else {
                model.showToast(baseContext);
            }
        }

        /**
         * Builds six arguments: user id, doctor id, the fixed code "031", org and department ids
         * with empty text for null, and an empty last value.
         */
        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> argslist = new ArrayList<>();
            Object[] objs = new Object[6];
            objs[0] = AppApplication.loginUserVo.userId;
            objs[1] = mDeptModelVo.doctorId;
            objs[2] = "031";
            objs[3] = mDeptModelVo.orgId != null ? mDeptModelVo.orgId : "";
            objs[4] = mDeptModelVo.regDeptId != null ? mDeptModelVo.regDeptId : "";
            objs[5] = "";
            for (int i = 0; i < objs.length; i++) {
                argslist.add(objs[i]);
            }
            // isCollected is read on the worker thread, so it must not change between the tap and
            // this call; true removes the entry, false creates it.
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class,
                        "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect",
                        argslist);
            }
            return HttpApi.parserData(CollectVo.class,
                    "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect",
                    argslist);
        }

    }

    private CollectVo collectVo;

    /**
     * 获得收藏状态
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Non-null data means the doctor is already collected; null data leaves isCollected false,
         * and the icon is enabled in both success cases.
         */
        @Override
        protected void onPostExecute(ResultModel<CollectVo> model) {
            super.onPostExecute(model);

            if (model.statue == 1) {
                if (model.data != null) {
                    collectVo = model.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.collected);
                }
                iv_collect.setEnabled(true);
            } else {
                model.showToast(baseContext);
            }
        }

        /**
         * Queries with the user id, doctor id and the same code "031" used by CollectTask.
         */
        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> argslist = new ArrayList<>();
            Object[] objs = new Object[3];
            objs[0] = AppApplication.loginUserVo.userId;
            objs[1] = mDeptModelVo.doctorId;
            objs[2] = "031";
            for (int i = 0; i < objs.length; i++) {
                argslist.add(objs[i]);
            }
            return HttpApi.parserData(CollectVo.class,
                    "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId",
                    argslist);
        }

    }

    /**
     * Fetches the numbered slots of one plan; param keeps the plan so onPostExecute can attach the
     * result to it.
     */
    private class GetDetailDataTask extends AsyncTask<Schedule, Void, ResultModel<AppointDoctorDetail>> {
        private Schedule param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDoctorDetail> doInBackground(Schedule... data) {

            List<Object> argslist = new ArrayList<>();
            // With a null plan the argument list stays empty.
            Object[] objs = new Object[0];
            param = data[0];
            if (param != null) {
                objs = new Object[5];
                objs[0] = mAppointDoctor.orgId;
                objs[1] = mAppointDoctor.localDeptId;
                objs[2] = mAppointDoctor.localDoctorId;
                // The plan's workDate is cut to yyyy-MM-dd before sending; planTime selects the
                // period.
                objs[3] = DateUtil.formatDateStr(param.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");// 日期格式：yyyy-MM-dd
                objs[4] = param.planTime;// 1上午 2下午
            }

            for (int i = 0; i < objs.length; i++) {
                argslist.add(objs[i]);
            }
            return HttpApi.parserData(AppointDoctorDetail.class,
                    "*.jsonRequest", "hcr.registration", "queryRegPlanDetail",
                    argslist);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDoctorDetail> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if (model.data != null) {
                        // isShowPoint stops a second slot dialog while one is open, and a
                        // finishing activity gets no dialog.
                        if (!isShowPoint && !DoctorActivity1.this.isFinishing()) {
                            isShowPoint = true;
                            AppointDoctorDetail data = model.data;
                            // The slot list is stored on the plan itself, which showPoint and
                            // setNumView read and which is later sent to the confirm screen.
                            param.scheduleDetailBeans = data.regplans;
                            if (param.scheduleDetailBeans != null && param.scheduleDetailBeans.size() > 0) {
                                showPoint(param, param.planTime);
                            } else {
                                // With no slots the selection is cleared and a notice dialog is
                                // shown instead.
                                isShowPoint = false;
                                mCurrentSchedule = null;
                                DoctorActivity1.this.showDialog("", "\u6682\u65e0\u53f7\u6e90\u6216\u53f7\u6e90\u8fc7\u671f", "", "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, null);
                            }
                        }
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT)
                        .show();
            }
            // The loading dialog closes after every branch, including failures.
            closeLoadingDialog();
        }
    }

    /**
     * Loads the doctor with its plans for mDeptModelVo and redraws the profile and grid from the
     * result.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointDoctor>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDoctor> doInBackground(Void... data) {

            List<Object> argslist = new ArrayList<>();
            Object[] objs = new Object[0];
            // A search entry sends orgId, regDeptId and doctorId; the other path sends doctorId,
            // orgId and regDeptId, with empty text for empty ids; both call getDoctorDetail.
            if (mDeptModelVo.isSearch) {
                if (mDeptModelVo != null) {
                    objs = new Object[3];
                    objs[0] = mDeptModelVo.orgId;
                    objs[1] = mDeptModelVo.regDeptId;
                    objs[2] = mDeptModelVo.doctorId;
                }

                for (int i = 0; i < objs.length; i++) {
                    argslist.add(objs[i]);
                }

                return HttpApi.parserData(AppointDoctor.class,
                        "*.jsonRequest", "hcr.easyDoctoryService", "getDoctorDetail",
                        argslist);
            } else {
                if (mDeptModelVo != null) {
                    objs = new Object[3];
                    if (!StringUtil.isEmpty(mDeptModelVo.doctorId)) {
                        objs[0] = mDeptModelVo.doctorId;
                    } else {
                        objs[0] = "";
                    }
                    objs[1] = mDeptModelVo.orgId;
                    if (!StringUtil.isEmpty(mDeptModelVo.regDeptId)) {
                        objs[2] = mDeptModelVo.regDeptId;
                    } else {
                        objs[2] = "";
                    }
                }
            }

            for (int i = 0; i < objs.length; i++) {
                argslist.add(objs[i]);
            }

            return HttpApi.parserData(AppointDoctor.class,
                    "*.jsonRequest", "hcr.easyDoctoryService", "getDoctorDetail",
                    argslist);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDoctor> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            if (model != null) {
                if (model.statue == 1) {
                    // Only a result with at least one plan becomes the grid; plans are sorted by
                    // work date first.
                    if (model.data != null && model.data.regplans != null && model.data.regplans.size() > 0) {
                        mAppointDoctor = model.data;
                        mAppointDoctor.regplans = sort(mAppointDoctor.regplans);
                        // The average rating is used when positive; otherwise the bar shows 5.
                        if (mAppointDoctor.doctorEvaluation != null && mAppointDoctor.doctorEvaluation.size() > 0
                                && mAppointDoctor.doctorEvaluation.get(0).avglevel > 0) {
                            ratingBar.ratingBarSrc.setRating(mAppointDoctor.doctorEvaluation.get(0).avglevel);
                        } else {
                            ratingBar.ratingBarSrc.setRating(5);
                        }
                        setDoctorInfo();
                        // The grid starts today or tomorrow, as getTomorrow decides.
                        Date begin = getTomorrow();
                        setView(begin);
                    } else {
                        // Without plans the profile is still filled, then mAppointDoctor is
                        // cleared so the picker refuses to open, and the placeholder table is
                        // drawn.
                        if (model.data != null) {
                            mAppointDoctor = model.data;
                            setDoctorInfo();
                        }
                        Toast.makeText(baseContext, "\u6682\u65e0\u53f7\u6e90", Toast.LENGTH_SHORT).show();
                        mAppointDoctor = null;
                        showScheduling();
                    }


                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Sorts the list in place by work date as a long value, oldest first, and returns the same
         * list.
         */
        private List<Schedule> sort(List<Schedule> regplans) {
            Collections.sort(regplans, new Comparator<Schedule>() {
                @Override
                public int compare(Schedule t1, Schedule t2) {
                    long time1 = DateUtil.getDateTime(t1.workDate);
                    long time2 = DateUtil.getDateTime(t2.workDate);
                    if (time1 > time2) {
                        return 1;
                    }
                    if (time1 < time2) {
                        return -1;
                    } else {
                        return 0;
                    }

                }

            });
            return regplans;
        }
    }

    /**
     * Fetches the departments where the doctor holds plans; the string argument records whether a
     * user tap started the request.
     */
    private class GetOtherTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        private String onclick;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... data) {
            onclick = data[0];
            List<Object> argslist = new ArrayList<>();
            // Sends orgId, plus localDoctorId only when it is not empty, so the argument list has
            // one or two entries.
            if (mDeptModelVo != null) {
                argslist.add(mDeptModelVo.orgId);
                if (!StringUtil.isEmpty(mDeptModelVo.localDoctorId)) {
                    argslist.add(mDeptModelVo.localDoctorId);
                }
            }

            return HttpApi.parserArray(DeptModelVo.class,
                    "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor",
                    argslist);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        // A single entry that is the current department (same rmRegDeptId or
                        // regDeptId, and same orgId) makes the switch control INVISIBLE, which
                        // also makes later taps on rl_workpalce return early.
                        if (model.list.size() == 1) {
                            if (((mDeptModelVo.rmRegDeptId != null && mDeptModelVo.rmRegDeptId.equals(model.list.get(0).rmRegDeptId)) || mDeptModelVo.regDeptId.equals(model.list.get(0).regDeptId)) && mDeptModelVo.orgId.equals(model.list.get(0).orgId)) {
                                tv_right.setVisibility(View.INVISIBLE);
                                iv_right.setVisibility(View.INVISIBLE);
                            } else {
                                tv_right.setVisibility(View.VISIBLE);
                                iv_right.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With several entries the control is shown, and the dialog opens only
                            // when the request came from a tap.
                            tv_right.setVisibility(View.VISIBLE);
                            iv_right.setVisibility(View.VISIBLE);
                            if ("onclick".equals(onclick)) {
                                workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity1.this, model.list);
                                workPlaceExchangeDialog.showDialog();
                            }
                        }
                    } else {
                        // An empty result hides the control the same way as a lone current
                        // department.
                        tv_right.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }


    /**
     * Both are bound in initID.
     */
    private ListView lv_hospital;
    private RoundImageView iv_header;


}
