/*
 * Second step of password recovery: it takes an SMS code and a new password for the number passed
 * in as "phonenum", then submits them. The six-digit code is typed into one field and copied one
 * digit per box by show. The submit button becomes clickable once six characters are entered. An
 * image check gates the resend label: on success a one-minute countdown runs on the label, and
 * resetCheckcard stops the countdown and restores the label. IdentifyPassWordTask sends the
 * number, hashed password and code, and on success a dialog leads back to LoginActivity.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.IdentifyingCodeVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.view.MenuHidingEditText;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class Password2Activity extends BaseActivity implements View.OnClickListener {
	private String phonenum;
	private MenuHidingEditText et_user;
	private TextView tv_get_checkno;

	private CheckTask checkTask;
	private int lastLengh;
	private IdentifyNumTask identifyNumTask;
	private TextView tv_checknum5;
	private TextView tv_checknum4;
	private TextView tv_checknum3;
	private TextView tv_checknum2;
	private TextView tv_checknum1;
	private TextView tv_checknum0;
	private TextView tv_checkcard;
	// 发送验证码
	private CountDownTimer countDownTimer;
	private EditText et_checknum;
	private IdentifyPassWordTask mIdentifyPassWordTask;


	/**
	 * Bound to the same view as et_user (R.id.et_user), so the text checked here as the new
	 * password is also what gets hashed through et_user on submit.
	 */
	EditText et_newpassword;
	ImageView ivShowpassword;



	/**
	 * Tracks whether the password field is in visible-text mode; the eye icon flips it after each
	 * switch.
	 */
	boolean isshow = false;

	private ImageView iv_goback;
	private TextView tv_phone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password2);
		SystemBarTintManager tintManager = new SystemBarTintManager(Password2Activity.this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
		initIDData();
	}

	private void initIDData() {
		// The number read here is sent unchanged in the requests and passed on to
		// Password3Activity.
		phonenum = getIntent().getStringExtra("phonenum");
		iv_goback = (ImageView) findViewById(R.id.iv_goback);

		et_user = (MenuHidingEditText) findViewById(R.id.et_user);

		et_checknum = (EditText) findViewById(R.id.et_checknum);
		tv_get_checkno = (TextView) findViewById(R.id.tv_get_checkno);
		tv_checknum5 = (TextView) findViewById(R.id.tv_checknum5);
		tv_checknum4 = (TextView) findViewById(R.id.tv_checknum4);
		tv_checknum3 = (TextView) findViewById(R.id.tv_checknum3);
		tv_checknum2 = (TextView) findViewById(R.id.tv_checknum2);
		tv_checknum1 = (TextView) findViewById(R.id.tv_checknum1);
		tv_checknum0 = (TextView) findViewById(R.id.tv_checknum0);
		tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText("请输入"+CommonUtil.getPhoneStr(phonenum)+"手机收到的验证短信");
		
		iv_goback.setOnClickListener(this);


		et_newpassword = (EditText) findViewById(R.id.et_user);
		ivShowpassword = (ImageView) findViewById(R.id.iv_showpassword);
		ivShowpassword.setOnClickListener(this);

		et_checknum.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.d("ASD", s.toString());
				char[] str = s.toString().toCharArray();
				// All six boxes are cleared first so that deleted digits disappear. Then each
				// typed character fills its box: for example "408" shows 4, 0 and 8 in the first
				// three boxes and leaves the other three blank.
				for (int i = 0; i < 6; i++) {
					show(i + 1, 0, false);
				}
				for (int i = 0; i < str.length; i++) {
					// Each character is parsed as a single digit. show ignores indexes above 6, so
					// characters beyond the sixth are not displayed.
					show(i + 1, Integer.parseInt(String.valueOf(str[i])), true);
				}

				// Submit is enabled at six characters. onClick still rechecks the length, so a
				// code later shortened is rejected there.
				if (s.toString().length() == 6) {
					tv_get_checkno.setClickable(true);
					tv_get_checkno.setBackgroundResource(R.drawable.btn_green);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		// A 60-second countdown that ticks every 1 ms, with the label showing whole seconds. For
		// example, 59990 ms left gives (59990 + 15) / 1000 = 60, and 985 ms left gives 1, so a
		// tick that lands a few milliseconds before a second boundary still shows that second.
		countDownTimer = new CountDownTimer(60000, 1) {
			@Override
			public void onTick(long l) {
				tv_checkcard.setText("(" + (l + 15) / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				resetCheckcard();
			}
		};

		// Submit starts grey and unclickable until the code field reaches six characters.
		tv_get_checkno.setBackgroundResource(R.drawable.gray_oval);
		tv_get_checkno.setOnClickListener(this);
		tv_checkcard.setOnClickListener(this);
		tv_get_checkno.setClickable(false);
		
		// The dialog is built with the number and the "findPwd" purpose. A passed check starts the
		// countdown; a failed one restores the resend label.
		ShowImageVerifyDialog showImageVerifyDialog=new ShowImageVerifyDialog(mContext,phonenum,"findPwd");
		showImageVerifyDialog.setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
			
			@Override
			public void verifyResult(boolean isSucess) {
				if (isSucess) {
					countDownTimer.start();
				}else {
					resetCheckcard();
				}
			}
		});

	}

	/**
	 * Maps a 1-based index to box tv_checknum(index-1). When show is false the box is cleared, and
	 * an index outside 1 to 6 does nothing.
	 */
	private void show(int index, int value, boolean show) {
		switch (index) {
		case 1:
			if (show) {
				tv_checknum0.setText(String.valueOf(value));
			} else {
				tv_checknum0.setText("");
			}
			break;
		case 2:
			if (show) {
				tv_checknum1.setText(String.valueOf(value));
			} else {
				tv_checknum1.setText("");
			}
			break;
		case 3:
			if (show) {
				tv_checknum2.setText(String.valueOf(value));
			} else {
				tv_checknum2.setText("");
			}
			break;

		case 4:
			if (show) {
				tv_checknum3.setText(String.valueOf(value));
			} else {
				tv_checknum3.setText("");
			}
			break;

		case 5:
			if (show) {
				tv_checknum4.setText(String.valueOf(value));
			} else {
				tv_checknum4.setText("");
			}
			break;
		case 6:
			if (show) {
				tv_checknum5.setText(String.valueOf(value));
			} else {
				tv_checknum5.setText("");
			}
			break;
		default:
			break;

		}
	}


	@Override
	public void findView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback:
			finish();
			break;
		case R.id.iv_showpassword:
			// After switching between hidden and visible input types, the cursor is moved back to
			// the end of the text, because setInputType can reset the selection.
			if (isshow) {
				ivShowpassword.setImageResource(R.drawable.cb_secret);
				et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				ivShowpassword.setImageResource(R.drawable.cb_secret_reverce);
				et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			isshow = !isshow;
			et_newpassword.setSelection(et_newpassword.getText().toString().length());
			break;
		case R.id.tv_checkcard:
			
			// Resend builds a fresh image-check dialog with the same listener as initIDData, so
			// the countdown restarts only after a passed check.
			ShowImageVerifyDialog showImageVerifyDialog=new ShowImageVerifyDialog(mContext,phonenum,"findPwd");
			showImageVerifyDialog.setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
				
				@Override
				public void verifyResult(boolean isSucess) {
					if (isSucess) {
						countDownTimer.start();
					}else {
						resetCheckcard();
					}
				}
			});

			break;
		case R.id.tv_get_checkno:
			String str = et_checknum.getText().toString().trim();

			// Checks run in this order: code present, code exactly six characters, password
			// present, then StringUtils.validatePwd. The request is sent only when every check
			// passes.
			if (TextUtils.isEmpty(str)) {
				ToastSingle.showToast(Password2Activity.this, "请输入验证码");
			} else if (str.length() != 6) {
				ToastSingle.showToast(Password2Activity.this, "验证码格式错误");
			} else if (StringUtil.isEmpty(et_newpassword.getText().toString().trim())){
				Toast.makeText(baseContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if(!StringUtils.validatePwd(et_newpassword.getText().toString().trim())){
				showToast("密码必须包含大小写字母和数字，可以使用特殊字符，长度在8-20之间");
			}else {
				mIdentifyPassWordTask = new IdentifyPassWordTask();
				// Parameters are, in order, the phone number, the MD5 of et_user's text (the same
				// view as et_newpassword) and the trimmed code.
				mIdentifyPassWordTask.execute(phonenum, MD5.getMD5(et_user.getText().toString()),str);
			}

			break;
		default:
			break;

		}

	}
	class IdentifyPassWordTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is skipped when the activity is already finishing, but
			// onPostExecute still calls closeLoadingDialog.
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
			// Request arguments, in order: a fixed identifier string, the role "patient", then the
			// phone, hashed password and code from params.
			List<Object> list = new ArrayList<Object>();
			list.add("YOUR_APP_ID");
			list.add("patient");
			list.add(params[0]);
			list.add(params[1]);
			list.add(params[2]);

			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.register", "findPassword", list);
		}

		@Override
		protected void onPostExecute(ResultModel<IdentifyingCodeVo> model) {
			closeLoadingDialog();
			if (null != model) {
				// statue 1 takes the success branch. Any other value lets the model show its own
				// message, and a null model shows a generic failure toast.
				if (model.statue == 1) {
					AlertDialog.Builder AB = new AlertDialog.Builder(Password2Activity.this);
					AB.setIcon(android.R.drawable.ic_dialog_info);
					AB.setTitle("操作成功");
					AB.setMessage("密码设置成功，点击返回登录");
					AB.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// RESULT_OK is set before popToActivity and finish, so a waiting
							// caller sees success.
							setResult(RESULT_OK);
							popToActivity(mContext, LoginActivity.class);
							finish();
						}

					});
					AlertDialog alert = AB.create();
					alert.show();

				} else {
					model.showToast(Password2Activity.this);
				}
			} else {
				ToastSingle.showToast(Password2Activity.this, "操作失败");
			}
		}
	}

	/**
	 * Requests an SMS code for params[0] with the purpose "pwd". While the request runs, the
	 * resend label shows a busy state and is disabled. Every outcome other than success calls
	 * resetCheckcard to enable the label again.
	 */
	class CheckTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
			tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
			tv_checkcard.setText("获取中...");
			tv_checkcard.setEnabled(false);
		}

		@Override
		protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			list.add("YOUR_APP_ID");
			list.add("patient");
			list.add(params[0]);
			list.add("pwd");

			return HttpApi.parserData(IdentifyingCodeVo.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<IdentifyingCodeVo> model) {
			closeLoadingDialog();
			if (null != model) {
				if (model.statue == 1) {
					// The countdown starts only after the server accepts the send, and it keeps
					// the label locked until onFinish resets it.
					countDownTimer.start();
					ToastSingle.showToast(Password2Activity.this, "已成功发送短信");
				} else {
					model.showToast(Password2Activity.this);
					resetCheckcard();
				}
			} else {
				ToastSingle.showToast(Password2Activity.this, "请检查你的手机号");
				resetCheckcard();
			}
		}
	}

	/**
	 * The running countdown is cancelled first so that a later onTick cannot overwrite the
	 * restored text. The null check covers calls made before initIDData has created the timer.
	 */
	private void resetCheckcard() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		tv_checkcard.setText("重新发送");
		tv_checkcard.setEnabled(true);
		tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
	}

	/**
	 * Checks the SMS code with the server, sending params[0], params[1] and the purpose "findPwd".
	 * On success it opens Password3Activity with the same "phonenum" extra; otherwise it shows the
	 * model's message or a generic failure toast.
	 */
	class IdentifyNumTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				showLoadingDialog();
			}
		}

		@Override
		protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();
			list.add(params[0]);
			list.add(params[1]);
			list.add("findPwd");

			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCodeV2", list);
		}

		@Override
		protected void onPostExecute(ResultModel<IdentifyingCodeVo> model) {
			closeLoadingDialog();
			if (null != model) {
				if (model.statue == 1) {
					Intent intent = new Intent(Password2Activity.this, Password3Activity.class);
					intent.putExtra("phonenum", phonenum);
					startActivity(intent);
				} else {
					model.showToast(Password2Activity.this);
				}
			} else {
				ToastSingle.showToast(Password2Activity.this, "操作失败");
			}
		}
	}

}
