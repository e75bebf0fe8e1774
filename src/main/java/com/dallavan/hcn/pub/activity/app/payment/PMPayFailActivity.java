/*
 * Shows a fixed transaction-failed screen whose back arrow and retry label both call back() to
 * leave it, with Umeng page tracking while it is visible.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 交易失败
 *
 */
public class PMPayFailActivity extends BaseActivity {
	private TextView tv_repay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signpayfail);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("交易失败");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}
		});
		tv_repay = (TextView) findViewById(R.id.tv_repay);
		// The retry label does not restart payment itself; like the back arrow, it only closes
		// this screen.
		tv_repay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PMPayFailActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPayFailActivity");
		MobclickAgent.onPause(baseContext);
	}
}
