/*
 * Shows two linked lists: a list of specialties loaded once by GetDataTask, and a pull-to-refresh
 * list of clinical paths for the selected specialty, fetched page by page by GetClinicalPathsTask.
 * Choosing a specialty or pulling to refresh goes through onRefresh(), which resets paging, while
 * onLoadMore() continues from the stored page. pageNo and hasNext are shared between the activity
 * and the paging task: a full page moves pageNo forward and turns on load-more. Tapping a path
 * opens its detail screen with the path and the specialty, and the search action opens the item
 * search screen with type 6.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloClinicalPathAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSpecalityAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseWrapperVo;

import java.util.ArrayList;
import java.util.List;

public class ClinicalPathActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	ListView list_depts;
	CycloSpecalityAdapter adapter;
	WaterDropListView list_diseases;
	CycloClinicalPathAdapter pathAdapter;
	GetDataTask getDataTask;
	GetClinicalPathsTask pathsTask;
	/**
	 * pageNo is the next page to request; pageSize is also the length that marks a full page.
	 */
	int pageNo = 1, pageSize = 20;
	/**
	 * Passed to the next GetClinicalPathsTask as its isLoadMore flag, so it decides whether
	 * results append or replace.
	 */
	boolean hasNext;
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onRefresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclopedia_clinicalpath);
		findView();
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("临床路径查询");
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
		actionBar.addAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
				intent.putExtra("type", 6);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});

		list_depts = (ListView) findViewById(R.id.list_dept);
		list_diseases = (WaterDropListView) findViewById(R.id.list_subdept);
		adapter = new CycloSpecalityAdapter(baseContext, null);
		list_depts.setAdapter(adapter);
		list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the specialty that is already selected reloads nothing.
				if (adapter.getCurrIndex() == position) {
					return;
				}
				// The old paths are cleared and any running paths request is cancelled before the
				// new specialty is loaded from page 1.
				pathAdapter.clear();
				list_diseases.setPullLoadEnable(false);
				adapter.changeState(position);
				AsyncTaskUtil.cancelTask(pathsTask);
				onRefresh();
			}
		});
		pathAdapter = new CycloClinicalPathAdapter(baseContext, null);
		list_diseases.setAdapter(pathAdapter);
		list_diseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(baseContext, ClinicalPathDetailActivity.class);
				// The list position is shifted down by one before indexing pathAdapter, so row 1
				// maps to item 0.
				intent.putExtra("data", pathAdapter.getItem(position - 1));
				intent.putExtra("specility", adapter.getCurrentVo());
				startActivity(intent);
			}
		});
		list_diseases.setWaterDropListViewListener(this);
		list_diseases.setPullLoadEnable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(pathsTask);
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<DiseaseWrapperVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<DiseaseWrapperVo> doInBackground(String... params) {
			return HttpApi.parserData(DiseaseWrapperVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "querySpecialist", null);
		}

		@Override
		protected void onPostExecute(ResultModel<DiseaseWrapperVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					DiseaseWrapperVo wrapperVo = result.data;
					if (wrapperVo != null) {
						// Once specialties arrive, paths for the adapter's current index are
						// loaded at once; an empty or failed reply loads nothing.
						if (wrapperVo.specialists != null && wrapperVo.specialists.size() > 0) {
							adapter.addData(wrapperVo.specialists);
							getSubData(adapter.getCurrIndex());
						}
					}
				}
			}
		}
	}

	private class GetClinicalPathsTask extends AsyncTask<String, Void, ResultModel<DiseaseWrapperVo>> {
		boolean isLoadMore;

		public GetClinicalPathsTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<DiseaseWrapperVo> doInBackground(String... params) {
			List<Object> dataList = new ArrayList<Object>();
			dataList.add(params[0]);
			dataList.add(pageNo);
			dataList.add(pageSize);
			return HttpApi.parserData(DiseaseWrapperVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "queryClinicalPathByZk", dataList);
		}

		@Override
		protected void onPostExecute(ResultModel<DiseaseWrapperVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null && result.data instanceof DiseaseWrapperVo && result.data.clinicalPaths != null
							&& result.data.clinicalPaths.size() > 0) {
						DiseaseWrapperVo vo = result.data;
						// A refresh replaces the shown paths, while a load-more adds to them.
						if (!isLoadMore) {
							pathAdapter.clear();
						}
						// With pageSize 20, a reply of 20 paths moves pageNo from 1 to 2 and
						// enables pull-to-load; a reply of 13 marks the last page and disables it.
						if (vo.clinicalPaths.size() == pageSize) {// 有下一页
							pageNo++;
							hasNext = true;
							list_diseases.setPullLoadEnable(true);
						} else {
							hasNext = false;
							list_diseases.setPullLoadEnable(false);
						}
						pathAdapter.addData(vo.clinicalPaths);
					} else {
						Toast.makeText(baseContext, "该科室无相关疾病", 0).show();
					}
				}
			}
			// The refresh and load indicators stop whatever the outcome, including a null result.
			list_diseases.stopRefresh();
			list_diseases.stopLoadMore();
			actionBar.endTitleRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 with hasNext false makes the next task replace the list
		// rather than append.
		pageNo = 1;
		hasNext = false;
		getSubData(adapter.getCurrIndex());
	}

	@Override
	public void onLoadMore() {
		// Keeps the current pageNo; hasNext is true after a full page, so the new results are
		// appended.
		getSubData(adapter.getCurrIndex());
	}

	private void getSubData(int position) {
		// An index past the loaded specialties, such as before GetDataTask has filled the adapter,
		// only stops the indicators and sends no request.
		if (position >= adapter.getCount()) {
			list_diseases.stopRefresh();
			list_diseases.stopLoadMore();
			return;
		}
		pathsTask = new GetClinicalPathsTask(hasNext);
		pathsTask.execute(adapter.getItem(position).specialistId);
	}
}
