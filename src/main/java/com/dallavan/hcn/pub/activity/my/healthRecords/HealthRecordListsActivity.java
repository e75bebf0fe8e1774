/*
 * Shows one category of a patient's health records as a paged, pull-to-refresh list. The category
 * comes from the integer "type" extra and the patient from "mpiid". onCreate reads the intent,
 * builds the list and adapter, then starts the first load. Pull-to-refresh and the error button
 * both reset to page 1, while load-more advances pageNo. Each load runs GetDataTask, which calls
 * the record service for that type off the main thread and then, on the main thread, either
 * replaces or appends adapter rows. pageNo and hasNext are shared by the listeners and the task,
 * and must stay in step.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.healthRecords.HealthRecordSubAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HealthRecordListsActivity extends BaseActivity {
	private int type;
	private String mpiid, title;
	ProgressBar emptyProgress;
	/**
	 * True only when the last successful page reported more data; onLoadMore ignores the gesture
	 * while this is false.
	 */
	boolean hasNext;
	/**
	 * pageNo is 1-based and sent with pageSize in every request; it is incremented before a
	 * load-more and decremented again if that load fails or returns nothing.
	 */
	int pageNo = 1, pageSize = 50;

	GetDataTask getDataTask;
	HealthRecordSubAdapter adapter;
	WaterDropListView waterDropListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_sublist);
		handleIntent();
		findView();
		loadData(false);
	}

	private void handleIntent() {
		title = getIntent().getStringExtra("title");
		mpiid = getIntent().getStringExtra("mpiid");
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(title);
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new HealthRecordSubAdapter(baseContext, type);
		adapter.setMpiid(mpiid);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setPullLoadEnable(false);
		waterDropListView.setDivider(null);
		waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 and disables load-more until the new first page
				// reports whether more exist.
				pageNo = 1;
				hasNext = false;
				waterDropListView.setPullLoadEnable(false);
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				// Example: after page 1 returns hasmore true, pageNo becomes 2, and the rows of
				// page 2 are appended rather than replacing the list.
				if (hasNext) {
					pageNo++;
					loadData(true);
				}
			}
		});
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pageNo = 1;
			hasNext = false;
			waterDropListView.setPullLoadEnable(false);
			loadData(false);
		}
	};

	/**
	 * Each call creates a new task and overwrites getDataTask, so onDestroy only reaches the most
	 * recently started load.
	 */
	private void loadData(boolean isLoadMore) {
		getDataTask = new GetDataTask(isLoadMore);
		getDataTask.execute("");
	}

	private class GetDataTask extends AsyncTask<String, Void, ResultModel<RecordYearItemVo>> {

		boolean isLoadMore;

		public GetDataTask() {
		}

		public GetDataTask(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<RecordYearItemVo> doInBackground(String... params) {
			// The argument list is positional: with a signed-in user it is mpiid, title, pageNo,
			// pageSize; without one, mpiid is left out and title becomes the first argument.
			ArrayList<Object> objects = new ArrayList<Object>();
			if (AppApplication.userInfoVo != null) {
				objects.add(mpiid);
			}
			objects.add(title);
			objects.add(pageNo);
			objects.add(pageSize);
			// type 0, 1 and 2 select the clinic, in-hospital and examination record services,
			// matching the page types set by MyRecordsActivity; any other value returns null,
			// which onPostExecute handles as a failed request.
			switch (type) {
				case 0:
					return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.clinicRecords", "getMore", objects);
				case 1:
					return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.inHosRecords", "getMore", objects);
				case 2:
					return HttpApi.parserData(RecordYearItemVo.class, "*.jsonRequest", "hcn.examinationRecords", "getMore", objects);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<RecordYearItemVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null && result.data.record != null && result.data.record.size() > 0) {
						// A first-page load replaces the current rows; a load-more keeps them and
						// appends.
						if (!isLoadMore) {
							adapter.clear();
						}
						adapter.addData(result.data.record);
						hasNext = result.data.hasmore;
						if (hasNext) {
							waterDropListView.setPullLoadEnable(true);
						} else {
							waterDropListView.setPullLoadEnable(false);
						}
					} else {
						if (!isLoadMore) {
							//没有数据
							showEmptyView();
						} else {
							// Undo the increment made by onLoadMore so that pageNo again names the
							// last page actually shown, e.g. an empty page 3 leaves pageNo at 2.
							pageNo--;
							Toast.makeText(baseContext, "已加载所有结果", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// On a first-page failure the whole list area switches to the error view,
					// whose button reloads page 1; a failed load-more only shows a toast, using
					// the server message when there is one.
					if (!isLoadMore) {
						//有异常
						showErrorView(result.message);
					} else {
						String tip = "数据获取失败";
						if (!StringUtil.isEmpty(result.message)) {
							tip = result.message;
						}
						pageNo--;
						Toast.makeText(baseContext, tip, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (!isLoadMore) {
					//服务器访问失败
					showErrorView();
				} else {
					pageNo--;
					Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Both list animations are stopped after every outcome, including a null result, so
			// neither the header nor the footer stays in its loading state.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getDataTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HealthRecordListsActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HealthRecordListsActivity");
		MobclickAgent.onPause(baseContext);
	}
}
