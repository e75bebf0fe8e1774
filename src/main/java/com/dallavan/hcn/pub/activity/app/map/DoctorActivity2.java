/*
 * Shows a doctor's appointment plans for one department as a seven-day grid and lets the user pick
 * a session, then a numbered slot, and go on to a confirmation screen. initData reads the plans,
 * department and hospital from the Intent, and setView draws the grid into the week, date and
 * morning/afternoon/evening rows, starting from getTomorrow. Tapping a bookable cell runs
 * GetDetailDataTask, whose result feeds showPoint and setNumView(Schedule, String) to list
 * numbered slots; picking one starts NewAppointConfirmActivity. GetOtherTask and
 * WorkPlaceExchangeDialog switch the workplace, and GetDataTask reloads mAppointDoctor for it;
 * showDatePicker jumps the grid to another day with plans. These paths share mAppointDoctor,
 * mDeptModelVo and mCurrentSchedule.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.view.ViewGroup.LayoutParams;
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
import com.app.tanklib.view.DallavanActionBar.Action;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.NewAppointConfirmActivity;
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

@SuppressLint("SimpleDateFormat")
public class DoctorActivity2 extends BaseActivity implements OnClickListener {

	private TextView tv_hospital, tv_name, tv_level, tv_right, tv_address,
			tv_introduce,tv_dept_address;
	/**
	 * Month picker dialog built fresh by each call to showDatePicker and dismissed when a date
	 * with plans is picked or the picker reports close.
	 */
	private AlertDialog pickerDialog;
	private DatePicker picker;
	private LinearLineWrapLayout linearLineWrapLayout;

	private LinearLayout ll_table;
	/**
	 * Rows of the schedule grid, top to bottom: weekday names, dates, then morning, afternoon and
	 * evening cells. setView clears and refills all five together so the rows keep matching column
	 * counts.
	 */
	private LinearLayout weekLay, dateLay, aLay, pLay, nLay;

	public RegplansVo regplansVo;
	private Button btn_order;
	private RelativeLayout rl_workpalce, rl_good_at, rl_synopsis, rl_appointment,
			rl_table_message;
	private ImageView iv_collect, iv_right, iv_share;
	/**
	 * Vertical padding in pixels for grid cells, computed from 12dp in initData before any cell is
	 * drawn.
	 */
	private int topW;

	private CustomRatingBar ratingBar;
	private FlowLayout fl_disease;
	
	private RoundImageView iv_header;
	private ImageView iv_doc_header;
	private TextView tv_synopsis;
	private DeptModelVo mDeptModelVo;
	/**
	 * Plan cell the user last tapped; null means nothing is selected. setView, closing the slot
	 * dialog and an empty slot lookup all reset it.
	 */
	private Schedule mCurrentSchedule;
	/**
	 * chooseNumView is the cell just tapped; choosedNumView remembers the previously highlighted
	 * cell so its highlight can be reverted on the next tap.
	 */
	private TextView choosedNumView, chooseNumView;

	/**
	 * Full-screen slot dialog from showPoint; setNumView(Schedule, String) dismisses it before
	 * opening the confirmation screen.
	 */
	private Dialog builder;
	private int match_parent = LayoutParams.MATCH_PARENT;
	private int wrap_content = LayoutParams.WRAP_CONTENT;
	/**
	 * Whether this doctor is in the user's favourites. CollectTask flips it after a successful
	 * call and GetCollectStateTask sets it true when a record exists.
	 */
	private boolean isCollected = false;
	private CollectVo collectVo;
	private CollectTask collectTask;
	private GetCollectStateTask getCollectStateTask;
	/**
	 * Doctor detail and plan list. initData puts the Intent's plans into regplans; GetDataTask
	 * replaces the whole object, and sets it to null when the server returns no plans, so readers
	 * check for null first.
	 */
	private AppointDoctor mAppointDoctor = new AppointDoctor();

	/**
	 * Same list object as mAppointDoctor.regplans after initData; setView tests only this field
	 * for emptiness when choosing between plan cells and blank cells.
	 */
	ArrayList scheduleList;
	ArrayList<Schedule> scheduleBuffer = new ArrayList<Schedule>();
	/**
	 * Distinct plan dates as unpadded yyyy-M-d strings, rebuilt by getTmpDates and matched by
	 * hasTemp against dates picked in the month picker.
	 */
	private ArrayList<String> tmps = new ArrayList<String>();

	/**
	 * Width in pixels of each slot tile: half the slot dialog's bottom view once it is laid out,
	 * giving two tiles per row.
	 */
	private int layWidth;
	/**
	 * Fixed width of each grid column: one eighth of the screen, for the label column plus seven
	 * days.
	 */
	private int numWidth = AppApplication.getWidthPixels() / 8;
	/**
	 * Year and 1-based month of the first day drawn by setView; showDatePicker opens on this
	 * month.
	 */
	private int currentYear = 2016;
	private int currentMonth;

	/**
	 * Guards against stacking a second month picker; cleared by the picker's dismiss listener.
	 */
	private boolean isShowMoreTable = false;
	/**
	 * True while the slot dialog is open so a late GetDetailDataTask result does not open another;
	 * cleared on dismiss or when no slots come back.
	 */
	private boolean isShowPoint = false;
	/**
	 * Set true by setNumText whenever it draws a bookable cell.
	 */
	private boolean hasNum = false;
	private DoctorVo doctorVo;
	private GetDataTask getDataTask;
	private GetDetailDataTask getDetailDataTask;
	private WorkPlaceExchangeDialog workPlaceExchangeDialog;
	private GetOtherTask getOtherTask;
	private PMSelectHospitalVo mHospitalVo;


	/**
	 * onCreate calls this only when loginUserVo is non-null; it does no work here.
	 */
	@Override
	public void handleUserData() {

	}

	/**
	 * Order matters: findView and initID bind the views, initData reads the Intent and draws the
	 * grid into those views, then setInfo reads mDeptModelVo, which initData must already have
	 * set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor1);
		findView();
		initID();
		initData();
		setInfo();
		if (loginUserVo != null) {
			handleUserData();
		}

	}

	/**
	 * Fills the header name and hospital from the department passed in and hides the specialty,
	 * synopsis and favourite controls; mDeptModelVo must be non-null here.
	 */
	private void setInfo() {
		tv_name.setText(mDeptModelVo.regDeptName);
		tv_hospital.setText(mDeptModelVo.orgFullName);
		
		rl_good_at.setVisibility(View.GONE);
		rl_synopsis.setVisibility(View.GONE);
		iv_collect.setVisibility(View.GONE);
		
	}

	/**
	 * Sets the action bar title (doctor home page) and a back action drawn with the back-arrow
	 * icon.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("医生主页");
		actionBar.setBackAction(new Action() {
			@Override
			public void performAction(View view) {
				DoctorActivity2.this.back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	/**
	 * Binds every view and registers this activity as the click handler for booking, share,
	 * more-schedule, workplace and favourite; onClick routes these by view id. The right-hand
	 * label and arrow start hidden (GONE) until GetOtherTask decides whether other workplaces
	 * exist.
	 */
	private void initID() {
		ll_table = (LinearLayout) findViewById(R.id.ll_table);
		weekLay = (LinearLayout) findViewById(R.id.weekLay);
		dateLay = (LinearLayout) findViewById(R.id.dateLay);
		aLay = (LinearLayout) findViewById(R.id.aLay);
		pLay = (LinearLayout) findViewById(R.id.pLay);
		nLay = (LinearLayout) findViewById(R.id.nLay);
		rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);
		rl_good_at = ((RelativeLayout) findViewById(R.id.rl_good_at));
		rl_synopsis = ((RelativeLayout) findViewById(R.id.rl_synopsis));
		rl_appointment = ((RelativeLayout) findViewById(R.id.rl_appointment));
		rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
		tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_header = ((RoundImageView) findViewById(R.id.iv_header));
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
		iv_share = ((ImageView) findViewById(R.id.iv_share));
		iv_right = (ImageView) findViewById(R.id.iv_right);
		lv_hospital = (ListView) findViewById(R.id.lv_hospital);
		btn_order = ((Button) findViewById(R.id.btn_order));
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

	/**
	 * Single dispatcher for this activity's clicks, including the rows of WorkPlaceExchangeDialog,
	 * which tag each row with its DeptModelVo and report under R.id.rl_item.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_collect:
				// The favourite action goes no further unless isLogin(null) returns true; an
				// analytics event is then logged.
				if (!isLogin(null)) {
					return;
				}
				MobclickAgent.onEvent(baseContext, "fdDoctCollect");
				// When already a favourite, a two-button confirmation dialog is shown; each of its
				// buttons only closes it.
				if (isCollected) {
					showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭",
							new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, new OnClickListener() {
	
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
				}
				break;
			case R.id.iv_share:
				MobclickAgent.onEvent(baseContext, "fdDoctShare");
				showSharePlatform();
				break;
	
			// Opens the month picker only when there are plans to pick from; isShowMoreTable keeps
			// a double tap from opening two pickers, and with no plans a toast says there is no
			// further schedule.
			case R.id.rl_table_message:
				if (mAppointDoctor != null && mAppointDoctor.regplans != null
						&& mAppointDoctor.regplans.size() > 0) {
					if (!isShowMoreTable) {
						isShowMoreTable = true;
						showDatePicker();
					}
				} else {
					Toast.makeText(this, "暂无更多排版信息", Toast.LENGTH_SHORT).show();
				}
				break;
			// A workplace row was tapped. It counts as the current workplace when its rmRegDeptId
			// matches, or, if it has no rmRegDeptId, when regDeptId matches; then the dialog
			// simply closes and nothing reloads.
			case R.id.rl_item:
				DeptModelVo mVo = (DeptModelVo) v.getTag();
				if (mVo != null) {
					if (!TextUtils.isEmpty(mVo.rmRegDeptId)) {
						if (mVo.rmRegDeptId.equals(mDeptModelVo.rmRegDeptId)) {
							if (workPlaceExchangeDialog != null) {
								workPlaceExchangeDialog.dismiss();
							}
							return;
						}
					} else {
						if (mDeptModelVo.regDeptId.equals(mVo.regDeptId)) {
							if (workPlaceExchangeDialog != null) {
								workPlaceExchangeDialog.dismiss();
							}
							return;
						}
					}
	
					// A running GetDataTask is cancelled first, then the chosen workplace's ids
					// and names are copied into mDeptModelVo, which the next GetDataTask reads in
					// doInBackground.
					AsyncTaskUtil.cancelTask(getDataTask);
					mDeptModelVo.rmRegDeptId = mVo.rmRegDeptId;
					mDeptModelVo.regDeptId = mVo.regDeptId;
					mDeptModelVo.orgId = mVo.orgId;
					mDeptModelVo.orgFullName = mVo.orgFullName;
					mDeptModelVo.orgName = mVo.orgName;
					mDeptModelVo.regDeptName = mVo.regDeptName;
					tv_hospital.setText(mDeptModelVo.orgFullName);
	
					if (workPlaceExchangeDialog != null) {
						workPlaceExchangeDialog.dismiss();
					}
	
					// Reloads doctor detail and plans for the newly chosen workplace.
					getDataTask = new GetDataTask();
					getDataTask.execute();
				}
				break;
			// INVISIBLE is what GetOtherTask sets when there is no other workplace, so the tap is
			// ignored. A tap while the label is GONE, as after initID, still runs the task; the
			// "onclick" argument tells it to open the chooser.
			case R.id.rl_workpalce:
				if(tv_right.getVisibility() == View.INVISIBLE){
					return ;
				}else{
					getOtherTask = new GetOtherTask();
					getOtherTask.execute("onclick");
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Day and month labels for the fallback table's seven columns, appended in column order by
	 * getLayout(int) and read by column index in getLayout(List, String), so the header row must
	 * be built first.
	 */
	private List<String> dateStringList = new ArrayList<String>();
	private List<String> monthStirngList = new ArrayList<String>();

	/**
	 * Reads the Intent extras "schedules", "data" and "PMSelectHospitalVo". The schedules list
	 * becomes both mAppointDoctor.regplans and scheduleList. The grid is drawn only when that list
	 * has entries; otherwise the rows stay empty.
	 */
	private void initData() {
		mAppointDoctor.regplans = scheduleList = getIntent().getStringArrayListExtra(
				"schedules");
		mDeptModelVo = (DeptModelVo) getIntent().getSerializableExtra("data");
		mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");

		// 12dp converted to pixels for this device's density; used as the top and bottom padding
		// of grid cells.
		topW = DensityUtil.dip2px(baseContext, 12);

		if (scheduleList != null && scheduleList.size() > 0) {
			setView(getTomorrow());
		}
	}

	/**
	 * Copies mAppointDoctor into the header: synopsis only when non-empty, photo fetched from the
	 * image server by fileId with the default doctor drawable as placeholder and fallback, title
	 * text looked up from dlevel, and specialties as tags. Callers must make sure mAppointDoctor
	 * is non-null.
	 */
	private void setDoctorInfo() {
		if (!TextUtils.isEmpty(mAppointDoctor.introduce)) {
			tv_synopsis.setText(mAppointDoctor.introduce);
			tv_synopsis.setVisibility(View.VISIBLE);
		} else {
			tv_synopsis.setVisibility(View.GONE);
		}

		tv_hospital.setText(mDeptModelVo.orgFullName);

		if (!TextUtils.isEmpty(mAppointDoctor.fileId)) {
			String url = "http://images.app-host.example/hcn-web/upload/"
			+ mAppointDoctor.fileId;
			BitmapUtil.showNetWorkImage(baseContext, iv_doc_header, url,
					R.drawable.male_doctor);
		} else {
			iv_doc_header.setImageResource(R.drawable.male_doctor);
		}

		tv_name.setText(mDeptModelVo.regDeptName);
		tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(mAppointDoctor.dlevel));

		// Empty pieces are skipped, so "a,,b" gives two tags. A value made only of commas, such as
		// ",,", splits into a zero-length array and hides the tag area. When diseaseName is empty
		// the tag area is left as it was.
		if (!TextUtils.isEmpty(mAppointDoctor.diseaseName)) {
			String[] diseaseStr = mAppointDoctor.diseaseName.split(",");
			if (diseaseStr != null && diseaseStr.length > 0) {
				fl_disease.removeAllViews();
				for (int i = 0; i < diseaseStr.length; i++) {
					if (!TextUtils.isEmpty(diseaseStr[i])) {
						fl_disease.addView(getItem(fl_disease, diseaseStr[i]));
					}
				}
				fl_disease.setVisibility(View.VISIBLE);
			} else {
				fl_disease.setVisibility(View.GONE);
			}
		}

		rl_workpalce.setOnClickListener(this);

	}

	/**
	 * Inflates one specialty tag without attaching it to parent; the caller adds it. Its click
	 * listener takes no action.
	 */
	public View getItem(FlowLayout parent, String item) {
		TagView view = (TagView) LayoutInflater.from(baseContext).inflate(
				R.layout.layout_hot_disease_text, parent, false);

		((TextView) view.getTagView()).setText(item);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	// 获取tmp日期
	public ArrayList getTmpDates() {
		// Rebuilds tmps from mAppointDoctor.regplans. Each workDate is reformatted to yyyy-M-d
		// without zero padding, so month 3 day 5 comes out as year-3-5, and repeats are skipped.
		// Returns the shared tmps list itself, not a copy; mAppointDoctor must be non-null.
		if (tmps.size() > 0) {
			tmps.clear();
		}
		for (Schedule item : mAppointDoctor.regplans) {
			String d = DateUtil.formatDateStr(item.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
			if (!hasTemp(d)) {
				tmps.add(d);
			}
		}
		return tmps;
	}

	// 判断日期是否已经处理过
	public boolean hasTemp(String str) {
		// Linear search of tmps by string equality; the date text must use the same unpadded form
		// that getTmpDates produces.
		for (String item : tmps) {
			if (item.equals(str)) {
				return true;
			}
		}
		return false;
	}

	// 获取日期
	public ArrayList<Schedule> getAppointNumList(Date date) {
		// Collects the plans whose workDate, cut to yyyy-MM-dd, equals the given day formatted
		// with DateUtil.format3. Plans for which formatDateStr gives null are skipped, and more
		// than one plan can match the same day.
		ArrayList<Schedule> list = new ArrayList<>();
		for (Schedule item : mAppointDoctor.regplans) {
			String d = DateUtil.formatDateStr(item.workDate, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd");
			if (d != null && d.equals(DateUtil.getDateTime(DateUtil.format3, date.getTime())))
				list.add(item);
		}
		return list;
	}

	// 查看是否AppointDoctor是否有晚上排版
	public boolean hasNightPlan(Date date) {
		// Scans the seven days starting at date for any plan with planTime "3", the value setView
		// places in the evening row. Returns false when there are no plans; costs seven passes
		// over regplans.
		ArrayList<Schedule> list = new ArrayList<>();
		if (mAppointDoctor != null && mAppointDoctor.regplans != null
				&& mAppointDoctor.regplans.size() > 0) {
			for (int i = 0; i < 7; i++) {
				Calendar ca = new GregorianCalendar();
				ca.setTime(date);
				ca.add(Calendar.DATE, i);

				for (Schedule item : mAppointDoctor.regplans) {
					String d = DateUtil.formatDateStr(item.workDate, "yyyy-MM-dd HH:mm:ss",
							"yyyy-MM-dd");
					if (d != null && d.equals(DateUtil.getDateTime(DateUtil.format3, ca.getTime().getTime())))
						list.add(item);
				}
			}
		}
		boolean flag = false;
		if (list.size() > 0) {
			for (Schedule item : list) {
				if ("3".equals(item.planTime)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns the current moment, or the same time tomorrow when the hospital has a service
	 * property with code "011212" whose data is "2". Adding 0 days leaves the date unchanged.
	 * Callers format only the date part, so the time of day carried along does not matter.
	 */
	public Date getTomorrow() {
		boolean isDept = false;
		if (mHospitalVo != null
				&& mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
			for (PMServicePropertysVo item : mHospitalVo.servicePropertys) {
				if ("011212".equals(item.exPropertyCode)) {
					if (!StringUtil.isEmpty(item.exPropertyData) && item.exPropertyData.equals("2")) {
						isDept = true;
						break;
					}
				}
			}
		}

		Date date = new Date();

		Calendar ca = new GregorianCalendar();
		ca.setTime(date);
		if (!isDept) {
			ca.add(Calendar.DATE, 0);
		} else {
			ca.add(Calendar.DATE, 1);
		}
		return ca.getTime();
	}

	// 固定textview宽度
	void setTextViewWidth(TextView textView) {
		// getLayoutParams is null until the view is in a parent, so every caller adds the TextView
		// to its row before calling this; the generated params are then replaced by the fixed
		// column width.
		LayoutParams lp = textView.getLayoutParams();
		lp.width = numWidth;
		lp.height = LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
	}

	// 画首列
	void drawDuy(Date date) {
		// Draws the label column: blank cells in the week and date rows so the day columns line
		// up, then morning and afternoon labels.
		TextView dateTv = new TextView(baseContext);
		weekLay.addView(dateTv);
		setTextViewWidth(dateTv);

		dateTv = new TextView(baseContext);
		dateLay.addView(dateTv);
		setTextViewWidth(dateTv);

		dateTv = new TextView(baseContext);
		dateTv.setText("上午");
		dateTv.setTextColor(getResources().getColor(R.color.gray_text));
		dateTv.setBackgroundResource(R.drawable.pubappoint_white_corners);
		aLay.addView(dateTv);
		dateTv.setPadding(0, topW, 0, topW);
		setTextViewWidth(dateTv);

		dateTv = new TextView(baseContext);
		dateTv.setText("下午");
		dateTv.setTextColor(getResources().getColor(R.color.gray_text));
		dateTv.setBackgroundResource(R.drawable.pubappoint_white_corners);
		pLay.addView(dateTv);
		dateTv.setPadding(0, topW, 0, topW);
		setTextViewWidth(dateTv);

		// The evening label is added only in the case where setView shows nLay, checked with the
		// same hasNightPlan test.
		if (hasNightPlan(date)) {
			dateTv = new TextView(baseContext);
			dateTv.setText("晚上");
			dateTv.setTextColor(getResources().getColor(R.color.gray_text));
			dateTv.setBackgroundResource(R.drawable.pubappoint_white_corners);
			nLay.addView(dateTv);
			dateTv.setPadding(0, topW, 0, topW);
			setTextViewWidth(dateTv);
		}
	}

	// 创建包含号源 月 星期 时间段 的 表格
	void setView(final Date date) {
		// Redraws the grid for seven days starting at date. Clears the selection, sets nLay
		// visibility, records year and month for the picker, empties all five rows, draws the
		// label column, then for each day adds week and date text plus cells. Each session gets
		// one cell per matching plan or one blank cell, so with at most one plan per session each
		// row gets one cell per day.
		mCurrentSchedule = null;
		if (date == null) {
			return;
		}
		if (hasNightPlan(date)) {
			nLay.setVisibility(View.VISIBLE);
		} else {
			nLay.setVisibility(View.GONE);
		}
		TextView dateTv;

		Calendar instance = new GregorianCalendar();
		instance.setTime(date);

		// Calendar.MONTH is zero-based, so one is added: a date in March gives 3, which
		// picker.setDate expects.
		currentYear = instance.get(Calendar.YEAR);
		currentMonth = instance.get(Calendar.MONTH) + 1;

		weekLay.removeAllViews();
		dateLay.removeAllViews();
		aLay.removeAllViews();
		pLay.removeAllViews();
		nLay.removeAllViews();

		drawDuy(date);

		// 循环绘制7天
		for (int j = 0; j < 7; j++) {
			Calendar ca = new GregorianCalendar();
			ca.setTime(date);
			ca.add(Calendar.DATE, j);

			// date
			dateTv = new TextView(baseContext);
			dateTv.setText(TimeUtil.getWeekOfDateText(ca.getTime()));
			dateTv.setTextColor(getResources().getColor(R.color.black_text));
			weekLay.addView(dateTv);
			setTextViewWidth(dateTv);

			dateTv = new TextView(baseContext);
			dateTv.setText(DateUtil.getDateTime(DateUtil.format4, ca.getTimeInMillis()));
			dateTv.setTextColor(getResources().getColor(R.color.black_text));
			dateLay.addView(dateTv);
			setTextViewWidth(dateTv);

			// Local list of this day's plans shadows the field; the field is read just below as
			// this.scheduleList only to test for emptiness.
			ArrayList<Schedule> scheduleList = getAppointNumList(ca.getTime());

			if (this.scheduleList != null && this.scheduleList.size() > 0) {
				Boolean hasA = false, hasP = false, hasN = false;
				for (final Schedule item : scheduleList) {
					if ("1".equals(item.planTime)) {
						hasA = true;
						dateTv = new TextView(baseContext);
						setNumText(dateTv, item);
						aLay.addView(dateTv);
						setTextViewWidth(dateTv);
					} else if ("2".equals(item.planTime)) {
						hasP = true;
						dateTv = new TextView(baseContext);
						setNumText(dateTv, item);
						pLay.addView(dateTv);
						setTextViewWidth(dateTv);
					} else if ("3".equals(item.planTime)) {
						hasN = true;
						dateTv = new TextView(baseContext);
						setNumText(dateTv, item);
						nLay.addView(dateTv);
						setTextViewWidth(dateTv);
					}
				}
				if (!hasA) {
					dateTv = new TextView(baseContext);
					setNumText(dateTv, null);
					aLay.addView(dateTv);
					setTextViewWidth(dateTv);
				}
				if (!hasP) {
					dateTv = new TextView(baseContext);
					setNumText(dateTv, null);
					pLay.addView(dateTv);
					setTextViewWidth(dateTv);
				}

				// Evening cells are added even when nLay is hidden, so all three session rows keep
				// the same column count.
				if (!hasN) {
					dateTv = new TextView(baseContext);
					setNumText(dateTv, null);
					nLay.addView(dateTv);
					setTextViewWidth(dateTv);
				}
			} else {
				// With no plans at all, every session gets a blank cell for this day.
				dateTv = new TextView(baseContext);
				setNumText(dateTv, null);
				aLay.addView(dateTv);
				setTextViewWidth(dateTv);

				dateTv = new TextView(baseContext);
				setNumText(dateTv, null);
				pLay.addView(dateTv);
				setTextViewWidth(dateTv);

				dateTv = new TextView(baseContext);
				setNumText(dateTv, null);
				nLay.addView(dateTv);
				setTextViewWidth(dateTv);
			}
		}
		instance.add(Calendar.DATE, 7);
	}

	/**
	 * Draws seven days of blank cells starting at date; the calendar moves one day per column
	 * after the first. Unlike setView it neither clears the rows nor draws the label column, so a
	 * caller must clear first to keep columns aligned.
	 */
	void drawDefault(Date date) {
		Calendar instance = new GregorianCalendar();
		instance.setTime(date);
		TextView dateTv;
		for (int j = 0; j < 7; j++) {
			if (j != 0) {
				instance.add(Calendar.DATE, 1);
			}
			// date
			dateTv = new TextView(baseContext);
			dateTv.setText(DateUtil.getDateTime(DateUtil.format4, instance.getTimeInMillis()));
			dateTv.setTextColor(getResources().getColor(R.color.black_text));
			dateLay.addView(dateTv);
			setTextViewWidth(dateTv);

			// week
			dateTv = new TextView(baseContext);
			dateTv.setText(TimeUtil.getWeekOfDateText(date, j));
			dateTv.setTextColor(getResources().getColor(R.color.black_text));
			weekLay.addView(dateTv);
			setTextViewWidth(dateTv);

			// a
			dateTv = new TextView(baseContext);
			setNumText(dateTv, null);

			aLay.addView(dateTv);
			setTextViewWidth(dateTv);

			// p
			dateTv = new TextView(baseContext);
			setNumText(dateTv, null);
			pLay.addView(dateTv);
			setTextViewWidth(dateTv);

			// n
			dateTv = new TextView(baseContext);
			setNumText(dateTv, null);
			nLay.addView(dateTv);
			setTextViewWidth(dateTv);
		}
	}

	// 显示月份
	void showDatePicker() {
		// Builds a new picker on each call: dates from getTmpDates get a filled circle, it opens
		// on currentYear/currentMonth and allows a single pick. A picked date redraws the grid
		// from that day if it has plans; otherwise a toast asks for a date with slots and the
		// picker stays open.
		pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
		pickerDialog.show();
		picker = new DatePicker(baseContext);
		// The plan dates go to the shared DPCManager instance, and the picker's circles are then
		// seeded from that same instance's yearAndMonths.
		DPCManager.getInstance().setDecorBG(getTmpDates());
		picker.initCircle(DPCManager.getInstance().yearAndMonths);
		picker.setDate(currentYear, currentMonth);
		picker.setDPDecor(new DPDecor() {
			@Override
			public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
				paint.setColor(0x901FAC8C);
				canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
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
				// The picked date arrives as text and must match tmps through hasTemp before it is
				// parsed. Its length selects the pattern: 10 characters use yyyy-MM-dd, 9 choose
				// between a two-digit month or day by the last dash's position, and other lengths
				// keep yyyy-M-d. For example, month 3 day 15 is 9 characters long.
				String atF = "yyyy-M-d";
				if (hasTemp(date)) {
					int l = date.length();
					if (l == 9) {
						int f = date.lastIndexOf("-");
						if (f == 8) {
							atF = "yyyy-MM-d";
						} else {
							atF = "yyyy-M-dd";
						}
					} else if (l == 10) {
						atF = "yyyy-MM-dd";
					}

					setView(DateUtil.getDateTime(atF, date));
					pickerDialog.dismiss();
				} else {
					Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
				}

			}
		});

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pickerDialog.getWindow().setContentView(picker, params);
		pickerDialog.getWindow().setGravity(Gravity.CENTER);

		// Clearing the flag on dismiss lets the next tap on the more-schedule row open a picker
		// again.
		pickerDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowMoreTable = false;
			}
		});
	}

	// 设置textview 预约 停珍 约满 结束
	void setNumText(TextView textView, final Schedule item) {
		// Styles one grid cell from its plan. stopFlag "1" shows a suspended label in red and "2"
		// an ended label in grey. Otherwise a count of 0 shows fully booked in grey, and any other
		// count shows a green book label and makes the cell clickable. A null plan gives an empty
		// cell with the plain background.
		textView.setPadding(0, topW, 0, topW);
		if (item != null) {
			if ("1".equals(item.stopFlag)) {
				textView.setTextColor(Color.parseColor("#e84c3d"));
				textView.setText("停诊");
				textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
			} else if ("2".equals(item.stopFlag)) {
				textView.setTextColor(Color.parseColor("#999999"));
				textView.setText("结束");
				textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
			} else {
				if (item.count == 0) {
					textView.setTextColor(Color.parseColor("#999999"));
					textView.setText("约满");
					textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
				} else {
					hasNum = true;
					textView.setTextColor(Color.parseColor("#35b46f"));
					textView.setText("预约");
					textView.setBackgroundResource(R.drawable.pubappoint_numbg_new);
					// Tapping the already selected plan (same workId) clears the selection and
					// restores that cell. Any other tap highlights this cell, restores the
					// previous one, and starts a new GetDetailDataTask in place of any running one
					// to fetch this plan's numbered slots.
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCurrentSchedule != null
									&& mCurrentSchedule.workId.equals(item.workId)) {
								// chooseNumView is non-null here, because mCurrentSchedule is only
								// set after a tap has stored its cell.
								mCurrentSchedule = null;
								choosedNumView = null;
								chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
								chooseNumView.setTextColor(Color.parseColor("#35b46f"));
								rl_appointment.setVisibility(View.GONE);
								return;
							}

							chooseNumView = (TextView) v;
							chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
							chooseNumView.setTextColor(getResources().getColor(R.color.white));
							if (choosedNumView != null) {
								choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
								choosedNumView.setTextColor(Color.parseColor("#35b46f"));
							}

							mCurrentSchedule = item;
							// The address text is updated when the plan has one; the appointment
							// row ends up hidden either way.
							String address = "";
							if (!TextUtils.isEmpty(mCurrentSchedule.address)) {
								address = mCurrentSchedule.address;
							}
							if (TextUtils.isEmpty(address)) {
								rl_appointment.setVisibility(View.GONE);
							} else {
								tv_dept_address.setText(address);
								rl_appointment.setVisibility(View.GONE);
							}

							// Remembers this cell as the one to restore on the next tap.
							if (chooseNumView != null) {
								choosedNumView = chooseNumView;
							}

							AsyncTaskUtil.cancelTask(getDetailDataTask);
							getDetailDataTask = new GetDetailDataTask();
							getDetailDataTask.execute(mCurrentSchedule);
						}
					});
				}
			}

		} else {
			textView.setBackgroundResource(R.drawable.pubappoint_white_corners);
		}
	}

	// 设置可选号源
	void setNumView(List<AppointNumVo> scheduleBuffer2) {
		// Fills the slot area with tiles showing HH:mm-HH:mm and the remaining count;
		// linearLineWrapLayout must already exist, which showPoint arranges. A tap needs a
		// logged-in user with complete identity details; otherwise NewMyInfoActivity opens with
		// request code 100, either directly or after a prompt, depending on mAutoOpenUserInfo.
		linearLineWrapLayout.removeAllViews();
		if (scheduleBuffer2 != null && scheduleBuffer2.size() > 0) {
			for (final AppointNumVo item : scheduleBuffer2) {
				LinearLayout llItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num, null);
				LayoutParams params = new LayoutParams(layWidth, LayoutParams.WRAP_CONTENT);
				llItem.setLayoutParams(params);
				String startDt = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				String endDt = DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				((TextView) llItem.findViewById(R.id.time)).setText(startDt + "-" + endDt);
				((TextView) llItem.findViewById(R.id.num)).setText("余" + item.count);

				llItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isLogin(v)) {
							return;
						}
						if (!AppApplication.hasCompleteInfo()) {
							if (mAutoOpenUserInfo) {
								Intent it = new Intent(baseContext, NewMyInfoActivity.class);
								startActivityForResult(it, 100);
							} else {
								showDialog("提示", "请先完善证件信息", "取消", "完善信息",
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										}, new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												Intent it = new Intent(baseContext,
														NewMyInfoActivity.class);
												startActivityForResult(it, 100);
											}
										});
							}
							return;
						}

						// count is text and is parsed here; tiles with zero or fewer remaining do
						// nothing.
						if (Integer.parseInt(item.count) <= 0) {
							return;
						}
						Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
						DeptModelVo deptModelVo = new DeptModelVo();
						if (mAppointDoctor != null) {
							deptModelVo.orgId = mAppointDoctor.orgId;
							deptModelVo.regDeptId = mAppointDoctor.regDeptId;

							deptModelVo.orgFullName = mAppointDoctor.fullName;
							deptModelVo.regDeptName = mAppointDoctor.regDeptName;
							deptModelVo.localDoctorId = mAppointDoctor.localDoctorId;
							deptModelVo.doctSpeciality = mAppointDoctor.diseaseName;

							DoctorVo doctorVo = new DoctorVo();
							doctorVo.doctorId = mAppointDoctor.doctorId;
							doctorVo.name = mAppointDoctor.doctorName;
							doctorVo.level = mAppointDoctor.dlevel;
							deptModelVo.doctor = doctorVo;
						}
						// rmRegDeptId always comes from this screen's department, not from the
						// doctor detail.
						if (mDeptModelVo != null) {
							deptModelVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
						}
						intent.putExtra("deptVo", deptModelVo);
						intent.putExtra("appointNumVo", item);
						intent.putExtra("PMSelectHospitalVo", mHospitalVo);
						startActivity(intent);
					}
				});

				linearLineWrapLayout.addView(llItem);
			}
		}
	}

	/**
	 * Opens a full-screen dialog of numbered slots for one plan. Its header shows the work date, a
	 * morning label for planTime "1" or an afternoon label for any other value, and the first
	 * slot's fee (¥0.0 when there are none). The tiles are built after layout.
	 */
	private void showPoint(final Schedule schedule, final String plantime) {
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View inflate = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
		linearLineWrapLayout = (LinearLineWrapLayout) inflate.findViewById(R.id.linearLineWrapLayout);
		final View v_bottom = inflate.findViewById(R.id.v_bottom);
		final TextView tv_examine_pay = (TextView) inflate.findViewById(R.id.tv_examine_pay);
		final TextView tv_examine = (TextView) inflate.findViewById(R.id.tv_examine);
		if (mDeptModelVo != null) {
			String atTime = "";
			if ("1".equals(plantime)) {
				atTime = "上午";
			} else {
				atTime = "下午";
			}

			String mDate = DateUtil.formatDateStr(schedule.workDate,
					"yyyy-MM-dd HH:mm:ss", "E");
			tv_examine.setText(DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd") + "  " + atTime + "  " + "诊查费 ");
		}

		if (schedule != null) {
			List<ScheduleDetailBean> items = schedule.scheduleDetailBeans;
			if (items != null && items.size() > 0) {
				tv_examine_pay.setText("￥" + items.get(0).regFee);
			} else {
				tv_examine_pay.setText("￥0.0");
			}
		} else {
			tv_examine_pay.setText("￥0.0");
		}

		// Tiles need v_bottom's measured width, which exists only after layout, so building them
		// is posted to run later; layWidth becomes half that width for two tiles per row.
		v_bottom.post(new Runnable() {
			@Override
			public void run() {
				layWidth = v_bottom.getWidth() / 2;
				setNumView(schedule, plantime);
			}
		});

		// Closing clears the selection; the dismiss listener below also clears isShowPoint so
		// another plan can open the dialog.
		inflate.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				mCurrentSchedule = null;
			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
				LayoutParams.WRAP_CONTENT);

		builder.setContentView(inflate, params);
		builder.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowPoint = false;
				mCurrentSchedule = null;
			}
		});
	}

	// 设置可选排版
	void setNumView(final Schedule schedule, final String planTime) {
		// Builds one tile per ScheduleDetailBean with its time range and serial number. Tiles with
		// leftNumber 0 or less are greyed and ignore taps. A tap closes the dialog and opens
		// NewAppointConfirmActivity with the department, plan, slot, a filled AppointNumList, an
		// empty AppointNum and the hospital.
		linearLineWrapLayout.removeAllViews();
		List<ScheduleDetailBean> scheduleDetailBeans = schedule.scheduleDetailBeans;
		if (scheduleDetailBeans != null && scheduleDetailBeans.size() > 0) {
			for (final ScheduleDetailBean scheduleDetailBean : scheduleDetailBeans) {
				LinearLayout llItem = (LinearLayout) LayoutInflater.from(
						DoctorActivity2.this.getBaseContext()).inflate(R.layout.pubappoint_num, null);

				LayoutParams params = new LayoutParams(layWidth, LayoutParams.WRAP_CONTENT);
				llItem.setLayoutParams(params);
				String startDt = DateUtil.formatDateStr(scheduleDetailBean.beginTime,
						"yyyy-MM-dd HH:mm:ss", "HH:mm");
				String endDt = DateUtil.formatDateStr(scheduleDetailBean.endTime,
						"yyyy-MM-dd HH:mm:ss", "HH:mm");

				TextView tv_time = (TextView) llItem.findViewById(R.id.time);
				tv_time.setText(startDt + "-" + endDt);

				TextView tv_num = (TextView) llItem.findViewById(R.id.num);
				tv_num.setText(scheduleDetailBean.serialNumber + "号");

				if (scheduleDetailBean.leftNumber > 0) {
					tv_num.setTextColor(DoctorActivity2.this.getBaseContext()
							.getResources().getColor(R.color.themeColor));
					tv_time.setTextColor(DoctorActivity2.this.getBaseContext()
							.getResources().getColor(R.color.black_text_3));
				} else {
					tv_num.setTextColor(DoctorActivity2.this.getBaseContext()
							.getResources().getColor(R.color.gray_text_6));
					tv_time.setTextColor(DoctorActivity2.this.getBaseContext()
							.getResources().getColor(R.color.gray_text_6));
				}

				llItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (scheduleDetailBean.leftNumber <= 0) {
							return;
						}

						Intent intent = new Intent(baseContext, NewAppointConfirmActivity.class);
						DeptModelVo deptModelVo = new DeptModelVo();
						if (mAppointDoctor != null) {
							deptModelVo.orgId = mAppointDoctor.orgId;
							deptModelVo.regDeptId = mAppointDoctor.regDeptId;

							deptModelVo.orgFullName = mAppointDoctor.fullName;
							deptModelVo.regDeptName = mAppointDoctor.regDeptName;
							deptModelVo.localDoctorId = mAppointDoctor.localDoctorId;
							deptModelVo.doctSpeciality = mAppointDoctor.diseaseName;
							deptModelVo.name = mAppointDoctor.doctorName;

							DoctorVo doctorVo = new DoctorVo();
							doctorVo.doctorId = mAppointDoctor.doctorId;
							doctorVo.name = mAppointDoctor.doctorName;
							doctorVo.level = mAppointDoctor.dlevel;
							deptModelVo.doctor = doctorVo;
						}
						if (mDeptModelVo != null) {
							deptModelVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
						}

						// These three assignments replace the values copied from mAppointDoctor
						// above, so the screen's department wins for org, name and department id.
						deptModelVo.orgId = mDeptModelVo.orgId;
						deptModelVo.name = mDeptModelVo.regDeptName;
						deptModelVo.regDeptId = mDeptModelVo.regDeptId;

						intent.putExtra("deptVo", deptModelVo);
						intent.putExtra("schedule", schedule);
						intent.putExtra("scheduleDetailBean", scheduleDetailBean);

						AppointNumList currentNumList = new AppointNumList();
						currentNumList.charge = "" + scheduleDetailBean.regFee;
						currentNumList.planTime = planTime;
						// Formatting to yyyy/MM/dd and back drops the time of day, so a beginTime
						// at 08:30 becomes that day at 00:00:00 in yyyy-MM-dd HH:mm:ss.
						String workDate = DateUtil.formatDateStr(scheduleDetailBean.beginTime,
								"yyyy-MM-dd HH:mm:ss",
								"yyyy/MM/dd");
						workDate = DateUtil.formatDateStr(workDate,
								"yyyy/MM/dd",
								"yyyy-MM-dd HH:mm:ss");

						currentNumList.workDate = workDate;
						currentNumList.orgId = mDeptModelVo.orgId;
						currentNumList.regDeptId = mDeptModelVo.regDeptId;
						currentNumList.localDoctorId = mDeptModelVo.localDoctorId;
						// seqId joins regDeptId, localDoctorId, the day as yyyy/MM/dd and planTime
						// with dashes: for ids D1 and L9 on a morning plan it reads D1-L9-<day>-1.
						currentNumList.seqId = mDeptModelVo.regDeptId + "-"
								+ mDeptModelVo.localDoctorId + "-"
								+ DateUtil.formatDateStr(scheduleDetailBean.beginTime,
										"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd") + "-" + planTime;

						intent.putExtra("currentNumList", currentNumList);

						intent.putExtra("appointNum", new AppointNum());
						intent.putExtra("PMSelectHospitalVo", mHospitalVo);

						// The dialog closes before the next screen starts, and its dismiss
						// listener clears isShowPoint and mCurrentSchedule.
						builder.dismiss();

						startActivity(intent);
					}
				});

				linearLineWrapLayout.addView(llItem);
			}
		}
	}

	/**
	 * Fallback table drawn when the server returns no plans: a header of the seven days after
	 * today, then morning and afternoon rows of checkboxes, each followed by a one-pixel grey
	 * line. year, month, date, week and maxDaysOfMonth are seeded from today, and the header walk
	 * advances them.
	 */
	private void showScheduling() {
		ll_table.removeAllViews();
		mCalendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. getLayout(int) takes it mod 7 as
		// an index into weeks, so today's value names tomorrow: Monday (2) gives weeks[2],
		// Tuesday, which matches date + 1.
		week = mCalendar.get(Calendar.DAY_OF_WEEK);

		String s = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
		date = Integer.parseInt(s.split("-")[2]);
		month = Integer.parseInt(s.split("-")[1]);
		year = Integer.parseInt(s.split("-")[0]);

		ll_table.addView(getLayout(1));

		View view = new View(baseContext);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(view);

		ll_table.addView(getLayout(null, "1"));
		View view2 = new View(baseContext);
		view2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		view2.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(view2);

		ll_table.addView(getLayout(null, "2"));
		View view3 = new View(baseContext);
		view3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		view3.setBackgroundColor(getResources().getColor(R.color.gray));
		ll_table.addView(view3);
	}

	/**
	 * Running counters for the fallback header; getLayout(int) changes them one day at a time, so
	 * they are only meaningful right after showScheduling seeds them.
	 */
	private int year;
	private int month;
	private int date;
	private int week;
	private int maxDaysOfMonth;
	private String monthString;
	private String dateString;
	private Calendar mCalendar;
	private ListView lv_hospital;

	/**
	 * Weekday names indexed from Sunday at 0, matching week after the mod 7 step.
	 */
	private String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Builds an eight-cell row. With type 1 the first cell is blank and the other seven show the
	 * weekday and a month.day label from tomorrow on. It also appends zero-padded day and month
	 * text to dateStringList and monthStirngList.
	 */
	private LinearLayout getLayout(int type) {
		LinearLayout layout = new LinearLayout(baseContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(match_parent, wrap_content);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(getResources().getColor(R.color.bg));
		for (int i = 0; i < 8; i++) {
			View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, layout, false);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			View vertical_line = view.findViewById(R.id.vertical_line);
			if (type == 1) {
				tv_content.setTextColor(getResources().getColor(R.color.gray));
				if (i == 0) {
					tv_content.setText("");
				} else {
					// Past the month's end the day shown is date minus maxDaysOfMonth: in a 30-day
					// month day 31 shows .01 and day 32 shows .02.
					date = date + 1;
					week = week % 7;
					if (date < 10) {
						dateString = ".0" + date;
						dateStringList.add("0" + date);
					} else {
						if (maxDaysOfMonth - date < 0) {
							dateStringList.add("0" + (0 - (maxDaysOfMonth - date)));
							dateString = ".0" + (0 - (maxDaysOfMonth - date));
						} else {
							dateStringList.add("" + date);
							dateString = "." + date;
						}
					}

					// The month steps up once, in the first column past the end (date -
					// maxDaysOfMonth == 1). December instead becomes 01 in every column past the
					// end.
					if (month < 10) {
						if (date - maxDaysOfMonth == 1) {
							month = month + 1;
						}
						monthString = "0" + month;
						monthStirngList.add(monthString);
					} else {
						if (date > maxDaysOfMonth && month == 12) {
							month = 1;
							monthString = "0" + month;
							monthStirngList.add(monthString);
						} else {
							if (date - maxDaysOfMonth == 1) {
								month = month + 1;
							}
							monthString = month + "";
							monthStirngList.add(monthString);
						}
					}

					// weeks[week] uses the value reduced mod 7 above, then week moves on for the
					// next column.
					tv_content.setText(weeks[week] + "\n" + monthString + dateString);
					week = week + 1;
				}
			}

			layout.addView(view);
		}
		return layout;
	}

	private List<String> stringCount = new ArrayList<>();
	private List<CheckBox> checkBoxList = new ArrayList<>();

	/**
	 * Builds a session row: a label cell (morning for type "1", afternoon otherwise) and seven
	 * checkbox cells. Each column reads dateStringList and monthStirngList at index i - 1, so
	 * getLayout(int) must have filled at least seven entries.
	 */
	private LinearLayout getLayout(List<RegplansVo> regplans, String type) {
		LinearLayout layout = new LinearLayout(baseContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(match_parent, wrap_content);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 8; i++) {
			if (i == 0) {
				View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date, layout, false);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				View vertical_line = view.findViewById(R.id.vertical_line);
				if (type.equals("1")) {
					tv_content.setText("上午");
				} else {
					tv_content.setText("下午");
				}
				layout.addView(view);
			} else {
				View view = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, layout, false);
				CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
				View vertical_line = view.findViewById(R.id.vertical_line);
				String date = dateStringList.get(i - 1);
				String month = monthStirngList.get(i - 1);

				List<String> stringCount = new ArrayList<>();
				layout.addView(view);
			}

		}
		return layout;
	}

	/**
	 * Page and session analytics start here under the page name DoctorActivity and are paired with
	 * onPause.
	 */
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
	 * 科室转换
	 */
	class WorkPlaceExchangeDialog extends Dialog {

		/**
		 * The dialog is a bottom sheet listing the doctor's other workplaces as org and department
		 * rows, the current one marked by its right-hand label. Each row carries its DeptModelVo
		 * as tag and sends taps to the activity's onClick, so these view fields only hold the last
		 * row built.
		 */
		private LinearLayout ll_more;
		private RelativeLayout rl_item;
		private RelativeLayout rl_outline;
		private TextView tv_content;
		private TextView tv_right;
		private View v_bottom;
		private Activity activity;
		private View workView;
		private LayoutInflater mLayoutInflater;
		private ArrayList<DeptModelVo> deptModelVoArrayList;

		/**
		 * Content is inflated and rows built once at construction, so the list reflects the data
		 * passed in and mDeptModelVo at that moment; a new dialog is made for each tap.
		 */
		public WorkPlaceExchangeDialog(Activity context, ArrayList<DeptModelVo> deptModelVoArrayList) {
			super(context, R.style.DialogStyleBottom);

			this.activity = context;
			workView = LayoutInflater.from(context).inflate(
					R.layout.dialog_workplaceexchange, null);
			mLayoutInflater = LayoutInflater.from(context);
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
		 * Shows only when not already showing and the activity is not finishing.
		 */
		public void showDialog() {
			if (!isShowing() && !activity.isFinishing()) {
				show();
			}
		}

		private void initListener() {
			ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
			rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
			
			ll_more.removeAllViews();
			
			for (int i = 0; i < deptModelVoArrayList.size(); i++) {
				View v = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child,
						null);
				rl_item = (RelativeLayout) v.findViewById(R.id.rl_item);
				tv_right = (TextView) v.findViewById(R.id.tv_right);
				tv_content = (TextView) v.findViewById(R.id.tv_content);
				v_bottom = v.findViewById(R.id.v_bottom);
				
				// Same matching rule as onClick: rmRegDeptId when the row has one, else regDeptId.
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
				
				// The last row hides its bottom divider.
				if (i == deptModelVoArrayList.size() - 1) {
					v_bottom.setVisibility(View.GONE);
				} else {
					v_bottom.setVisibility(View.VISIBLE);
				}
				rl_item.setTag(deptModelVoArrayList.get(i));
				rl_item.setOnClickListener(DoctorActivity2.this);
				tv_content.setText(deptModelVoArrayList.get(i).orgName + "   "
						+ deptModelVoArrayList.get(i).regDeptName);
				ll_more.addView(v);
			}
		}

	}

	/**
	 * 收藏任务
	 */
	class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

		/**
		 * The task adds or removes the favourite depending on isCollected at the moment
		 * doInBackground runs. On success it flips isCollected, swaps the icon, shows a toast and
		 * broadcasts action_collec_doc_refresh so other screens can reload.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!DoctorActivity2.this.isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected void onPostExecute(ResultModel<Boolean> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// The flip happens only when status is 1 and data is non-null; other statuses show the
			// server's message through showToast.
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

					Intent in = new Intent();
					in.setAction("action_collec_doc_refresh");
					sendBroadcast(in);
				}
			} else {
				result.showToast(baseContext);
			}
		}

		@Override
		protected ResultModel<Boolean> doInBackground(Void... params) {
			// Parameters are positional: user id, doctor id, the code "031", org id and department
			// id (empty string when null), and an empty last field. loginUserVo is read directly,
			// so a logged-in user is required.
			List<Object> list = new ArrayList<Object>();
			list.add(AppApplication.loginUserVo.userId);
			list.add(mDeptModelVo.doctorId);
			list.add("031");
			list.add(mDeptModelVo.orgId != null ? mDeptModelVo.orgId : "");
			list.add(mDeptModelVo.regDeptId != null ? mDeptModelVo.regDeptId : "");
			list.add("");

			if (isCollected) {
				return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
						"removePatientCollect", list);
			} else {
				return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
						"createPatientCollect", list);
			}

		}

	}

	/**
	 * 查询医生收藏状态
	 */
	class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

		/**
		 * Looks up an existing favourite record for this user, doctor and "031" code. A non-null
		 * record marks isCollected and shows the filled icon; the icon is enabled whenever the
		 * call succeeds, found or not.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultModel<CollectVo> result) {
			super.onPostExecute(result);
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
			List<Object> list = new ArrayList<Object>();
			list.add(AppApplication.loginUserVo.userId);
			list.add(mDeptModelVo.doctorId);
			list.add("031");

			return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor",
					"getPatientCollectByObjectId", list);
		}

	}

	/**
	 * Fetches the workplaces where this doctor has plans, sending org id and, when present,
	 * localDoctorId. An empty list or a single entry equal to the current workplace sets the label
	 * and arrow INVISIBLE; anything else shows them, and with more than one entry and the
	 * "onclick" argument it also opens WorkPlaceExchangeDialog.
	 */
	private class GetOtherTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
		
		private String onclick;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!DoctorActivity2.this.isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... unused) {
			// The first argument is kept so onPostExecute knows whether a tap started this run.
			onclick = unused[0];
			List<Object> list = new ArrayList<Object>();
			if (mDeptModelVo != null) {
				list.add(mDeptModelVo.orgId);
				if (!StringUtil.isEmpty(mDeptModelVo.localDoctorId)) {
					list.add(mDeptModelVo.localDoctorId);
				}
			}

			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest",
					"hcn.registration", "getOtherRegPlanByDoctor", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						if (result.list.size() == 1) {
							// A single workplace counts as current when its rmRegDeptId matches
							// (only if this screen has one) or its regDeptId matches, and its
							// orgId matches as well.
							if (((mDeptModelVo.rmRegDeptId != null && mDeptModelVo.rmRegDeptId.equals(result.list.get(0).rmRegDeptId)) ||
									mDeptModelVo.regDeptId.equals(result.list.get(0).regDeptId)) &&
									mDeptModelVo.orgId.equals(result.list.get(0).orgId)) {
								tv_right.setVisibility(View.INVISIBLE);
								iv_right.setVisibility(View.INVISIBLE);
							} else {
								tv_right.setVisibility(View.VISIBLE);
								iv_right.setVisibility(View.VISIBLE);
							}
							
						} else {
							tv_right.setVisibility(View.VISIBLE);
							iv_right.setVisibility(View.VISIBLE);
							if ("onclick".equals(onclick)) {
								workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity2.this, result.list);
								workPlaceExchangeDialog.showDialog();
							}
						}
					} else {
						tv_right.setVisibility(View.INVISIBLE);
						iv_right.setVisibility(View.INVISIBLE);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Closed after every branch, failures included.
			closeLoadingDialog();
		}
	}
	
	/**
	 * 获取医生详情数据
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<AppointDoctor>> {
		/**
		 * Loads doctor detail and plans for mDeptModelVo. When plans come back, the list is sorted
		 * by workDate, the rating set (5 when there is no positive average) and the header and
		 * grid redrawn. With no plans the header is still filled when data exists, then
		 * mAppointDoctor becomes null and the fallback table from showScheduling is drawn.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!DoctorActivity2.this.isFinishing()) {
				showLoadingDialog();
			}
		}
	
		@Override
		protected ResultModel<AppointDoctor> doInBackground(Void... unused) {
			List<Object> list = new ArrayList<Object>();
			// Parameters are positional and differ by entry: search sends org, department and
			// doctor id; other entries send doctor id, org id and department id, with empty
			// strings for missing ids.
			if(mDeptModelVo.isSearch){ // 从搜索界面进入
					if(mDeptModelVo!=null){
						list.add(mDeptModelVo.orgId);
						list.add(mDeptModelVo.regDeptId);
						list.add(mDeptModelVo.doctorId);
					}
				return HttpApi.parserData(AppointDoctor.class, "*.jsonRequest",
						"hcr.easyDoctoryService", "getDoctorDetail", list);
			}
			if(mDeptModelVo!=null){
				if(!StringUtil.isEmpty(mDeptModelVo.doctorId)){
					list.add(mDeptModelVo.doctorId);
				}else{
					list.add("");
				}
				list.add(mDeptModelVo.orgId);
				if(!StringUtil.isEmpty(mDeptModelVo.regDeptId)){
					list.add(mDeptModelVo.regDeptId);
				}else{
					list.add("");
				}
			}
			return HttpApi.parserData(AppointDoctor.class, "*.jsonRequest",
					"hcr.easyDoctoryService", "getDoctorDetail", list);
		}
	
		@Override
		protected void onPostExecute(ResultModel<AppointDoctor> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null && result.data.regplans != null && result.data.regplans.size() > 0) {
						// The plan list is sorted before setView, so cells within a day and tmps
						// keep time order.
						mAppointDoctor = result.data;
						mAppointDoctor.regplans = sort(mAppointDoctor.regplans);
						
						if (mAppointDoctor.doctorEvaluation != null && mAppointDoctor.doctorEvaluation.size() > 0 && mAppointDoctor.doctorEvaluation.get(0).avglevel > 0) {
							ratingBar.ratingBarSrc.setRating(mAppointDoctor.doctorEvaluation.get(0).avglevel);
						} else {
							ratingBar.ratingBarSrc.setRating(5);
						}
						
						setDoctorInfo();
						setView(getTomorrow());
					} else {
						if (result.data != null) {
							mAppointDoctor = result.data;
							setDoctorInfo();
						}
						
						Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
						// With mAppointDoctor null, tapping the more-schedule row shows the
						// no-more-schedule toast instead of opening the picker.
						mAppointDoctor = null;
						showScheduling();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	
		/**
		 * Sorts in place by workDate converted with DateUtil.getDateTime and returns the same
		 * list. Plans with equal times keep their order, since Collections.sort is stable.
		 */
		private List<Schedule> sort(List<Schedule> regplans) {
			Collections.sort(regplans, new Comparator<Schedule>() {
				@Override
				public int compare(Schedule lhs, Schedule rhs) {
					long i = DateUtil.getDateTime(lhs.workDate);
					long j = DateUtil.getDateTime(rhs.workDate);
					if (i > j) {
						return 1;
					} else if (i == j) {
						return 0;
					} else {
						return -1;
					}
				}
			});
			return regplans;
		}
	}
	
	/**
	 * 获取数据单个排班
	 */
	private class GetDetailDataTask extends
			AsyncTask<Schedule, Void, ResultModel<AppointDoctorDetail>> {
		/**
		 * The task keeps the plan it was given so that onPostExecute stores the fetched slots into
		 * the same Schedule object the grid cell holds. The request sends org id, department id,
		 * an empty field, the plan's day as yyyy-MM-dd and planTime.
		 */
		private Schedule item;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!DoctorActivity2.this.isFinishing()) {
				showLoadingDialog();
			}
		}
	
		@Override
		protected ResultModel<AppointDoctorDetail> doInBackground(Schedule... unused) {
			List<Object> list = new ArrayList<Object>();
			this.item = unused[0];
			if (item != null) {
				list.add(mDeptModelVo.orgId);
				list.add(mDeptModelVo.regDeptId);
				list.add("");
				list.add(DateUtil.formatDateStr(item.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
				list.add(item.planTime);
			}
	
			return HttpApi.parserData(AppointDoctorDetail.class, "*.jsonRequest",
					"hcr.registration", "queryRegPlanDetail", list);
		}
	
		@Override
		protected void onPostExecute(ResultModel<AppointDoctorDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// Skipped when a slot dialog is already up or the activity is finishing;
					// isShowPoint is set before the dialog is built so a second result cannot open
					// another.
					if (result.data != null && !isShowPoint
							&& !DoctorActivity2.this.isFinishing()) {
						isShowPoint = true;
						AppointDoctorDetail data = result.data;
						item.scheduleDetailBeans = data.regplans;
						if (item.scheduleDetailBeans != null
								&& item.scheduleDetailBeans.size() > 0) {
							showPoint(item, item.planTime);
						} else {
							// No slots: clears the flag and the selection and shows a one-button
							// notice that there are no slots or they have expired.
							isShowPoint = false;
							mCurrentSchedule = null;
							showDialog("", "暂无号源或号源过期", "", "", new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, null);
						}
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The loading dialog closes on every path, including failed and skipped results.
			closeLoadingDialog();
		}
	}
}
