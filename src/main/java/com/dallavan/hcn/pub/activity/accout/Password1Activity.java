/*
 * First step of password recovery: it collects a phone number, checks it locally and passes it on
 * to the code-entry screen. initIDData binds the views, attaches a text watcher and sends every
 * click to onClick. The watcher keeps the clear icon in step with whether the field holds text.
 * The next button moves on only when the number is non-empty and passes StringUtil's mobile-number
 * check, and then starts Password2Activity with the number in the "phonenum" extra.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class Password1Activity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_goback;
	private ImageView iv_clear_password;
	private TextView tv_get_checkno;
	private RelativeLayout rl_clear_password;
	private EditText et_user;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password1);
		SystemBarTintManager tintManager = new SystemBarTintManager(Password1Activity.this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
		initIDData();
	
	}
	
	private void initIDData() {
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
		rl_clear_password = (RelativeLayout) findViewById(R.id.rl_clear_password);
		et_user = (EditText) findViewById(R.id.et_user);
		tv_get_checkno = (TextView) findViewById(R.id.tv_get_checkno);
		
		et_user.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the icon's space in the layout, so the field
				// does not shift as text appears and disappears.
				if(et_user.getText().toString().length()==0) {
					iv_clear_password.setVisibility(View.INVISIBLE);
				}else {
					iv_clear_password.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv_get_checkno.setOnClickListener(this);
		iv_goback.setOnClickListener(this);
		iv_clear_password.setOnClickListener(this);
		rl_clear_password.setOnClickListener(this);
		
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
		case R.id.iv_clear_password:
			et_user.setText("");
			break;
		// rl_clear_password clears the field in the same way as the icon, so tapping either view
		// empties the input.
		case R.id.rl_clear_password:
			et_user.setText("");
			break;
		case R.id.tv_get_checkno:
			//判断是否为空
			if(StringUtil.isEmpty(et_user.getText().toString())) {
				et_user.requestFocus();
				ToastSingle.showToast(Password1Activity.this,"手机号不能为空，请输入");
			}else if(!StringUtil.isMobilPhoneNumber(et_user.getText().toString())) {
				et_user.requestFocus();
				ToastSingle.showToast(Password1Activity.this,"手机号不符合规则，请重新输入");
			}else {
				// The "phonenum" key must match the key Password2Activity reads in initIDData, or
				// the next screen receives null.
				Intent intent=new Intent (Password1Activity.this,Password2Activity.class);
				intent.putExtra("phonenum", et_user.getText().toString());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
}
