/*
 * A report lookup screen where the user picks a hospital and a report type, enters a name and a
 * barcode, and then submits the query. The chosen hospital and type are held in fields. They are
 * set from the fragment arguments or from broadcasts sent by picker activities, which reach this
 * fragment through a receiver that lives from onActivityCreated to onDestroy. Choosing a hospital
 * starts GetDataTask, which loads guide entries into explainList. Choosing a type makes
 * showExplain filter that list into tappable tags. Submitting runs SubmitTask, which either opens
 * the result list or shows a "no result" dialog. Both tasks cast the host to HistoryReportActivity
 * for the loading dialog, so the fragment must be hosted there.
 */
package com.dallavan.hcn.pub.fragment.report;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportExplainActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportHosActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportListAcitivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.report.ReportExplainVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

public class FragmentSpecificReport extends BaseFragment implements View.OnClickListener {
	/**
	 * Request code for the scanner launch, which uses the host activity's startActivityForResult.
	 * onActivityResult compares the returned code against this value.
	 */
	private int REQUEST_CODE = 0;
	/**
	 * Holds the guide entries for the current hospital. It starts empty so showExplain can run
	 * before any load, and each successful GetDataTask replaces it.
	 */
	public List<ReportExplainVo> explainList = new ArrayList<>();
	View mainView;
	String name;
	String barcode;
	RelativeLayout rl_hospital;
	TextView tv_hospital;
	RelativeLayout rl_report_type;
	TextView tv_report_type;
	TextView submit;
	EditText et_name;
	EditText et_barcode;
	ImageView iv_barcode;
	private FlowLayout flow_explain;
	LinearLayout ll_report_expalin;

	/**
	 * The selected hospital, taken from the "vo" argument or from the hospital broadcast. Submit
	 * refuses to run while it is null.
	 */
	HosVo hospitalVo;
	/**
	 * The report type chosen in DicActivity. Its index selects which guide catalog showExplain
	 * displays and is sent with the query.
	 */
	ChoiceItem reportTypeResult;
	/**
	 * Kept in a field so onDestroy can cancel the latest load.
	 */
	public GetDataTask getDataTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_report_specific, container, false);
		if (getArguments() != null) {
			// Read before findView so that findView can show a preselected hospital and start
			// loading its guides at once.
			hospitalVo = (HosVo) getArguments().getSerializable("vo");
		}
		findView();
		return mainView;
	}

	private void findView() {
		rl_hospital = (RelativeLayout) mainView.findViewById(R.id.rl_hospital);
		tv_hospital = (TextView) mainView.findViewById(R.id.tv_hospital);
		rl_report_type = (RelativeLayout) mainView.findViewById(R.id.rl_report_type);
		tv_report_type = (TextView) mainView.findViewById(R.id.tv_report_type);
		submit = (TextView) mainView.findViewById(R.id.submit);
		et_name = (EditText) mainView.findViewById(R.id.et_name);
		et_barcode = (EditText) mainView.findViewById(R.id.et_barcode);
		iv_barcode = (ImageView) mainView.findViewById(R.id.iv_barcode);
		flow_explain = (FlowLayout) mainView.findViewById(R.id.flow_explain);
		ll_report_expalin = (LinearLayout) mainView.findViewById(R.id.ll_report_expalin);

		rl_report_type.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		iv_barcode.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Only a passed hospital with a non-empty full name fills the label and starts the guide
		// load. Otherwise the row stays unset until the user picks a hospital.
		if (hospitalVo != null && !hospitalVo.fullName.equals("")) {
			tv_hospital.setText(hospitalVo.fullName);
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	}

	/**
	 * Registered on the activity here and unregistered in onDestroy. This pairing keeps the picker
	 * broadcasts reaching the fragment for its whole life.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.mhealthp.app.report.hos2");
		intentFilter.addAction("com.dallavan.mhealthp.app.report.type");
		intentFilter.addAction("com.dallavan.mhealthp.app.report.barcode");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_hospital:
				intent = new Intent(baseContext, ReportHosActivity.class);
				// The picker reports its choice by broadcasting this action rather than through an
				// activity result, and broadcastReceiver handles it.
				intent.putExtra("action", "com.dallavan.mhealthp.app.report.hos2");
				startActivity(intent);
				break;
			case R.id.rl_report_type:
				intent = new Intent(getActivity(), DicActivity.class);
				intent.putExtra("title", "报告类型");
				intent.putExtra("data", ModelCache.getInstance().getReportType());
				// The current selection is passed along and is null on the first pick.
				intent.putExtra("result", reportTypeResult);
				intent.putExtra("action", "com.dallavan.mhealthp.app.report.type");
				startActivity(intent);
				break;
			case R.id.iv_barcode:
				// Request code 12 matches the @PermissionGranted(12) and @PermissionDenied(12)
				// methods, which PermissionRequest calls from onRequestPermissionsResult.
				PermissionRequest.requestPermissions(this, 12, Manifest.permission.CAMERA);
				break;
			case R.id.submit:
				// The checks run in the order hospital, type, name, barcode, and the first missing
				// one shows a toast and returns. This guarantees SubmitTask sees non-null
				// hospitalVo and reportTypeResult. Name and barcode are stored in fields because
				// the task reads them on its background thread.
				if (hospitalVo == null) {
					Toast.makeText(getActivity(), "请选择医院", Toast.LENGTH_SHORT).show();
					return;
				}
				if (reportTypeResult == null) {
					Toast.makeText(getActivity(), "请选择报告类型", Toast.LENGTH_SHORT).show();
					return;
				}
				name = et_name.getText().toString();
				if (StringUtil.isEmpty(name)) {
					Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				barcode = et_barcode.getText().toString();
				if (StringUtil.isEmpty(barcode)) {
					Toast.makeText(getActivity(), "请输入或扫描条码号", Toast.LENGTH_SHORT).show();
					return;
				}
				MobclickAgent.onEvent(getActivity(),"reportQueryRedirect");
				submitTask = new SubmitTask();
				submitTask.execute();
				break;
		}
	}

	@PermissionGranted(12)
	public void permissiongranted() {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("title", "扫一扫");
		intent.putExtra("type", "02");
		// Because the scan is started on the activity, Android delivers the result to the
		// activity's onActivityResult with request code 0.
		getActivity().startActivityForResult(intent, REQUEST_CODE);
	}

	@PermissionDenied(12)
	public void permissiondenied() {
		((BaseActivity) getActivity()).showPermissionRequest("相机");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Lets the library dispatch to the annotated granted or denied method before the default
		// handling runs.
		PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Handles the picker results. A hospital choice sets the label and starts a fresh guide load.
	 * A type choice sets the label and re-filters the current explainList without reloading. A
	 * barcode result fills the barcode field.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.mhealthp.app.report.hos2".equals(intent.getAction())) {
				hospitalVo = (HosVo) intent.getSerializableExtra("result");
				tv_hospital.setText(hospitalVo.fullName);
				getDataTask = new GetDataTask();
				getDataTask.execute();
			} else if ("com.dallavan.mhealthp.app.report.type".equals(intent.getAction())) {
				reportTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
				tv_report_type.setText(reportTypeResult.itemName);
				showExplain();
			} else if ("com.dallavan.mhealthp.app.report.barcode".equals(intent.getAction())) {
				barcode = intent.getStringExtra("result");
				et_barcode.setText(barcode);
			}
		}
	};

	/**
	 * Loads the guide entries for hospitalVo.orgId and shows the host's loading dialog for the
	 * duration of the call.
	 */
	class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<ReportExplainVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((HistoryReportActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ReportExplainVo>> doInBackground(Void... param) {
			ArrayList<Object> param_values = new ArrayList<Object>();
			param_values.add(hospitalVo.orgId);
			// Sends a single parameter, the org id, and parses the reply into a list of
			// ReportExplainVo.
			return HttpApi.parserArray(ReportExplainVo.class, "*.jsonRequest", "hcn.reportGuideService", "queryOrgReportGuide", param_values);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ReportExplainVo>> result) {
			super.onPostExecute(result);
			((HistoryReportActivity) getActivity()).closeLoadingDialog();
			// A statue of 1 counts as success. A null result or any other status leaves
			// explainList and the panel unchanged.
			if (result != null && result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					explainList = result.list;
					showExplain();
				} else {
					// An empty success clears the previous hospital's entries, so a later type
					// change shows no tags.
					explainList = new ArrayList<>();
					ll_report_expalin.setVisibility(View.GONE);
				}
			}
		}
	}

	Dialog dialog;

	/**
	 * Builds one dialog on first use and reuses it after that. Its width is 85% of the screen, so
	 * a 1080 px screen gives 1080*85/100 = 918 px. If the dialog is already showing, the method
	 * returns early so repeated empty queries do not stack dialogs.
	 */
	public void showConfirm() {
		if (dialog == null) {
			dialog = new Dialog(baseContext, R.style.alertDialogTheme);
			View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, WindowManager.LayoutParams.WRAP_CONTENT);

			view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			((TextView) view.findViewById(R.id.tv_content)).setText("未查询到结果\n\n请确认查询条件是否正确");

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view, p);
		}
		if (dialog.isShowing()) {
			return;
		}
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the scanner's "result" extra into the barcode field. When data is null the field
		// is left unchanged.
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				String result = data.getStringExtra("result");
				et_barcode.setText(result);
			}
		}
	}

	/**
	 * Splits explainList by reportCatalog: "1" goes to the clinical list, "2" to the lab list, and
	 * any other value is dropped. It then shows the list matching reportTypeResult.index. The
	 * panel is hidden first, so it stays hidden when no type is chosen or the index matches
	 * neither. For example, catalogs 1, 2, 2 with index "2" give two tags and a visible panel.
	 */
	public void showExplain() {
		ll_report_expalin.setVisibility(View.GONE);
		List<ReportExplainVo> clinicalList = new ArrayList<>();
		List<ReportExplainVo> labList = new ArrayList<>();
		if (explainList.size() > 0) {
			for (int i = 0; i < explainList.size(); i++) {
				ReportExplainVo vo = explainList.get(i);
				if (vo.reportCatalog.equals("1")) {
					clinicalList.add(vo);
				} else if (vo.reportCatalog.equals("2")) {
					labList.add(vo);
				}
			}
		}
		if (reportTypeResult != null) {
			if (reportTypeResult.index.equals("1")) {
				// The flow is cleared before adding so that repeated calls after a hospital or
				// type change do not duplicate tags.
				flow_explain.removeAllViews();
				for (int i = 0; i < clinicalList.size(); i++) {
					flow_explain.addView(getItem(flow_explain, clinicalList.get(i)));
				}
				if (clinicalList.size() > 0) {
					ll_report_expalin.setVisibility(View.VISIBLE);
				} else {
					ll_report_expalin.setVisibility(View.GONE);
				}
			} else if (reportTypeResult.index.equals("2")) {
				flow_explain.removeAllViews();
				for (int i = 0; i < labList.size(); i++) {
					flow_explain.addView(getItem(flow_explain, labList.get(i)));
				}
				if (labList.size() > 0) {
					ll_report_expalin.setVisibility(View.VISIBLE);
				} else {
					ll_report_expalin.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The tag is inflated against flowLayout for its layout params but not attached; the caller
	 * adds it. Tapping the tag opens ReportExplainActivity with that entry.
	 */
	public View getItem(FlowLayout flowLayout, ReportExplainVo vo) {
		TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_report_explain_text, flowLayout, false);
		((TextView) tagView.getTagView()).setText(vo.instructionTitle);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, ReportExplainActivity.class);
				intent.putExtra("vo", vo);
				startActivity(intent);
			}
		});
		return tagView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog, cancels both tasks through AsyncTaskUtil, and then unregisters the
		// receiver registered in onActivityCreated.
		if (dialog != null) {
			dialog.dismiss();
		}
		AsyncTaskUtil.cancelTask(submitTask);
		AsyncTaskUtil.cancelTask(getDataTask);
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Empty implementations of BaseFragment's hint hooks.
	 */
	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {

	}

	/**
	 * Sends org id, type index, name and barcode, in that order, and parses the reply into a list
	 * of ReportListVo.
	 */
	private class SubmitTask extends AsyncTask<Void, Void, ResultModel<List<ReportListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((HistoryReportActivity) getActivity()).showLoadingDialog();
		}

		@Override
		protected ResultModel<List<ReportListVo>> doInBackground(Void... params) {
			ArrayList<Object> param_values = new ArrayList<Object>();
			param_values.add(hospitalVo.orgId);
			param_values.add(reportTypeResult.index);
			param_values.add(name);
			param_values.add(barcode);
			return HttpApi.parserArray(ReportListVo.class, "*.jsonRequest", "hcn.report", "directQueryReportList", param_values);
		}

		@Override
		protected void onPostExecute(ResultModel<List<ReportListVo>> result) {
			super.onPostExecute(result);
			((HistoryReportActivity) getActivity()).closeLoadingDialog();
			// A null result shows a failure toast. A statue of 1 with a non-empty list opens the
			// result list. A statue of 1 with an empty list, or any other status, shows the
			// no-result dialog.
			if (result == null) {
				Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
			} else if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					List<ReportListVo> list = result.list;
					Intent intent = new Intent(baseContext, ReportListAcitivity.class);
					intent.putExtra("name", name);
					intent.putExtra("type", reportTypeResult.itemName);
					intent.putExtra("hospital", hospitalVo.fullName);
					intent.putExtra("num", barcode);
					// The cast succeeds only if the runtime list implements Serializable.
					intent.putExtra("list", (Serializable) list);
					startActivity(intent);
				} else {
					showConfirm();
				}

			} else {
				showConfirm();
			}
		}
	}

	/**
	 * Declared here but assigned in onClick and cancelled in onDestroy.
	 */
	SubmitTask submitTask;
}
