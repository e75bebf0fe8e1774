/*
 * Shows one report explanation taken from the "vo" intent extra: its title in the action bar, its
 * remark text and an image fetched from the server's upload path. Tapping the image opens
 * ReportExplainPreActivity with the same object. onCreate finds the views before initData fills
 * them, and initListener runs after vo is set, so the click always passes the loaded object.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class ReportExplainActivity extends BaseActivity {

	private TextView tv_explain;
	private ImageView iv_explain;
	public ReportExplainVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_explain);
		findView();
		initData();
		initListener();
	}

	@Override
	public void findView() {
		findActionBar();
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
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		iv_explain = (ImageView) findViewById(R.id.iv_explain);
	}

	public void initData(){
		// Callers must supply a ReportExplainVo under "vo"; this method does not handle a missing
		// extra.
		vo = (ReportExplainVo) this.getIntent().getSerializableExtra("vo");
		actionBar.setTitle(vo.instructionTitle);
		tv_explain.setText(vo.remark);
		// instructionPicture is appended to the fixed upload path to build the image address.
		BitmapUtil.showNetWorkImage(baseContext, iv_explain, "http://hcn.example/hcn-web/upload/"+vo.instructionPicture, 0);
	}


	private void initListener(){
		iv_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReportExplainActivity.this,ReportExplainPreActivity.class);
				intent.putExtra("vo",vo);
				startActivity(intent);
			}
		});
	}
}
