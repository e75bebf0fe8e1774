/*
 * Shows a confirmation screen for a hospital admission appointment, filling patient, hospital,
 * department and contact fields from two serializable intent extras and letting the user pick a
 * ward type and an expected date. On creation it asks the server which ward type codes the
 * hospital offers and reveals the matching buttons. Submitting writes the chosen ward code, its
 * label and the date into the shared mSubmitInfo object. When an image path came with the intent,
 * the image is uploaded first and its file id is stored before the appointment request is sent. A
 * successful submission opens the appointment main screen and finishes this one.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentUserInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentWardType;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalizationAppointmentSubmitActivity extends BaseActivity {
	private TextView mUserName;
	private TextView mUserMobile;
	private TextView mOrgName;
	private TextView mDeptName;
	private TextView mLiaisonName;
	private TextView mLiaisonMobile;
	private TextView mSingleRoom;
	private TextView mNormalRoom;
	private TextView mVipRoom;
	private TextView mAppointmentDate;
	private TextView mSubmitBtn;

	private HospitalizationAppointmentUserInfo mUserInfoVo;
	private HospitalizationAppointmentSubmitInfo mSubmitInfo;

	/**
	 * Shared yyyy-MM-dd formatter used both to format today's date into sTime and to parse sTime
	 * back when seeding the picker; both uses happen on the UI thread.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Date last shown in or chosen from the picker; the month is zero-based as in Calendar, so 0
	 * is January.
	 */
	private int m_year;
	private int m_month;
	private int m_day;

	/**
	 * Expected date sent with the submission, kept as yyyy-MM-dd text; it starts as today in
	 * showDefaultData and changes only in the picker callback.
	 */
	String sTime = "";

	/**
	 * It stays null until one of the three ward buttons is tapped, which the submit check relies
	 * on.
	 */
	String roomType;//病房类型编码，01-单人间、02-普通间、03-VIP房
	/**
	 * Optional local image path from the img extra; when non-empty it causes an upload before
	 * submission.
	 */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitalization_appointment_submit);
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		findView();
		showDefaultData();
		setClick();

		// Started after showDefaultData because the task reads the hospital code from mSubmitInfo.
		new GetWardTypeTask().execute();
	}

	private void showDefaultData(){
		// Both extras are dereferenced right below, so the launching intent must supply them or
		// the screen fails during creation.
		mUserInfoVo = (HospitalizationAppointmentUserInfo)getIntent().getSerializableExtra("AppointmentUserInfo");
		mSubmitInfo = (HospitalizationAppointmentSubmitInfo)getIntent().getSerializableExtra("SubmitInfo");
		imagePath = getIntent().getStringExtra("img");
		mUserName.setText(mUserInfoVo.personName);
		mUserMobile.setText(mUserInfoVo.phoneNo);

		mOrgName.setText(mSubmitInfo.getHospitalName());
		mDeptName.setText(mSubmitInfo.getDeptName());
		mLiaisonName.setText(mSubmitInfo.getContacts());
		mLiaisonMobile.setText(mSubmitInfo.getContactsPhone());

		// Defaults the expected date to today, so a submission made without opening the picker
		// still carries a date.
		sTime = dateFormat.format(new Date());
		mAppointmentDate.setText(sTime);
	}

	private void setClick(){
		// Each of the three ward listeners sets roomType and highlights its own button while
		// resetting the other two, so after any tap exactly one looks selected.
		mSingleRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomType = "01";
				mSingleRoom.setTextColor(Color.parseColor("#ffffff"));
				mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
				mNormalRoom.setTextColor(Color.parseColor("#333333"));
				mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
				mVipRoom.setTextColor(Color.parseColor("#333333"));
				mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
			}
		});
		mNormalRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomType = "02";
				mNormalRoom.setTextColor(Color.parseColor("#ffffff"));
				mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
				mSingleRoom.setTextColor(Color.parseColor("#333333"));
				mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
				mVipRoom.setTextColor(Color.parseColor("#333333"));
				mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
			}
		});
		mVipRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomType = "03";
				mVipRoom.setTextColor(Color.parseColor("#ffffff"));
				mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);
				mSingleRoom.setTextColor(Color.parseColor("#333333"));
				mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
				mNormalRoom.setTextColor(Color.parseColor("#333333"));
				mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
			}
		});
		mAppointmentDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks submission until a ward button has been tapped, since roomType is null
				// before that.
				if(TextUtils.isEmpty(roomType)){
					ToastUtils.showMessage(HospitalizationAppointmentSubmitActivity.this,"房间类型必须选择");
					return;
				}
				mSubmitInfo.setWardType(roomType);
				String wardTypeName = "";
				// Turns the code into the label sent alongside it; only these three codes can be
				// set by the buttons, so the name is never left empty here.
				if("01".equals(roomType)){
					wardTypeName = "单人间";
				}else if("02".equals(roomType)){
					wardTypeName = "普通间";
				}else if("03".equals(roomType)){
					wardTypeName = "VIP房";
				}
				mSubmitInfo.setWardTypeName(wardTypeName);
				mSubmitInfo.setExpectDate(sTime);
				// With an image, submission is chained: UploadImage starts SubmitDataTask only
				// after the upload succeeds and fileId is stored; without one, the request is sent
				// directly.
				if(!StringUtil.isEmpty(imagePath)){
					new UploadImage().execute(imagePath);
				}else{
					new SubmitDataTask().execute();
				}

			}
		});
	}

	@Override
	public void findView() {
		initActionBar();
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserMobile = (TextView) findViewById(R.id.user_mobile);
		mOrgName = (TextView) findViewById(R.id.org_name);
		mDeptName = (TextView) findViewById(R.id.dept_name);
		mLiaisonName = (TextView) findViewById(R.id.liaison_name);
		mLiaisonMobile = (TextView) findViewById(R.id.liaison_mobile);
		mSingleRoom = (TextView) findViewById(R.id.single_room);
		mNormalRoom = (TextView) findViewById(R.id.normal_room);
		mVipRoom = (TextView) findViewById(R.id.vip_room);
		mAppointmentDate = (TextView) findViewById(R.id.appointment_date);
		mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
	}

	/**
	 * The title passes through StringUtil.getTextLimit with a limit of 12, and the toolbar's left
	 * action simply finishes the screen.
	 */
	private void initActionBar() {
		SimpleToolbar toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
		toolbar.setMainTitle(StringUtil.getTextLimit("预约确认",12));
		toolbar.setLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HospitalizationAppointmentSubmitActivity.this.finish();
			}
		});
	}

	/**
	 * Fetches the ward types offered for mSubmitInfo's hospital code and makes visible the button
	 * for each returned code.
	 */
	private class GetWardTypeTask extends AsyncTask<Void, Object, ResultModel<List<HospitalizationAppointmentWardType>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<HospitalizationAppointmentWardType>> doInBackground(Void... params) {
			// The request body is a one-element list holding a map with the single key orgId.
			List<Object> body = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orgId", mSubmitInfo.getHospitalCode());
			body.add(map);
			return HttpApi2.parserArray(HospitalizationAppointmentWardType.class, "*.jsonRequest",
					"hcn.hospitalAppointmentService", "queryWardTypeStr",
					body);
		}

		@Override
		protected void onPostExecute(ResultModel<List<HospitalizationAppointmentWardType>> result) {
			// A null result, a status other than 1, a null list or an empty list all end in the
			// same failure toast; this method only ever makes buttons visible and never hides
			// them.
			if (result != null) {
				if (result.statue == 1 && result.list != null) {
					if (result.list.size() > 0) {
						List<HospitalizationAppointmentWardType> list = result.list;
						HospitalizationAppointmentWardType vo;
						for (int i = 0; i < list.size(); i++) {
							vo = list.get(i);
							// Codes other than 01, 02 and 03 match no branch and are skipped.
							if ("01".equals(vo.getCode())) {
								mSingleRoom.setVisibility(View.VISIBLE);
							}else if ("02".equals(vo.getCode())) {
								mNormalRoom.setVisibility(View.VISIBLE);
							}else if ("03".equals(vo.getCode())) {
								mVipRoom.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(baseContext,
								"获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(baseContext,
							"获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext,
						"获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uploads the image at the given path and, on status 1, copies the returned file id into
	 * mSubmitInfo before starting the submission; on failure only a toast is shown and nothing is
	 * submitted.
	 */
	private class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
			if (params[0] == null || params[0] == "") {
				return null;
			}
			return HttpApi.postAuthImage(ImageUpdataBean.class, "https://hcn.example/hcn-web/upload", params[0]);
		}

		@Override
		protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
			if (result != null) {
				if (result.statue == 1) {
					ImageUpdataBean imageUpdataBean = result.data;
					mSubmitInfo.setFileId(imageUpdataBean.fileId);
					new SubmitDataTask().execute();
				} else {
					Toast.makeText(HospitalizationAppointmentSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HospitalizationAppointmentSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends mSubmitInfo as the single element of the request body, with the patient info attached
	 * as its person field just before sending.
	 */
	private class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opened here is closed first thing in onPostExecute, whatever the
			// outcome.
			showLoadingDialog();
		}

		@Override
		protected ResultModel<String> doInBackground(Void... params) {
			List<Object> body = new ArrayList<Object>();
			mSubmitInfo.person = mUserInfoVo;
			body.add(mSubmitInfo);
			return HttpApi.parserData(String.class, "*.jsonRequest",
					"hcn.hospitalAppointmentService", "appointmentSubmit",body);
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					ToastUtils.showMessage(HospitalizationAppointmentSubmitActivity.this,"提交成功");

					// Calls AppApplication.clearHaActivity before opening the main appointment
					// screen, then finishes this activity so back navigation does not return to
					// the submitted form.
					AppApplication.clearHaActivity();
					Intent intent = new Intent(HospitalizationAppointmentSubmitActivity.this,HospitalizationAppointmentMainActivity.class);
					startActivity(intent);
					HospitalizationAppointmentSubmitActivity.this.finish();
				} else {
					// For a non-1 status, the result object's own showToast presents the outcome
					// instead of a fixed message.
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens a system date dialog that starts on the date held in sTime and is bounded from now to
	 * one month ahead; the chosen date is written back to both the date view and sTime.
	 */
	private void showDatePicker(){
		LayoutInflater inflater= getLayoutInflater();
		View dateTimePickerView=inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(HospitalizationAppointmentSubmitActivity.this);
		WheelMain wheelMain = new WheelMain(dateTimePickerView,false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar c = Calendar.getInstance();// 初始化日期选择控件当前应该显示的时间
		// If sTime is not a valid yyyy-MM-dd date, the calendar keeps the current moment, so the
		// dialog opens on today.
		if(JudgeDate.isDate(sTime,"yyyy-MM-dd")){
			try {
				c.setTime(dateFormat.parse(sTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		m_year = c.get(Calendar.YEAR);
		m_month = c.get(Calendar.MONTH); // 获取当前月份
		m_day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		DatePickerDialog dialog = new DatePickerDialog(HospitalizationAppointmentSubmitActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String monthString = "";
				String dayString = "";

				// monthOfYear is zero-based, so values 0 to 8 (January to September) need a
				// leading zero after adding one: 2 becomes 03, while 10 becomes 11. Days 1 to 9
				// are padded the same way, so 5 gives 05.
				if(monthOfYear <= 8){
					monthString = "0"+(monthOfYear+1);
				}else{
					monthString = String.valueOf(monthOfYear+1);
				}

				if(dayOfMonth <= 9){
					dayString = "0"+dayOfMonth;
				}else{
					dayString = String.valueOf(dayOfMonth);
				}

				mAppointmentDate.setText(year+"-"+monthString+"-"+dayString);
				// sTime is read back from the view, so the text shown and the value submitted stay
				// identical.
				sTime = mAppointmentDate.getText().toString();

				m_year = year;
				m_month = monthOfYear;
				m_day = dayOfMonth;
			}
		}, m_year, m_month, m_day);

		Calendar currentdate = Calendar.getInstance();// 当前时间
		// Calendar.add clamps to the end of a shorter month, so starting from day 31 the upper
		// bound lands on the last day of the next month.
		currentdate.add(Calendar.MONTH, 1);// 加一个月
		Date date = currentdate.getTime();
		long lastday = date.getTime(); // 一个月后的时间
		// The minimum is the current moment, so past days cannot be picked; the maximum is the
		// moment one month ahead computed above.
		dialog.getDatePicker().setMinDate(new Date().getTime());// 设置最小时间为当前时间
		dialog.getDatePicker().setMaxDate(lastday); // 设置最大时间为一个月后
		dialog.show();
	}

	private Map<String, Object> getParam() {
		Map<String, Object> map = new HashMap<>();
		String json = new Gson().toJson(mUserInfoVo);
		map.put("person",json.substring(0,json.length()-1).substring(0,1));
		map.put("recordId", mSubmitInfo.getRecordId());
		map.put("hospitalCode", mSubmitInfo.getHospitalCode());
		map.put("hospitalName", mSubmitInfo.getHospitalName());
		map.put("certificateType", mSubmitInfo.getCertificateType());
		map.put("certificateNo", mSubmitInfo.getDeptCode());
		map.put("deptCode", mSubmitInfo.getDeptCode());
		map.put("patientMobile", mSubmitInfo.getPatientMobile());
		map.put("contacts", mSubmitInfo.getContacts());
		map.put("contactsPhone", mSubmitInfo.getContactsPhone());
		map.put("relation", mSubmitInfo.getRelation());
		map.put("wardType", mSubmitInfo.getWardType());
		map.put("expectDate", mSubmitInfo.getExpectDate());
		map.put("hospitalProveCode", mSubmitInfo.getHospitalProveCode());
		map.put("fileId", mSubmitInfo.getFileId());
		map.put("doctorName", mSubmitInfo.getDoctorName());
		map.put("doctorCode", mSubmitInfo.getDoctorCode());
		return map;
	}

}
