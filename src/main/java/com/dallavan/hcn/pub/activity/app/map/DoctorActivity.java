/*
 * Shows a doctor's home page and lets the user book an appointment slot from it. GetDataTask loads
 * the doctor detail for the HotDoctorVo passed in the intent. It then picks one practice place,
 * and setView(DoctorOrgVo) runs before showScheduling so that the specialty tags exist when the
 * header is drawn. With schedule plans, setView(Date) draws a seven-day grid. A bookable cell runs
 * GetDetailDataTask, showPoint lists its time slots, and a tapped slot opens
 * AppointConfirmActivity. Without plans, a static checkbox table is built instead. Favourite state
 * lives in isCollected, which GetCollectStateTask reads and CollectTask flips.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.DoctorDetail;
import com.dallavan.hcn.pub.model.app.map.DoctorOrgVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Click handler for the share icon, the practice-place row, the favourite icon and the "more
 * schedule" row, all registered in initID and initData.
 */
public class DoctorActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_table;
    private LinearLayout ll_hava_table;

    private TextView tv_introduce, tv_synopsis, tv_hospital;

    private RoundImageView iv_header;

    private TextView tv_address, tv_right, tv_level;
    private TextView tv_name;

    private LinearLayout weekLay;
    private LinearLayout dateLay;
    private LinearLayout aLay;
    private LinearLayout pLay;

    private ImageView iv_right;
    private ImageView iv_share;

    private ListView lv_hospital;
    private Button btn_order;

    private String dateString;
    private String monthString;
    /**
     * Created anew on each practice-place tap, so its list always reflects the current
     * doctorDetail.doctorOrg.
     */
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;
    /**
     * Day-of-month strings for the static table, filled by getLayout(1) and read by index in
     * getLayout(List, String); the first seven entries map to the seven day columns.
     */
    private List<String> dateStringList = new ArrayList<String>();
    /**
     * Month strings kept in step with dateStringList, one per day column, filled in the same loop.
     */
    private List<String> monthStirngList = new ArrayList<String>();
    /**
     * Every bookable checkbox of the static table in creation order; MyOnclickListener uses an
     * index into this list to find its own box.
     */
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

    private ImageView iv_collect;
    private ImageView iv_doc_header;
    private DoctorDetail doctorDetail;
    /**
     * True once the server reports this doctor as a favourite; CollectTask reads it to choose
     * between remove and create, then flips it on success.
     */
    private boolean isCollected = false;

    private FlowLayout fl_disease;
    private CustomRatingBar ratingBar;

    /**
     * Half the width of the slot dialog's bottom view, measured after layout in showPoint, so two
     * slot cells fit per row.
     */
    int layWidth = 0;
    /**
     * Vertical padding in pixels for the grid cells, 12dp converted in initData.
     */
    int topW = 0;

    private RelativeLayout rl_workpalce;

    private RelativeLayout rl_appointment;
    private RelativeLayout rl_table_message;

    private TextView tv_dept_address;//确认信息
    TextView chooseNumView, choosedNumView;

    private HotDoctorVo hotDoctorVo;//医生信息
    /**
     * Schedule entry bound to the checkbox last tapped in the static table; its address fills the
     * confirmation row.
     */
    public AppointNumList regplansVo;

    //收藏
    private CollectVo collectVo;
    private CollectTask collectTask;

    //判断收藏状态
    private GetCollectStateTask getCollectStateTask;
    private GetDataTask getDataTask;
    private GetDetailDataTask getDetailDataTask;//门诊排班号源详情

    /**
     * Shorthand for the layout-param constants used when the static table is built in code.
     */
    private int wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int match_parent = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Comma-split specialty names from doctorDetail.diseaseName, set by setView(DoctorOrgVo) and
     * turned into tags by showScheduling.
     */
    private List<String> stringCount = new ArrayList<String>();
    private String[] stringGooodAtList;
    /**
     * Indexed 0 to 6 from Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Year and month of the first day in the current grid, set by setView(Date) so the date picker
     * opens on that month.
     */
    private int currentYear, currentMonth;
    private AlertDialog pickerDialog;
    private DatePicker picker;
    /**
     * Distinct plan days as unpadded year-month-day strings, marked on the picker and used by
     * hasTemp to accept a picked day.
     */
    private ArrayList<String> tmps = new ArrayList<String>();
    private boolean isShowMoreTable = false;//是否正在展示更多排班
    /**
     * Guard so only one slot dialog is open at a time; set when showPoint is called and cleared by
     * the dialog's dismiss listener.
     */
    private boolean isShowPoint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up in initID before initData, because initData attaches a listener
        // to iv_collect and its task later fills the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        findView();
        initID();
        initData();
        // The favourite state is only queried when both a doctor and a logged-in user exist,
        // because the task reads both IDs.
        if (hotDoctorVo != null && loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生主页");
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
     * Binds all views and registers this activity as click listener for the order button, share
     * icon, more-schedule row and practice-place row.
     */
    private void initID() {
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        ll_hava_table = (LinearLayout) findViewById(R.id.ll_hava_table);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        rl_appointment = (RelativeLayout) findViewById(R.id.rl_appointment);
        rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
        tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        btn_order = (Button) findViewById(R.id.btn_order);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        fl_disease = (FlowLayout) findViewById(R.id.fl_disease);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);

        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);
        rl_workpalce.setOnClickListener(this);

        // The switch arrow stays hidden until setView(DoctorOrgVo) finds more than one practice
        // place; onClick ignores taps on the practice row while it is hidden.
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    private void initData() {
        // Without a doctor in the intent, nothing is loaded and the favourite icon gets no
        // listener.
        hotDoctorVo = (HotDoctorVo) getIntent().getSerializableExtra("vo");
        if (hotDoctorVo != null) {
            // An explicit department extra wins; an empty one falls back to the doctor's own
            // department, which GetDataTask then uses to choose the practice place.
            departmentId = getIntent().getStringExtra("departmentId");
            if (TextUtils.isEmpty(departmentId)) {
                departmentId = hotDoctorVo.departmentId;
            }
            getDataTask = new GetDataTask();
            getDataTask.execute();
            iv_collect.setOnClickListener(this);
        }

        topW = DensityUtil.dip2px(baseContext, 12);
    }

    /**
     * Matched against each plan's deptId to choose which practice place is shown first.
     */
    private String departmentId;//第一层进入医生主页所在科部id

    //按日期排序
    private List<AppointNumList> sort(List<AppointNumList> regplans) {
        // Sorts by the parsed workDate, ascending. Collections.sort is stable, so plans on the
        // same instant keep their server order.
        Collections.sort(regplans, new Comparator<AppointNumList>() {
            @Override
            public int compare(AppointNumList lhs, AppointNumList rhs) {
                long time1 = DateUtil.getDateTime(lhs.workDate);
                long time2 = DateUtil.getDateTime(rhs.workDate);
                if (time1 > time2) {
                    return 1;
                }
                if (time1 < time2) {
                    return -1;
                }
                return 0;
            }
        });
        // The list is sorted in place, and that same list is returned.
        return regplans;
    }

    /**
     * 显示排班信息
     */
    private void showScheduling(final DoctorOrgVo doctorOrgVo) {
        // Rebuilds the whole schedule area for the chosen practice place; a fresh AppointNum
        // replaces any plans from an earlier place.
        final List<AppointNumList> regplans = doctorOrgVo.regplans;
        appointNum = new AppointNum();

        ll_table.removeAllViews();
        // Name, title, rating and photo always come from the first practice place, whichever place
        // is being shown.
        if (doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() > 0) {
            List<DoctorOrgVo> doctors = doctorDetail.doctorOrg;
            tv_name.setText(doctors.get(0).doctorName);
            tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(doctors.get(0).dlevel));

            //将评分分值展示到拍片空间
            if (doctorDetail.avglevel > 0) {
                ratingBar.ratingBarSrc.setRating(doctorDetail.avglevel);
            } else {
                ratingBar.ratingBarSrc.setRating(5);
            }

            // A non-zero fileId loads the photo from the upload server with the default doctor
            // image as placeholder; zero shows that image directly.
            if (doctors.get(0).fileId != 0) {
                BitmapUtil.showNetWorkImage(baseContext, iv_doc_header, "http://upload.example/hcn-web/upload/" + doctors.get(0).fileId, R.drawable.male_doctor);
            } else {
                iv_doc_header.setImageResource(R.drawable.male_doctor);
            }
            iv_doc_header.setVisibility(View.VISIBLE);

            // Empty entries are skipped, so a value such as "a,,b" yields two tags, not three.
            if (stringGooodAtList != null && stringGooodAtList.length > 0) {
                fl_disease.removeAllViews();
                for (int i = 0; i < stringGooodAtList.length; i++) {
                    //若是该字符串不为空
                    if (!TextUtils.isEmpty(stringGooodAtList[i])) {
                        fl_disease.addView(getItem(fl_disease, stringGooodAtList[i]));
                    }
                }
                fl_disease.setVisibility(View.VISIBLE);
            } else {
                fl_disease.setVisibility(View.GONE);
            }

            if (doctorOrgVo != null && !TextUtils.isEmpty(doctorOrgVo.introduce)) {
                tv_synopsis.setText(doctorOrgVo.introduce);

            }

            // With plans, the seven-day grid is drawn from the date getTomorrow picks and the
            // static table is hidden; sorting must come first because getTomorrow reads the
            // earliest plan.
            if (regplans != null && regplans.size() > 0) {
                appointNum.regplans = regplans;
                appointNum.regplans = sort(appointNum.regplans);
                setView(getTomorrow());
                ll_table.setVisibility(View.GONE);
                ll_hava_table.setVisibility(View.VISIBLE);
            } else {
                ll_table.setVisibility(View.VISIBLE);
                ll_hava_table.setVisibility(View.GONE);

                // Without plans, the static table starts from tomorrow's date, built from today's
                // day, month and year parsed out of a yyyy-MM-dd string.
                mCalendar = Calendar.getInstance();
                week = mCalendar.get(Calendar.DAY_OF_WEEK);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(new Date()); // 当期日期
                maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                date = Integer.parseInt(currentDate.split("-")[2]);
                month = Integer.parseInt(currentDate.split("-")[1]);
                year = Integer.parseInt(currentDate.split("-")[0]);

                // The date row must be built first, because it fills dateStringList and
                // monthStirngList, which the morning and afternoon rows read by column.
                ll_table.addView(getLayout(1));//添加日期的布局

                View v1 = new View(baseContext);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(match_parent, 1);
                v1.setLayoutParams(lp1);
                v1.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(v1);
                ll_table.addView(getLayout(regplans, "1"));//添加上午

                View v2 = new View(baseContext);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(match_parent, 1);
                v2.setLayoutParams(lp2);
                v2.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(v2);
                ll_table.addView(getLayout(regplans, "2"));//添加下午

                View v3 = new View(baseContext);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(match_parent, 1);
                v3.setLayoutParams(lp3);
                v3.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(v3);
            }
        }
    }

    /**
     * 添加 上午 下午的布局
     */
    private LinearLayout getLayout(List<AppointNumList> list, String noon) {
        //添加时间列表布局内容
        LinearLayout ll_table_msg = new LinearLayout(baseContext);
        // Eight cells per row: a label cell, then one checkbox cell per day column.
        ll_table_msg.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        ll_table_msg.setOrientation(LinearLayout.HORIZONTAL);

        int record = 0;
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                View v = LayoutInflater.from(baseContext).inflate(R.layout.view_date, ll_table_msg, false);
                TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
                View vertical_line = v.findViewById(R.id.vertical_line);
                // noon "1" labels the morning row; any other value labels the afternoon row.
                if (noon.equals("1")) {
                    tv_content.setText("上午");
                } else {
                    tv_content.setText("下午");
                }
                ll_table_msg.addView(v);
            } else {
                View v = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, ll_table_msg, false);
                CheckBox cb_content = (CheckBox) v.findViewById(R.id.cb_content);
                View vertical_line = v.findViewById(R.id.vertical_line);

                // Column i reads entry i-1, so getLayout(1) must already have added at least seven
                // entries.
                String date = dateStringList.get(i - 1);
                String month = monthStirngList.get(i - 1);
                //用于去掉重复的数据
                List<String> tamps = new ArrayList<>();
                // Each plan is keyed by workDate plus planTime; a key seen before in this column
                // is skipped, so a duplicate plan cannot add a second listener.
                for (int j = 0; list != null && j < list.size(); j++) {
                    if (list.get(j).planTime == null || list.get(j).planTime.equals("") || Integer.parseInt(list.get(j).planTime) <= 2 || Integer.parseInt(list.get(j).planTime) > 0) {
                        String s = list.get(j).workDate + "-" + list.get(j).planTime;
                        record++;
                        LogUtil.d("ASDF",s+"|||||||"+record);
                        if (tamps.contains(s)) continue;
                        tamps.add(s);
                    } else {
                        continue;
                    }
                    // A plan fills this cell when its day and month parts equal the column's and
                    // its planTime equals the row's noon value.
                    if (list.get(j).workDate.split("-")[2].equals(date) && list.get(j).workDate.split("-")[1].equals(month) && list.get(j).planTime.equals(noon)) {
                        cb_content.setVisibility(View.VISIBLE);
                        cb_content.setTag(list.get(j));
                        checkBoxList.add(cb_content);
                        // A plan with zero count is shown greyed and marked full, and gets no
                        // click listener.
                        if (list.get(j).count == 0) {
                            cb_content.setText("已满");
                            cb_content.setTextColor(0xff999999);
                            cb_content.setBackgroundResource(R.drawable.cb_bg_gray);
                        } else {
                            // The listener stores the box's position in checkBoxList, which
                            // MyOnclickListener uses to keep only this box checked.
                            cb_content.setOnClickListener(new MyOnclickListener(checkBoxList.indexOf(cb_content)));
                        }
                    }
                }
                ll_table_msg.addView(v);
            }
        }
        return ll_table_msg;
    }

    /**
     * 添加日期的布局
     */
    private LinearLayout getLayout(int s) {
        //添加时间列表布局内容
        LinearLayout ll_table_msg = new LinearLayout(baseContext);
        // Builds the header row; only s == 1 fills the seven day labels, and any other s gives
        // eight blank cells.
        ll_table_msg.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        ll_table_msg.setOrientation(LinearLayout.HORIZONTAL);
        ll_table_msg.setBackgroundColor(getResources().getColor(R.color.white));
        for (int i = 0; i < 8; i++) {
            View v = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, ll_table_msg, false);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            View vertical_line = v.findViewById(R.id.vertical_line);


            if (s == 1) {
                tv_content.setTextColor(getResources().getColor(R.color.gray));
                if (i != 0) {
                    // date and week are fields, so every column advances them; with today a Monday
                    // (DAY_OF_WEEK 2), column 1 shows weeks[2], Tuesday, with tomorrow's day.
                    date = date + 1;
                    week = week % 7;
                    if (date < 10) {
                        dateString = ".0" + date;
                        dateStringList.add("0" + date);
                    } else {
                        // Past the month's end, the overflow becomes the next month's day: in a
                        // 30-day month, date 31 gives x = -1 and then "01".
                        int x = maxDaysOfMonth - date;
                        if (x < 0) {
                            x = -x;
                            dateStringList.add("0" + x);
                            dateString = ".0" + x;
                        } else {
                            dateStringList.add(date + "");
                            dateString = "." + date;
                        }
                    }

                    if (month < 10) {
                        // The month steps up only on the column that first passes the month's end,
                        // where date - maxDaysOfMonth is exactly 1.
                        if (date - maxDaysOfMonth == 1) {
                            month = month + 1;
                        }
                        monthString = "0" + month;
                        monthStirngList.add(monthString);
                    } else {
                        // A December column past the month's end wraps the month to January.
                        if (date > maxDaysOfMonth && month == 12) {
                            month = 1;
                            monthString = "0" + month;
                            monthStirngList.add(monthString);
                        } else {
                            if (date - maxDaysOfMonth == 1) {
                                month = month + 1;
                            }
                            monthString = "" + month;
                            monthStirngList.add(monthString);
                        }

                    }
                    // Cell text is the weekday, a newline, then the month and ".dd", for example
                    // the month string followed by ".05".
                    tv_content.setText(weeks[week] + "\n" + monthString + dateString);
                    week++;

                } else {
                    tv_content.setText("");
                }
            }
            ll_table_msg.addView(v);
        }
        return ll_table_msg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs an analytics event, then opens the share panel.
            case R.id.iv_share://分享
                MobclickAgent.onEvent(baseContext, "fdDoctShare");
                showSharePlatform();
                break;

            case R.id.rl_workpalce://更多执业点

                // Unless visible, there is no detail yet or only one practice place, so the tap is ignored.
                if (tv_right.getVisibility() != View.VISIBLE) return;

                // With a single practice place, there is nothing to switch to, so only a toast is
                // shown.
                if (doctorDetail.doctorOrg == null || doctorDetail.doctorOrg.size() == 1) {
                    Toast.makeText(baseContext, "暂无其他执业点可以切换", Toast.LENGTH_SHORT).show();
                } else {
                    workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity.this, hotDoctorVo.doctorId);
                    workPlaceExchangeDialog.showDialog();
                }
                break;
            case R.id.iv_collect:
                // isLogin handles the not-logged-in case itself; the tap then stops here.
                if (!isLogin(v)) return;
                MobclickAgent.onEvent(baseContext, "fdDoctCollect");
                // Removing a favourite asks for confirmation first; adding one runs the task at
                // once.
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
                break;
            case R.id.rl_table_message:
                // The month picker opens only when the current practice place has plans.
                if (appointNum == null || appointNum.regplans == null || appointNum.regplans.size() <= 0) {
                    Toast.makeText(this, "暂无更多排版信息", Toast.LENGTH_SHORT).show();
                } else {
                    // isShowMoreTable blocks a second picker until the dismiss listener in
                    // showDatePicker resets it.
                    if (!isShowMoreTable) {
                        isShowMoreTable = true;
                        showDatePicker();//展示更多出诊信息
                    }
                }
                break;
        }
    }

    //选中的线路
    AppointNumList currentNumList;
    //当前预约信息
    private DeptModelVo deptVo;
    //悬浮框
    private Dialog builder;
    //线路
    private LinearLineWrapLayout linearLineWrapLayout;

    /**
     * Holds the sorted plans of the shown practice place and is passed whole to the confirmation
     * screen.
     */
    private AppointNum appointNum;
    /**
     * Department of the shown practice place, used when a selected plan has no regDeptId.
     */
    private String localDeptId;
    private DoctorOrgVo doctorOrgVoCurrent;

    //显示数字
    private void showPoint(List<AppointNumVo> list, final String charge) {
        // Full-screen dialog listing the time slots of currentNumList, titled with its date,
        // weekday and morning or afternoon.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);

        linearLineWrapLayout = (LinearLineWrapLayout) contentView.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = contentView.findViewById(R.id.v_bottom);
        TextView tv_examine_pay = (TextView) contentView.findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);

        if (currentNumList != null) {
            String s1 = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            String s2 = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");

            tv_time.setText(DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  " + s2 + "  " + s1);
        }
        // An empty charge is shown as zero yuan.
        if (TextUtils.isEmpty(charge)) {
            tv_examine_pay.setText("0元");
        } else {
            tv_examine_pay.setText(charge + "元");
        }
        // The bottom view has no width until laid out, so slot cells are built in a posted
        // runnable after measuring half that width.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(list);
            }
        });
        //隐藏悬浮框
        contentView.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(contentView, params);
        // Clearing isShowPoint on dismiss lets the next GetDetailDataTask result open a new
        // dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isShowPoint = false;
            }
        });
    }

    /**
     * Tag for a DiseaseVo; a tap opens another DoctorActivity with the disease name as the
     * "disease" extra and no "vo" extra.
     */
    public View getItem(FlowLayout flowlayout, final
    DiseaseVo vo) {
        @SuppressWarnings("unchecked")
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowlayout, false);
        TextView text = (TextView) tagView.getTagView();
        text.setText(vo.diseaseEntityName);
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DoctorActivity.class);
                intent.putExtra("disease", vo.diseaseEntityName);
                startActivity(intent);
            }
        });
        return tagView;
    }

    /**
     * Specialty tag built from the comma-split names; its click listener does nothing.
     */
    public View getItem(FlowLayout flowlayout, final String str) {
        @SuppressWarnings("unchecked")
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowlayout, false);
        TextView text = (TextView) tagView.getTagView();
        text.setText(str);
        tagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return tagView;
    }

    /**
     * Records the practice place as current and shows the switch arrow only when the doctor has
     * more than one place.
     */
    private void setView(DoctorOrgVo doctorOrgVoCurrent) {
        this.doctorOrgVoCurrent = doctorOrgVoCurrent;
        localDeptId = doctorOrgVoCurrent.localDeptId;
        if (doctorDetail != null && doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() > 1) {
            tv_right.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        }
        if (doctorOrgVoCurrent != null) {
            tv_hospital.setText(doctorOrgVoCurrent.fullName + "   " + doctorOrgVoCurrent.deptName);
        }
        // Re-splits the specialty names on every call; a null or empty diseaseName leaves the
        // previous array in place.
        if (doctorDetail.diseaseName != null && !doctorDetail.diseaseName.equals("")) {
            stringGooodAtList = doctorDetail.diseaseName.split(",");
        }
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DoctorDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is skipped when the activity is already finishing.
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<DoctorDetail> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            if (hotDoctorVo != null) {
                param.add(hotDoctorVo.doctorId);
                LogUtil.d("ASDF", hotDoctorVo.doctorId);
            }
            // Calls getDoctorDetail with the doctor ID as the only parameter; with no doctor, the
            // list is empty.
            return HttpApi.parserData(DoctorDetail.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetail> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 713 means the doctor offers no service on the platform: a toast is shown and
            // the page closes.
            if (result.statue == 713) {
                showToast("抱歉！当前医生在平台内暂不提供该服务，请重新选择其他医生。");
                finish();
                return;
            }
            if (result.statue == 1 && result.data != null) {
                doctorDetail = result.data;
                DoctorOrgVo doctorOrgVo = null;
                if (!TextUtils.isEmpty(departmentId)) {
                    // Looks for the first practice place with any plan whose deptId equals
                    // departmentId; the outer break stops at the first match.
                    try {
                        //第一层进入的医生主页，默认显示所在科部的排班信息
                        for (int i = 0, j = doctorDetail.doctorOrg.size(); i < j; i++) {
                            if (doctorDetail.doctorOrg.get(i).regplans != null) {
                                for (int k = 0, z = doctorDetail.doctorOrg.get(i).regplans.size(); k < z; k++) {
                                    if (departmentId.equals(doctorDetail.doctorOrg.get(i).regplans.get(k).deptId)) {
                                        doctorOrgVo = doctorDetail.doctorOrg.get(i);
                                        break;
                                    }
                                }
                                if (doctorOrgVo != null) break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no matching department, the first practice place is shown.
                if (doctorOrgVo == null) {
                    doctorOrgVo = doctorDetail.doctorOrg.get(0);
                }
                // setView must precede showScheduling, because it fills stringGooodAtList for the
                // tags.
                setView(doctorOrgVo);
                showScheduling(doctorOrgVo);
            }
        }
    }

    /**
     * Bottom sheet listing each practice place of the loaded doctor; picking one re-renders the
     * page for that place.
     */
    class WorkPlaceExchangeDialog extends Dialog implements android.view.View.OnClickListener {
        private View workView;
        private LayoutInflater mLayoutInflater;
        private Activity activity;

        private LinearLayout ll_more;

        private TextView tv_content;
        private TextView tv_right;
        private RelativeLayout rl_outline;
        private RelativeLayout rl_item;
        private View v_bottom;
        private String doctorId;

        public WorkPlaceExchangeDialog(Activity context, String doctorId) {
            super(context, R.style.DialogStyleBottom);
            this.activity = context;
            workView = LayoutInflater.from(context).inflate(R.layout.dialog_workplaceexchange, null);
            mLayoutInflater = LayoutInflater.from(context);
            this.doctorId = doctorId;
            initPop();
            initListener();
        }

        private void initPop() {
            setContentView(workView);
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }

        public void showDialog() {
            // Shown only when not already showing and the activity is alive.
            if (!isShowing() && !activity.isFinishing()) show();
        }

        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
            rl_outline.setOnClickListener(this);
            ll_more.removeAllViews();
            List<DoctorOrgVo> doctors = doctorDetail.doctorOrg;
            for (int i = 0, j = doctors.size(); i < j; i++) {
                View view = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                v_bottom = view.findViewById(R.id.v_bottom);
                // The right-hand marker is hidden for entries whose doctorId equals the ID passed
                // to the dialog.
                if (doctorId.equals(doctors.get(i).doctorId)) {
                    tv_right.setVisibility(View.GONE);//当前医生信息
                } else {
                    tv_right.setVisibility(View.VISIBLE);
                }

                // The divider is hidden under the last entry.
                if (i == doctors.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                // The practice place is kept as the row's tag, so onClick can read it back.
                rl_item.setTag(doctors.get(i));
                rl_item.setOnClickListener(this);

                tv_content.setText(doctors.get(i).fullName + "   " + doctors.get(i).deptName);
                ll_more.addView(view);
            }

        }

        @Override
        public void onClick(View v) {
            // rl_outline falls through to dismiss; rl_item re-renders the page for the tagged
            // place.
            switch (v.getId()) {
                case R.id.rl_outline:
                    break;
                case R.id.rl_item:
                    DoctorOrgVo vo = (DoctorOrgVo) v.getTag();
                    tv_hospital.setText(vo.fullName + "   " + vo.deptName);
                    setView(vo);
                    showScheduling(vo);
            }
            // Every click in the dialog closes it, including one on the chosen row.
            dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);    //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);            //统计时长
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so a share flow can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    class CollectTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only a success with data flips isCollected and swaps the icon; a failure shows the
            // server's message and leaves the state as it was.
            if (result.statue == 1) {
                if (result.data != null) {

                    isCollected = !isCollected;

                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();

                    } else {
                        iv_collect.setImageResource(R.drawable.collect);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }

                    //若是从收藏界面过来，则收藏列表刷新
                    if (getIntent().getBooleanExtra("isFromCollect",false)){
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1",0);
                        sendBroadcast(intent);
                    }
                }
            } else {
                result.showToast(baseContext);

            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(AppApplication.loginUserVo.userId);
            param.add(hotDoctorVo.doctorId);
            // Same three leading parameters as the state query, plus two empty strings.
            param.add("031");
            param.add("");
            param.add("");
            // isCollected is read before the flip in onPostExecute, so a collected doctor is
            // removed and any other one is added.
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", param);
            } else {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", param);
            }
        }
    }

    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A success with data marks the doctor collected; a success without data leaves the
            // outline icon. Either way, the icon is enabled.
            if (result.statue == 1) {
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;

                    iv_collect.setImageResource(R.drawable.collected);

                }
                iv_collect.setEnabled(true);
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(AppApplication.loginUserVo.userId);
            param.add(hotDoctorVo.doctorId);
            param.add("031");
            // Asks for the user's favourite record for this doctor with the same object-type code
            // that CollectTask sends.
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", param);
        }
    }

    /**
     * 获取门诊排班详情
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        /**
         * Kept from doInBackground so onPostExecute can pass its charge to the slot dialog.
         */
        private AppointNumList param1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
            List<Object> param = new ArrayList<Object>();
            param1 = params[0];
            // A null plan sends an empty parameter list.
            if (param1 != null) {
                param.add(param1.orgId);
                param.add(param1.seqId);
            }
            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // The dialog opens only with a non-empty list, no dialog already open and a
                    // live activity.
                    if (result.list != null && result.list.size() > 0 && !isShowPoint&&!isFinishing()) {
                        isShowPoint = true;
                        showPoint(result.list, param1.charge);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is closed in every branch, including a null result.
            closeLoadingDialog();
        }
    }

    /**
     * Click listener for static-table checkboxes, keeping at most one checked and loading the
     * slots of the checked plan.
     */
    class MyOnclickListener implements View.OnClickListener {
        private int index;

        public MyOnclickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_content:
                    //若该CheckBox被选中，则将集合中的其它CheckBox设置为未选中，只能选中一个CheckBox
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        rl_appointment.setVisibility(View.VISIBLE);
                        if (i == index) {
                            CheckBox cb = checkBoxList.get(index);
                            regplansVo = (AppointNumList) cb.getTag();
                            String address = "";
                            if (regplansVo.address != null && !regplansVo.address.equals("null")) {
                                address = regplansVo.address;
                            }
                            tv_dept_address.setText(address);
                        } else {
                            checkBoxList.get(i).setChecked(false);
                        }
                    }

                    // Stops at the first checked box; reaching the last index with none checked
                    // hides the confirmation row, so unchecking the only box hides it.
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        if (checkBoxList.get(i).isChecked() == true) break;

                        if (i == checkBoxList.size() - 1) {
                            rl_appointment.setVisibility(View.GONE);
                        }
                    }

                    // Only a newly checked box loads slots; any earlier detail request is
                    // cancelled first, so a stale reply cannot open the dialog.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    if (isChecked) {
                        // Only orgId and seqId are copied, which is all GetDetailDataTask sends,
                        // so charge in the dialog comes from this bare object.
                        AppointNumList num = new AppointNumList();
                        num.orgId = regplansVo.orgId;
                        num.seqId = regplansVo.seqId;
                        AsyncTaskUtil.cancelTask(getDetailDataTask);
                        getDetailDataTask = new GetDetailDataTask();
                        getDetailDataTask.execute(num);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Working state for building the static table's date row; getLayout(1) advances week, date and
     * month once per column.
     */
    private Calendar mCalendar;//日历
    private int week; //记录的周，最开始需要自己处理一下
    private int date;//记录日期
    private int month;//记录月份
    private int year;//记录年份
    private int maxDaysOfMonth;//记录本月最大的天数
    //展示更多排班信息
    void showDatePicker() {

        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();
        picker = new DatePicker(baseContext);//初始化

        // Marks every distinct plan day, then builds the picker's month set from the manager.
        DPCManager.getInstance().setDecorBG(getTmpDates());//填充数据源
        picker.initCircle(DPCManager.getInstance().yearAndMonths);

        //显示某年某月的数据
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {

            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // Plan days are drawn as a translucent filled circle the width of the day cell.
                paint.setColor(0x901FAC8C);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
            }
        });

        picker.setMode(DPMode.SINGLE);
        picker.setFestivalDisplay(false);//是否显示节日信息
        picker.setHolidayDisplay(false);//是否显示节假日
        picker.setTodayDisplay(true);//是否显示今天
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

                // The picker reports unpadded parts, matching the yyyy-M-d strings in tmps, so
                // hasTemp can compare them directly; only days with plans are accepted.
                String format = "yyyy-M-d";
                if (hasTemp(date)) {
                    int length = date.length();
                    if (length == 9) {//2017-6-1   2017-12-1
                        format = date.lastIndexOf("-") == 8 ? "yyyy-MM-d" : "yyyy-M-dd";
                    } else if (length == 10) {//2017-12-22
                        format = "yyyy-MM-dd";
                    }
                    // A picked day with plans redraws the seven-day grid starting on that day and
                    // closes the picker.
                    setView(DateUtil.getDateTime(format, date));
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, p);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);

        //当dialog消失的时候更新状态
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Lets the "more schedule" row open the picker again.
                isShowMoreTable = false;
            }
        });
    }

    /**
     * 设置日历上显示标记
     */
    public ArrayList getTmpDates() {
        // Rebuilds the list from appointNum.regplans each time; two plans on the same day, morning
        // and afternoon, give one entry.
        if (tmps.size() > 0) {
            tmps.clear();
        }
        for (AppointNumList vo : appointNum.regplans) {
            String s = DateUtil.formatDateStr(vo.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (hasTemp(s)) continue;
            tmps.add(s);
        }
        return tmps;
    }

    /**
     * 判断tmps里是否包含data日期
     *
     * @param date
     * @return
     */
    public boolean hasTemp(String date) {
        // Linear search by string equality; the strings must share the same unpadded format to
        // match.
        for (String data : tmps) {
            if (data.equals(date)) return true;
        }
        return false;
    }


    public Date getTomorrow() {

        // Uses the earliest plan because the plans were sorted ascending in showScheduling.
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            Calendar temp = new GregorianCalendar();
            temp.setTime(new Date());
            temp.add(Calendar.DATE, 7);
            // Hour and minute are zeroed on the point seven days ahead, so plans later that day
            // still compare as reaching it.
            temp.set(Calendar.HOUR, 0);
            temp.set(Calendar.MINUTE, 0);
            try {
                int i = TimeUtil.dateCompare(DateUtil.format.parse(appointNum.regplans.get(0).workDate), temp.getTime());
                // When the earliest plan is at or past that point, the grid starts on its date so
                // the first week is not empty; a parse failure falls through.
                if (i >= 0) {
                    return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Otherwise the grid starts tomorrow: today plus one day, keeping the current time.
        Date date = new Date();
        Calendar today = new GregorianCalendar();
        today.setTime(date);
        today.add(Calendar.DATE, 1);
        return today.getTime();
    }

    /**
     * Set true when any bookable cell is drawn; never reset in this activity.
     */
    boolean hasNum = false;
    int numWidth;

    {
        // One label column plus seven day columns share the screen width, so a 1080-pixel screen
        // gives cells 135 pixels wide.
        numWidth = AppApplication.getWidthPixels() / 8;
    }

    //设置表
    void setView(Date date) {

        // Redrawing drops the selected cell, so a later slot dialog has no date line until a cell
        // is tapped again.
        currentNumList = null;
        if (date == null) return;

        Calendar temp = new GregorianCalendar();
        temp.setTime(date);

        // Month is stored 1-based for the picker's setDate.
        currentYear = temp.get(Calendar.YEAR);
        currentMonth = temp.get(Calendar.MONTH) + 1;

        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();

        // The label column goes into each row before any day cells.
        drawDuy();

        if (appointNum == null || appointNum.regplans == null || appointNum.regplans.size() <= 0) {
            drawDefault(date);
            return;
        }

        for (int i = 0; i < 7; i++) {
            Calendar instance = new GregorianCalendar();//实例化日历类
            instance.setTime(date);
            // Day i of the grid is the start date plus i days.
            instance.add(Calendar.DATE, i);
            TextView week = new TextView(baseContext);
            week.setText(TimeUtil.getWeekOfDateText(instance.getTime()));//周一 周二
            week.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(week);
            setTextViewWidth(week);

            TextView date1 = new TextView(baseContext);//1.12
            date1.setText(DateUtil.getDateTime(DateUtil.format4, instance.getTimeInMillis()));
            date1.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(date1);
            setTextViewWidth(date1);

            // This local list shadows the tmps field and holds only this day's plans.
            ArrayList<AppointNumList> tmps = getAppointNumList(instance.getTime());

            if (tmps != null && tmps.size() > 0) {
                Boolean am = false;
                Boolean pm = false;
                for (AppointNumList vo : tmps) {
                    // Each morning plan adds its own cell, so two morning plans on one day give
                    // the morning row an extra cell.
                    if ("1".equals(vo.planTime)) {
                        am = true;
                        TextView tv = new TextView(baseContext);
                        setNumText(tv, vo);
                        aLay.addView(tv);
                        setTextViewWidth(tv);
                    } else if ("2".equals(vo.planTime)) {
                        pm = true;
                        TextView tv = new TextView(baseContext);
                        setNumText(tv, vo);
                        pLay.addView(tv);
                        setTextViewWidth(tv);
                    }
                }
                // A day with plans but none in one half still gets an empty cell there, so both
                // rows keep a cell for that day.
                if (!am) {
                    TextView tv = new TextView(baseContext);
                    setNumText(tv, null);
                    aLay.addView(tv);
                    setTextViewWidth(tv);
                }
                if (!pm) {
                    TextView tv = new TextView(baseContext);
                    setNumText(tv, null);
                    pLay.addView(tv);
                    setTextViewWidth(tv);
                }
            } else {
                TextView am_tv = new TextView(baseContext);
                setNumText(am_tv, null);
                aLay.addView(am_tv);
                setTextViewWidth(am_tv);

                TextView pm_tv = new TextView(baseContext);
                setNumText(pm_tv, null);
                pLay.addView(pm_tv);
                setTextViewWidth(pm_tv);
            }
        }
        temp.add(Calendar.DATE, 7);
    }

    void setNumText(final TextView tv, final AppointNumList vo) {
        tv.setPadding(0, topW, 0, topW);
        // A null plan gives an empty white cell; zero count gives a grey "full" cell; anything
        // else is a bookable cell with a click handler.
        if (vo == null) {
            tv.setBackgroundResource(R.drawable.pubappoint_white_corners);
        } else if (vo.count == 0) {
            tv.setTextColor(getResources().getColor(R.color.gray_text));
            tv.setText("约满");
            tv.setBackgroundResource(R.drawable.pubappoint_gray_shape);
        } else {
            hasNum = true;
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setText("预约");
            tv.setBackgroundResource(R.drawable.pubappoint_numbg_new);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the selected cell again clears the selection, restores its style and
                    // hides the address row.
                    if (currentNumList != null && currentNumList.equals(vo)) {
                        currentNumList = null;
                        choosedNumView = null;
                        chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                        chooseNumView.setTextColor(getResources().getColor(R.color.colorPrimary));

                        rl_appointment.setVisibility(View.GONE);
                        return;
                    }

                    // chooseNumView is the cell just tapped; choosedNumView still holds the
                    // previous one, whose style is restored here.
                    chooseNumView = (TextView) v;
                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                    chooseNumView.setTextColor(getResources().getColor(R.color.white));
                    if (choosedNumView != null) {
                        choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                        choosedNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    currentNumList = vo;

                    String address = "";
                    if (!TextUtils.isEmpty(currentNumList.address)) {
                        address = currentNumList.address;
                    }
                    // The address row is shown only when the plan has an address.
                    if (TextUtils.isEmpty(address)) {
                        rl_appointment.setVisibility(View.GONE);
                    } else {
                        tv_dept_address.setText(address);
                        rl_appointment.setVisibility(View.VISIBLE);
                    }

                    if (chooseNumView != null) {
                        choosedNumView = chooseNumView;
                    }
                    // Cancels any pending detail request before loading slots for the tapped plan.
                    AsyncTaskUtil.cancelTask(getDetailDataTask);
                    getDetailDataTask = new GetDetailDataTask();
                    getDetailDataTask.execute(currentNumList);
                }
            });
        }
    }

    /**
     * First column of the grid: blank cells for the week and date rows, and morning and afternoon
     * labels styled like the number cells.
     */
    void drawDuy() {
        TextView dw = new TextView(baseContext);
        weekLay.addView(dw);
        setTextViewWidth(dw);

        TextView dd = new TextView(baseContext);
        dateLay.addView(dd);
        setTextViewWidth(dd);

        TextView s = new TextView(baseContext);
        s.setText("上午");
        s.setTextColor(getResources().getColor(R.color.gray_text));
        s.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(s);
        s.setPadding(0, topW, 0, topW);
        setTextViewWidth(s);

        TextView x = new TextView(baseContext);
        x.setText("下午");
        x.setTextColor(getResources().getColor(R.color.gray_text));
        x.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(x);
        x.setPadding(0, topW, 0, topW);
        setTextViewWidth(x);
    }

    void setTextViewWidth(TextView tv) {
        // Needs the TextView already added to its parent, because layout params are only present
        // after addView; every caller adds it first.
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        layoutParams.width = numWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);

    }

    /**
     * Returns the plans whose workDate, reformatted to yyyy-MM-dd, equals the given day as
     * formatted with DateUtil.format3; an unparseable workDate is skipped.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date date) {
        ArrayList<AppointNumList> numList = new ArrayList<AppointNumList>();//存储有号源的信息
        for (AppointNumList num : appointNum.regplans) {

            String s = DateUtil.formatDateStr(num.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (s == null || !s.equals(DateUtil.getDateTime(DateUtil.format3, date.getTime()))) continue;

            numList.add(num);
        }
        return numList;
    }

    /**
     * @param date 从当天开始到第七天
     */
    void drawDefault(Date date) {
        // Used when there are no plans: seven columns of empty cells from the given date, advanced
        // by one day from the second column on.
        Calendar instance = new GregorianCalendar();
        instance.setTime(date);

        for (int i = 0; i < 7; i++) {
            if (i != 0) instance.add(Calendar.DATE, 1);

            TextView date1 = new TextView(baseContext);//1.12
            date1.setText(DateUtil.getDateTime(DateUtil.format4, instance.getTimeInMillis()));
            date1.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(date1);
            setTextViewWidth(date1);

            TextView week = new TextView(baseContext);
            // The weekday comes from the start date plus offset i, while the date row uses the
            // advanced calendar; both name the same day.
            week.setText(TimeUtil.getWeekOfDateText(date, i));//周一 周二
            week.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(week);
            setTextViewWidth(week);

            TextView am = new TextView(baseContext);
            setNumText(am, null);
            aLay.addView(am);
            setTextViewWidth(am);

            TextView pm = new TextView(baseContext);
            setNumText(pm, null);
            pLay.addView(pm);
            setTextViewWidth(pm);
        }
    }

    //线路
    void setNumView(List<AppointNumVo> list) {
        // Clears old slots first, so an empty or null list leaves the dialog with none.
        linearLineWrapLayout.removeAllViews();
        if (list == null || list.size() <= 0) return;
        for (final AppointNumVo vo : list) {
            //添加线路布局挂号
            LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num1, null);
            // Each slot takes layWidth, half the dialog width, so the wrapping layout fits two per
            // row.
            v.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            String startTiem = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTime = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");

            ((TextView) v.findViewById(R.id.time)).setText(startTiem + "-" + endTime);
            ((TextView) v.findViewById(R.id.num)).setText("余" + vo.count);

            //点击直接挂号
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login and profile checks run first, and a slot with no remaining count
                    // ignores the tap; count is parsed as an integer.
                    if (!isLogin(v)) return;
                    if (!isCompleteInfo()) return;
                    if (Integer.parseInt(vo.count) <= 0) return;//是否返回

                    Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                    deptVo = new DeptModelVo();
                    deptVo.orgFullName = currentNumList.fullName;
                    deptVo.regDeptName = currentNumList.regDeptName;
                    deptVo.orgId = currentNumList.orgId;
                    deptVo.doctor = new DoctorVo();
                    deptVo.doctor.name = hotDoctorVo.doctorName;
                    deptVo.doctor.doctorId = hotDoctorVo.doctorId;
                    // A plan without its own registration department borrows the shown place's
                    // localDeptId; this changes currentNumList itself before it is passed on.
                    if (TextUtils.isEmpty(currentNumList.regDeptId))
                        currentNumList.regDeptId = localDeptId;
                    // The confirmation screen gets the department summary, the chosen slot, all
                    // plans and the selected plan.
                    intent.putExtra("deptVo", deptVo);
                    intent.putExtra("appointNumVo", vo);
                    intent.putExtra("appointNum", appointNum);
                    intent.putExtra("currentNumList", currentNumList);
                    startActivity(intent);
                }
            });
            linearLineWrapLayout.addView(v);
        }


    }
}
