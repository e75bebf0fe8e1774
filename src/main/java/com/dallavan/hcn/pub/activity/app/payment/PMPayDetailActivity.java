/*
 * Shows the line items of one fee. PMPayDetailTask sends the fee identifiers from the launching
 * intent to getFeeDetail, and the reply fills the department, doctor, total and fee-name labels
 * and a list driven by PMDetailAdapter. findView and initID must run before initData, because the
 * reply writes into the views they bind. The task is cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费明细
 *
 */
public class PMPayDetailActivity extends BaseActivity {
	private ListView lv_listview;
	private PMDetailAdapter pmDetailAdapter;
	private PMPayDetailTask pmPayDetailTask;
	/**
	 * Request keys copied from the intent extras of the same names; their order in doInBackground
	 * is the order the service receives them in.
	 */
	private String hospitalId, patientId, feeTypeCode, feeNo;
	private TextView tv_deptName, tv_doctorName, tv_total_mony, tv_feeName;
	/** 服务码 */
	private String service_id = "hcn.diagnosisPayTrade";
	/** 服务方法 */
	private String service_method = "getFeeDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaydetail);
		findView();
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付明细");
		actionBar.setBackAction(new DallavanActionBar.Action() {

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

	private void initID() {
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		tv_deptName = (TextView) findViewById(R.id.tv_deptName);
		tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
		tv_total_mony = (TextView) findViewById(R.id.tv_total_money);
		tv_feeName = (TextView) findViewById(R.id.tv_feeName);
	}

	private void initData() {
		Intent intent = getIntent();
		// Without an intent no request is made, and the screen stays empty.
		if (intent == null) {
			return;
		}
		hospitalId = intent.getStringExtra("hospitalId");
		patientId = intent.getStringExtra("patientId");
		feeTypeCode = intent.getStringExtra("feeTypeCode");
		feeNo = intent.getStringExtra("feeNo");
		pmPayDetailTask = new PMPayDetailTask();
		pmPayDetailTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(pmPayDetailTask);
	}

	/**
	 * 获取缴费明细
	 *
	 */
	class PMPayDetailTask extends
			AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... params) {
			// Arguments are positional: hospitalId, patientId, feeTypeCode, feeNo.
			List<Object> list = new ArrayList<Object>();
			list.add(hospitalId);
			list.add(patientId);
			list.add(feeTypeCode);
			list.add(feeNo);
			return HttpApi.parserData(PMHerbalMedicineVo.class,
					"*.jsonRequest", service_id, service_method, list);
		}

		@Override
		protected void onPostExecute(ResultModel<PMHerbalMedicineVo> result) {
			// On a failed or empty reply nothing is filled and no message is shown; the loading
			// dialog closes in both cases.
			if (result.statue == 1 && result.data != null) {
				PMHerbalMedicineVo vo = result.data;
				pmDetailAdapter = new PMDetailAdapter(PMPayDetailActivity.this,
						vo.details);
				tv_deptName.setText(vo.deptName);
				tv_doctorName.setText(vo.doctorName);
				tv_total_mony.setText(vo.totalFee);
				tv_feeName.setText(vo.feeName);
				lv_listview.setAdapter(pmDetailAdapter);
			}
			closeLoadingDialog();
		}
	}

	/**
	 * Umeng page tracking, paired with onPageEnd in onPause under the same page name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PMPayDetailActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPayDetailActivity");
		MobclickAgent.onPause(baseContext);
	}
}
