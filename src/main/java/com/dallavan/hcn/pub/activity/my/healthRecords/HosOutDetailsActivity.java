/*
 * Shows a discharge summary for one inpatient record passed in through the intent. onCreate reads
 * the record ("data") and patient id ("mpiid") and binds the views. Only when both are present
 * does it start GetHosOutDataTask with the record's dcid, the mpiid, orgCode and orgName. The task
 * fetches the detail off the main thread behind a loading dialog. setView then fills the fixed
 * fields and appends one row per titled information section. Admission and discharge dates come
 * from the intent record, while the diagnoses and doctor come from the response.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.healthRecords.HosOutDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HosOutDetailsActivity extends BaseActivity {

	private TextView tv_hos_date;
	private TextView tv_hos_out_date;


	private TextView tv_hos_diagnosis;
	private TextView tv_hos_out_diagnosis;
	private TextView tv_attending_doctor;
	private TextView tv_operation_date;// 手术日期
	private TextView tv_operation_name;
	private LinearLayout ll_details;
	RecordSubItemVo info;

	LayoutInflater mLayoutInflater;
	String mpiid;
	GetHosOutDataTask	task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_hos_out_details);
		info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
		mpiid = getIntent().getStringExtra("mpiid");
		findView();
		// Without either extra no request is made, and the screen keeps its layout defaults.
		if(info!=null&&mpiid!=null){
			task= new GetHosOutDataTask();
			task.execute(info.dcid,mpiid,info.orgCode,info.orgName);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("出院小结");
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
		tv_hos_diagnosis = (TextView) findViewById(R.id.hos_diagnosis);
		tv_hos_date = (TextView) findViewById(R.id.hos_date);
		tv_hos_out_diagnosis = (TextView) findViewById(R.id.hos_out_diagnosis);
		tv_hos_out_date = (TextView) findViewById(R.id.hos_out_date);
		tv_attending_doctor = (TextView) findViewById(R.id.attending_doctor);
		ll_details = (LinearLayout) findViewById(R.id.ll_in_hos_details);

	}

	@SuppressLint("InflateParams")
	private void createTestView(String title, String text) {
		// Inflating with a null parent drops the root's XML layout parameters, so full-width,
		// wrap-content parameters are set explicitly before the row is added.
		View view = mLayoutInflater.inflate(R.layout.item_hos_in_details, null);
		ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layout_params);
		TextView tv_title = (TextView) view.findViewById(R.id.hos_details_stage);
		TextView tv_text = (TextView) view.findViewById(R.id.hos_stage_details);
		tv_title.setText(title);
		tv_text.setText(text);
		// Rows are appended in call order, so sections appear in the order the response lists
		// them.
		ll_details.addView(view);
	}

	/**
	 * 显示出院小结
	 */
	private void setView(HosOutDetailsVo subItemVo) {

		// Each field is written only when non-empty, so a blank value keeps whatever the layout
		// already shows instead of clearing it.
		if (!StringUtil.isEmpty(subItemVo.inDiagnosis)) {
			tv_hos_diagnosis.setText(subItemVo.inDiagnosis);
		}
		if (!StringUtil.isEmpty(subItemVo.outDiagnosis)) {
			tv_hos_out_diagnosis.setText(subItemVo.outDiagnosis);
		}
		if (!StringUtil.isEmpty(subItemVo.doctorName)) {
			tv_attending_doctor.setText(subItemVo.doctorName);
		}
		if (!StringUtil.isEmpty(info.inDate)) {
			tv_hos_date.setText(info.inDate);
		}
		if (!StringUtil.isEmpty(info.outDate)) {
			tv_hos_out_date.setText(info.outDate);
		}
		if (subItemVo.information != null && subItemVo.information.size() > 0) {
			for (int i = 0; i < subItemVo.information.size(); i++) {
				// Sections with an empty title are skipped entirely, even if they have content; a
				// titled section with empty content still produces a row.
				if (!StringUtil.isEmpty(subItemVo.information.get(i).title)) {
					createTestView(subItemVo.information.get(i).title,
							subItemVo.information.get(i).content);
				}
			}
		}
	}

	class GetHosOutDataTask extends AsyncTask<String, Object, ResultModel<HosOutDetailsVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		@Override
		protected ResultModel<HosOutDetailsVo> doInBackground(String... params) {
			ArrayList<Object> objects = new ArrayList<Object>();
			// The four params are forwarded positionally to the detail call, in the order onCreate
			// passes them: dcid, mpiid, orgCode, orgName.
			objects.add(params[0]);
			objects.add(params[1]);
			objects.add(params[2]);
			objects.add(params[3]);
			return HttpApi.parserData(HosOutDetailsVo.class,
					"*.jsonRequest", "hcn.inHosRecords", "detail", objects);
		}
		@Override
		protected void onPostExecute(ResultModel<HosOutDetailsVo> result) {
			// The dialog is closed first so it goes away on every outcome; a null result then ends
			// silently, while a non-success status or missing data shows the result's own toast.
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					} else {
						result.showToast(baseContext);
					}
				}else{
					result.showToast(baseContext);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes the task to AsyncTaskUtil.cancelTask on teardown; task stays null when no request
		// was started.
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhysicalDetailsActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PhysicalDetailsActivity");
		MobclickAgent.onPause(baseContext);
	}

}
