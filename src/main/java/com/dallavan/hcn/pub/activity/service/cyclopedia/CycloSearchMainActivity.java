/*
 * Runs a keyword search screen where one EditText switches between a list of stored past keywords
 * and a grouped result list. A keyword from the launching intent, the keyboard's search action or
 * a tap on a history row all go through search(), which hides the history, stores the keyword and
 * starts GetDataTask. On success the task sets searchVo, and showResult() turns each non-empty
 * category into one header group for the adapter. Emptying the text, by typing or with the clear
 * icon, brings the history back and empties the results; the field key follows the current text
 * and is passed with every refresh.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchMainAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchMainVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CycloSearchMainActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_search;
	private ImageView iv_back, iv_clear;
	private ListView lv_search, lv_history;
	private GetDataTask task;
	private String key;
	/**
	 * Replaced wholesale by showResult(), so the adapter may hold an older list object until the
	 * next refresh hands it the current one.
	 */
	private List<CycloSearchMainVo> searchList = new ArrayList<CycloSearchMainVo>();
	private CycloSearchMainAdapter adapter;
	private CycloSearchVo searchVo;
	FilterAdapter stringAdapter;
	private TextView tv_footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclo_search_main);
		findView();
		initData();
	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		lv_history = (ListView) findViewById(R.id.lv_history);
		setListener();
	}

	/**
	 * The adapters are built while key is still null; every later refresh passes the current key
	 * explicitly.
	 */
	private void initData() {
		adapter = new CycloSearchMainAdapter(key, baseContext, searchList);
		stringAdapter = new FilterAdapter(baseContext, null, 0);
		lv_search.setAdapter(adapter);
		lv_history.setFooterDividersEnabled(false);// 添加footerView后，去掉分割线
		lv_history.setAdapter(stringAdapter);
		key = getIntent().getStringExtra("key");
		if (key != null && !key.equals("")) {
			// setText fires the TextWatcher, which sets key and shows the clear icon before the
			// search starts.
			et_search.setText(key);
			et_search.setSelection(et_search.length());
			search(et_search.getText().toString());
		} else {
			showKeyHistory();
		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// key follows every edit, so later refreshes use the text as it is now, not the
				// text that was searched.
				key = s.toString();
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
					showKeyHistory();
					// Hands the adapter a fresh empty list; searchList itself keeps its old
					// contents until the next showResult() or clear.
					adapter.refresh(key, new ArrayList<CycloSearchMainVo>());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Empty text starts no search; returning false leaves the editor's default
					// handling of the action in place.
					if (!et_search.getText().toString().equals("")) {
						search(et_search.getText().toString());
					}
				}
				return false;
			}
		});

		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String keyString = (String) stringAdapter.getItem(position);
				et_search.setText(keyString);
				et_search.setSelection(keyString.length());
				et_search.requestFocus();
				et_search.requestFocusFromTouch();
				hideKeyHistory();
				// The search runs 200 ms later on the UI thread; by then the TextWatcher has
				// already set key to the tapped keyword.
				lv_history.postDelayed(new Runnable() {
					@Override
					public void run() {
						search(keyString);
					}
				}, 200);
			}
		});
	}

	private void search(String keyword) {
		hideKeyHistory();
		// The value 2 selects the history bucket and must match the one used by getSearchKeysList
		// and removeAllKeys.
		LocalDataUtil.getInstance().addToKeyHistory(keyword, baseContext, 2);
		// Each search starts a new task; the field keeps only the latest, which is the one
		// onDestroy cancels.
		task = new GetDataTask();
		task.execute(keyword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			hidekybroad();
			finish();
			break;
		case R.id.iv_clear:
			// This also fires onTextChanged, which shows the history once before the lines below
			// show it again.
			et_search.setText("");
			searchList.clear();
			adapter.refresh(key, searchList);
			showKeyHistory();
			break;
		}

	}

	public void showKeyHistory() {
		List<String> keyList = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 2);
		// With no stored keys nothing changes here, so the history list keeps whatever visibility
		// it had.
		if (keyList == null || keyList.size() == 0) {
		} else {
			// The footer is built and attached only once; later calls reuse it and only toggle its
			// visibility.
			if (tv_footerView == null) {
				tv_footerView = new TextView(baseContext);
				LinearLayout ll = new LinearLayout(baseContext);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv_footerView.setLayoutParams(lp);
				tv_footerView.setTextSize(14);
				tv_footerView.setText("清空历史纪录");
				int padding16 = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
				tv_footerView.setPadding(padding16, padding16, padding16, padding16);
				tv_footerView.setSingleLine(true);
				tv_footerView.setGravity(Gravity.CENTER);
				tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
				tv_footerView.setBackgroundResource(R.drawable.dialog_select);
				tv_footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes every stored key in bucket 2 and then hides the list, leaving
						// the search results untouched.
						LocalDataUtil.getInstance().removeAllKeys(2);
						hideKeyHistory();
					}
				});
				lv_history.addFooterView(tv_footerView);
			}
			stringAdapter.clear();
			stringAdapter.addData(keyList);
			tv_footerView.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.VISIBLE);
		}
	}

	private void hideKeyHistory() {
		stringAdapter.clear();
		if (tv_footerView != null) {
			tv_footerView.setVisibility(View.GONE);
		}
		lv_history.setVisibility(View.GONE);
	}

	/**
	 * Groups are added in a fixed order with fixed type codes: medications 1, diseases 2, examines
	 * 3, inspections 5. If only diseases and inspections have rows, the list holds two groups
	 * typed 2 and 5. A null searchVo yields an empty list.
	 */
	private void showResult() {
		List<CycloSearchMainVo> list = new ArrayList<CycloSearchMainVo>();
		if (searchVo != null) {

			// 处理药品结果
			if (hasData(searchVo.medications)) {
				CycloSearchMainVo vo = new CycloSearchMainVo();
				vo.header = "药品结果";
				vo.list = searchVo.medications;
				vo.type = 1;
				list.add(vo);

			}
			// 处理疾病
			if (hasData(searchVo.diseaseEntitys)) {
				CycloSearchMainVo vo = new CycloSearchMainVo();
				vo.header = "疾病结果";
				vo.list = searchVo.diseaseEntitys;
				vo.type = 2;
				list.add(vo);
			}
			// 处理检验
			if (hasData(searchVo.examines)) {
				CycloSearchMainVo vo = new CycloSearchMainVo();
				vo.header = "检验结果";
				vo.list = searchVo.examines;
				vo.type = 3;
				list.add(vo);
			}
			// 处理检查
			if (hasData(searchVo.inspections)) {
				CycloSearchMainVo vo = new CycloSearchMainVo();
				vo.header = "检查结果";
				vo.list = searchVo.inspections;
				vo.type = 5;
				list.add(vo);
			}
		}
		searchList = list;
		adapter.refresh(key, searchList);
	}

	/**
	 * True only for a non-null list with at least one element.
	 */
	public boolean hasData(List<? extends CycloBaseVo> list) {
		if (list != null && list.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<CycloSearchVo> doInBackground(String... params) {
			// queryByKey takes positional arguments: the keyword followed by the fixed values 1
			// and 5.
			List<Object> dataList = new ArrayList<Object>();
			dataList.add(params[0]);
			dataList.add(1);
			dataList.add(5);
			return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.medicalRpcServer", "queryByKey", dataList);
		}

		@Override
		protected void onPostExecute(ResultModel<CycloSearchVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result only closes the dialog; a failed status or a missing payload shows the
			// toast and returns the cursor to the end of the text.
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						searchVo = result.data;
						showResult();
					} else {
						et_search.requestFocus();
						et_search.setSelection(et_search.getText().length());
						Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
					}
				} else {
					et_search.requestFocus();
					et_search.setSelection(et_search.getText().length());
					Toast.makeText(baseContext, "暂无搜索结果", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the visit is paired.
		MobclickAgent.onPageStart("CycloSearchMainActivity"); // 统计页面
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CycloSearchMainActivity");
		MobclickAgent.onPause(baseContext);
	}
}
