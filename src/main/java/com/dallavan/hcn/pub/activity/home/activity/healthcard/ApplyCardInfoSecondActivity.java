/*
 * Shows a family member's details so the user can confirm a health card application or edit an
 * existing card, then sends them to the hcn.ehcService backend. initData reads the family,
 * authType and type extras into fields; type decides which task tv_next starts:
 * SaveApplyHealthCardTask calls addEhcInfo, ModifyTask calls modify. The shared family object is
 * changed by the save task and by a broadcast receiver that takes a new phone number after rl_8
 * opens MyInfoSettingActivity. The receiver is registered in onCreate and unregistered in
 * onDestroy, and a successful save or modify posts family on EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.healthcard.ModfifModelVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.RegisterHealthCardVo;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ApplyCardInfoSecondActivity extends XBaseActivity {
	private TextView tv_name;
	private TextView tv_idcard;
	private TextView tv_nation;
	private TextView tv_sex;
	private TextView tv_birth_date;
	private TextView tv_phone;
	private EditText tv_address;
	private EditText tv_work_address;
	private TextView tv_next;
	private RelativeLayout rl_8;

	private ImageView iv_6;
	private RelativeLayout rl_6;
	private ImageView iv_7;
	private RelativeLayout rl_7;

	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5;
	private int authType;
	/**
	 * Fixed default nationality: its name is shown in tv_nation and its index is sent as nation by
	 * the save task. Nothing in this class replaces it.
	 */
	ChoiceItem nationalityResult = new ChoiceItem("01", "汉族");
	/**
	 * True means edit mode, which changes the button text, the title, the address checks and which
	 * task runs.
	 */
	boolean type;
	@Override
	public void findView() {}
	/**
	 * Shared record: filled from the intent, then updated by the receiver and the save task before
	 * it is posted or passed on.
	 */
	private FamilyVo family;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_apply_info_second);
		// initView must run before initData, because initData writes into the views and uses
		// actionBar, which findActionBar sets up.
		initView();
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		initData();
		setOnClick();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
		// Android 13 added the export flag; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
		// sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void setOnClick() {
		rl_8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MyInfoSettingActivity.class);
				// The receiver only acts on broadcasts that carry index 5, so this value ties the
				// request to the phone field handler.
				intent.putExtra("index", 5);
				if (!StringUtil.isEmpty(family.phoneNo)) {
					intent.putExtra("value", family.phoneNo);
				}
				startActivity(intent);
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only edit mode requires both addresses to be non-blank after trimming; create
				// mode submits without these checks.
				if(type){
					if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
						showToast("请填写居住地址");
						return;
					}
					if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
						showToast("请填写工作单位地址");
						return;
					}
					// A new task is built on each click because an AsyncTask instance can be
					// executed only once.
					mModifyTask = new ModifyTask();
					mModifyTask.execute();
				}else{
					mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
					mSaveApplyHealthCardTask.execute();
				}
				
			}
		});		
	}

	private void initData() {
		// getSerializableExtra returns null when the extra is absent, and the early return then
		// leaves the views with their layout defaults.
		family = (FamilyVo) getIntent().getSerializableExtra("family");
		authType = getIntent().getIntExtra("authType", 0);
		type=getIntent().getBooleanExtra("type", false);
		if (family == null) {
			return;
		}
		tv_name.setText(family.personName);
		// Shows the id type label followed by the masked number; the raw number stays in family
		// and is what the tasks send.
		tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType) + "-"
				+ CommonUtil.getCardStrToHide(family.certificate.certificateNo));
		tv_nation.setText(nationalityResult.itemName);
		tv_birth_date.setText(!StringUtil.isEmpty(family.dob) ? 
				DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
		tv_sex.setText(family.getSexValue());
		tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));
		tv_address.setText(family.address);
		tv_work_address.setText(family.workaddress);	
		tv_next.setText(type?"保存":"下一步");
		actionBar.setTitle(type?"修改卡信息":"确认申领信息");
	}

	private void initView() {
		tv_name = findViewById(R.id.tv_name);
		rl_1 = findViewById(R.id.rl_1);
		tv_idcard = findViewById(R.id.tv_idcard);
		rl_2 = findViewById(R.id.rl_2);
		tv_nation = findViewById(R.id.tv_nation);
		rl_3 = findViewById(R.id.rl_3);
		tv_sex = findViewById(R.id.tv_sex);
		rl_4 = findViewById(R.id.rl_4);
		tv_birth_date = findViewById(R.id.tv_birth_date);
		rl_5 = findViewById(R.id.rl_5);
		tv_phone = findViewById(R.id.tv_phone);
		rl_8 = findViewById(R.id.rl_8);
		tv_address = findViewById(R.id.tv_address);
		iv_6 = findViewById(R.id.iv_6);
		rl_6 = findViewById(R.id.rl_6);
		tv_work_address = findViewById(R.id.tv_work_address);
		iv_7 = findViewById(R.id.iv_7);
		rl_7 = findViewById(R.id.rl_7);
		tv_next = findViewById(R.id.tv_next);
		// Sets actionBar, which the back action below and the title in initData both depend on.
		findActionBar();
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return (R.drawable.btn_back);
			}
		});
	}

	private SaveApplyHealthCardTask mSaveApplyHealthCardTask;
	private ModifyTask mModifyTask;
	/**
	 * 保存就诊卡申领信息
	 */
	private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... arg0) {
			// Copies the edited addresses back into family, so the object posted on EventBus and
			// passed to HealthCardMainActivity carries them.
			family.address=tv_address.getText().toString().trim();
			family.workaddress=tv_work_address.getText().toString().trim();
			// The timestamp is 14 digits, running from year down to second.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date1 = sDateFormat.format(Calendar.getInstance().getTime());
			List<Object> params = new ArrayList<Object>();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("registerNo", "");
			row.put("patientId", family.mpiId);
			row.put("registerTime", date1);
			row.put("applyType", "1");
			row.put("idType", family.certificate.certificateType);
			row.put("idNo", family.certificate.certificateNo);
			row.put("name", tv_name.getText().toString().trim());
			// Gender comes from the displayed text: "男" maps to "1", and any other text maps to
			// "2".
			row.put("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2");
			row.put("nation",  nationalityResult.index);
			// Reverses the display format, so "1990-01-15" becomes "19900115" again.
			row.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(),
					"yyyy-MM-dd", "yyyyMMdd"));
			row.put("cellphone", family.phoneNo);
			row.put("address", tv_address.getText().toString().trim());
			row.put("unit", tv_work_address.getText().toString().trim());
			params.add(row);

			// The request body is a list holding this single row map.
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.ehcService", "addEhcInfo", params);
		}

		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				// A statue of 1 means success; any other value shows the server's message, and a
				// null result shows the generic failure toast.
				if (result.statue == 1) {
					showToast("保存成功");
					// Posts the updated family and opens the card main screen with it. This
					// activity is not finished here, so it stays in the back stack.
					EventBus.getDefault().post(family);
					Intent intent = new Intent(baseContext, HealthCardMainActivity.class);
					intent.putExtra("family", family);
					startActivity(intent);
				} else {
					result.showToast(baseContext);
				}
			} else {
				showToast("提交失败，请稍后重试");
			}
		}
	};
	
	/**
	 * 申领就诊卡申请
	 */
	private class RegisterCardTask extends AsyncTask<Void, Void, ResultModel<RegisterHealthCardVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<RegisterHealthCardVo> doInBackground(Void... arg0) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date1 = sDateFormat.format(Calendar.getInstance().getTime());
			List<Object> params = new ArrayList<Object>();
			Map<String, Object> row = new HashMap<String, Object>();

			row.put("register_no", "");
			row.put("register_time", date1);
			row.put("apply_type", "1");
			row.put("id_type", family.certificate.certificateType);
			row.put("id_no", family.certificate.certificateNo);
			row.put("name", family.personName);
			row.put("gender", family.sex);
			// A blank nation falls back to code "01", the same code as the nationalityResult
			// default.
			if(!StringUtils.isEmpty(family.nation)){
				row.put("nation", family.nation);
			}else{
				row.put("nation", "01");
			}
			params.add(row);
			return HttpApi.parserData(RegisterHealthCardVo.class, "*.jsonRequest", "hcn.ehcService", "register",
					params);
		}

		protected void onPostExecute(ResultModel<RegisterHealthCardVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// A successful status with no data still shows the result's message; with data
					// present, nothing is shown.
					if (result.data == null) {
						result.showToast(baseContext);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				showToast("提交失败，请稍后重试");
			}
		}
	}
	
	/**
	 * 修改电子健康卡信息
	 */
	private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ModfifModelVo> doInBackground(Void... arg0) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date1 = sDateFormat.format(Calendar.getInstance().getTime());
			List<Object> params = new ArrayList<Object>();
			Map<String, Object> row = new HashMap<String, Object>();
			// Identifies the card by family.healthCard. Name and gender come from family, while
			// the birthday and addresses are read from the views.
			row.put("eHealthCardId", family.healthCard);
			row.put("name", family.personName);
			row.put("gender", family.sex);
			if(!StringUtils.isEmpty(family.nation)){
				row.put("nation",family.nation);
			}else{
				row.put("nation", "01");
			}
			row.put("birthday",DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(),
					"yyyy-MM-dd", "yyyyMMdd"));
			row.put("cellphone", family.phoneNo);
			row.put("address", tv_address.getText().toString().trim());
			row.put("unit", tv_work_address.getText().toString().trim());
			row.put("alterNo", "445566");
			row.put("alterTime", date1);
			params.add(row);
			return HttpApi.parserData(ModfifModelVo.class, "*.jsonRequest", "hcn.ehcService", "modify", params);
		}

		protected void onPostExecute(ResultModel<ModfifModelVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// Modify counts as done only when data is present as well; it then posts
					// family and closes, returning to the calling screen.
					if (result.data != null) {
						showToast("修改成功");
						EventBus.getDefault().post(family);
						finish();
					} else {
						result.showToast(baseContext);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				showToast("提交失败，请稍后重试");
			}
		}
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Listens on the same action that onCreate registers, and only the phone field (index
			// 5) is handled.
			String action = intent.getAction();
			if ("com.dallavan.hcn.pub.info.setting.action".equals(action)) {
				String value = intent.getStringExtra("value");
				int index = intent.getIntExtra("index", 0);
				if (index == 5) {
					// An empty value shows the "请填写" prompt and stores an empty string, so
					// family.phoneNo never becomes null here.
					if (StringUtil.isEmpty(value)) {
						value = "";
						tv_phone.setText("请填写");
					} else {
						tv_phone.setText(CommonUtil.getPhoneStr(value));
					}
					// Keeps the unmasked number for the requests, while tv_phone shows the masked
					// form.
					family.phoneNo = value;
				}

			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a second onDestroy pass from unregistering
		// again, which would throw IllegalArgumentException.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
}
