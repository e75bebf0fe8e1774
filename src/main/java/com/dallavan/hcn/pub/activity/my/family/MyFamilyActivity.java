/*
 * Shows the user's family members in a pull-to-refresh list and lets the user add members, either
 * by hand or by scanning a code, and delete them after confirmation. GetDataTask loads the list
 * and sets countMax, which gates both add paths: -1 means the list is not loaded yet, and 10 or
 * more means the list is full. Add, edit and authorization broadcasts reload the list. DelTask
 * deletes one member, or all of them when the row is the user's own record; in that case it logs
 * out and closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.MyFamilyAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zzj.library.PermissionRequest;

public class MyFamilyActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener, OnClickListener {
	WaterDropListView waterDropListView;
	MyFamilyAdapter adapter;
	GetDataTask getDataTask;
	DelTask delTask;
	boolean firstLoad = false;

	private ImageView btn_add, iv_scan;
	private RelativeLayout rl_dele, rl_notice;
	private TextView tv_notice;
	ProgressBar emptyProgress;
	Dialog builder;
	private RxPermissions rxPermissions;
	/**
	 * The scanner is started with this code, and onActivityResult only handles results that carry
	 * it.
	 */
	private int REQUEST_CODE = 0;
	View viewDialog;
	public LayoutInflater mLayoutInflater;
	/**
	 * Stays -1 until a load succeeds, then holds the server's member count and drops by one for
	 * each single delete. The add button and the scan path refuse while it is -1 or at least 10.
	 */
	private int countMax= -1;
	/**
	 * Set in DelTask's background step when the deleted row is the user's own record, so
	 * onPostExecute logs out instead of removing one row.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily);
		mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rxPermissions = new RxPermissions(this);
		findView();

		// Without a network no load starts, so countMax stays -1 and both add paths show the
		// "still loading" toast until a refresh succeeds.
		if (CommonUtil.isNetworkAvailable(this)) {
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.mhealthp.my.family.add");
		filter.addAction("com.dallavan.mhealthp.my.family.edit");
		filter.addAction("com.dallavan.mhealthp.my.family.activate");
		filter.addAction("com.dallavan.mhealthp.my.family.auther");
		// The receiver registered here is unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only the add, edit and authorization actions show the notice banner and reload; the
			// activate action is also registered but has no effect here.
			if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction())
					|| "com.dallavan.mhealthp.my.family.edit".equals(intent.getAction())
					|| "com.dallavan.mhealthp.my.family.auther".equals(intent.getAction())) {
				rl_notice.setVisibility(View.VISIBLE);
				onRefresh();
			}
		}
	};

	@Override
	public void findView() {
		findActionBar();

		actionBar.setTitle("我的家庭");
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

		btn_add = (ImageView) findViewById(R.id.btn_add);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new MyFamilyAdapter(MyFamilyActivity.this);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		waterDropListView.setPullLoadEnable(false);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setLoadingAnimation(null);

		waterDropListView.setDividerHeight(DensityUtil.dip2px(15));
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		rl_dele = (RelativeLayout) findViewById(R.id.rl_dele);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_dele.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
	}

	/**
	 * Nothing is deleted until the user confirms the dialog; the cancel button only dismisses it.
	 */
	public void del(final FamilyVo detail, final int postion, String mpiid) {
		if (detail == null)
			return;
		showDialog("", "确定要删除" + detail.personName + "吗？",
				"确定", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						delTask = new DelTask(postion, mpiid);
						delTask.execute();
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * This dialog only changes the warning text: DelTask itself picks the delete-all call by
	 * checking the row's relation, not by which of these methods was called.
	 */
	public void delSelf(final FamilyVo detail, final int postion, String mpiid) {
		if (detail == null)
			return;
		showDialog("", "删除本人将同时删除其他就诊人，是否确认删除？", "确定", "取消",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						delTask = new DelTask(postion, mpiid);
						delTask.execute();
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onRefresh() {
		// A fresh task is made on each refresh because an Android AsyncTask instance can run only
		// once.
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	/**
	 * Left empty because pull-to-load-more is turned off in findView.
	 */
	@Override
	public void onLoadMore() {
	}

	private OnClickListener mErrorClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry button on the error view; it runs the same load as a pull-to-refresh.
			getDataTask = new GetDataTask();
			getDataTask.execute();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			//为按时加载，避免获取不到countMax值
			if(countMax==-1 ){
				Toast.makeText(MyFamilyActivity.this,"数据正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
				return;
			}
			// For example, with 10 members loaded this shows the limit toast and
			// MyFamilyAddActivity is not opened.
			if(countMax >= 10){
				Toast.makeText(MyFamilyActivity.this,"家庭成员数量已经达到上限",Toast.LENGTH_SHORT).show();
				return;
			}
			MobclickAgent.onEvent(baseContext, "famAddMember");
			Intent add = new Intent(baseContext, MyFamilyAddActivity.class);
			startActivity(add);
			break;
		// Closing the banner only hides it; the next broadcast or delete shows it again.
		case R.id.rl_dele:
			rl_notice.setVisibility(View.GONE);
			break;
		case R.id.iv_scan:
			//为按时加载，避免获取不到countMax值
			rxPermissions
					.request(Manifest.permission.CAMERA)
					.subscribe(granted -> {
						if (granted) {
							if(countMax==-1 ){
								Toast.makeText(MyFamilyActivity.this,"数据正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
								return ;
							}
							if(countMax >= 10){
								Toast.makeText(MyFamilyActivity.this,"家庭成员数量已经达到上限",Toast.LENGTH_SHORT).show();
								return;
							}
							Intent i = new Intent(
									baseContext,
									CaptureActivity.class);
							i.putExtra("type", "04");
							i.putExtra("title", "扫描添加");
							startActivityForResult(i, REQUEST_CODE);
						} else {
							ToastUtil.showLong("未获取到拍照权限，无法拍照");
						}
					});
			break;
		}
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// A scan that returns no data, such as a cancelled one, leaves here without doing
		// anything.
		if (data == null)
			return;
		// A non-empty "result" string is passed on as "card" to MyFamilyScanAddActivity, which
		// does the actual adding.
		if (req == REQUEST_CODE) {
			String card = data.getStringExtra("result");
			if (card == null || card.equals(""))
				return;

			LogUtil.i("card:" + card);
			Intent intent = new Intent(baseContext, MyFamilyScanAddActivity.class);
			intent.putExtra("card", card);
			startActivity(intent);

		}

	}

	/**
	 * Called through the permission proxy for request code 12; it runs the same checks and opens
	 * the same scanner as the RxPermissions path, and also logs a scan analytics event.
	 */
	@PermissionGranted(12)
	public void permissionGranted() {
			MobclickAgent.onEvent(baseContext, "famScan");
			//为按时加载，避免获取不到countMax值
			if(countMax==-1 ){
				Toast.makeText(MyFamilyActivity.this,"数据正在加载，请稍后重试",Toast.LENGTH_SHORT).show();
				return ;
			}
			if(countMax >= 10){
				Toast.makeText(MyFamilyActivity.this,"家庭成员数量已经达到上限",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(baseContext, CaptureActivity.class);
			i.putExtra("type", "04");
			i.putExtra("title", "扫描添加");
			startActivityForResult(i, REQUEST_CODE);
	}

	@PermissionDenied(12)
	public void permissionDenied() {
		showPermissionRequest("相机");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Hands the result to PermissionRequest, which dispatches code 12 to permissionGranted or
		// permissionDenied through the proxy.
		PermissionRequest.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the family member that the application holds as selected, so other screens don't
		// keep using it after this one closes.
		AppApplication.selectFamilyVo = null;

		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(delTask);

		// Nulling the field after unregistering makes a second call skip this block, since
		// unregisterReceiver throws for a receiver that is not registered.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			List<Object> postData = new ArrayList<>();
			// 是否需要获取代理人信息
			postData.add(true);

			return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person",
					"getFamilyMemberList", postData);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				// A statue of 1 means success. countMax is set to 0 first so that an empty family
				// still unlocks adding; with 3 members it becomes 3 and the notice reads 3 of a
				// maximum of 10.
				if (result.statue == 1) {
					countMax = 0;
					if (result.list != null && result.list.size() > 0) {
						adapter.addData(result.list);
						countMax = result.list.size();
						firstLoad = true;
						tv_notice.setText("您目前已添加"+countMax+"位成员，最多可添加10位成员");
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Runs on every outcome so the pull-to-refresh header always stops.
			waterDropListView.stopRefresh();
		}

	}

	/**
	 * postion indexes the adapter's rows as they are when the task runs, and both background and
	 * post steps look up that row.
	 */
	private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
		int postion;
		String id;

		public DelTask(int p, String id) {
			this.postion = p;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
			ArrayList<Object> postData = new ArrayList<>();
			// The server gets the mpiId of the row at postion.
			postData.add(adapter.getItem(postion).mpiId);

			if (adapter.getItem(postion).getRelation().equals("0")){//判断是否删除的是为自己本人
				flag = true;
				// Deleting the user's own record calls the delete-all endpoint, so every family
				// member is removed on the server.
				return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person",
						"deleteAllFamilyMember", postData);

			}else{
				return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person",
						"deleteFamilyMember", postData);
			}

		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
					// After deleting the user's own record it logs out, clears the stored info and
					// closes the screen instead of updating the list.
					if (flag) {
						HttpApi.logout(NullModel.class, "logon/logout");
						application.clearInfo();
						finish();
					}else{
						adapter.remove(postion);
						rl_notice.setVisibility(View.VISIBLE);
						// For example, 4 members become 3, and the notice text is rebuilt with the
						// new count.
						countMax = countMax - 1;
						tv_notice.setText("您目前已添加"+countMax+"位成员，最多可添加10位成员");
					}
				} else {
					// A non-null result with a failing status shows the server's own message,
					// while a null result shows a generic failure toast.
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking start and end are paired across onResume and onPause so the analytics
		// library can time each visit.
		MobclickAgent.onPageStart("MyFamilyActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFamilyActivity");
		MobclickAgent.onPause(baseContext);
	}
}
