/*
 * Shows the result of a payment. The "resultCode" string extra chooses the action bar title and
 * the message. The return text and the action bar back action both leave through back(). Umeng
 * page tracking starts in onResume and ends in onPause under the same page name.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 缴费成功页面
 */
public class PMPaySuccessActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_has_pay;//返回
	private TextView tv_pay;//支付信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaysuccess);
		findView();
	}
	@Override
	public void findView() {
		findActionBar();
		tv_has_pay = (TextView)findViewById(R.id.tv_has_pay);
		tv_pay = (TextView)findViewById(R.id.tv_pay);
		tv_has_pay.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		// Only "1" and "2" change the texts. A missing extra or any other value leaves the
		// layout's own title and message.
		String resultCode = intent.getStringExtra("resultCode");
		if(resultCode!=null){
			if (resultCode.equals("1")) {
				actionBar.setTitle("交易成功");
				tv_pay.setText("恭喜支付成功");
			} else if (resultCode.equals("2")) {
				actionBar.setTitle("处理中");
				tv_pay.setText("支付成功,医院收款处理中，请稍后");
			}
		}
		actionBar.setBackAction(new DallavanActionBar.Action(){

			@Override
			public void performAction(View view) {
				back();
				
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_n;
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_has_pay://返回
			back();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd so Umeng can pair the start and
		// end of this page.
		MobclickAgent.onPageStart("PMPaySuccessActivity");
		MobclickAgent.onResume(baseContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPaySuccessActivity");
		MobclickAgent.onPause(baseContext);
	}
}
