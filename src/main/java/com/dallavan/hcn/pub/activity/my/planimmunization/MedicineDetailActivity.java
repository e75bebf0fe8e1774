/*
 * Shows one vaccine's reference details and lets the user mark it as given, pick an inoculation
 * date and save. findView reads the vaccine, plan, date and status from the launching intent,
 * fills the header controls and starts GetTask. GetTask fetches the vaccine's details by id and
 * feeds them to the list as "label,value" strings. The Save action needs a picked date, then asks
 * for confirmation in ifSave. Confirming runs SubmitTask with the checkbox state and the shared
 * inoculationDate; on success it broadcasts RefreshChildPlanEvent and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.planimmunization;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.event.RefreshChildPlanEvent;
import com.dallavan.hcn.pub.model.planimmuization.MedicineDetailVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MedicineDetailActivity extends BaseActivity implements View.OnClickListener{
	CheckBox cbIsDone;
	RelativeLayout rlExchange;
	ImageView ivSelect;
	RelativeLayout rlChooseDate;
	SwipeMenuRecyclerView recyclerview;
	TextView tvDate;
	LinearLayout mainView;
	private GetTask getTask;
	private SubmitTask submitTask;
	private RecyclerViewAdapter recyclerViewAdapter;
	private String inoculationDate,status,planId,vaccineName;
	/**
	 * When true, the save confirmation warns that earlier doses are still not given instead of
	 * asking a plain confirmation.
	 */
	private boolean ifHeadNotDone;
	private String vaccineId;
	private Dialog builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_detail);
		ButterKnife.bind(this);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		vaccineName = getIntent().getStringExtra("vaccineName");
		ifHeadNotDone = getIntent().getBooleanExtra("ifHeadNotDone",false);
		actionBar.setTitle(vaccineName);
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
		actionBar.setRefreshTextView("保存",new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				// If the date label still reads 点击选择, no date has been picked yet, so saving is
				// refused with a toast.
				if(TextUtils.equals("点击选择",tvDate.getText().toString())){
					ToastSingle.showToast(getApplicationContext(),"请选择接种日期");
					return;
				}
				if(ifHeadNotDone){
					ifSave("前几针疫苗存在未接种的情况，是否保存本疫苗接种信息？");
				}else {
					ifSave("确认修改疫苗接种信息吗？");
				}
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});

		recyclerview = findViewById(R.id.recyclerview);
		rlExchange = findViewById(R.id.rlExchange);
		rlChooseDate = findViewById(R.id.rlChooseDate);
		rlChooseDate.setOnClickListener(this);
		tvDate = findViewById(R.id.tvDate);
		ivSelect = findViewById(R.id.ivSelect);
		mainView = findViewById(R.id.mainView);
		cbIsDone = findViewById(R.id.cbIsDone);

		RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.white,R.dimen.dp0,R.dimen.dp0,R.dimen.dp0);
		recyclerViewAdapter = new RecyclerViewAdapter();
		recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
		recyclerview.setAdapter(recyclerViewAdapter);
		vaccineId = getIntent().getStringExtra("vaccineId");
		inoculationDate = getIntent().getStringExtra("inoculationDate");
		// Keeps only the text before the first space, so a value carrying a time part is reduced
		// to its yyyy-MM-dd date before it is shown and later submitted.
		if(!TextUtils.isEmpty(inoculationDate)){
			if(inoculationDate.split(" ").length>0){
				inoculationDate = inoculationDate.split(" ")[0];
			}
		}
		status = getIntent().getStringExtra("status");
		planId = getIntent().getStringExtra("planId");

		if(!TextUtils.isEmpty(inoculationDate)){
			tvDate.setText(inoculationDate);
		}

		// Only the exact string "1" checks the box; null or any other status leaves it unchecked.
		if(TextUtils.equals("1",status)){
			cbIsDone.setChecked(true);
		}else {
			cbIsDone.setChecked(false);
		}

		// The detail fetch starts as soon as the views and adapter are ready, because its result
		// is added straight into recyclerViewAdapter.
		getTask = new GetTask();
		getTask.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rlChooseDate:
				showBirthdayPicker();
				break;
		}
	}

	/**
	 * Start values for the date dialog; m_month is zero-based like Calendar.MONTH, so January is
	 * 0.
	 */
	public int m_year; // 选定的年份
	public int m_month; // 选定的月份
	public int m_day; // 选定的日期
	WheelMain wheelMain;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Opening the picker with no date stored writes today's date into inoculationDate, even if the
	 * dialog is then cancelled; tvDate is only changed when a date is confirmed, so the Save check
	 * still blocks in that case.
	 */
	private void showBirthdayPicker() {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.timepicker, null);
		ScreenInfo info = new ScreenInfo(this);
		wheelMain = new WheelMain(view,false);
		wheelMain.screenheight = info.getHeight();
		Calendar calendar = Calendar.getInstance();
		if(TextUtils.isEmpty(inoculationDate)){
			inoculationDate = dateFormat.format(new Date());
		}
		// If the stored text is not a yyyy-MM-dd date, the calendar keeps the current time and the
		// dialog opens on today.
		if (JudgeDate.isDate(inoculationDate.split(" ")[0], "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(inoculationDate.split(" ")[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				String monthStr;
				String dayStr;
				// monthOfYear is zero-based, so values 0 to 8 (January to September) need a
				// leading zero after the increment: 8 becomes "09", while 9 becomes "10".
				if(monthOfYear<=8){
					monthStr = "0"+ ++monthOfYear;
				}else {
					monthStr = String.valueOf(++monthOfYear);
				}
				// Days 1 to 9 are padded the same way, so 5 becomes "05" and the result matches
				// yyyy-MM-dd.
				if(dayOfMonth<=9){
					dayStr = "0"+ dayOfMonth;
				}else {
					dayStr = String.valueOf(dayOfMonth);
				}
				// The picked date is kept only if DateUtil.check accepts the formatted string;
				// otherwise the label and the stored date stay as they were.
				if(DateUtil.check(year+"-"+monthStr+"-"+dayStr)) {
					tvDate.setText(year+"-"+monthStr+"-"+dayStr);
					inoculationDate = tvDate.getText().toString();
					m_year = year;
					// Undoes the earlier increment so m_month is zero-based again.
					m_month = --monthOfYear;
					m_day = dayOfMonth;
				}
			}

		}, m_year, m_month, m_day);
		// Caps the selectable date at the current moment, so no future inoculation date can be
		// picked.
		dpd.getDatePicker().setMaxDate(new Date().getTime());
		dpd.show();
	}

	/**
	 * Builds a full-screen dialog with the given message at screen width; confirming starts
	 * SubmitTask with the current checkbox state before dismissing, and cancelling only dismisses.
	 */
	private void ifSave(String string){
		builder = new Dialog(baseContext, R.style.dialog_fullscreen);
		builder.show();
		View layout = LayoutInflater.from(baseContext).inflate(R.layout.dialog_medicine_detail, null);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				AppApplication.getWidthPixels(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		layout.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTask = new SubmitTask();
				submitTask.execute(cbIsDone.isChecked());
				builder.dismiss();
			}
		});
		((TextView)layout.findViewById(R.id.tv_message_type)).setText(string);
		builder.setContentView(layout, llParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the detail fetch to AsyncTaskUtil.cancelTask when the screen is destroyed.
		AsyncTaskUtil.cancelTask(getTask);
	}

	/**
	 * Each item is a "label,value" string; the part before the first comma goes to tvPart and the
	 * next part to tvPartExplain.
	 */
	static class RecyclerViewAdapter extends CommonAdapter<String> {

		public RecyclerViewAdapter() {
			// Starts with no data; rows arrive later through addDatas from GetTask.
			super(R.layout.item_medicine_detail, null);
		}


		@Override
		protected void convert(ViewHolder holder, String data, int position) {
			TextView tvPartExplain = holder.getView(R.id.tvPartExplain);
			TextView tvPart = holder.getView(R.id.tvPart);
			tvPart.setText(data.split(",")[0]);
			// The -1 limit keeps trailing empty pieces, so "label," splits into "label" and "" and
			// index 1 exists; a plain split would return only "label" and index 1 would throw.
			tvPartExplain.setText(data.split(",", -1)[1]);
		}
	}

	MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {

		@Override
		public void onItemViewClick(View view, ViewHolder holder, Object obj, int position, int action) {
			switch (view.getId()) {
				default:
					break;
			}
		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List cartDataList,
								int position) {

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List cartDataList,
									   int position) {

			return false;
		}
	};

	/**
	 * Sends the edited plan entry and reacts to the server's answer on the UI thread.
	 */
	class SubmitTask extends AsyncTask<Boolean, Object, ResultModel<MedicineDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<MedicineDetailVo> doInBackground(Boolean... params) {
			// The server call takes positional arguments, so the order plan id, vaccine id,
			// vaccine name, done flag, date must be kept.
			ArrayList<Object> list = new ArrayList<>();
			list.add(planId);
			list.add(vaccineId);
			list.add(vaccineName);
			// The checkbox state is passed as params[0] and sent as "1" for done and "0"
			// otherwise, the same coding the screen reads from the status extra.
			if(params[0]){
				list.add("1");
			}else {
				list.add("0");
			}
			list.add(inoculationDate);
			return HttpApi.parserData(MedicineDetailVo.class, "*.jsonRequest",
					"pcn.immunityAppService", "updateVaccinePlan", list);
		}

		@Override
		protected void onPostExecute(ResultModel<MedicineDetailVo> data) {
			closeLoadingDialog();
			// A null result only closes the loading dialog; the user gets no message.
			if (null == data) {
				return;
			}
			// statue 1 is success: a toast, a RefreshChildPlanEvent for subscribers to reload the
			// plan, and the screen closes; any other status shows the result's own toast and keeps
			// the screen open.
			if(data.statue == 1){
				ToastSingle.showToast(getApplicationContext(),"保存成功");
				EventBus.getDefault().post(new RefreshChildPlanEvent());
				finish();
			}else {
				data.showToast(baseContext);
			}

		}
	}

	/**
	 * Loads the vaccine's reference text by vaccineId and turns it into list rows.
	 */
	class GetTask extends AsyncTask<String, Object, ResultModel<MedicineDetailVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<MedicineDetailVo> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<>();
			list.add(vaccineId);
			return HttpApi.parserData(MedicineDetailVo.class, "*.jsonRequest",
					"pcn.immunityAppService", "getImmunityVaccineById", list);
		}

		@Override
		protected void onPostExecute(ResultModel<MedicineDetailVo> data) {
			closeLoadingDialog();
			if (null == data) {
				return;
			}
			if(data.statue == 1){
				if(data.data!=null){
					// Five rows are built as label + "," + value for effect, injection site,
					// contraindications, notes and adverse reactions; a null field is joined as
					// the text "null".
					List<String> list = new ArrayList<>();
					list .add("接种效果,"+data.data.effect);
					list .add("接种部位,"+data.data.parts);
					list .add("接种禁忌,"+data.data.taboo);
					list .add("注意事项,"+data.data.notes);
					list .add("不良反应,"+data.data.sideEffect);
					recyclerViewAdapter.addDatas(list );
				}
			}else {
				data.showToast(baseContext);
			}
		}
	}
}
