/*
 * Runs a two-step form that adds a family member, with `step` (0 or 1) choosing the visible
 * layout, the step-indicator images, the validation rules and the server call. In step 0 the user
 * gives nationality, certificate type and number; `tv_next` validates them and runs StepTask,
 * which calls checkFamilyMember, and any record it returns prefills and locks the step-1 rows
 * before a slide animation moves to step 1. In step 1 the user gives name, sex, birthday, phone,
 * relation and an SMS code; `tv_submit` posts saveFamilyMember and, on success, broadcasts and
 * closes. Values picked in child screens come back as broadcasts that `broadcastReceiver` writes
 * into both the TextViews and the shared `familyVo`, so the two must be kept in step.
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
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.event.PlanImmunizationAddEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.planimmuization.ChildListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//家庭成员添加
public class MyFamilyAddActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * These TextViews show either a real value or a placeholder ("请填写" / "请选择"); validateData and
	 * onClick compare the text against those placeholders, so the placeholder text doubles as the
	 * "not filled" marker and must match exactly.
	 */
	TextView tv_relationship,tv_personname,tv_sex,tv_birthday,tv_phone,tv_idcard_no,tv_next,tv_nationality,tv_idcard_type,tv_content,tv_content2,tv_submit;
	RelativeLayout rl_relation_choose, rl_sexchoose,rl_birthday_choose,rl_personname,rl_phone_no,rl_idcard_no,rl_nationalitychoose,rl_idcard_type;
	//验证码
	private TextView tv_checkcard;
	private EditText etCheckcard;

	private CheckTask checkTask;
	//计时器
	private CountDownTimer countDownTimer;

	LinearLayout layout1,layout2;
	View mainView;
	LayoutInflater mInflater;
	/**
	 * Date-picker seed values in Calendar form, so `m_month` is 0-based (January is 0), as
	 * DatePickerDialog expects.
	 */
	public int m_year;
    public int m_month;
    public int m_day;
    WheelMain wheelMain;
   
    
    boolean isExisted;
    
    /**
     * `p1` and `p2` are the step indicators and `pp` is the marker that slides between them during
     * the step animations.
     */
    ImageView p1,p2,pp;
    TextView t1,t2;

	ImageView right1, right3,
			  right4,right5;

	/**
	 * Parses `sTime` in showBirthdayPicker; the pattern must match the yyyy-MM-dd strings written
	 * by the picker and by setData.
	 */
	DateFormat floatDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Birthday as yyyy-MM-dd, set by setData, the ID-number receiver and the picker; it seeds the
	 * picker and, at submit, decides whether the member is 8 or younger.
	 */
	String sTime = "";
	/**
	 * Only `nationalityResult` gets an instance here; initData sets `cardTypeResult`, while
	 * `relationShipResult` stays null until a relation broadcast arrives, so the relation picker
	 * is first opened with a null "result" extra.
	 */
	ChoiceItem cardTypeResult,relationShipResult,nationalityResult=new ChoiceItem();
	/**
	 * Model shared by every handler; the receiver fills it field by field, and a successful step-0
	 * check replaces it with the server's record.
	 */
	FamilyVo familyVo=new FamilyVo();

	/**
	 * Created on demand in StepTask.onPreExecute and set back to null after dismissal, so each run
	 * builds a fresh dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * 0 for the certificate step, 1 for the personal-details step; raised only when startAnimation
	 * ends and lowered only when startAnimationBack ends.
	 */
	int step=0;

	/**
	 * Start and end x offsets for the marker animation; callers must set them before starting
	 * either animation.
	 */
	float fromx=0,tox=0;


	StepTask stepTask;
	SubmitPlanImmunicationTask submitPlanImmunicationTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, and findView must bind the views before
		// setClick, initData and the step redraws touch them.
		setContentView(R.layout.activity_myfamily_add);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		setClick();
		changeText();
		changeStatue();
		initData();
		// Loads server-configured notice text into the two content views without blocking
		// creation.
		new GetConfigTask().execute();
		// These four actions are the ones the child screens opened from onClick report back on;
		// the receiver tells them apart by action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
		intentFilter.addAction("com.dallavan.mhealthp.my.info.nationality");
		intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
		intentFilter.addAction("com.dallavan.mhealthp.my.family.add.relation");

		// From API 33 a runtime-registered receiver needs an export flag; RECEIVER_NOT_EXPORTED
		// keeps it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	void setClick()
	{
		rl_nationalitychoose.setOnClickListener(this);
		rl_idcard_no.setOnClickListener(this);
		rl_idcard_type.setOnClickListener(this);
		rl_personname.setOnClickListener(this);
		rl_sexchoose.setOnClickListener(this);
		rl_birthday_choose.setOnClickListener(this);
		rl_phone_no.setOnClickListener(this);

		rl_relation_choose.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// A 60-second countdown that relabels the code button on each tick and restores it when it
		// finishes.
		countDownTimer = new CountDownTimer(60 * 1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Adding 15 ms before the integer division makes readings just under a whole
				// second show that second, e.g. 59 990 ms shows 60 while 59 980 ms shows 59.
				tv_checkcard.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				resetCheckcard();
			}
		};
		tv_checkcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The phone must be filled and pass StringUtil's mobile-number check before the
				// image-verification dialog opens; the dialog's result either starts the countdown
				// or restores the button.
				if ("请填写".equals(tv_phone.getText().toString())) {
					Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
				} else if (!StringUtil.isMobilPhoneNumber(tv_phone.getText().toString())) {
					Toast.makeText(baseContext, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
				} else{
					MobclickAgent.onEvent(baseContext, "register");//友盟统计
					new ShowImageVerifyDialog(baseContext, tv_phone.getText().toString().trim(), "saveFamily").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
						@Override
						public void verifyResult(boolean isSuccess) {
							if(isSuccess){//获取短信验证码
								countDownTimer.start();
							}else{
								resetCheckcard();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Defaults nationality and certificate type both to code "01" and mirrors them into
	 * `familyVo.certificate`, so a user who never opens those pickers still submits those codes.
	 * It leaves the type row in the same state the receiver sets for nationality "01".
	 */
	public void initData() {
		tv_idcard_type.setText("居民身份证");
		cardTypeResult=new ChoiceItem("01","居民身份证");
		nationalityResult.index = "01";
		nationalityResult.itemName = "中国";
		familyVo.certificate=new CertificateVo();
		familyVo.certificate.source=nationalityResult.index;
		familyVo.certificate.sourceText=nationalityResult.itemName;
		familyVo.certificate.certificateType="01";
		familyVo.certificate.certificateTypeText="居民身份证";
		findViewById(R.id.right10).setVisibility(View.VISIBLE);
		tv_nationality.setText(nationalityResult.itemName);
		rl_idcard_type.setEnabled(true);
	}


	@Override
	public void onBackPressed()
	{
		// The offsets are cleared first so step 0 leaves them at zero; at step 1 they are
		// recomputed to the same quarter positions tv_next used, and startAnimationBack plays them
		// in reverse.
		fromx=0;
		tox=0;
		switch (step)
		{
		case 0:
			super.onBackPressed();
			break;
		case 1:
			// Example: with a width of 1080 px and a 40 px marker, `fromx` is 270 - 20 = 250 and
			// `tox` is 810 - 20 = 790, which centres the marker under the first and second
			// indicators.
			fromx=AppApplication.getWidthPixels()/4-pp.getWidth()/2;//从left开始 以后有用到
			tox=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
			startAnimationBack();
			break;
		}

	}
	
	/**
	 * A null argument resets all four step-1 rows to placeholders and makes them editable. For a
	 * server record, each non-empty field is shown grey and locked, and only empty fields stay
	 * editable.
	 */
	public void setData(FamilyVo vo){
		if(vo==null){
			setContent(tv_personname,"请填写",right1,rl_personname,true);
			setContent(tv_sex,"请选择",right3,rl_sexchoose,true);
			setContent(tv_birthday,"请选择",right4,rl_birthday_choose,true);
			setContent(tv_phone,"请填写",right5,rl_phone_no,true);
		}else{
			if(vo.personName.equals("")){
				setContent(tv_personname,"请填写",right1,rl_personname,true);
			}else{
				setContent(tv_personname,vo.personName,right1,rl_personname,false);
			}
			if(vo.sex.equals("")){
				setContent(tv_sex,"请选择",right3,rl_sexchoose,true);
			}else{
				setContent(tv_sex,vo.getSexValue(),right3,rl_sexchoose,false);
			}
			if(vo.dob.equals("")){
				setContent(tv_birthday,"请选择",right4,rl_birthday_choose,true);
			}else{
				String birthday = vo.dob;
				// Keeps only the first ten characters of a longer date, e.g. "1990-05-01 00:00:00"
				// becomes "1990-05-01", and writes it back so the model sent at submit carries the
				// short form.
				if(birthday.length()>9) {
					birthday = birthday.substring(0, 10);
					vo.dob = birthday;
				}
				// The picker and the age check at submit both read `sTime`, so it has to follow
				// the record's birthday.
				sTime = vo.dob;
				setContent(tv_birthday,vo.dob,right4,rl_birthday_choose,false);
			}
			if(vo.phoneNo.equals("")){
				setContent(tv_phone,"请填写",right5,rl_phone_no,true);
			}else{
				setContent(tv_phone,vo.phoneNo,right5,rl_phone_no,false);
			}
		}
	}
	/**
	 * `isEmpty` true shows the arrow, uses black text and enables the row; false hides the arrow,
	 * greys the text and disables the row so its click no longer opens an editor.
	 */
	public void setContent(TextView tv,String a,ImageView im,RelativeLayout r,Boolean isEmpty){
		tv.setText(a);
		if(isEmpty){
			im.setVisibility(View.VISIBLE);
			tv.setTextColor(getResources().getColor(R.color.black_text));
			r.setEnabled(true);
		}else{
			im.setVisibility(View.INVISIBLE);
			tv.setTextColor(getResources().getColor(R.color.gray_text));
			r.setEnabled(false);
		}

	}
	@Override public void findView()
	{
		findActionBar();
		actionBar.setTitle("家庭成员添加");
		// The header back button goes through onBackPressed, so it also plays the step-back
		// animation rather than always closing.
		actionBar.setBackAction(new DallavanActionBar.Action()
		{
			@Override public void performAction(View view)
			{
				onBackPressed();

			}

			@Override public int getDrawable()
			{
				return R.drawable.btn_back;
			}
		});
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_content2 = (TextView)findViewById(R.id.tv_content2);
		rl_nationalitychoose = (RelativeLayout)findViewById(R.id.rl_nationalitychoose);
		tv_nationality = (TextView)findViewById(R.id.tv_nationality);
		rl_idcard_type = (RelativeLayout)findViewById(R.id.rl_idcard_type);
		tv_idcard_type = (TextView)findViewById(R.id.tv_idcard_type);
		rl_idcard_no = (RelativeLayout)findViewById(R.id.rl_idcard_no);
		tv_idcard_no = (TextView)findViewById(R.id.tv_idcard_no);
		rl_personname = (RelativeLayout)findViewById(R.id.rl_personname);
		tv_personname = (TextView)findViewById(R.id.tv_personname);
		rl_sexchoose = (RelativeLayout)findViewById(R.id.rl_sexchoose);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_birthday = (TextView)findViewById(R.id.tv_birthday);
		rl_birthday_choose = (RelativeLayout)findViewById(R.id.rl_birthday_choose);
		rl_phone_no = (RelativeLayout)findViewById(R.id.rl_phone_no);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_next = (TextView)findViewById(R.id.tv_next);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		rl_relation_choose = (RelativeLayout)findViewById(R.id.rl_relation_choose);
		tv_relationship = (TextView)findViewById(R.id.tv_relationship);
		etCheckcard = (EditText) findViewById(R.id.et_checkcard);
		tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);

		layout1 = (LinearLayout)findViewById(R.id.layout1);
		layout2 = (LinearLayout)findViewById(R.id.layout2);
		mainView = findViewById(R.id.mainView);
		p1 = (ImageView)findViewById(R.id.p1);
		p2 = (ImageView)findViewById(R.id.p2);
		pp = (ImageView)findViewById(R.id.pp);
		t1 = (TextView)findViewById(R.id.t1);
		t2 = (TextView)findViewById(R.id.t2);

		right1 = (ImageView) findViewById(R.id.right1);
		right3 = (ImageView) findViewById(R.id.right3);
		right4= (ImageView) findViewById(R.id.right4);
		right5= (ImageView) findViewById(R.id.right5);


	}


	//调用前需对fromx和tox赋值，实现动画效果
	void startAnimation()
	{

		// The marker slides from `fromx` to `tox` over 600 ms; the end callback advances the step,
		// so the step only changes once the animation has finished.
		TranslateAnimation translateAnimation=new TranslateAnimation(fromx, tox, 0, 0);
		translateAnimation.setDuration(600);
		pp.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation)
			{
				// Marks the indicator of the step being left with the done image before the step
				// number changes.
				pp.setVisibility(View.VISIBLE);
				switch (step)
				{
					case 0:
						p1.setImageResource(R.drawable.pwd_q2);
						break;
					case 1:
						p2.setImageResource(R.drawable.pwd_q2);
						break;
				}
			}

			@Override public void onAnimationRepeat(Animation animation)
			{
			}

			@Override public void onAnimationEnd(Animation animation)
			{
				//进入下一步
				step+=1;
				// setView, changeText and changeStatue all switch on `step`, so they must run
				// after the increment to draw the new step.
				setView();
				pp.setVisibility(View.GONE);
				changeText();
				changeStatue();

			}
		});

	}

	private void setByIdcard(String idcard){
		if(!StringUtil.isEmpty(idcard)){
			tv_sex.setText(IDCard.getSex(idcard));
			if("男".equals(tv_sex.getText().toString())){
				familyVo.sex="1";
			}else if("女".equals(tv_sex.getText().toString())){
				familyVo.sex="2";
			}
			sTime=IDCard.getBirthDay(idcard);
			tv_birthday.setText(sTime);
			familyVo.dob=sTime;
		}
	}

	void startAnimationBack()
	{
		// Plays the forward movement in reverse, from `tox` back to `fromx`.
		TranslateAnimation translateAnimation=new TranslateAnimation(tox, fromx, 0, 0);
		translateAnimation.setDuration(600);
		pp.startAnimation(translateAnimation);
		translateAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation)
			{
				pp.setVisibility(View.VISIBLE);
				switch (step)
				{
				case 0:
					// Restores the indicator of the step being left to its not-yet-reached image.
					p1.setImageResource(R.drawable.pwd_q1);
					break;
				case 1:
					p2.setImageResource(R.drawable.pwd_q1);
					break;
				}
			}

			@Override public void onAnimationRepeat(Animation animation)
			{
			}

			@Override public void onAnimationEnd(Animation animation)
			{
				// The step is lowered only when the animation ends, so the layout and indicators
				// switch at the same moment the marker arrives.
				step-=1;

				switch (step)
				{
				case -1:
					pp.setVisibility(View.GONE);
					// A step of -1 means there is no earlier page, so the screen is closed.
					back();
					break;
				case 0:
					pp.setVisibility(View.GONE);
					// Returning to step 0 clears the step-1 rows to placeholders and unlocks them,
					// so a record locked by an earlier check does not stay locked on the next
					// pass.
					setData(null);
					setView();
					changeText();
					changeStatue();
					break;
				}
			}
		});
	}

	void setView()
	{
		// Step 0 shows only `layout1` and step 1 shows only `layout2`; other values leave the
		// visibility as it is.
		switch (step)
		{
			case 0:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				break;
			case 1:
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				break;
		}
	}

	void changeText()
	{
		// Gives the current step's label one colour and the other step's label the second colour.
		switch (step)
		{
		case 0:
			t1.setTextColor(getResources().getColor(R.color.pwdtest1));
			t2.setTextColor(getResources().getColor(R.color.pwdtest2));
			break;
		case 1:
			t1.setTextColor(getResources().getColor(R.color.pwdtest2));
			t2.setTextColor(getResources().getColor(R.color.pwdtest1));
			break;
		}
	}

	void changeStatue()
	{
		// The current step gets the active image; at step 1 the first indicator also shows the
		// done image.
		switch (step)
		{
		case 0:
			p1.setImageResource(R.drawable.pwd_q3);
			p2.setImageResource(R.drawable.pwd_q1);
			break;
		case 1:
			p1.setImageResource(R.drawable.pwd_q2);
			p2.setImageResource(R.drawable.pwd_q3);
			break;
		}
	}

	private void resetCheckcard() {
		// Cancelling the countdown first stops a later tick from overwriting the restored label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		tv_checkcard.setText("获取验证码");
		tv_checkcard.setEnabled(true);
		tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
	}


	@Override
	public void onDestroy()
	{
		// Cancels the pending countdown and step request so neither calls back into a destroyed
		// screen.
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		AsyncTaskUtil.cancelTask(stepTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			// Nulling the receiver after unregistering stops a second unregister from ever
			// running.
			broadcastReceiver = null;
		}


	}

	/**
	 * Each failing check shows one toast and breaks out of the switch, so only the first missing
	 * field is reported. The parameter shadows the `step` field; callers pass the field.
	 */
	private boolean validateData(int step){
		boolean validate=true;
		switch (step)
		{
		case 0:
			if("请选择".equals(tv_nationality.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请选择国籍/地区",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择".equals(tv_idcard_type.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请选择证件类型",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请填写".equals(tv_idcard_no.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请填写对应证件号",Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case 1:
			// The name is rejected when it is blank or still shows the placeholder.
			if(StringUtil.isEmpty(tv_personname.getText().toString().trim())
					|| "请填写".equals(tv_personname.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请填写姓名",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择".equals(tv_sex.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请选择性别",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择".equals(tv_birthday.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请选择生日",Toast.LENGTH_SHORT).show();
				break;
			}
			// Here the phone is only checked for the placeholder; the format check runs only when
			// a code is requested.
			if("请填写".equals(tv_phone.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请填写手机号",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择".equals(tv_relationship.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"请选择关系类型",Toast.LENGTH_SHORT).show();
				break;
			}

			// An SMS code is required because it is sent as a save argument.
			if(StringUtil.isEmpty(etCheckcard.getText().toString())){
				validate=false;
				Toast.makeText(baseContext,"验证码不能为空，请输入",Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
		return validate;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.rl_birthday_choose:
			showBirthdayPicker();
			break;
		case R.id.rl_idcard_no:
			// Both nationality and certificate type must be chosen first, because their codes are
			// passed to the entry screen.
			if("请选择".equals(tv_nationality.getText().toString())){
				Toast.makeText(baseContext,"请先选择国籍/地区!",Toast.LENGTH_SHORT).show();
				break;
			}
			if("请选择".equals(tv_idcard_type.getText().toString())){
				Toast.makeText(baseContext,"请先选择证件类型!",Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(baseContext,MyInfoSettingActivity.class);
			intent.putExtra("index", 2);
			intent.putExtra("nationality", nationalityResult.index);
			intent.putExtra("cardtype", cardTypeResult.index);
			intent.putExtra("type",tv_idcard_type.getText().toString());
			// An existing number is passed for editing only when it is not the placeholder.
			if(!"请填写".equals(tv_idcard_no.getText().toString())){
				intent.putExtra("value",tv_idcard_no.getText().toString());
			}
			startActivity(intent);
			break;
		case R.id.rl_idcard_type:
			if("请选择".equals(tv_nationality.getText().toString())){
				Toast.makeText(baseContext,"请先选择国籍/地区!",Toast.LENGTH_SHORT).show();
				break;
			}
			// The type picker opens only for certificate source "01" or "02"; for other
			// nationalities the receiver fixes the type and disables this row.
			if(familyVo.certificate != null && ("01".equals(familyVo.certificate.source) || "02".equals(familyVo.certificate.source))){
				Intent cardTypeIntent = new Intent(baseContext,DicActivity.class);
				cardTypeIntent.putExtra("title","证件类型");
				// The choice list comes from ModelCache, filtered by the selected source code.
				cardTypeIntent.putExtra("data",ModelCache.getInstance().getMyCardTypeList(familyVo.certificate.source));
				cardTypeIntent.putExtra("result",cardTypeResult);
				// This is the same action string `broadcastReceiver` listens for, which routes the
				// choice back to the card-type branch.
				cardTypeIntent.putExtra("action","com.dallavan.mhealthp.my.info.idcardtype");
				startActivity(cardTypeIntent);
			}
			break;
		case R.id.rl_nationalitychoose:
			Intent nationalityIntent= new Intent(baseContext,DicActivity.class);
			nationalityIntent.putExtra("title","国籍/地区");
			nationalityIntent.putExtra("data",ModelCache.getInstance().getNationalityList());
			nationalityIntent.putExtra("result",nationalityResult);
			nationalityIntent.putExtra("action","com.dallavan.mhealthp.my.info.nationality");
			startActivity(nationalityIntent);
			break;
		case R.id.rl_personname:
			Intent intent_name = new Intent(baseContext,MyInfoSettingActivity.class);
			// The index value selects the field the settings screen edits; 1 (name), 2 (ID number)
			// and 5 (phone) match the receiver's cases for the same values.
			intent_name.putExtra("index", 1);
			if(!StringUtil.isEmpty(familyVo.personName)){
				intent_name.putExtra("value", familyVo.personName);
			}
			startActivity(intent_name);
			break;
		case R.id.rl_phone_no:
			Intent intent_phone = new Intent(baseContext,MyInfoSettingActivity.class);
			intent_phone.putExtra("index", 5);
			if(!StringUtil.isEmpty(familyVo.phoneNo)){
				intent_phone.putExtra("value", familyVo.phoneNo);
			}
			startActivity(intent_phone);
			break;
		case R.id.rl_relation_choose:
			Intent relationIntent= new Intent(baseContext,DicActivity.class);
			relationIntent.putExtra("title","关系选择");
			relationIntent.putExtra("data",ModelCache.getInstance().getFamilyRelationList());
			relationIntent.putExtra("result",relationShipResult);
			relationIntent.putExtra("action","com.dallavan.mhealthp.my.family.add.relation");
			startActivity(relationIntent);
			break;
		case R.id.rl_sexchoose:

			Intent sexIntent= new Intent(baseContext,MyInfoSexActivity.class);
			if(!StringUtil.isEmpty(familyVo.sex)){
				// Sex is sent as an int and defaults to 1 when nothing has been chosen yet.
				sexIntent.putExtra("sex", Integer.parseInt(familyVo.sex));
			}else{
				sexIntent.putExtra("sex", 1);
			}
			startActivity(sexIntent);


			break;
		case R.id.tv_next:
			fromx=0;
			tox=0;
			// The step-0 request ignores its parameters. The offsets are set after execute, but
			// onPostExecute runs later on the main thread, after this handler returns, so
			// startAnimation sees these values.
			if(validateData(step)){
				stepTask=new StepTask();
				stepTask.execute();
				fromx=AppApplication.getWidthPixels()/4-pp.getWidth()/2;//从left开始 以后有用到
				tox=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
			}

			break;
		case R.id.tv_submit:
			fromx=0;
			tox=0;
			if(validateData(step)){
				// Any earlier step request is cancelled before the save starts. `familyVo` goes in
				// as `params[0]` for getParms.
				AsyncTaskUtil.cancelTask(stepTask);
				stepTask=new StepTask();
				stepTask.execute(familyVo);
				// Continues the marker from the second quarter to five quarters of the width, i.e.
				// past the second indicator.
				fromx=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
				tox=AppApplication.getWidthPixels()*5/4-pp.getWidth()/2;
			}
			break;
		}
	}

	/**
	 *选择生日
	 */
	private void showBirthdayPicker()
	{

		View timepickerview = mInflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(MyFamilyAddActivity.this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Opens the picker on the current birthday when `sTime` parses as yyyy-MM-dd; otherwise it
		// opens on today's date.
		if (JudgeDate.isDate(sTime, "yyyy-MM-dd"))
		{
			try
			{
				calendar.setTime(floatDateFormat.parse(sTime));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DATE);

		//选择生日
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override public void onDateSet(DatePicker datePicker, int year, int month, int day)
			{
				String DateTime = "";
				String mm = "";
				String dd = "";
				// `month` is 0-based, so values 0 to 8 (January to September) get a leading zero,
				// e.g. 8 becomes "09" and 9 becomes "10".
				if(month <= 8){
					mm = "0" + (month + 1) + "";
				}else{
					mm = String.valueOf((month + 1));
				}
				if(day <=9){
					dd = "0" + day + "";
				}else {
					dd = String.valueOf(day);
				}
				// The view, `sTime`, the model and the picker seed are updated only when
				// DateUtil.check accepts the date.
				if(DateUtil.check(year+"-"+mm+"-"+dd)){
                    DateTime = (new StringBuilder()).append(year).append("-").append(mm).append("-").append(dd).toString();
                    tv_birthday.setText(DateTime);
                    sTime=tv_birthday.getText().toString();
                    familyVo.dob=sTime;
                    m_year = year;
                    m_month = month;
                    m_day = day;
                }
			}
		}, m_year, m_month, m_day);
		// Caps the picker at the current time so a future birthday cannot be chosen.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}



	class StepTask extends AsyncTask<FamilyVo, Object, ResultModel<FamilyVo>>{
		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("处理中...");
			}

			progressDialog.show();
		}

		@Override protected ResultModel<FamilyVo> doInBackground(FamilyVo... params)
		{

			// The request depends on `step`: 0 checks the certificate against existing members, 1
			// saves the member. Any other value returns null, which onPostExecute reports as a
			// failure.
			switch (step)
			{
				case 0:
					// The check takes a single positional argument: the certificate map.
					List<Object> check=new ArrayList<Object>();
					check.add(getCheckParams(familyVo));
					return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "checkFamilyMember",check);
				case 1:
					return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "saveFamilyMember", getParms(params[0]));
			}
			return null;
		}

		/**
		 * Builds the positional save arguments in this order: the person map, the relation, the
		 * typed SMS code and the constant "1".
		 */
		private List<Object> getParms(FamilyVo vo)
		{
			List<Object> list=new ArrayList<Object>();
			HashMap<String, Object> person=new HashMap<String, Object>();
			person.put("personName",vo.personName);
			// `mpiId` is sent only when it exists, for example from a record returned by the
			// check.
			if(!StringUtil.isEmpty(vo.mpiId)){
				person.put("mpiId",vo.mpiId);
			}
			person.put("sex",vo.sex);
			person.put("dob",vo.dob);
			person.put("phoneNo",vo.phoneNo);
			person.put("photoFileId",vo.photoFileId);
			// An empty nationality falls back to code "01", matching the default set in initData.
			if(TextUtils.isEmpty(vo.nationality)) {
				person.put("nationality", "01");
			}else{
				person.put("nationality", vo.nationality);
			}
			if(vo.certificate!=null){
				person.put("certificate",getCheckParams(vo));
			}
			list.add(person);
			list.add(vo.getRelation());
			list.add(etCheckcard.getText().toString());
			list.add("1");
			return list;
		}

		/**
		 * Returns an empty map when there is no certificate, so the request still gets one
		 * argument.
		 */
		private HashMap<String, String> getCheckParams(FamilyVo vo){
			HashMap<String, String> certificate=new HashMap<String, String>();
			if(vo.certificate!=null){
				certificate.put("certificateNo",vo.certificate.certificateNo);
				certificate.put("certificateType",vo.certificate.certificateType);
				certificate.put("source",vo.certificate.source);
			}
			return certificate;
		}

		@Override protected void onPostExecute(ResultModel<FamilyVo> result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed and dropped before the result is handled, including the
			// failure branches.
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}
			if(result!=null){
				// A `statue` of 1 means success. Any other value shows the server's message, and a
				// null result shows a generic failure toast.
				if(result.statue==1){//校验成功 开始判断
					switch (step)
					{
						case 0:
							if(result.data!=null)
							{
								// A found member replaces the whole model and locks the fields it
								// fills. The step advances whether or not a record came back.
								familyVo=result.data;//取得查询回的结果;
								setData(result.data);
							}
							//无记录则直接进行下一步
							startAnimation();
							break;
						case 1:
							/**
							 * 判断年龄，8岁及以下设置免疫计划
							 */
							if (DateUtil.getAge(sTime)<=8) {
								submitPlanImmunicationTask = new SubmitPlanImmunicationTask();
								submitPlanImmunicationTask.execute(result.data.mpiId);
							}

							// Other screens can listen for this action to learn that a member was
							// added; the form then closes without waiting for the follow-up
							// request.
							Intent submit=new Intent("com.dallavan.mhealthp.my.family.add");
							sendBroadcast(submit);
							back();
							break;
					}
				}else{
					result.showToast(baseContext);
				}

			}else{
				Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())){
				String result = intent.getStringExtra("value");//接收到的值
				int index = intent.getIntExtra("index", 0);
				// The `index` value tells which field the settings screen edited: 1 name, 2
				// certificate number, 3 sex, 5 phone.
				switch (index){
					case 1://修改姓名
						// An empty value is stored as "" and the placeholder is shown, so
						// validation treats the field as unfilled.
						if(StringUtil.isEmpty(result)){
							result = "";
							tv_personname.setText("请填写");
						}else{
							tv_personname.setText(result);
						}
						familyVo.personName = result;
						// Re-broadcasts the new name for any listener on that action.
						Intent i = new Intent("com.dallavan.mhealthp.my.name");
						i.putExtra("name", result);
						sendBroadcast(i);
						break;

					case 2://修改证件号
						// The certificate branch needs both codes, so the update is dropped while
						// either choice is missing.
						if(nationalityResult == null || cardTypeResult == null){
							return;
						}
						if(familyVo.certificate == null)
							familyVo.certificate = new CertificateVo();

						if(StringUtil.isEmpty(result)){
							result = "";
							tv_idcard_no.setText("请填写");
						}else{
							tv_idcard_no.setText(result);
							// Only when both the nationality and certificate type codes are "01"
							// are sex and birthday derived from the number; "男" maps to "1" and
							// "女" to "2", the same codes case 3 turns back into text.
							if("01".equals(nationalityResult.index) && "01".equals(cardTypeResult.index)){
								tv_sex.setText(IDCard.getSex(result));
								if("男".equals(tv_sex.getText().toString())){
									familyVo.sex="1";
								}else if("女".equals(tv_sex.getText().toString())){
									familyVo.sex="2";
								}
								sTime=IDCard.getBirthDay(result);
								tv_birthday.setText(sTime);
								familyVo.dob=sTime;
							}
						}
						// An empty value still clears the stored number, so the model never keeps
						// a number the view no longer shows.
						familyVo.certificate.certificateNo = result;
						break;

					case 3://修改性别
						if(StringUtil.isEmpty(result)){
							result = "";
							tv_sex.setText("请选择");
						}else{
							// Code 1 shows "男", and any other number shows "女".
							tv_sex.setText(Integer.valueOf(result)==1?"男":"女");
						}
						familyVo.sex = result;
						break;

					case 5://手机号
						if(StringUtil.isEmpty(result)){
							result = "";
							tv_phone.setText("请填写");
						}else{
							tv_phone.setText(result);
						}
						familyVo.phoneNo = result;
						break;
				}
			}else if("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())){//国籍/地区
				// A null choice changes nothing; otherwise the nationality is written to the
				// certificate source and to `nationality`, and the number is reset because it
				// belongs to the old type.
				nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
				if(nationalityResult != null){
					tv_nationality.setText(nationalityResult.itemName);
					if(familyVo.certificate == null)
						familyVo.certificate = new CertificateVo();
					familyVo.certificate.source = nationalityResult.index;
					familyVo.certificate.sourceText = nationalityResult.itemName;
					familyVo.nationality = nationalityResult.index;
					tv_idcard_no.setText("请填写");
					//01-中国  02-港澳  03-台湾  04-国外
					if("01".equals(nationalityResult.index)){
						tv_idcard_type.setText("居民身份证");
						cardTypeResult=new ChoiceItem("01","居民身份证");
						familyVo.certificate.certificateType = "01";
						familyVo.certificate.certificateTypeText = "居民身份证";
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
						rl_idcard_type.setEnabled(true);
					}else if("02".equals(nationalityResult.index)){
						tv_idcard_type.setText("港澳居民来往内地通行证");
						cardTypeResult=new ChoiceItem("06","港澳居民来往内地通行证");
						familyVo.certificate.certificateType = "06";
						familyVo.certificate.certificateTypeText = "港澳居民来往内地通行证";
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
						rl_idcard_type.setEnabled(true);
					}else{
						if("03".equals(nationalityResult.index)){
							tv_idcard_type.setText("台湾居民来往内地通行证");
							cardTypeResult=new ChoiceItem("07","台湾居民来往内地通行证");
							familyVo.certificate.certificateTypeText = "台湾居民来往内地通行证";
							familyVo.certificate.certificateType = "07";
						}else if("04".equals(nationalityResult.index)){
							tv_idcard_type.setText("护照");
							cardTypeResult=new ChoiceItem("03","护照");
							familyVo.certificate.certificateType = "03";
							familyVo.certificate.certificateTypeText = "护照";
						}
						findViewById(R.id.right10).setVisibility(View.INVISIBLE);
						rl_idcard_type.setEnabled(false);
					}
				}
			}else if("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())){
				//证件类型
				cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
				// A new type invalidates any number already entered, so the number goes back to
				// its placeholder.
				tv_idcard_type.setText(cardTypeResult.itemName);
				familyVo.certificate.certificateType = cardTypeResult.index;
				tv_idcard_no.setText("请填写");
			}else if("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())){
				//关系
				relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
				// The relation index is stored on the model and read back as the second save
				// argument in getParms.
				tv_relationship.setText(relationShipResult.itemName);
				familyVo.setRelation(relationShipResult.index);
			}
		}
	};

	class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The code button is disabled while the request runs so it cannot be pressed twice.
			tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
			tv_checkcard.setEnabled(false);
			tv_checkcard.setText("获取中...");
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			List<Object> list = new ArrayList<>();
			// Positional arguments to the SMS service: a tenant id, a role string, the phone
			// number from `params[0]` and the purpose "saveFamily".
			list.add("hcn.baoshihua");
			list.add("patient");
			list.add(params[0]);
			list.add("saveFamily");
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			if (result != null) {
				if (result.statue == 1) {
					// The countdown starts only when the send succeeds; any failure restores the
					// button at once.
					countDownTimer.start();
					Toast.makeText(baseContext, "已成功发送短信", Toast.LENGTH_SHORT).show();
				} else {
					result.showToast(baseContext);
					resetCheckcard();
				}
			} else {
				Toast.makeText(baseContext, "请检查你的手机号", Toast.LENGTH_SHORT).show();
				resetCheckcard();
			}
		}
	}

	private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ConfigContentVo> doInBackground(String... params) {
			List<Object> params1 = new ArrayList<>();
			Map<String, String> map = new HashMap<>();
			// Asks for the copy under configuration id "0119-04" with an empty org id.
			map.put("orgId", "");//机构id，默认传空
			map.put("tenantId", "hcn.baoshihua");
			map.put("configurationId", "0119-04");
			params1.add(map);
			return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", params1);
		}

		@Override
		protected void onPostExecute(ResultModel<ConfigContentVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						ConfigContentVo data = result.data;
						// The same HTML goes into both content views, one per step layout. Empty
						// content clears them, and a failed request leaves them as they were.
						if (!StringUtil.isEmpty(data.getContent())) {
							tv_content.setText(Html.fromHtml(data.getContent()));
							tv_content2.setText(Html.fromHtml(data.getContent()));
						} else {
							tv_content.setText("");
							tv_content2.setText("");
						}
					}
				}
			}
		}
	}

	/**
	 * 设置儿童免疫计划
	 */
	class SubmitPlanImmunicationTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<ChildListVo>> doInBackground(String... params) {
			// The single argument is the new member's `mpiId`.
			List<Object> list = new ArrayList<>();
			list.add(params[0]);
			return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest", "pcn.immunityAppService", "addImmunityVaccinePlan", list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ChildListVo>> result) {
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// The event is posted on the default EventBus so any subscriber can refresh
					// its list; a failure only shows the server's message.
					EventBus.getDefault().post(new PlanImmunizationAddEvent());//通知儿童列表数据更新
				} else {
					result.showToast(baseContext);
				}
			}
		}

	}

	//友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("MyFamilyAddActivity"); //统计页面
		MobclickAgent.onResume(baseContext);       //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFamilyAddActivity");
		MobclickAgent.onPause(baseContext);
	}

}
