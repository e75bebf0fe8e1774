/*
 * Shows a form for creating a medication reminder, or for viewing and then editing one passed in
 * through the intent, and sends it to the server. findView fills the views from the passed record
 * and wires every control. The click handlers, the date picker and onActivityResult each write
 * both to the screen and to the single shared record addMedicineRemindVo. sure() checks that
 * record, works out its end date and stops an edit that changed nothing. It then starts
 * SubmitDataTask, which posts addPara() to the reminder service and, on success, raises
 * MedicineRemindEvent and returns to MedicineServiceActivity.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.medicineservice.AddMedicineRemindVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateFormatUtils;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.ChooseEatMedicineTimesDialog;
import com.dallavan.hcn.pub.view.SetEatMecineTimesDialog;
import com.dallavan.hcn.pub.view.WheelMedicineReminderDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建或编辑用药提醒
 */
public class AddMedicationReminderActivity extends BaseActivity implements View.OnClickListener {
	RoundImageView		ivAvatar;
	TextView			tvName;
	View				vLine;
	EditText			etMedicineName;
	ImageView			ivRepeat;
	TextView			tvRepeat;
	RelativeLayout		rlRepeat;
	ImageView			ivTimes;
	TextView			tvTimes;
	RelativeLayout		rlTimes;
	LinearLayout		llRemindTime;
	ImageView			ivStartDate;
	TextView			tvStartDate;
	RelativeLayout		rlStartDate;
	ImageView			ivRemindDays;
	TextView			tvRemindDays;
	RelativeLayout		rlRemindDays;
	CheckBox			cbIfRemind;// 是否开启提醒
	Button btnDrugStorage;// 选自己的药品
	/**
	 * The last date shown by the date picker; m_month is zero-based, as in Calendar.
	 */
	public int			m_year;
	public int			m_month;
	public int			m_day;
	private WheelMain	wheelMain;
	/**
	 * Start date as "yyyy-MM-dd", kept between picker openings so the picker reopens on the last
	 * choice.
	 */
	private String		beginDate;
	DateFormat			dateFormat	= new SimpleDateFormat("yyyy-MM-dd");
	private String		mpiId;
	/**
	 * Handed to the patient chooser and replaced by the FamilyVo it returns.
	 */
	private UserInfoVo	userInfoVo;
	/**
	 * Seven repeat labels; a label's index plus one is its interval in days, which the remind-days
	 * picker uses.
	 */
	private List<String> eatMedicineCycle;// 提醒周期
	private WheelMedicineReminderDialog wheelDialogMedicineCycle;
	// 当前被选中的用户输入的药品名称
	private String				nowMedicineName;
	private List<String> 		customEatMedicineTimes;// 自定义每天时间
	private SetEatMecineTimesDialog		setEatMecineTimesDialog;// 自定义次数dialog
	private ChooseEatMedicineTimesDialog chooseEatMedicineTimesDialog;
	TextView						tvMedicineExplain;// 药品详细
	/**
	 * Name of the drug picked from the drug library; the text watcher shows the detail link only
	 * while the typed name still matches it.
	 */
	private String					lastMedicineName;// 上次用药提醒的药品名称
	private SubmitDataTask 			submitDataTask;// 提交修改或者新增数据
	private LayoutInflater			layoutInflater;
	/**
	 * The one record that every handler edits and that addPara sends; sure() also fills in
	 * endDate, remind and createTime.
	 */
	private AddMedicineRemindVo addMedicineRemindVo;// 页面要显示和传递的数据vo
	/**
	 * Copy taken at load time. It is non-null only when the intent supplied a record, which marks
	 * edit mode: it supplies remindId and useId and is used to detect an unchanged edit.
	 */
	private AddMedicineRemindVo addMedicineRemindVoIntentLast;// 历史用药提醒传递过来的数据vo
	TextView tvSure;
	/**
	 * Passed to the drug detail screen; it is null until a library drug is known.
	 */
	private DrugVo drugStorageVo;// 药品库传递数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_medication_reminder);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		// A MedicineRemindListVo under "item" takes priority over any AddMedicineRemindVo extra,
		// after being copied into a fresh record.
		addMedicineRemindVo = (AddMedicineRemindVo) getIntent().getSerializableExtra("AddMedicineRemindVo");
		MedicineRemindListVo item = (MedicineRemindListVo) getIntent().getSerializableExtra("item");
		if(item != null){
			addMedicineRemindVo = new AddMedicineRemindVo();
			addMedicineRemindVo.cloneMedicineRemindListVo(item);
		}
		actionBar.setTitle("用药提醒");
		tvSure = (TextView) findViewById(R.id.tvSure);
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
		layoutInflater = LayoutInflater.from(baseContext);
		ivAvatar = (RoundImageView) findViewById(R.id.ivAvatar);
		vLine = findViewById(R.id.vLine);
		tvName = (TextView) findViewById(R.id.tvName);
		etMedicineName = (EditText) findViewById(R.id.etMedicineName);
		tvMedicineExplain = (TextView) findViewById(R.id.tvMedicineExplain);
		ivRepeat = (ImageView) findViewById(R.id.ivRepeat);
		tvRepeat = (TextView) findViewById(R.id.tvRepeat);
		rlRepeat = (RelativeLayout) findViewById(R.id.rlRepeat);
		ivTimes = (ImageView) findViewById(R.id.ivTimes);
		tvTimes = (TextView) findViewById(R.id.tvTimes);
		rlTimes = (RelativeLayout) findViewById(R.id.rlTimes);
		llRemindTime = (LinearLayout) findViewById(R.id.llRemindTime);
		ivStartDate = (ImageView) findViewById(R.id.ivStartDate);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		rlStartDate = (RelativeLayout) findViewById(R.id.rlStartDate);
		ivRemindDays = (ImageView) findViewById(R.id.ivRemindDays);
		tvRemindDays = (TextView) findViewById(R.id.tvRemindDays);
		rlRemindDays = (RelativeLayout) findViewById(R.id.rlRemindDays);
		cbIfRemind = (CheckBox) findViewById(R.id.cbIfRemind);
		cbIfRemind.setChecked(true);
		btnDrugStorage = (Button) findViewById(R.id.btnDrugStorage);
		ivAvatar.setOnClickListener(this);
		rlRepeat.setOnClickListener(this);
		rlTimes.setOnClickListener(this);
		rlStartDate.setOnClickListener(this);
		rlRemindDays.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		btnDrugStorage.setOnClickListener(this);
		tvMedicineExplain.setOnClickListener(this);
		// remindId 0 means a pre-filled new reminder, which can be submitted at once. A non-zero
		// id opens the form read-only, with the submit button hidden, until the action bar's edit
		// action is pressed.
		if (addMedicineRemindVo != null) {
			if (addMedicineRemindVo.remindId == 0) {// 新建提醒
				cbIfRemind.setClickable(true);
				etMedicineName.setEnabled(false);
				btnDrugStorage.setVisibility(View.GONE);
				tvSure.setVisibility(View.VISIBLE);
			} else {// 编辑提醒，隐藏提交按钮
				btnDrugStorage.setVisibility(View.VISIBLE);
				tvSure.setVisibility(View.GONE);
				ivAvatar.setClickable(false);
				tvName.setClickable(false);
				btnDrugStorage.setClickable(false);
				etMedicineName.setClickable(false);
				rlRepeat.setClickable(false);
				rlTimes.setClickable(false);
				rlStartDate.setClickable(false);
				rlRemindDays.setClickable(false);
				cbIfRemind.setClickable(false);
				etMedicineName.setEnabled(false);
				// The edit action swaps itself for an empty no-op action so it can run only once,
				// then re-enables the controls and shows submit.
				actionBar.setRefreshTextView("修改", new DallavanActionBar.Action() {
					@Override
					public void performAction(View view) {
						actionBar.setRefreshTextView("", new DallavanActionBar.Action() {
							@Override
							public void performAction(View view) {

							}

							@Override
							public int getDrawable() {
								return 0;
							}
						});
						tvSure.setVisibility(View.VISIBLE);
						ivAvatar.setClickable(true);
						tvName.setClickable(true);
						btnDrugStorage.setClickable(true);
						etMedicineName.setClickable(true);
						// A name that came from the drug library stays locked; only a hand-typed
						// name becomes editable.
						if (!TextUtils.isEmpty(addMedicineRemindVo.drugCode)) {// 药品来自药品库，名称不可编辑
							etMedicineName.setEnabled(false);
						} else {
							etMedicineName.setEnabled(true);
						}
						rlRepeat.setClickable(true);
						rlTimes.setClickable(true);
						rlStartDate.setClickable(true);
						rlRemindDays.setClickable(true);
						cbIfRemind.setClickable(true);
						addClickEffect(ivAvatar);
						addClickEffect(rlRepeat);
						addClickEffect(rlTimes);
					}

					@Override
					public int getDrawable() {
						return 0;
					}
				});
			}
			// The backup is taken before any user change, so sure() can tell whether the edit
			// changed anything.
			addMedicineRemindVoIntentLast = addMedicineRemindVo.clone();// 备份
		} else {
			addMedicineRemindVo = new AddMedicineRemindVo();
		}
		eatMedicineCycle = new ArrayList<>();
		customEatMedicineTimes = new ArrayList<>();
		eatMedicineCycle.add("每1天");
		eatMedicineCycle.add("每2天");
		eatMedicineCycle.add("每3天");
		eatMedicineCycle.add("每4天");
		eatMedicineCycle.add("每5天");
		eatMedicineCycle.add("每6天");
		eatMedicineCycle.add("每7天");
		// A stored drug code means the drug came from the library. A DrugVo is rebuilt from the
		// code and name so the detail link works without another library pick.
		if (addMedicineRemindVo != null && !TextUtils.isEmpty(addMedicineRemindVo.drugCode)) {
			lastMedicineName = addMedicineRemindVo.drugName;
			drugStorageVo = new DrugVo();
			drugStorageVo.medicationName = addMedicineRemindVo.drugName;
			drugStorageVo.medicationId = addMedicineRemindVo.drugCode;
			btnDrugStorage.setVisibility(View.GONE);
			etMedicineName.setEnabled(false);
			tvMedicineExplain.setVisibility(View.VISIBLE);
		} else {
			tvMedicineExplain.setVisibility(View.GONE);
		}
		etMedicineName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Does nothing when no library drug is known, so a typed name never shows the
				// link. Changing a library name hides the link, and typing it back shows it again.
				if (!TextUtils.isEmpty(lastMedicineName)) {
					if (TextUtils.equals(charSequence.toString(), lastMedicineName)) {
						tvMedicineExplain.setVisibility(View.VISIBLE);
					} else {
						tvMedicineExplain.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// 默认进来是添加提醒用户添加的是登录用户
		if (addMedicineRemindVoIntentLast == null) {// 添加用药提醒
			addMedicineRemindVo.mpiId = AppApplication.userInfoVo.mpiId;
			addMedicineRemindVo.personName = AppApplication.userInfoVo.personName;
			tvName.setText(addMedicineRemindVo.personName);
			cbIfRemind.setChecked(true);
			BitmapUtil.showNetWorkImage(baseContext, ivAvatar,
					"http://health-portal.example/hcn-web/upload/" + AppApplication.userInfoVo.photoFileId, R.drawable.avatar_none);
		} else {// 编辑用药提醒
			BitmapUtil.showNetWorkImage(baseContext, ivAvatar,
					"http://health-portal.example/hcn-web/upload/" + addMedicineRemindVoIntentLast.avatar, R.drawable.avatar_none);
			tvName.setText(addMedicineRemindVo.personName);
			etMedicineName.setText(addMedicineRemindVo.drugName);
			if (!TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
				// ModelCache turns the stored repeat code into its label; the repeat picker uses
				// the same call for the reverse direction.
				tvRepeat.setText(ModelCache.getInstance().getRepeatDaysStr(addMedicineRemindVo.repeatInterval));// 转为汉字
			}
			if (!TextUtils.isEmpty(addMedicineRemindVo.frequencyType))
				tvTimes.setText(ModelCache.getInstance().getEveryDayTimesStr(addMedicineRemindVo.frequencyType));// 转为汉字
			if (!TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
				// A start date with a time part after a single space shows only the date part.
				if ((addMedicineRemindVo.startDate.split(" ") != null) && (addMedicineRemindVo.startDate.split(" ").length == 2)) {
					tvStartDate.setText(addMedicineRemindVo.startDate.split(" ")[0]);
				} else {
					tvStartDate.setText(addMedicineRemindVo.startDate);
				}
			}
			if (!TextUtils.isEmpty(addMedicineRemindVo.days)) {
				tvRemindDays.setText(addMedicineRemindVo.days + "天");
			}
			// Only the string "0" turns the switch off; any other value, including null, leaves it
			// on.
			if (TextUtils.equals("0",addMedicineRemindVo.remind)) {
				cbIfRemind.setChecked(false);
			} else {
				cbIfRemind.setChecked(true);
			}
			// Each return below ends findView early, so the useId check at the end of findView
			// runs only when none of these branches is taken.
			if (!TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {// 显示用药次数
				if (TextUtils.isEmpty(addMedicineRemindVo.frequencyType)) {
					return;
				}
				// The frequency code minus one is the index used by the times dialog. So "01"
				// gives 0 (morning at 08:00), "02" gives 1 (evening at 20:00), "06" gives 5
				// (custom times from remindTime), and "03" to "05" give 2 to 4 default times. A
				// non-numeric code throws NumberFormatException.
				int times = Integer.parseInt(addMedicineRemindVo.frequencyType) - 1;
				if (times == 0) {// 早上一次
					llRemindTime.setTag(null);
					llRemindTime.removeAllViews();
					View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
					TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
					tvMedicineRemind.setText("08:00");
					llRemindTime.addView(childView);
					return;
				} else if (times == 1) {// 晚上一次
					llRemindTime.setTag(null);
					llRemindTime.removeAllViews();
					View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
					TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
					tvMedicineRemind.setText("20:00");
					llRemindTime.addView(childView);
					return;
				} else if (times == 5) {// 自定义
					if (addMedicineRemindVo.remindTime != null) {
						// Custom times are stored comma-joined, one row per time.
						String[] tempArrray = addMedicineRemindVo.remindTime.split(",");
						llRemindTime.removeAllViews();
						for (int i = 0; i < tempArrray.length; i++) {
							View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
							TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
							tvMedicineRemind.setText(tempArrray[i]);
							llRemindTime.addView(childView);
						}
					}
					tvTimes.setTag("自定义次数");
					return;
				} else {// 一天几次都设置成默认时间
					llRemindTime.removeAllViews();
					llRemindTime.setTag(null);
					// Each pass adds one fixed time and overwrites the label, so the last pass
					// sets it. For times = 3, the rows are 08:00, 12:00 and 14:00 and the label
					// reads three times a day.
					for (int i = 1; i <= times; i++) {
						View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
						TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
						if (i == 1) {
							tvMedicineRemind.setText("08:00");
						} else if (i == 2) {
							tvMedicineRemind.setText("12:00");
							tvTimes.setText("一天两次");
						} else if (i == 3) {
							tvMedicineRemind.setText("14:00");
							tvTimes.setText("一天三次");
						} else if (i == 4) {
							tvMedicineRemind.setText("20:00");
							tvTimes.setText("一天四次");
						}
						llRemindTime.addView(childView);
					}
				}
			}
		}
		// A non-zero useId locks the avatar, so the person on an existing reminder cannot be
		// changed.
		if(addMedicineRemindVo != null && addMedicineRemindVo.useId != 0){
			ivAvatar.setClickable(false);
		}
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDrugStorage:
			// Request code 2 is handled by onActivityResult's drug-library branch.
			Intent intentDrug = new Intent(this,YpkSearchMoreMedicineAcitivty.class);
			intentDrug.putExtra("type", 1);
			startActivityForResult(intentDrug,2);
			break;
		case R.id.ivAvatar://切换选择用药提醒人
			// Request code 1 is handled by onActivityResult's person branch.
			Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
			intent.putExtra("userInfo", userInfoVo);
			startActivityForResult(intent, 1);
			break;
		case R.id.rlRemindDays://选择提醒天数
			// Compares with the placeholder text, because the day list depends on the chosen
			// interval.
			if (TextUtils.equals("请选择提醒周期", tvRepeat.getText().toString())) {// 请先选择用药周期
				ToastSingle.showToast(baseContext.getApplicationContext(), "请先选择重复周期");
				return;
			}
			// Offers only multiples of the interval below 31. For example, the third label gives
			// index 2, so the interval is 3 and the choices are 3, 6, … 30 days.
			int chooseMedicineDays = eatMedicineCycle.indexOf(tvRepeat.getText().toString()) + 1;
			List<String> days = new ArrayList<>();
			for (int i = 1; i < 31; i++) {
				if (i % chooseMedicineDays == 0) {
					days.add(i + "天");
				}
			}
			String nowSelectedDays = tvRemindDays.getText().toString();
			wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, days,nowSelectedDays);// 选中周期哪一天
			wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
				@Override
				public void sure(String s) {
					tvRemindDays.setText(s);
					// Keeps only the number before the day character, e.g. "9天" stores "9".
					addMedicineRemindVo.days = s.split("天")[0];
				}

				@Override
				public void cancel() {
				}
			});
			wheelDialogMedicineCycle.showDialog();
			break;
		case R.id.rlRepeat://重复周期
			wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this, eatMedicineCycle, tvRepeat.getText().toString());
			wheelDialogMedicineCycle.setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {

				@Override
				public void sure(String s) {
					tvRepeat.setText(s);
					// Stores the server code for the chosen label, not the label itself.
					addMedicineRemindVo.repeatInterval = ModelCache.getInstance().getRepeatDaysStr(s);// 代码
				}

				@Override
				public void cancel() {
				}
			});
			wheelDialogMedicineCycle.showDialog();
			break;
		case R.id.rlStartDate://用药开始时间
			showBirthdayPicker();
			break;
		case R.id.rlTimes://用药次数
			chooseEatMedicineTimesDialog = new ChooseEatMedicineTimesDialog(baseContext, tvTimes.getText().toString());
			chooseEatMedicineTimesDialog.setSureOrCancel(new ChooseEatMedicineTimesDialog.SureOrCancel() {

				@Override
				public void sure(int times) {
					// Existing rows are kept only while the list is tagged as custom, so they can
					// seed the custom dialog. The preset branches below clear the list anyway.
					if(llRemindTime.getTag() == null || !TextUtils.equals("自定义次数",llRemindTime.getTag().toString())){
						llRemindTime.removeAllViews();
					}
					if (times == 0) {// 早上一次
						llRemindTime.setTag(null);
						llRemindTime.removeAllViews();
							View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
							TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
							tvMedicineRemind.setText("08:00");
							llRemindTime.addView(childView);
							tvTimes.setText("早上一次");
							// Preset choices store a count, a two-digit frequency code equal to
							// the dialog index plus one, and comma-joined times.
							addMedicineRemindVo.remindCount = "1";
							addMedicineRemindVo.frequencyType = "01";
							addMedicineRemindVo.remindTime = "08:00";
					} else if (times == 1) {// 晚上一次
						llRemindTime.setTag(null);
						llRemindTime.removeAllViews();
							View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
							TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
							tvMedicineRemind.setText("20:00");
							llRemindTime.addView(childView);
							tvTimes.setText("晚上一次");
							addMedicineRemindVo.remindCount = "1";
							addMedicineRemindVo.frequencyType = "02";
							addMedicineRemindVo.remindTime = "20:00";
					} else if (times == 5) {// 自定义次数
						// Reads the times currently on screen to prefill the dialog; this local
						// list hides the field of the same name.
						final List<String> customEatMedicineTimes = new ArrayList<>();
						for (int j=0;j<llRemindTime.getChildCount();j++){
							customEatMedicineTimes.add(((TextView) llRemindTime.getChildAt(j).findViewById(R.id.tvMedicineRemind)).getText().toString());
						}
						setEatMecineTimesDialog = new SetEatMecineTimesDialog(baseContext, customEatMedicineTimes,0);
						setEatMecineTimesDialog.setSureOrCancel(new SetEatMecineTimesDialog.SureOrCancel() {

							@Override
							public void sure(List<String> result) {
								llRemindTime.removeAllViews();
								addMedicineRemindVo.remindTime = "";
								for (int i = 0; i < result.size(); i++) {
									View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
									TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
									tvMedicineRemind.setText(result.get(i));
									// Joins with commas and no trailing comma. For example, 07:00
									// and 19:00 give "07:00,19:00", and remindCount becomes "02".
									if (i == result.size() - 1) {
										addMedicineRemindVo.remindTime += result.get(i);
									} else {
										addMedicineRemindVo.remindTime += result.get(i) + ",";
									}
									llRemindTime.addView(childView);
								}
								addMedicineRemindVo.remindCount = "0" + result.size() + "";
							}

							@Override
							public void cancel() {
							}
						});
						setEatMecineTimesDialog.showDialog();
						// The tag, label and frequency code are set as soon as the dialog opens,
						// so they stay in place if the dialog is cancelled.
						llRemindTime.setTag("自定义次数");
						tvTimes.setText("自定义次数");
						addMedicineRemindVo.frequencyType = "06";
					} else {// 一天几次都设置成默认时间
						llRemindTime.removeAllViews();
						llRemindTime.setTag(null);
						// Each pass overwrites the record fields, so the highest pass decides
						// them. For times = 4, there are four rows, remindCount is "4",
						// frequencyType is "05" and all four times are joined.
						for (int i = 1; i <= times; i++) {
							View childView = LayoutInflater.from(baseContext).inflate(R.layout.item_medicine_remind, null);
							TextView tvMedicineRemind = (TextView) childView.findViewById(R.id.tvMedicineRemind);
							if (i == 1) {
								tvMedicineRemind.setText("08:00");
							} else if (i == 2) {
								tvMedicineRemind.setText("12:00");
								tvTimes.setText("一天两次");
								addMedicineRemindVo.remindCount = "2";
								addMedicineRemindVo.frequencyType = "03";
								addMedicineRemindVo.remindTime = "08:00,12:00";
							} else if (i == 3) {
								tvMedicineRemind.setText("14:00");
								tvTimes.setText("一天三次");
								addMedicineRemindVo.remindCount = "3";
								addMedicineRemindVo.frequencyType = "04";
								addMedicineRemindVo.remindTime = "08:00,12:00,14:00";
							} else if (i == 4) {
								tvMedicineRemind.setText("20:00");
								tvTimes.setText("一天四次");
								addMedicineRemindVo.remindCount = "4";
								addMedicineRemindVo.frequencyType = "05";
								addMedicineRemindVo.remindTime = "08:00,12:00,14:00,20:00";
							}
							llRemindTime.addView(childView);
						}
					}
				}

				@Override
				public void cancel() {
				}
			});
			chooseEatMedicineTimesDialog.showDialog();
			break;
		case R.id.tvMedicineExplain:// 跳到药品详情
			// Does nothing until a library drug is known.
			if(drugStorageVo != null){
				Intent intentExplain = new Intent(this,NewDrugDetailActivity.class);
				intentExplain.putExtra("vo",drugStorageVo);
				startActivity(intentExplain);
			}
			break;
		case R.id.tvSure://提交
			sure();
			break;
		default:
			break;
		}
	}


	/**
	 * Reads the drug name from the field, then checks the record's fields in form order and stops
	 * at the first missing one with a toast.
	 */
	private void sure() {
		if (TextUtils.isEmpty(etMedicineName.getText().toString())) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "请选择或者输入药品名称");
			return;
		} else {
			addMedicineRemindVo.drugName = etMedicineName.getText().toString();
		}
		if (TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "请选择提醒周期");
			return;
		}
		if (TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "请选择用药次数");
			return;
		}
		if (TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "请选择用药开始时间");
			return;
		}
		if (TextUtils.isEmpty(addMedicineRemindVo.days)) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "请选择提醒天数");
			return;
		}
		// The end date is the start plus days minus one, so the start day counts as the first
		// reminder day.
		addMedicineRemindVo.endDate = DateUtil.getDateFromDate(addMedicineRemindVo.startDate, Integer.parseInt(addMedicineRemindVo.days) - 1);
		// The last reminder time of the final day becomes the end moment. With times
		// "08:00,20:00", the end is that date at "20:00:00". This relies on remindTime being set
		// by the same handlers that set remindCount.
		String[] tempArray = addMedicineRemindVo.remindTime.split(",");
		addMedicineRemindVo.endDate = addMedicineRemindVo.endDate.split(" ")[0] + " " + tempArray[tempArray.length - 1] + ":00";
		// A reminder whose final time is not after now is rejected.
		if (DateUtil.getDateTime(addMedicineRemindVo.endDate, DateUtil.format)-System.currentTimeMillis() <= 0) {// 已过期
			ToastSingle.showToast(baseContext.getApplicationContext(), "您提交的用药提醒已过期");
			return;
		}
		// The switch is copied before the comparison below, so toggling it alone counts as a
		// change.
		if (cbIfRemind.isChecked()) {
			addMedicineRemindVo.remind = "1";
		} else {
			addMedicineRemindVo.remind = "0";
		}
		// Uses the record's equals against the load-time backup; this check applies only when
		// editing.
		if (addMedicineRemindVoIntentLast != null && addMedicineRemindVoIntentLast.equals(addMedicineRemindVo)) {
			ToastSingle.showToast(baseContext.getApplicationContext(), "您还未修改用药提醒信息");
			return;
		}
		// createTime is set after the comparison, so the fresh timestamp cannot make an unchanged
		// record look edited.
		addMedicineRemindVo.createTime = DateFormatUtils.formatDate(new Date());
		submitDataTask = new SubmitDataTask();
		submitDataTask.execute();
	}

	/**
	 * Picks the reminder start date with the platform date dialog and writes it to the label,
	 * beginDate and the record.
	 */
	private void showBirthdayPicker() {
		View timepickerview = LayoutInflater.from(baseContext).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Opens on the last picked date if there is one, otherwise the record's start date,
		// otherwise today.
		if (TextUtils.isEmpty(beginDate)) {
			if(addMedicineRemindVo != null && !TextUtils.isEmpty(addMedicineRemindVo.startDate)){
				beginDate = addMedicineRemindVo.startDate;
			}else{
				beginDate = DateFormatUtils.formatDate(new Date());
			}
		}
		// When the text does not match "yyyy-MM-dd", the calendar keeps the current date.
		if (JudgeDate.isDate(beginDate, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(this.beginDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DATE);
		DatePickerDialog task = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						int day = 0;
						String month = "";
						// monthOfYear is zero-based, so values up to 8 are months 1 to 9 and need
						// a leading zero. For example, monthOfYear 2 and day 5 give "03-05".
						if (monthOfYear <= 8) {
							month = "0" + (monthOfYear + 1);
						} else {
							month = String.valueOf((monthOfYear + 1));
						}
						if (dayOfMonth <= 9) {
							day = dayOfMonth;
							month += "-0" + day;
						} else {
							day = dayOfMonth;
							month += "-" + day;
						}
						tvStartDate.setText(year + "-" + month);
						beginDate = tvStartDate.getText().toString();
						addMedicineRemindVo.startDate = beginDate;
						m_year = year;
						m_month = monthOfYear;
						m_day = dayOfMonth;
					}
				}, m_year, m_month, m_day);
		task.getDatePicker().setMaxDate(new Date().getTime()+new Date().getTime());
		task.getDatePicker().setMinDate(0);
		task.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored.
		if(data == null)return;
		switch (requestCode){
			case 1:
				// The chosen FamilyVo replaces userInfoVo and sets the reminder's person and
				// avatar.
				FamilyVo select = (FamilyVo) data.getSerializableExtra("data");
				if (select != null) {
					userInfoVo = select;
					tvName.setText(select.personName);
					mpiId = select.mpiId;
					addMedicineRemindVo.mpiId = select.mpiId;
					addMedicineRemindVo.personName = select.personName;
					BitmapUtil.showNetWorkImage(baseContext, ivAvatar,
							"http://health-portal.example/hcn-web/upload/" + userInfoVo.photoFileId, R.drawable.avatar_none);
				}
				break;
			case 2:
				// Stores the library code and name and sets lastMedicineName, so the text watcher
				// keeps the detail link shown for this name.
				drugStorageVo = (DrugVo) data.getSerializableExtra("DrugVo");
				addMedicineRemindVo.drugCode = drugStorageVo.medicationId;// 药品编码
				addMedicineRemindVo.drugName = drugStorageVo.medicationName;// 药品名称
				etMedicineName.setText(drugStorageVo.medicationName);
				lastMedicineName = drugStorageVo.medicationName;
				tvMedicineExplain.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 提交数据
	 */
	class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... voids) {
			// Runs off the UI thread; addPara reads the shared record at this moment.
			return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "pcn.medDrugAppService", "saveMedDrugRemind", addPara());
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			// A statue of 1 means success; any other value only shows a failure toast and leaves
			// the form open.
			if (resultModel.statue == 1) {
				if (addMedicineRemindVoIntentLast != null) {
					ToastSingle.showToast(getApplicationContext(), "用药提醒提交成功");
					EventBus.getDefault().post(new MedicineRemindEvent());
				} else {
					ToastSingle.showToast(getApplicationContext(), "用药提醒提交成功");
					EventBus.getDefault().post(new MedicineRemindEvent());
				}
				// Starts the reminder screen, then finishes every activity in the application's
				// list and this one.
				Intent intent = new Intent(baseContext, MedicineServiceActivity.class);
				startActivity(intent);
				for (BaseActivity activity : AppApplication.mBaseActivityList) {
					activity.finish();
				}
				finish();
			} else {
				if (addMedicineRemindVoIntentLast != null) {
					ToastSingle.showToast(getApplicationContext(), "用药提醒提交失败");
				} else {
					ToastSingle.showToast(getApplicationContext(), "用药提醒提交失败");
				}
			}
		}
	}

	/**
	 * Builds the single request argument as a map of the record's fields, wrapped in a list.
	 */
	private List<Object> addPara() {
		List<Object> value = new ArrayList<Object>();
		Map<String,Object> bean = new HashMap<String,Object>();
		// remindId and useId come from the backup, so a new reminder sends 0 and an edit sends the
		// original ids.
		bean.put("remindId", addMedicineRemindVoIntentLast!=null?addMedicineRemindVoIntentLast.remindId:0);
		bean.put("useId", addMedicineRemindVoIntentLast!=null?addMedicineRemindVoIntentLast.useId:0);
		bean.put("drugCode",addMedicineRemindVo.drugCode);// 药品编码
		bean.put("drugName",addMedicineRemindVo.drugName);// 药品名称
		bean.put("repeatInterval",addMedicineRemindVo.repeatInterval);// 重复周期
		bean.put("remindCount",addMedicineRemindVo.remindCount);// 用药次数
		bean.put("frequencyType",addMedicineRemindVo.frequencyType);//用药频率
		bean.put("days",addMedicineRemindVo.days);// 提醒天数
		bean.put("remindTime",addMedicineRemindVo.remindTime);// 提醒时间
		bean.put("startDate",addMedicineRemindVo.startDate);// 提醒开始时间
		bean.put("endDate",addMedicineRemindVo.endDate);// 提醒结束时间
		bean.put("mpiId",addMedicineRemindVo.mpiId);//就诊人
		bean.put("personName",addMedicineRemindVo.personName);
		// The logged-in user is sent separately from the person the reminder is for (mpiId).
		bean.put("userId",AppApplication.loginUserVo.userId);// 登陆用户
		bean.put("createTime",addMedicineRemindVo.createTime);// 创建时间
		bean.put("remind",addMedicineRemindVo.remind);// 是否开启提醒
		value.add(bean);
		return value;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
