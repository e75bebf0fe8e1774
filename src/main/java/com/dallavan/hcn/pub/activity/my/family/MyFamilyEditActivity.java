/*
 * Edits one family member's profile. onCreate takes a FamilyVo from the launching intent and fills
 * the form through setView. GetInfoTask then reloads the member from the hcn.person service and
 * calls setView again with the server copy. Each row opens a picker or text screen, whose answers
 * come back as broadcasts; the receiver writes them into the labels and into the shared familyVo.
 * Saving checks the labels in validateData, then SaveInfoTask posts familyVo, broadcasts the
 * edited member and closes. onDestroy unregisters the receiver and cancels all three tasks.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplatIngActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateFailActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateSuccessActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * familyVo is the single record that every handler mutates and SaveInfoTask sends. The three
 * ChoiceItem fields hold the current selection for nationality, certificate type and relation,
 * each as an index code plus a display name.
 */
public class MyFamilyEditActivity extends BaseActivity implements
		View.OnClickListener {
	GetInfoTask getInfotask;
	SaveInfoTask saveInfoTask;

	FamilyVo familyVo;
	ChoiceItem nationalityResult;
	ChoiceItem cardTypeResult;
	ChoiceItem relationShipResult;
	RelativeLayout rl_nationalitychoose, rl_idcard_type, rl_idcard_no,
			rl_personname, rl_sexchoose, rl_birthday_choose, rl_phone_no,
			rl_address, rl_relation_choose, layout7;
	TextView tv_nationality, tv_personname, tv_sex, tv_birthday, text7,
			tv_idcard_type, tv_idcard_no, tv_phone, tv_address,
			tv_relationship;

	/**
	 * Parses sTime for the date picker; the pattern matches the yyyy-MM-dd strings that setView
	 * and onDateSet store in sTime.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	WheelMain wheelMain;
	/**
	 * Seed and last choice of the birthday picker. m_month is zero-based as in Calendar, so May is
	 * 4.
	 */
	public int m_year;
	public int m_month;
	public int m_day;
	LayoutInflater mInflater;
	/**
	 * Current birthday text, empty until setView, an ID-number broadcast or the picker sets it.
	 * showBirthdayPicker opens on this date when it parses.
	 */
	String sTime = "";

	private RelativeLayout rl_authentication;
	private TextView tv_auth_status;
	VerifyInfoQueryTask verifyInfoQueryTask;
	private AuthenticationQueryVo authenticationQueryVo;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily_edit);
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The "vo" extra is dereferenced on the next line, before setView's null check, so the
		// launching intent must carry it.
		familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
		// Built once from the intent's member. setView later shows this relation and copies it
		// back into familyVo, including when the server copy arrives.
		relationShipResult = new ChoiceItem(familyVo.getRelation(),
				ModelCache.getInstance().getFamilyRelationName(
						familyVo.getRelation()));
		// findView must run before setClick and setView, because both use the view fields it
		// assigns. setClick also reads familyVo.registered.
		findView();
		setClick();
		// Each action below is either passed to a picker screen from onClick as its "action"
		// extra, or sent by other screens. The receiver dispatches on these strings.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
		intentFilter.addAction("com.dallavan.mhealthp.my.family.add.relation");
		intentFilter.addAction("com.dallavan.mhealthp.my.info.nationality");
		intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
		intentFilter.addAction("com.dallavan.mhealthp.my.auth");
		// On API 33 and above, a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED accepts only broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(broadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
		// Fills the form from the intent data at once. GetInfoTask replaces it when the server
		// answers with status 1 and non-null data.
		setView(familyVo);
		getInfotask = new GetInfoTask();
		getInfotask.execute();

		// The authentication row stays hidden until a "com.dallavan.mhealthp.my.auth" broadcast
		// triggers a query and setAuthState shows it.
		rl_authentication.setVisibility(View.GONE);
		rl_authentication.setOnClickListener(this);
	}

	/**
	 * Shows a FamilyVo in the form and makes it the current familyVo. A null argument gives an
	 * empty FamilyVo and leaves every label as it is. Fields that are empty in the data also leave
	 * their label unchanged.
	 */
	void setView(FamilyVo familyVo) {
		this.familyVo = familyVo;
		if (this.familyVo == null) {
			this.familyVo = new FamilyVo();
		} else {
			if (familyVo.certificate != null) {
				if (!StringUtil.isEmpty(familyVo.certificate.source)) {
					String nation = ModelCache.getInstance().getNationalityStr(
							familyVo.certificate.source);
					nationalityResult = new ChoiceItem(
							familyVo.certificate.source, nation);
					tv_nationality.setText(nation);
				}
				if (!StringUtil.isEmpty(familyVo.certificate.certificateType)) {
					String cardType = ModelCache.getInstance()
							.getMyCardTypeStr1(
									familyVo.certificate.certificateType);
					cardTypeResult = new ChoiceItem(
							familyVo.certificate.certificateType, cardType);
					tv_idcard_type.setText(cardType);
				}
				if (!StringUtil.isEmpty(familyVo.certificate.certificateNo)) {
					tv_idcard_no.setText(familyVo.certificate.certificateNo);
					// The certificate rows stay editable, shown with black text and the number
					// arrow, only when source is "01" and type is "08". Any other stored
					// certificate locks nationality, type and number and hides their arrows. This
					// branch runs only when a certificate number is present.
					if ("01".equals(familyVo.certificate.source)
							&& "08".equals(familyVo.certificate.certificateType)) {

						tv_nationality.setTextColor(getResources().getColor(
								R.color.black_text));
						tv_idcard_type.setTextColor(getResources().getColor(
								R.color.black_text));
						tv_idcard_no.setTextColor(getResources().getColor(
								R.color.black_text));
						findViewById(R.id.right10).setVisibility(View.VISIBLE);

					} else {
						rl_nationalitychoose.setEnabled(false);
						rl_idcard_type.setEnabled(false);
						rl_idcard_no.setEnabled(false);
						findViewById(R.id.right2).setVisibility(View.INVISIBLE);
						findViewById(R.id.right9).setVisibility(View.INVISIBLE);
						findViewById(R.id.right10).setVisibility(
								View.INVISIBLE);
					}
				}
			}
			if (!StringUtil.isEmpty(familyVo.personName)) {
				tv_personname.setText(familyVo.personName);
			}
			// Sex is written without an emptiness check, so the label always takes getSexValue's
			// result.
			tv_sex.setText(familyVo.getSexValue());
			if (!StringUtil.isEmpty(familyVo.dob)) {
				String birthday = familyVo.dob;
				// Keeps only the yyyy-MM-dd prefix. For example, "1990-05-12 00:00:00" (19 chars)
				// becomes "1990-05-12". A 10-char value is unchanged by substring(0, 10).
				if (birthday.length() > 9){
					familyVo.dob = birthday.substring(0, 10);
				}

				tv_birthday.setText(familyVo.dob);
				// Stored so the birthday picker opens on this date instead of today.
				sTime = familyVo.dob;
			}
			if (!StringUtil.isEmpty(familyVo.phoneNo)) {
				tv_phone.setText(familyVo.phoneNo);
			}
			// Uses relationShipResult, not the relation carried by the argument, so a reload keeps
			// the relation chosen on this screen.
			tv_relationship.setText(relationShipResult.itemName);
			this.familyVo.setRelation(relationShipResult.index);
		}

	}

	/**
	 * Registered members are read-only apart from the relation. Their name, sex, birthday and
	 * phone turn gray, the row arrows are hidden, and only the relation row gets a click listener.
	 * Unregistered members get listeners on every row, including the address row.
	 */
	void setClick() {
		if (familyVo.registered) {
			tv_personname.setTextColor(getResources().getColor(
					R.color.gray_text));
			tv_sex.setTextColor(getResources().getColor(R.color.gray_text));
			tv_birthday
					.setTextColor(getResources().getColor(R.color.gray_text));
			tv_phone.setTextColor(getResources().getColor(R.color.gray_text));
			findViewById(R.id.right1).setVisibility(View.INVISIBLE);
			findViewById(R.id.right2).setVisibility(View.INVISIBLE);
			findViewById(R.id.right3).setVisibility(View.INVISIBLE);
			findViewById(R.id.right4).setVisibility(View.INVISIBLE);
			findViewById(R.id.right5).setVisibility(View.INVISIBLE);
			findViewById(R.id.right9).setVisibility(View.INVISIBLE);
			rl_relation_choose.setOnClickListener(this);

			findViewById(R.id.right10).setVisibility(View.INVISIBLE);
		} else {
			rl_nationalitychoose.setOnClickListener(this);
			rl_idcard_no.setOnClickListener(this);
			rl_idcard_type.setOnClickListener(this);
			rl_personname.setOnClickListener(this);
			rl_sexchoose.setOnClickListener(this);
			rl_birthday_choose.setOnClickListener(this);
			rl_phone_no.setOnClickListener(this);
			rl_address.setOnClickListener(this);
			rl_relation_choose.setOnClickListener(this);
		}
	}

	@Override
	public void findView() {
		// The back action only calls back(). The "保存" text action saves, but only after
		// validateData passes.
		findActionBar();
		actionBar.setTitle("家庭成员信息");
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
		actionBar.setRefreshTextView("保存", new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				if (validateData()) {
					saveInfoTask = new SaveInfoTask();
					// familyVo is passed as the task parameter and also read directly in
					// onPostExecute. Both refer to the same object.
					saveInfoTask.execute(familyVo);
				}
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
		tv_nationality = (TextView) findViewById(R.id.tv_nationality);
		rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
		tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
		rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
		tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
		rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
		tv_personname = (TextView) findViewById(R.id.tv_personname);
		rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
		rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
		tv_relationship = (TextView) findViewById(R.id.tv_relationship);

		rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
		tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
	}

	/**
	 * Validates the labels rather than familyVo, treating the placeholder text as unset. Checks
	 * run in screen order and stop at the first failure with a toast. The equals checks reject
	 * only the exact placeholder. The endsWith checks also reject empty text or any trailing part
	 * of the placeholder, because the placeholder is the receiver of endsWith.
	 */
	private boolean validateData() {
		if ("请选择".equals(
				tv_nationality.getText().toString())) {
			Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if ("请选择".equals(
				tv_idcard_type.getText().toString())) {
			Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请填写".equals(
				tv_idcard_no.getText().toString())) {
			Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请填写".endsWith(
				tv_personname.getText().toString())) {
			Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请选择".endsWith(
				tv_sex.getText().toString())) {
			Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请选择".endsWith(
				tv_birthday.getText().toString())) {
			Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请填写".equals(
				tv_phone.getText().toString())) {
			Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ("请选择".endsWith(
				tv_relationship.getText().toString())) {
			Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Loads the member's latest data by mpiId, showing the loading dialog for the duration of the
	 * call.
	 */
	class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<FamilyVo> doInBackground(Void... params) {
			ArrayList<Object> arr = new ArrayList<Object>();

			arr.add(familyVo.mpiId);
			// The single argument is the mpiId of the member passed in the intent. The service
			// answer is parsed into a FamilyVo.
			return HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
					"hcn.person", "getFamilyMember", arr);
		}

		@Override
		protected void onPostExecute(ResultModel<FamilyVo> result) {
			closeLoadingDialog();
			// A null result closes the dialog and leaves the form as filled from the intent. A
			// non-1 status shows the result's toast instead of updating.
			if (result == null) {
				return;
			} else {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					}
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any task still running so that its onPostExecute does not touch views after the
		// activity is destroyed.
		AsyncTaskUtil.cancelTask(getInfotask);
		AsyncTaskUtil.cancelTask(saveInfoTask);
		AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
		// The field is nulled after unregistering, so a second onDestroy pass cannot unregister
		// the same receiver twice.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * Saves the member through hcn.person saveFamilyMember and, on status 1, closes the screen.
	 */
	class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<String> doInBackground(FamilyVo... params) {
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.person", "saveFamilyMember", getParms(params[0]));
		}

		/**
		 * Builds the positional argument list: the person map, the relation, an empty string and
		 * "0", in that order. The certificate sub-map is added only when familyVo has a
		 * certificate, so a member with no nationality chosen is sent without one.
		 */
		private ArrayList<Object> getParms(FamilyVo familyVo) {
			ArrayList<Object> arr = new ArrayList<Object>();
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("personName", familyVo.personName);
			paramsMap.put("mpiId", familyVo.mpiId);
			paramsMap.put("sex", familyVo.sex);
			paramsMap.put("dob", familyVo.dob);
			paramsMap.put("phoneNo", familyVo.phoneNo);
			paramsMap.put("photoFileId", familyVo.photoFileId);
			if (familyVo.certificate != null) {
				HashMap<String, String> cerParams = new HashMap<String, String>();
				cerParams.put("certificateNo", familyVo.certificate.certificateNo);
				cerParams.put("certificateType", familyVo.certificate.certificateType);
				cerParams.put("source", familyVo.certificate.source);
				paramsMap.put("certificate", cerParams);
			}
			arr.add(paramsMap);
			arr.add(familyVo.getRelation());
			arr.add("");// idCard
			arr.add("0");// card
			return arr;
		}

		private HashMap<String, String> getCheckParams(FamilyVo familyVo) {
			HashMap<String, String> result = new HashMap<>();
			if (familyVo.certificate != null) {
				result.put("certificateNo", familyVo.certificate.certificateNo);
				result.put("certificateType", familyVo.certificate.certificateType);
				result.put("source", familyVo.certificate.source);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			closeLoadingDialog();
			if (result == null) {
				return;
			} else {
				if (result.statue == 1) {
					// After a successful save, the edited member is broadcast so that other
					// screens can refresh. setPackage limits delivery to this app.
					Toast.makeText(baseContext, "修改家庭成员信息成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(
							"com.dallavan.mhealthp.my.family.edit");
					intent.putExtra("vo", familyVo);
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					// Hides the soft keyboard before leaving, but only when some view still holds
					// focus with a window token, since the hide call needs that token.
					if (getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								0);
					}
					back();
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The row is visible only after setAuthState. Its target screen is chosen by the state
			// last passed to setAuthState. A verifyState other than "0", "1" or "2" opens nothing.
			case R.id.rl_authentication:
				if (authenticationQueryVo == null) {
					//未认证，
					startActivity(new Intent(baseContext, AuthenticationActivity.class));
				} else {
					if (authenticationQueryVo.verifyState.equals("1")) {
						//已认证
						Intent intent = new Intent(baseContext, TemplateSuccessActivity.class);
						intent.putExtra("vo", authenticationQueryVo);
						startActivity(intent);
					} else if (authenticationQueryVo.verifyState.equals("2")) {
						//认证失败
						Intent intent = new Intent(baseContext, TemplateFailActivity.class);
						intent.putExtra("vo", authenticationQueryVo);
						startActivity(intent);
					} else if (authenticationQueryVo.verifyState.equals("0")) {
						//审核中
						Intent intent = new Intent(baseContext, TemplatIngActivity.class);
						intent.putExtra("vo", authenticationQueryVo);
						startActivity(intent);
					}
				}
				break;


			case R.id.rl_nationalitychoose:// 国籍
				// DicActivity gets the full list, the current choice and an action string. The
				// receiver handles that action by reading the "result" extra as the chosen
				// ChoiceItem.
				Intent natInt = new Intent(baseContext, DicActivity.class);
				natInt.putExtra("title", "国籍/地区");
				natInt.putExtra("data",
						ModelCache.getInstance().getNationalityList());
				natInt.putExtra("result", nationalityResult);
				natInt.putExtra("action",
						"com.dallavan.mhealthp.my.info.nationality");
				startActivity(natInt);
				break;

			case R.id.rl_idcard_type:// 证件类型
				// The type picker needs a nationality first. It opens only for source "01", so the
				// type broadcast always finds a certificate already created. Other nationalities
				// get a fixed type from the nationality handler and open nothing here.
				if ("请选择".equals(
						tv_nationality.getText().toString())) {
					Toast.makeText(baseContext, "请先选择国籍/地区!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (familyVo.certificate != null
						&& "01".equals(familyVo.certificate.source)) {
					Intent idcardtypeInt = new Intent(baseContext,
							DicActivity.class);
					idcardtypeInt.putExtra("title", "证件类型");
					idcardtypeInt.putExtra(
							"data",
							ModelCache.getInstance().getMyCardTypeList(
									familyVo.certificate.source));
					idcardtypeInt.putExtra("result", cardTypeResult);
					idcardtypeInt.putExtra("action",
							"com.dallavan.mhealthp.my.info.idcardtype");
					startActivity(idcardtypeInt);
				}
				break;

			case R.id.rl_idcard_no:// 证件号码
				// Both nationality and type must be chosen, because their index codes are passed
				// along. The receiver uses those codes to decide whether sex and birthday can be
				// derived from the number.
				if ("请选择".equals(
						tv_nationality.getText().toString())) {
					Toast.makeText(baseContext, "请先选择国籍/地区!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if ("请选择".equals(
						tv_idcard_type.getText().toString())) {
					Toast.makeText(baseContext, "请先选择证件类型!",
							Toast.LENGTH_SHORT).show();
					return;
				}

				Intent idcardInt = new Intent(baseContext,
						MyInfoSettingActivity.class);
				// The "index" value tells the shared settings screen which field it edits. The
				// receiver switches on the same codes: 1 name, 2 certificate number, 5 phone.
				idcardInt.putExtra("index", 2);
				idcardInt.putExtra("nationality", nationalityResult.index);
				idcardInt.putExtra("cardtype", cardTypeResult.index);
				if (!"请填写".equals(
						tv_idcard_no.getText().toString())) {
					idcardInt.putExtra("value", tv_idcard_no.getText()
							.toString());
				}
				startActivity(idcardInt);
				break;
			case R.id.rl_birthday_choose:// 生日
				showBirthdayPicker();
				break;
			case R.id.rl_personname:// 姓名
				Intent nameInt = new Intent(baseContext,
						MyInfoSettingActivity.class);
				nameInt.putExtra("index", 1);
				if(!StringUtil.isEmpty(familyVo.personName)){
					nameInt.putExtra("value", familyVo.personName);
				}
				startActivity(nameInt);
				break;
			case R.id.rl_sexchoose:// 性别
				Intent sexInt = new Intent(baseContext, MyInfoSexActivity.class);
				// Falls back to 1 when no sex is stored. A stored value must be numeric, because
				// it goes through Integer.parseInt.
				if (!StringUtil.isEmpty(familyVo.sex)) {
					sexInt.putExtra("sex", Integer.parseInt(familyVo.sex));
				} else {
					sexInt.putExtra("sex", 1);
				}
				startActivity(sexInt);
				break;
			case R.id.rl_phone_no:// 联系方式
				Intent phonenoInt = new Intent(baseContext,
						MyInfoSettingActivity.class);
				phonenoInt.putExtra("index", 5);
				if(!StringUtil.isEmpty(familyVo.phoneNo)){
					phonenoInt.putExtra("value", familyVo.phoneNo);
				}
				startActivity(phonenoInt);
				break;
			case R.id.rl_relation_choose:// 关系选择
				Intent relationInt = new Intent(baseContext, DicActivity.class);
				relationInt.putExtra("title", "关系选择");
				relationInt.putExtra("data", ModelCache.getInstance()
						.getFamilyRelationList());
				relationInt.putExtra("result", relationShipResult);
				relationInt.putExtra("action",
						"com.dallavan.mhealthp.my.family.add.relation");
				startActivity(relationInt);
				break;
		}
	}

	/**
	 * Opens a date dialog seeded with sTime when it is a valid yyyy-MM-dd date, otherwise with
	 * today. The dialog is capped at the current time, so no future birthday can be picked.
	 */
	private void showBirthdayPicker() {
		View timepickerview = mInflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(sTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The seed values come from the calendar, so m_month is zero-based, as DatePickerDialog
		// expects.
		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
										  int monthOfYear, int dayOfMonth) {
						String month;
						// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a
						// leading zero. For example, 2001, 4, 7 becomes "2001-05-07".
						if (monthOfYear <= 8) {
							month = "0" + (monthOfYear + 1);
						} else {
							month = (monthOfYear + 1) + "";
						}
						String day;
						if (dayOfMonth <= 9) {
							day = "0" + dayOfMonth;
						} else {
							day = dayOfMonth + "";
						}
						// Labels, sTime, familyVo.dob and the m_ fields change only when
						// DateUtil.check accepts the assembled string, so a rejected date leaves
						// the previous birthday.
						if (DateUtil.check(year + "-" + month + "-" + day)) {
							tv_birthday
									.setText(year + "-" + month + "-" + day);
							sTime = tv_birthday.getText().toString();
							familyVo.dob = sTime;
							m_year = year;
							m_month = monthOfYear;
							m_day = dayOfMonth;
						}
					}
				}, m_year, m_month, m_day);
		DatePicker datePicker = datePickerDialog.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

	/**
	 * Receives the answers from every picker and settings screen and writes each into both a label
	 * and familyVo. Labels reset to their placeholder stay consistent with validateData's checks.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hcn.pub.info.setting.action".equals(intent
					.getAction())) {
				String value = intent.getStringExtra("value");
				// The "index" extra matches what onClick sent; a missing index reads as 0, which
				// no case handles. Empty values reset the label to its placeholder and store "" in
				// familyVo.
				switch (intent.getIntExtra("index", 0)) {
					case 1:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_personname.setText("请填写");
						} else {
							tv_personname.setText(value);
						}
						familyVo.personName = value;

						// The new name is sent on as a separate broadcast with the "name" extra.
						Intent intentName = new Intent("com.dallavan.mhealthp.my.name");
						intentName.putExtra("name", value);
						sendBroadcast(intentName);
						break;
					case 2:
						// The number is ignored unless both nationality and type selections exist.
						// The certificate is created on demand, so the number always has a place
						// to be stored.
						if (nationalityResult != null && cardTypeResult != null) {
							if (familyVo.certificate == null) {
								familyVo.certificate = new CertificateVo();
							}
							if (StringUtil.isEmpty(value)) {
								value = "";
								tv_idcard_no.setText("请填写");
							} else {
								tv_idcard_no.setText(value);
								// For nationality "01" with type "01", IDCard derives sex and
								// birthday from the number, overwriting both labels and fields.
								// Sex "男" maps to "1" and "女" to "2"; any other text leaves
								// familyVo.sex unchanged.
								if ("01".equals(nationalityResult.index)
										&& "01".equals(cardTypeResult.index)) {
									tv_sex.setText(IDCard.getSex(value));
									if ("男".equals(tv_sex.getText().toString())) {
										familyVo.sex = "1";
									} else if ("女".equals(tv_sex.getText()
											.toString())) {
										familyVo.sex = "2";
									}
									sTime = IDCard.getBirthDay(value);
									tv_birthday.setText(sTime);
									familyVo.dob = sTime;
								}
							}
							familyVo.certificate.certificateNo = value;
						}

						break;
					case 3:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_sex.setText("请选择");
						} else {
							// "1" shows as "男" and any other number as "女". The raw value is
							// stored as the sex code.
							tv_sex.setText(Integer.valueOf(value) == 1 ? "男"
									: "女");
						}
						familyVo.sex = value;
						break;
					case 5:
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_phone.setText("请填写");
						} else {
							// The label shows the phone as formatted by CommonUtil.getPhoneStr,
							// while familyVo keeps the raw value.
							tv_phone.setText(CommonUtil.getPhoneStr(value));
						}
						familyVo.phoneNo = value;
						break;
					case 6:
						// Only a non-empty value updates the address fields, each read from its
						// own extra. An empty value resets the label but leaves the stored address
						// as it was.
						if (StringUtil.isEmpty(value)) {
							tv_address.setText("请选择");
						} else {
							familyVo.address = intent.getStringExtra("detailadr");
							familyVo.province = intent.getStringExtra("provinceid");
							familyVo.district = intent.getStringExtra("districtid");
							familyVo.city = intent.getStringExtra("cityid");
							familyVo.street = intent.getStringExtra("streetid");
							tv_address.setText(value);
						}
						break;
				}
			} else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent
					.getAction())) {
				nationalityResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				if (nationalityResult != null) {
					tv_nationality.setText(nationalityResult.itemName);
					if (familyVo.certificate == null) {
						familyVo.certificate = new CertificateVo();
					}
					familyVo.certificate.source = nationalityResult.index;
					familyVo.certificate.sourceText = nationalityResult.itemName;
					// Changing nationality resets the number label to the placeholder, so
					// validateData forces a new number. The stored certificateNo is not cleared
					// here.
					tv_idcard_no.setText("请填写");
					// Each nationality code sets a default type: "01" gives "01", "02" gives "06",
					// "03" gives "07" and "04" gives "03". Only "01" and "02" return with the type
					// row enabled. The others fall through and lock the type row. Any other code
					// keeps the previous type but is locked as well.
					if ("01".equals(nationalityResult.index)) {// 中国
						tv_idcard_type.setText("身份证");
						cardTypeResult = new ChoiceItem("01", "身份证");
						familyVo.certificate.certificateType = "01";
						familyVo.certificate.certificateTypeText = "身份证";
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
						rl_idcard_type.setEnabled(true);
						return;
					} else if ("02".equals(nationalityResult.index)) {// 香港
						tv_idcard_type.setText("港澳通行证");
						cardTypeResult = new ChoiceItem("06", "港澳通行证");
						familyVo.certificate.certificateType = "06";
						familyVo.certificate.certificateTypeText = "港澳通行证";
						rl_idcard_type.setEnabled(true);
						return;
					} else if ("03".equals(nationalityResult.index)) {// 台湾
						tv_idcard_type.setText("台胞证");
						cardTypeResult = new ChoiceItem("07", "台胞证");
						familyVo.certificate.certificateTypeText = "台胞证";
						familyVo.certificate.certificateType = "07";
					} else if ("04".equals(nationalityResult.index)) {
						tv_idcard_type.setText("护照");
						cardTypeResult = new ChoiceItem("03", "护照");
						familyVo.certificate.certificateType = "03";
						familyVo.certificate.certificateTypeText = "护照";
					}
					findViewById(R.id.right10).setVisibility(View.INVISIBLE);
					rl_idcard_type.setEnabled(false);
				}
			} else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent
					.getAction())) {
				cardTypeResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				// Reached only from the picker opened for source "01", after the certificate has
				// been created. The number label is reset because a number typed for another type
				// would no longer match.
				tv_idcard_type.setText(cardTypeResult.itemName);
				familyVo.certificate.certificateType = cardTypeResult.index;
				tv_idcard_no.setText("请填写");
			} else if ("com.dallavan.mhealthp.my.family.add.relation"
					.equals(intent.getAction())) {
				relationShipResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				tv_relationship.setText(relationShipResult.itemName);
				familyVo.setRelation(relationShipResult.index);
			} else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
				verifyInfoQueryTask = new VerifyInfoQueryTask();
				// The query uses the mpiId from AppApplication.userInfoVo, not the mpiId of the
				// member being edited.
				verifyInfoQueryTask.execute(AppApplication.userInfoVo.mpiId);
			}
		}
	};

	/**
	 * Stores the query result for onClick and reveals the row. A null result reads as not
	 * verified. A verifyState outside "0" to "2" leaves the previous status text.
	 */
	private void setAuthState(AuthenticationQueryVo vo) {
		authenticationQueryVo = vo;
		rl_authentication.setVisibility(View.VISIBLE);
		if (vo == null) {
			tv_auth_status.setText("未认证");
		} else {
			if (vo.verifyState.equals("0")) {
				tv_auth_status.setText("审核中");
			} else if (vo.verifyState.equals("1")) {
				tv_auth_status.setText("已认证");
			} else if (vo.verifyState.equals("2")) {
				tv_auth_status.setText("认证失败");
			}
		}
	}

	/**
	 * Queries real-name verification by mpiId without a loading dialog. A status of 1 passes the
	 * result's data, which may be null, to setAuthState. Any other status shows the result's
	 * toast.
	 */
	class VerifyInfoQueryTask extends
			AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<AuthenticationQueryVo> doInBackground(
				String... params) {
			ArrayList<Object> arr = new ArrayList<Object>();
			arr.add(params[0]);
			return HttpApi.parserData(AuthenticationQueryVo.class,
					"*.jsonRequest", "hcn.realNameVerifyService",
					"verifyInfoQuery", arr);
		}

		@Override
		protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
			if (result.statue == 1) {
				setAuthState(result.data);
			} else {
				result.showToast(baseContext);
			}
		}
	}
}
