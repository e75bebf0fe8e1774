/*
 * Shows the app name and the installed version name. Taps on five entries open other screens: the
 * guide with flag 2, the function screen, the version-explanation screen, and ConfigActivity for
 * the service agreement and the privacy policy. findView must run before initData, since initData
 * writes into the text views that findView looks up.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_app_name, tv_app_version;

	private LinearLayout ll_welcome, ll_funtion, ll_explain;

	private TextView tv_fwxy, tv_yszc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("关于我们");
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

		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);

		ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
		ll_funtion = (LinearLayout) findViewById(R.id.ll_function);
		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);

		tv_fwxy = (TextView) findViewById(R.id.tv_fwxy);
		tv_yszc = (TextView) findViewById(R.id.tv_yszc);
		// Both legal links are drawn underlined.
		tv_fwxy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_yszc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		ll_welcome.setOnClickListener(this);
		ll_funtion.setOnClickListener(this);
		ll_explain.setOnClickListener(this);

		tv_fwxy.setOnClickListener(this);
		tv_yszc.setOnClickListener(this);
	}

	private void initData() {
		tv_app_name.setText("健康助手");
		// Prefixes the version name with "V", so a version name of 1.2 shows as V1.2.
		tv_app_version.setText("V" + AppInfoUtil.getVersionName(baseContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_welcome://欢迎界面
				Intent intent=new Intent(baseContext,GuideActivity.class);
				// Extra "flag" is read by GuideActivity; this screen always sends 2.
				intent.putExtra("flag",2);
				startActivity(intent);
				break;
			case R.id.ll_function://功能介绍
				startActivity(new Intent(this, FunctionActivity.class));
				break;
			case R.id.ll_explain://版本说明
				startActivity(new Intent(this, UpdateExplainActivity.class));
				break;
			case R.id.tv_fwxy://服务协议
				Intent intent1 = new Intent(this, ConfigActivity.class);
				intent1.putExtra("title", "服务协议");
				// ConfigActivity shows the title in its action bar and sends the code as
				// configurationId. The empty orgId is sent as an empty orgId parameter.
				intent1.putExtra("code", "0120-02");
				intent1.putExtra("orgId", "");
				startActivity(intent1);
				break;
			case R.id.tv_yszc://隐私政策
				Intent intent2 = new Intent(this, ConfigActivity.class);
				intent2.putExtra("title", "隐私政策");
				// Same screen as the service agreement; only the title and the configuration code
				// differ.
				intent2.putExtra("code", "0120-03");
				intent2.putExtra("orgId", "");
				startActivity(intent2);
				break;

		}
	}
}
