/*
 * Shows the registration plan list for one department, lets the user search it, and opens an entry
 * for booking. onCreate reads the intent extras, builds the views in findView, then starts
 * GetDataTask. That task calls the remote getAllRegPlanList service and either fills the list
 * adapter or shows the empty or error view. Pull-to-refresh and the error retry button each start
 * a fresh GetDataTask. SearchTask filters only the items the list adapter already holds and puts
 * the matches into the search box adapter. Both tasks are cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointDoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZndzAppointChooseDoctorActivity extends BaseActivity implements
		WaterDropListView.IWaterDropListViewListener {
	WaterDropListView waterDropListView;
	/**
	 * adapter backs the main list and searchAdapter backs the search box results; findView builds
	 * both on the same datas list.
	 */
	AppointDoctorAdapter adapter,searchAdapter;
	String regDeptName;
	String regDeptId;
	String Orgid, hospitalid;
	BaseRegionVo currentCity;
	DeptModelVo deptVo;
	ProgressBar emptyProgress;
	private String queusetTime = "";
	private String beginTime = "";
	private List<DeptModelVo> datas = new ArrayList<>();
	SearchBox searchBox;
	public boolean isSearch = true;
	LayoutInflater mLayoutInflater;
	PMSelectHospitalVo mHospitalVo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		urlMap = new IndexUrlCache(15);
		// The extras must be read before findView, because findView uses regDeptName for the
		// title. hospitalid is read as a string extra, and the other extras are cast from
		// serializable extras.
		regDeptName = (String) getIntent().getSerializableExtra("regDeptName");
		regDeptId = (String) getIntent().getSerializableExtra("regDeptId");
		Orgid = (String) getIntent().getSerializableExtra("Orgid");
		hospitalid = getIntent().getStringExtra("hospitalid");
		currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
		mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
		findView();
		// The first load starts only after findView, because onPostExecute uses adapter and
		// waterDropListView.
		task = new GetDataTask();
		task.execute();
		
	}

	/**
	 * 加载数据的Task
	 */
	GetDataTask task;

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(StringUtil.getTextLimit(regDeptName, 10));
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				ZndzAppointChooseDoctorActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.addAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, SearchAppointDoctorActivity.class);
				// The cast succeeds only if the list returned by getAll is Serializable at
				// runtime; otherwise it throws ClassCastException.
				intent.putExtra("list", (Serializable) adapter.getAll());
				intent.putExtra("area", currentCity);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);

		adapter = new AppointDoctorAdapter(baseContext, datas);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		/**
		 * 上拉加载
		 */
		waterDropListView.setPullLoadEnable(false);
		// EmptyLayout wraps the list for the empty and error states, and its retry button reruns
		// the load through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无号源信息",R.id.textViewMessage);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		searchBox = (SearchBox) findViewById(R.id.searchbox);
		// 启用语音识别
		searchBox.enableVoiceRecognition(this);
		searchBox.setSearchAdapter(searchAdapter = new AppointDoctorAdapter(baseContext, datas));
		waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the other positions are shifted down by one, so
				// tapping position 3 opens adapter item 2. An item opens only when its signSoure
				// is above zero.
				if(position > 0 && adapter.getItem(position-1).signSoure > 0){
					itemClick(adapter.getItem(position-1));
					System.out.println("---"+adapter.getItem(0));
				}
			}
		});
	}


	@Override
	public void onRefresh() {
		// A new task is made on each refresh because an AsyncTask instance can run only once.
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Reveals the search box from the action bar. A submitted search runs SearchTask on the box's
	 * current text, and closing the search clears searchAdapter and hides the box and the
	 * keyboard.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);
		searchBox.setMenuListener(new SearchBox.MenuListener() {

			@Override
			public void onMenuClick() {
				Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();

			}

		});
		searchBox.setSearchListener(new SearchBox.SearchListener() {
			@Override
			public void onSearchOpened() {

				
			}
			
			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				searchTask = new SearchTask();
				// The query is read from searchBox.getSearchText() instead of the searchTerm
				// argument.
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {

			}
		});
	}

	/**
	 * Filters the items already loaded into adapter off the UI thread; it makes no network call.
	 */
	private class SearchTask extends AsyncTask<String, Void, ArrayList<DeptModelVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ArrayList<DeptModelVo> doInBackground(
				String... params) {
			// indexOf does a case-sensitive substring match. For example, the term "Li" matches a
			// doctor named "Li Ming". An empty term matches any item that has at least one
			// non-null field, because indexOf("") returns 0.
			ArrayList<DeptModelVo> newValue = new ArrayList<>();
			List<DeptModelVo> data = adapter.getAll();
			if(data!= null && data.size() > 0){
				for(DeptModelVo vo : data){
					// A doctor name match is tried first; the department and organisation names
					// are only checked when there is no doctor or the name does not contain the
					// term. A null name is treated as not matching.
					if(vo.doctor != null && vo.doctor.name != null && -1 != vo.doctor.name.indexOf(params[0]))
						newValue.add(vo);
					else if((vo.regDeptName != null && -1 != vo.regDeptName.indexOf(params[0])) || (vo.orgFullName != null && -1 != vo.orgFullName.indexOf(params[0])))
						newValue.add(vo);
				}
			}
			
			return newValue;
		}

		@Override
		protected void onPostExecute(ArrayList<DeptModelVo> result) {
			super.onPostExecute(result);
			// When nothing matches, null is passed to addData and a toast reports that the search
			// result is empty.
			if(result != null && result.size() > 0)
				searchAdapter.addData(result);
			else{
				searchAdapter.addData(null);
				Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
			}
			searchBox.showLoading(false);
		}

	}
	/**
	 * The field holds the last search so that onDestroy can cancel it. It stays null until a
	 * search is submitted.
	 */
	SearchTask searchTask;
    
	protected void closeSearch() {
		searchAdapter.clear();
		searchBox.hideCircularly(ZndzAppointChooseDoctorActivity.this);
		hideInput();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the current load task and the last search task. Each field holds only the most
		// recently started task.
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
	}

	public void itemClick(DeptModelVo data) {
		hideInput();
		// Opens the booking screen with the selected hospital, the tapped item and the current
		// city.
		Intent intent = new Intent(baseContext, AppointChooseDocActivity.class);
		intent.putExtra("doctroWorkId", mHospitalVo);
		intent.putExtra("PMSelectHospitalVo", mHospitalVo);
		intent.putExtra("data", data);
		intent.putExtra("area", currentCity);
		startActivity(intent);
	}

	
		
 	/**
 	 * Retry from the error view starts a new load, in the same way as onRefresh.
 	 */
 	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			task = new GetDataTask();
			task.execute();
		}
	};

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();

		}

		@Override
		protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {	
			// The service takes its arguments by position: Orgid, hospitalid, then two empty
			// strings.
			List<Object> params1 = new ArrayList<Object>();
			params1.add(Orgid);
			params1.add(hospitalid);
			params1.add("");
			params1.add("");
			return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcr.registration", "getAllRegPlanList", params1);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
			super.onPostExecute(result);
			System.out.println("111+result="+(result != null ? result.list : null));
			closeLoadingDialog();
			// A null result shows the default error text, a statue other than 1 shows the server
			// message, and a statue of 1 with an empty list shows the empty view. stopRefresh runs
			// on every path so the pull indicator always ends.
			if(result != null){
				if(result.statue == 1){
					if(result.list != null && result.list.size() > 0){
						System.out.println("111+result="+result.list);
						adapter.addData(result.list);
					}else{
						showEmptyView();
					}
				}else{
					showErrorView(result.message);
				}
			}else{
				showErrorView(null);
			}
			waterDropListView.stopRefresh();
		}
	}


	/**
	 * 得到当前时间
	 */
	private void getDateTime1() {
		Date date = new Date(System.currentTimeMillis());
		new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	void hideInput() {
		searchBox.hideInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the search box is open, back closes it instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			// Close the search on the back button press.
			searchBox.toggleSearch();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void showErrorView(String msg) {
		// Does nothing if the EmptyLayout has not been created, and falls back to a default retry
		// message when msg is empty.
		if (mEmptyLayout != null) {
			if (StringUtil.isEmpty(msg)) {
				msg = "加载失败，点击重试";
			}
			mEmptyLayout.showError(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart("AppointChooseDoctorActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AppointChooseDoctorActivity");
		MobclickAgent.onPause(baseContext);
		// The keyboard is hidden whenever the screen pauses.
		hidekybroad();
	}


}
