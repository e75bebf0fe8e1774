/*
 * Drives a phone-number registration screen: it checks the inputs, gates the SMS-code countdown
 * behind an image verification dialog, and submits the registration in a background task together
 * with an optional invitation code. The invitation code can come from scanning a QR code in a
 * camera activity or from decoding a QR image picked from storage. Both paths end in
 * onActivityResult, which pulls the code out of the scanned text into et_welcome. A 60-second
 * CountDownTimer built in setClick drives the code button's label, and resetCheckcard restores the
 * button. onCreate must call findView before setClick, because every listener dereferences the
 * fields findView fills.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.set.ConfigActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.PwdCheckUtil;
import com.dallavan.hcn.pub.util.ScaleAnimation;
import com.dallavan.hcn.pub.util.SoftkeyboardIsShow;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.util.zxing.utils.RGBLuminanceSource;
import com.dallavan.hcn.pub.util.zxing.utils.Utils;
import com.dallavan.hcn.pub.view.AdjustSizeLinearLayout;
import com.dallavan.hcn.pub.view.MenuHidingEditText;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import zzj.library.PermissionRequest;

public class RegisterActivity extends BaseActivity {
	/**
	 * et_welcome holds the invitation code; RegTask reads it on the UI thread before the request
	 * runs.
	 */
	private EditText etUser, et_welcome;
	private EditText etCheckcard;
	private MenuHidingEditText etPwd;
	private ImageView ivUserclear, ivPwdclear;
	private TextView tv_checkcard, protocol, ysprotocol;
	/**
	 * Raw text of the last scanned or decoded QR code, parsed for an invitation code in
	 * onActivityResult; it starts as an empty string rather than null.
	 */
	private String codeResult = "";
	private AdjustSizeLinearLayout asll_login;
	/**
	 * Posted to once the logo has been laid out, so the keyboard helper is built only after
	 * scaleAnimation exists.
	 */
	private Handler handlerAn;
	// 用于二维码
	private int REQUEST_CODE = 0;
	/**
	 * Request code for the image chooser, kept apart from REQUEST_CODE (0) for the camera scan so
	 * onActivityResult can tell the two results apart.
	 */
	private int REQUEST_CODE_PHOTO = 1;
	/**
	 * Filesystem path resolved from the picked image's content URI, then handed to decode.
	 */
	private String photo_path = "";
	/**
	 * Chooser dialog, created fresh on each scan-icon click; it is null until the first click,
	 * which is why dismissDialog checks it.
	 */
	private Dialog builder;
	private View viewDialog;
	private View mainView;
	private ProgressDialog progressDialog;
	private RxPermissions rxPermissions;
	private ImageView iv_scan;
	private ImageView iv_logo;
	private ScaleAnimation scaleAnimation;
	private View decorView;
	private ImageView iv_goback;
	private SoftkeyboardIsShow softkeyboardIsShow;
	private RelativeLayout relativeLayout;
	private RelativeLayout rl_secret_text;// 显示密码的框架
	private CheckBox cb_ifcansee;// 显示密码的checkbox

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		StatusBarUtil.setRootViewFitsSystemWindows(this, false);
		rxPermissions = new RxPermissions(this);
		// findView must run first, since setClick attaches listeners to the views it assigns.
		findView();
		setClick();
		relativeLayout.setVisibility(View.GONE);

	}

	private void setClick() {

		// Runs for 60000 ms with a 1 ms tick request. The label adds 15 ms before the integer
		// division, so 59990 ms left shows 60 seconds and 985 ms left still shows 1 second, while
		// 984 ms left shows 0.
		countDownTimer = new CountDownTimer(60000, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_checkcard.setText("(" + (millisUntilFinished + 15) / 1000
						+ "秒)");
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the button returns to its idle text and state.
				resetCheckcard();
			}

		};

		tv_checkcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code button checks only the phone number: empty first, then format. The
				// first failure focuses the field and shows a message.
				if (StringUtil.isEmpty(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不能为空，请输入",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isMobilPhoneNumber(etUser.getText()
						.toString()) == false) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不符合规则，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					MobclickAgent.onEvent(baseContext, "register");
					// The countdown starts only when the verification dialog reports success; a
					// failed verification resets the button instead.
					new ShowImageVerifyDialog(mContext, etUser.getText()
							.toString().trim(), "register")
							.setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
								@Override
								public void verifyResult(boolean result) {
									if (result) {
										countDownTimer.start();
									} else {
										resetCheckcard();
									}
								}
							});
				}
			}
		});

		etUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the phone field has text. INVISIBLE keeps its
				// layout space.
				if (etUser.getText().toString().length() == 0)
					ivUserclear.setVisibility(View.INVISIBLE);
				else
					ivUserclear.setVisibility(View.VISIBLE);
			}
		});

		ivUserclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etUser.setText("");
			}
		});

		findViewById(R.id.tv_reg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event is recorded on every tap, before any validation.
				MobclickAgent.onEvent(baseContext, "register");

				// Checks run in a fixed order: phone empty, phone format, password empty, password
				// rule, code empty, Chinese characters in the password. Only the first failure is
				// reported, and no request is sent until all of them pass.
				if (StringUtil.isEmpty(etUser.getText().toString())) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不能为空，请输入",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isMobilPhoneNumber(etUser.getText()
						.toString()) == false) {
					etUser.requestFocus();
					Toast.makeText(RegisterActivity.this, "手机号不符合规则，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(etPwd.getText().toString())) {
					etPwd.requestFocus();
					Toast.makeText(RegisterActivity.this, "密码不能为空，请输入",
							Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.validatePwd(etPwd.getText().toString())) {
					etPwd.requestFocus();
					showToast("密码必须包含大小写字母和数字，可以使用特殊字符，长度在8-20之间");
				} else if (StringUtil.isEmpty(etCheckcard.getText().toString())) {
					etCheckcard.requestFocus();
					Toast.makeText(RegisterActivity.this, "验证码不能为空，请输入",
							Toast.LENGTH_SHORT).show();
					//密码不能为中文字符
				} else if (PwdCheckUtil.isContainChineseCharacters(etPwd.getText().toString().trim())) {
					ToastSingle.showToast(RegisterActivity.this,"密码中不可以包含中文字符");
				} else {

					// Kept in a field so onDestroy can cancel it. The arguments are a fixed
					// identifier, the phone, the MD5 of the password and the SMS code, and RegTask
					// forwards them to the server in that order.
					task = new RegTask();
					task.execute("hcn.baoshihua", etUser.getText().toString(),
							MD5.getMD5(etPwd.getText().toString()), etCheckcard
									.getText().toString());
				}

			}
		});
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the main view hides the soft keyboard, but only while a focused
				// view with a window token exists.
				if ((RegisterActivity.this.getCurrentFocus() != null)
						&& (RegisterActivity.this.getCurrentFocus()
								.getWindowToken() != null)) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							RegisterActivity.this.getCurrentFocus()
									.getWindowToken(),
							0);
				}
				// Returning false leaves the touch unconsumed, so child views still receive it.
				return false;
			}
		});

		addClickEffect(protocol);
		protocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, ProtocolActivity.class);
				startActivity(intent);
			}
		});

		addClickEffect(ysprotocol);
		ysprotocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						ConfigActivity.class);
				// ConfigActivity is opened with a title, a fixed document code and an empty orgId.
				intent.putExtra("title", "隐私保护协议");
				intent.putExtra("code", "0120-03");
				intent.putExtra("orgId", "");
				startActivity(intent);
			}
		});

		iv_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开Diolog
				builder = new Dialog(RegisterActivity.this,
						R.style.dialog_fullscreen);
				// The dialog is shown before its content is set; each click builds a new dialog
				// and overwrites builder, so dismissDialog closes the latest one.
				builder.show();
				viewDialog = LayoutInflater.from(RegisterActivity.this)
						.inflate(R.layout.dialog_photo, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						AppApplication.getWidthPixels(),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				builder.setContentView(viewDialog, params);
				((Button) viewDialog.findViewById(R.id.btn_camera))
						.setText("扫一扫");
				((Button) viewDialog.findViewById(R.id.tv_title))
						.setText("获取邀请码");
				viewDialog.findViewById(R.id.btn_camera).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Camera permission is requested through RxPermissions. Only on
								// grant is CaptureActivity started with REQUEST_CODE, so its
								// result returns with requestCode 0.
								rxPermissions.request(Manifest.permission.CAMERA)
										.subscribe(
												new Action1<Boolean>() {
													@Override
													public void call(Boolean grant) {
														if (grant) {
															Intent intent = new Intent(
																	RegisterActivity.this,
																	CaptureActivity.class);
															intent.putExtra("title",
																	"扫一扫");
															intent.putExtra("type",
																	"02");
															startActivityForResult(
																	intent,
																	REQUEST_CODE);
															dismissDialog();
														} else {
															ToastUtil
																	.showShort("获取手机相机权限失败");
														}
													}
												});
							}
						});
				viewDialog.findViewById(R.id.btn_photo).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Both storage permissions are requested together, and the single
								// boolean is true only when all of them are granted. The picker
								// opens only then.
								rxPermissions
										.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
												Manifest.permission.READ_EXTERNAL_STORAGE)
										.subscribe(
												new Action1<Boolean>() {
													@Override
													public void call(Boolean grant) {
														if (grant) {
															selectQCoder();
															dismissDialog();
														} else {
															Toast.makeText(
																	mContext,
																	"获取文件权限失败",
																	Toast.LENGTH_SHORT).show();
														}
													}
												});

							}
						});
				viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissDialog();
							}
						});

			}
		});

		handlerAn = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Built here rather than in onCreate because it needs scaleAnimation, which the
				// logo's post runnable creates just before sending this message.
				RegisterActivity.this.softkeyboardIsShow = new SoftkeyboardIsShow(
						RegisterActivity.this, scaleAnimation, decorView,
						iv_logo);
				RegisterActivity.this.softkeyboardIsShow.softkeyboardIsShow();
			}
		};

		iv_logo.post(new Runnable() {
			@Override
			public void run() {
				// post defers this until after layout, so getHeight and getWidth return the
				// measured logo size instead of 0.
				scaleAnimation = new ScaleAnimation(2f,
						RegisterActivity.this.iv_logo.getHeight(),
						RegisterActivity.this.iv_logo.getWidth(),
						new AccelerateInterpolator(), 250f);
				RegisterActivity.this.handlerAn.sendEmptyMessage(0);
			}
		});

		iv_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		rl_secret_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the surrounding row toggles the checkbox, which then fires the
				// checked-change listener below.
				cb_ifcansee.setChecked(!cb_ifcansee.isChecked());
			}
		});

		cb_ifcansee
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_ifcansee.isChecked()) {
							// Switching the input type shows or masks the password.
							etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							etPwd.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						// The cursor is moved to the end of the text after the input type changes.
						etPwd.setSelection(etPwd.getText().length());
					}
				});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// PermissionRequest dispatches the result to the methods annotated with request code 12,
		// before the platform default handling runs.
		PermissionRequest.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void scaleLogo() {
		// Has no effect until the logo's post runnable has built the animation.
		if (scaleAnimation != null) {
			scaleAnimation.startAnimation(iv_logo);
		}
	}

	@PermissionDenied(12)
	public void permissiondenied() {

	}

	@PermissionGranted(12)
	public void permissiongranted() {
		// Does the same as the RxPermissions camera path: opens the scanner with REQUEST_CODE and
		// closes the chooser dialog.
		Intent intent = new Intent(RegisterActivity.this, CaptureActivity.class);
		intent.putExtra("title", "扫一扫");
		intent.putExtra("type", "02");
		startActivityForResult(intent, REQUEST_CODE);
		dismissDialog();
	}

	// 获取文件路径
	protected void selectQCoder() {
		Intent innerIntent = new Intent();
		// Below API 19 the generic GET_CONTENT picker is used; from API 19 on the document picker
		// is used. Either way the chosen image comes back under REQUEST_CODE_PHOTO.
		if (Build.VERSION.SDK_INT < 19) {
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
		startActivityForResult(wrapperIntent, REQUEST_CODE_PHOTO);
	}

	/**
	 * 获取界面中的组件
	 */
	@Override
	public void findView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		decorView = getWindow().getDecorView();
		etUser = (EditText) findViewById(R.id.et_user);
		etPwd = (MenuHidingEditText) findViewById(R.id.et_pwd);
		etCheckcard = (EditText) findViewById(R.id.et_checkcard);
		ivUserclear = (ImageView) findViewById(R.id.iv_userclear);
		ivPwdclear = (ImageView) findViewById(R.id.iv_pwdclear);
		tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
		protocol = (TextView) findViewById(R.id.protocol);
		ysprotocol = (TextView) findViewById(R.id.ys_protocol);
		mainView = findViewById(R.id.mainView);
		et_welcome = (EditText) findViewById(R.id.et_welcome);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		asll_login = (AdjustSizeLinearLayout) findViewById(R.id.asll_login);
		rl_secret_text = (RelativeLayout) findViewById(R.id.rl_secret_text);
		cb_ifcansee = (CheckBox) findViewById(R.id.cb_ifcansee);
		// The password field gets a FilterEmoji watcher, applied as the text changes.
		etPwd.addTextChangedListener(new FilterEmoji(etPwd, RegisterActivity.this));
	}

	public RegTask task;
	public CheckTask checkTask;
	private CountDownTimer countDownTimer;

	/**
	 * 重置发送按钮
	 */
	private void resetCheckcard() {
		// Stops any running countdown first, so a late onTick cannot overwrite the restored label.
		if (countDownTimer != null)
			countDownTimer.cancel();
		tv_checkcard.setText("获取验证码");
		tv_checkcard.setEnabled(true);
		tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null)
			countDownTimer.cancel();
		// Stops the countdown and any registration request in flight when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(baseContext);
	}

	/**
	 * 注册
	 */
	class RegTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
		/**
		 * Read in onPreExecute on the UI thread, so doInBackground never touches a view.
		 */
		private String barCode = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
			barCode = et_welcome.getText().toString();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... strings) {
			List<Object> datas = new ArrayList<Object>();

			for (int i = 0; i < strings.length; i++) {
				datas.add(strings[i]);
			}
			// getText().toString() never yields null, so the invitation code is always appended as
			// a fifth value, even if it is empty.
			if (barCode != null) {
				datas.add(barCode);
			}
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.register", "registerPatientWithInviteCode", datas);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			closeLoadingDialog();
			// A null result means no parsed response was returned. Status 1 counts as success; any
			// other status shows the server's own message.
			if (result != null) {
				if (result.statue == 1) {
					// 注册成功执行
					Toast.makeText(RegisterActivity.this, "注册成功",
							Toast.LENGTH_SHORT).show();
					// On success the phone number is stored application-wide before this screen
					// closes.
					AppApplication.phone = etUser.getText().toString();
					finish();
				} else {
					result.showToast(RegisterActivity.this);

				}
			} else {
				Toast.makeText(RegisterActivity.this, "请检查你输入的值是否正确",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 发送短信验证码
	 */
	class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is disabled and shows a pending label while the SMS request runs; each
			// failure path calls resetCheckcard to re-enable it.
			tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
			tv_checkcard.setEnabled(false);
			tv_checkcard.setText("获取中...");
		}

		/**
		 * String...strings (userName)
		 */
		@Override
		protected ResultModel<NullModel> doInBackground(String... strings) {
			List<Object> datas = new ArrayList<Object>();
			// The values are sent in a fixed order: identifier, role, the phone number from the
			// execute argument, and purpose.
			datas.add("hcn.baoshihua");
			datas.add("patient");
			datas.add(strings[0]);// userName
			datas.add("register");
			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.smsService", "getIdentifyingCode", datas);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			if (result != null) {
				if (result.statue == 1) {
					// 发送成功
					countDownTimer.start();
					Toast.makeText(RegisterActivity.this, "已成功发送短信",
							Toast.LENGTH_SHORT).show();
				} else {
					result.showToast(RegisterActivity.this);
					resetCheckcard();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请检查你的手机号",
						Toast.LENGTH_SHORT).show();
				resetCheckcard();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result for request code 96 sends an SMS request for the current phone
		// number. Any earlier CheckTask is cancelled first, so only one runs at a time.
		if (resultCode == RESULT_OK && requestCode == 96) {
			AsyncTaskUtil.cancelTask(checkTask);
			checkTask = new CheckTask();
			checkTask.execute(etUser.getText().toString());
		}
		if (data != null) {
			// The scanner returns its decoded text in the "result" extra.
			if (requestCode == 0) {
				// 处理扫描结果
				codeResult = data.getStringExtra("result");
			}
			if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
				// The DATA column is queried first; if it holds no path, Utils.getPath resolves
				// the URI instead.
				String[] proj = { MediaStore.Images.Media.DATA };
				// 获取选中图片的路径
				Cursor cursor = getContentResolver().query(data.getData(),
						proj, null, null, null);
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					photo_path = cursor.getString(column_index);
					if (photo_path == null) {
						photo_path = Utils.getPath(getApplicationContext(),
								data.getData());
					}
				}
				cursor.close();
				// A null or empty decode result stops here with a "not recognised" message, so
				// invitation parsing is skipped.
				codeResult = decode(photo_path);
				if ("".equals(codeResult) || codeResult == null) {
					Toast.makeText(RegisterActivity.this, "未能识别...",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The code is accepted only when type is jmQRCode, qrVersion is 1.0 and invitationcode
			// is non-empty. Anything else leaves et_welcome unchanged and shows a toast.
			if (StringUtils.getValueByKey(codeResult, "type").equals(
					"jmQRCode")
					&& StringUtils.getValueByKey(codeResult, "qrVersion")
							.equals("1.0")
					&& !StringUtils.isEmpty(StringUtils.getValueByKey(
							codeResult, "invitationcode"))) {
				et_welcome.setText(StringUtils.getValueByKey(codeResult,
						"invitationcode"));
			} else {
				Toast.makeText(RegisterActivity.this, "没有发现邀请码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String decode(String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// The sample size targets about 200 pixels of height: a 1000-pixel-tall image gives 5, and
		// a 150-pixel one gives 0, which is raised to 1.
		int be = (int) (opts.outHeight / 200f);
		if (be <= 0)
			be = 1;
		opts.inSampleSize = be;
		Bitmap mBitmap = BitmapFactory.decodeFile(path, opts);
		try {
			// Any failure, including no code being found, is caught and returned as null, which
			// onActivityResult treats as unrecognised.
			RGBLuminanceSource luminanceSource = new RGBLuminanceSource(mBitmap);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(
					luminanceSource));
			return new MultiFormatReader().decode(bitmap1, null).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void dismissDialog() {
		// Null until the scan icon has been tapped once.
		if (builder != null)
			builder.dismiss();
	}
}
