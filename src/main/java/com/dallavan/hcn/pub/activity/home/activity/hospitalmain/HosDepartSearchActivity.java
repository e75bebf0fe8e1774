/*
 * Searches the departments of one hospital, which arrives in the intent as "vo", and opens the
 * chosen department in HosDepartDetailActivity. A query starts from the keyboard search action or
 * from a tapped history tag. Both paths set key and run SearchTask, which posts orgId, key and the
 * paging values to queryAllDeptListByOrgId and fills MyDepartAdapter. Typed queries go into
 * keyword history bucket 12, the same bucket the doctor search screen uses, and saved keywords
 * appear as tags when the screen opens.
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
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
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

public class HosDepartSearchActivity extends BaseRecyclerViewActivity {
	LayoutInflater mLayoutInflater;
	private ImageView iv_clear, iv_back;
	private EditText edt_appoint_search;
	private RecyclerView recyclerview;
	private LinearLayout lay_his;
	private NewFlowLayout flowlayout;
	private String key;
	private MyDepartAdapter adapter;
	private HotHospitalVo hotHospitalVo;
	TextView delete;
	private boolean navigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_depart_search);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// This value is allowed to be null. SearchTask then sends an empty orgId in its place.
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		findView();
		initPtrFrameLayout();
		initRcyclerView();
		setEnable(false);
		setClick();
		showKeyHistory();
	}

	@Override
	public boolean isEmpty() {
		if (adapter == null || adapter.isEmpty())
			return true;
		return false;
	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		lay_his = (LinearLayout) findViewById(R.id.lay_his);
		flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
		delete = (TextView) findViewById(R.id.delete);
		edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
		edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edt_appoint_search.setHint("输入科室搜索");
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
	}

	private void initRcyclerView() {// 初始化recycleview
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
		adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
				// The tapped department goes to the detail page under "item", and this screen's
				// hospital goes under "vo".
				HosDepartVo hosDepartVo = (HosDepartVo) datas.get(position);
				Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
				intent.putExtra("item", hosDepartVo);
				intent.putExtra("vo", hotHospitalVo);
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int viewId) {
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
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edt_appoint_search.setText("");
			}
		});
		edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// This handles every editor action and always consumes it. An empty query hides the
			// keyboard and stops without searching or saving history.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard();
				key = edt_appoint_search.getText().toString();
				if (TextUtils.isEmpty(key)) {
					return true;
				}
				// Bucket 12 is shared with the doctor search screen.
				LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext,
						12);
				search();
				return true;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saved keywords are removed and the panel is hidden. The existing tags stay in
				// flowlayout until history is loaded again.
				LocalDataUtil.getInstance().removeAllKeys(12);
				lay_his.setVisibility(View.GONE);

			}
		});
	}

	public void showKeyHistory() {
		List<String> keysList = LocalDataUtil.getInstance().getSearchKeysList(baseContext,
				12);

		if (keysList == null || keysList.size() == 0) {
			lay_his.setVisibility(View.GONE);
		} else {
			lay_his.setVisibility(View.VISIBLE);
			setView(keysList);
		}
	}

	private void setView(List<String> listKeys) {
		// Tags are limited to four lines. Old tags are removed first so that repeated calls do not
		// duplicate them.
		flowlayout.setMaxLine(4);
		flowlayout.removeAllViews();
		for (String vo : listKeys) {
			flowlayout.addView(getItem(flowlayout, vo));
		}
	}

	/**
	 * 搜索历史中的一项，点击后按该关键字搜索
	 */
	public View getItem(NewFlowLayout flowLayout, final String vo) {
		TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout,
				false);
		TextView tv = (TextView) tagView.getTagView();
		tv.setText(vo);
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is searched directly and is not added to history again.
				edt_appoint_search.setText(vo);
				key = vo;
				search();
			}
		});
		return tagView;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the most recent SearchTask is held, so at most that one is cancelled.
		AsyncTaskUtil.cancelTask(task);
	}

	private SearchTask task;

	private void search() {
		task = new SearchTask();
		task.execute();
	}

	class MyDepartAdapter extends CommonAdapter<HosDepartVo> {
		public MyDepartAdapter(Context context, int layoutId) {
			super(layoutId);
		}

		@Override
		protected void convert(ViewHolder holder, HosDepartVo item, int position) {
			final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			tv_name.setText(StringUtil.notNull(item.getName()));
		}
	}

	/*
   * ================================================================ 功能：搜索科室
   * ================================================================
   */
	private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... params) {
			// These are positional arguments: orgId (an empty string when no hospital was passed),
			// the keyword, then pageNo and pageSize from the base class. Nothing here changes the
			// paging values between searches.
			List<Object> paramsList = new ArrayList<>();
			if (hotHospitalVo != null) {
				paramsList.add(hotHospitalVo.orgId);
			}else{
				paramsList.add("");
			}
			paramsList.add(key);
			paramsList.add(pageNo);
			paramsList.add(pageSize);
			return HttpApi.parserArray(HosDepartVo.class, "*.jsonRequest", "hcn.department",
					"queryAllDeptListByOrgId", paramsList);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
			super.onPostExecute(result);
			// The dialog closes first, so it also goes away when the reply is null. A null reply
			// leaves the list untouched.
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					refreshComplete();
							if (result.list != null && result.list.size() > 0) {
								restoreView();
								adapter.setDatas(result.list);
								lay_his.setVisibility(View.GONE);

							} else {
								lay_his.setVisibility(View.GONE);
								// An empty reply clears the adapter, so rows from an earlier
								// search do not remain under the empty view.
								adapter.clear();
								showEmptyView();
							}

				} else {
					// Any status other than 1 shows the error view and keeps the current rows.
					showErrorView();
					refreshComplete();

				}
			}
		}
	}
}
