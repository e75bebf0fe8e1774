/*
 * Shows the user's collected drugs in a pull-to-refresh list that loads pages of pageSize items.
 * Refresh, load-more, the error-view retry button and an "action_collec_refresh" broadcast all go
 * through LoadData, which cancels any running task and starts a new one. Refresh and retry first
 * reset dataList and pageNo. The task requests the page from the drug library with the user's
 * mpiId, appends any rows to dataList, and refreshes the adapter. An empty first page shows the
 * empty view, while an empty later page shows a toast.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloDrugAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页
 */
public class FragmentDrugCollection extends 
	BaseFragment implements View.OnClickListener,WaterDropListView.IWaterDropListViewListener {

	View mainView;
	WaterDropListView waterDropListView;
	ProgressBar emptyProgress;
	GetDataTask task;

	CycloDrugAdapter adapter;
	LayoutInflater mInflater;

	/**
	 * Holds every page loaded so far; the adapter is built over it and it is cleared on refresh or
	 * retry.
	 */
	public List<DrugVo> dataList = new ArrayList<DrugVo>();

	
	/**
	 * One-based page number; reset to 1 on refresh and retry, increased by onLoadMore.
	 */
	int pageNo = 1;
	int pageSize = 10;
	
	@Override
	public void endHint() {
		AsyncTaskUtil.cancelTask(task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_drug_collection, container,false);
		mInflater = inflater;
		findView();
		LoadData();
		return mainView;
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		adapter= new CycloDrugAdapter(getActivity(), dataList);
		emptyProgress =(ProgressBar) mainView.findViewById(R.id.emptyProgress);
		waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去除阴影
		waterDropListView.setPullLoadEnable(true);
		waterDropListView.setWaterDropListViewListener(this);
		waterDropListView.mIsFooterReady = true;		
		waterDropListView.setAdapter(adapter);
	
		// Wraps the list so loading, empty and error states can replace it; the error button
		// reloads from page 1.
		mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("尚未收藏药品",R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		
		 IntentFilter filter=new IntentFilter();
         filter.addAction("action_collec_refresh");
         // The receiver lets other screens trigger a reload; it is paired with the unregister in
         // onDestroy.
         getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		if(receiver!=null){
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
	
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dataList.clear();
			pageNo = 1;
			LoadData();
		}
	};

	@Override
	public void onRefresh() {
		dataList.clear();
		pageNo = 1;
		LoadData();
	}

	@Override
	public void onLoadMore() {
		// For example, after the first page of 10 this asks for page 2 of size 10, and the rows
		// are appended to the existing list.
		pageNo++;
		LoadData();
	}
	
	public void LoadData() {
		// Cancelling first keeps only one fetch running, for example when a refresh happens during
		// a load-more.
		AsyncTaskUtil.cancelTask(task);
		task = new GetDataTask();
		task.execute();
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<DrugVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<DrugVo>> doInBackground(Void... params) {

			ArrayList<Object> param=new ArrayList<Object>();
			// mpiId is added only when a user is logged in; otherwise the positional list is just
			// pageNo and pageSize.
			if(AppApplication.userInfoVo!=null)
				param.add(AppApplication.userInfoVo.mpiId);
			param.add(pageNo);
			param.add(pageSize);
			return HttpApi.parserArray(DrugVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryCollectList", param);

		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DrugVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (1 == result.statue) {
					if (result != null && null != result.list && result.list.size() > 0) {
						// Appends rather than replaces, because later pages add to earlier ones.
						dataList.addAll(result.list);
						adapter.refresh(dataList);
					} else {
						adapter.refresh(dataList);
						// An empty page after the first means the end was reached, so a toast is
						// shown with duration 0, which is Toast.LENGTH_SHORT; an empty first page
						// means nothing is collected.
						if (pageNo > 1) {
							Toast.makeText(getActivity(), "已加载全部数据", 0).show();
						} else {
							showEmptyView();
						}
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Both indicators are stopped on every outcome, because either gesture may have
			// started the task.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}

	}

	@Override
	public void startHint() {
		
	}


	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checked against the one action the filter registers before triggering a full reload
			// from page 1.
			if(intent.getAction().equals("action_collec_refresh")){
				LogUtil.i("收到刷新广播");
				onRefresh();
			}
		}
	};
	
}
