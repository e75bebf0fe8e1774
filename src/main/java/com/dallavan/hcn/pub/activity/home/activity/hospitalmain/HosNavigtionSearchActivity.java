/*
 * Lets the user search the departments of one hospital, which arrives as the "vo" extra, and opens
 * the floor screen for a chosen result. Typing shows or hides a clear icon. Submitting from the
 * keyboard saves the text to history and runs a search; tapping a history tag only runs a search.
 * Each search starts a new SearchTask, which sends the hospital's orgId and the key to the
 * navigation service and then fills the list or shows the empty or error view. History is read,
 * added to and cleared under list number 12 in LocalDataUtil.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class HosNavigtionSearchActivity extends BaseRecyclerViewActivity {
	private boolean navigation;
	/**
	 * Last submitted search text; SearchTask reads it on its background thread, so it must be set
	 * before search() is called.
	 */
	private String key;
	/**
	 * Hospital taken from the "vo" extra; every search sends its orgId, and item clicks forward it
	 * to the floor screen.
	 */
	private HotHospitalVo hotHospitalVo;
	private LinearLayout lay_his;
	private ImageView iv_back, iv_clear;
	private EditText edt_appoint_search;
	private RecyclerView recyclerview;
	private NewFlowLayout flowlayout;
	LayoutInflater mLayoutInflater;
	TextView delete;
	private MyDepartAdapter adapter;
	/**
	 * Replaced on every search; onDestroy cancels whichever task is held here.
	 */
	private SearchTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_depart_search);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		findView();
		initPtrFrameLayout();
		initRcyclerView();
		setEnable(false);
		setClick();
	}
	@Override
	public boolean isEmpty() {
		return adapter == null || adapter.isEmpty();
	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		lay_his = (LinearLayout) findViewById(R.id.lay_his);
		flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
		delete = (TextView) findViewById(R.id.delete);
		edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
		// Makes the keyboard show a search action, which reaches the OnEditorActionListener set in
		// setClick.
		edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edt_appoint_search.setHint("输入科室搜索");
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
	}


	private void initRcyclerView() {
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
		adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
		// Opens HospitalFoorActivity with the clicked department under "item" and the hospital
		// under "vo", the two extras that screen reads.
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
				HosNavigationVo item = (HosNavigationVo) datas.get(position);
				Intent intent = new Intent(baseContext, HospitalFoorActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("vo", hotHospitalVo);
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
				// Returning false leaves long presses unconsumed.
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder holder, Object o, int parentPosition, int childPosition) {

			}
		});

		recyclerview.setAdapter(adapter);
	}

	private void setClick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				onBackPressed();
			}
		});

		edt_appoint_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The clear icon is visible only while the field has text; clearing through
				// iv_clear passes through here and hides it again.
				if (charSequence.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edt_appoint_search.setText("");
			}
		});

		edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles every editor action regardless of actionId, and always returns true so
				// the event counts as consumed.
				hideKeyboard();
				key = edt_appoint_search.getText().toString();
				// Blank input is swallowed: no history entry and no request.
				if (TextUtils.isEmpty(key)) {
					return true;
				}
				// List number 12 is also used by showKeyHistory and the delete button, so all
				// three must use the same value.
				LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
				search();
				return true;
			}

		});


		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the stored keys and hides the panel; the old tags stay in the flow layout
				// until setView rebuilds it.
				LocalDataUtil.getInstance().removeAllKeys(12);
				lay_his.setVisibility(View.GONE);
			}
		});

	}

	public void showKeyHistory() {
		List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
		// Hides the history panel when there is no stored list or the list is empty.
		if (null == list||list.size()==0) {
			lay_his.setVisibility(View.GONE);
			return;
		}

		lay_his.setVisibility(View.VISIBLE);
		setView(list);
	}


	private void setView(List<String> vos) {
		flowlayout.setMaxLine(4);
		// Removes existing tags first, so repeated calls rebuild the list instead of appending
		// duplicates.
		flowlayout.removeAllViews();
		for (String vo : vos) {
			flowlayout.addView(getItem(flowlayout, vo));
		}
	}

	public View getItem(NewFlowLayout f, final String vo) {
		// Inflated against f with attachToRoot false, so setView is the only place the tag gets
		// added.
		TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, f, false);
		((TextView) view.getTagView()).setText(vo);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the text fires the TextWatcher, which shows the clear icon. This path
				// searches without adding the key to history again.
				edt_appoint_search.setText(vo);
				key = vo;
				search();
			}
		});
		return view;
	}


	@Override
	public void onRefresh() {


	}


	private void search() {
		// A new task each time, because an AsyncTask instance can only be executed once.
		task = new SearchTask();
		task.execute();
	}


	class MyDepartAdapter extends CommonAdapter<HosNavigationVo> {

		public MyDepartAdapter(Context context, int layoutId) {
			super(layoutId);
		}

		@Override
		protected void convert(ViewHolder viewHolder, HosNavigationVo item, int position) {
			// Shows only the department name; StringUtil.notNull is applied to it before display.
			viewHolder.<TextView>getView(R.id.tv_name).setText(StringUtil.notNull(item.getDeptName()));
		}
	}


	private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosNavigationVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<HosNavigationVo>> doInBackground(Void... voids) {

			// Positional parameters for navigationDeptSearch: the hospital orgId first, then the
			// search key.
			List<Object> list = new ArrayList<>();
			list.add(hotHospitalVo.orgId);
			list.add(key);

			return HttpApi.parserArray(HosNavigationVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "navigationDeptSearch", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HosNavigationVo>> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			// A null result closes the loading dialog and changes nothing else. Status 1 is the
			// success path; any other status shows the error view.
			if (resultModel != null) {
				if (resultModel.statue == 1) {
					refreshComplete();
					// Results replace the adapter data. An empty result clears the adapter so rows
					// from an earlier search do not remain beside the empty view. The history
					// panel is hidden either way.
					if (resultModel.list != null && resultModel.list.size() > 0) {
						restoreView();
						adapter.setDatas(resultModel.list);
						lay_his.setVisibility(View.GONE);
					} else {
						lay_his.setVisibility(View.GONE);
						adapter.clear();
						showEmptyView();
					}
				} else {
					showErrorView();
					refreshComplete();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the search held in task through AsyncTaskUtil when the screen is destroyed.
		AsyncTaskUtil.cancelTask(task);
	}


}
