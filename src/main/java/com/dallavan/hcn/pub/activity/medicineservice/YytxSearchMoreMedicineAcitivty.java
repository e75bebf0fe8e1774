/*
 * Searches the user's medication reminders by keyword, shows the results as a paged list and shows
 * recent keywords while the search box is empty. A search can start from a "mark" intent extra, a
 * tapped history chip or the keyboard's search action. Each of these sets mark and pageNo before
 * search() runs GetDataTask. The task sends userId, mark, pageNo and pageSize to
 * queryMoreFamilyDrugRemind off the UI thread, then replaces the list for the first page or
 * appends to it for later pages. LoadMoreWrapper fetches the next page by incrementing pageNo, and
 * tapping a row opens AddMedicationReminderActivity with that item.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSONArray;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.SearchMoreYytxAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药提醒更多查询
 */
public class YytxSearchMoreMedicineAcitivty extends BaseActivity {
	private ImageView iv_back;
	private InputMethodManager imm;

	private EditText edt_appoint_search;
	private TextView tv_name;
	private ImageView iv_clear;
	private TextView tv_cancel;

	/**
	 * A page with fewer rows than pageSize is treated as the last one when the load-more state is
	 * set.
	 */
	protected int pageSize = 10;
	protected static final int FIRST_PAGE = 1;
	/**
	 * Read by GetDataTask when the request is built; FIRST_PAGE means the adapter data is
	 * replaced, not appended.
	 */
	protected int pageNo = FIRST_PAGE;// 当前刷新的页码

	private LoadMoreView loadView;// 上拉加载

	private RecyclerView recyclerview;//列表
	private SearchMoreYytxAdapter yytxadapter;//用药adapter
	private LoadMoreWrapper mLoadMoreWrapper;//上拉加载wrapper
	private LinearLayout lay_his;
	private TextView delete;
	private LinearLineWrapLayout medicine;//历史记录

	private int type;
	/**
	 * Current keyword, sent as the second request parameter; it is null when the activity starts
	 * without a "mark" extra.
	 */
	String mark;

	LayoutInflater mLayoutInflater;

	/**
	 * 异步连接任务
	 */
	private GetDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_search_more);
		mLayoutInflater = (LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		type = getIntent().getIntExtra("type", 0);
		mark = getIntent().getStringExtra("mark");
		findView();
		setClick();
		showKeyHistory();
		// A keyword passed in the intent is searched at once on page 1; otherwise the screen waits
		// for input.
		if(mark!=null) {
			search();
		}
	}
	/**
	 * Shows the history panel only when LocalDataUtil returns at least one stored key; a null or
	 * empty list hides it.
	 */
	public void showKeyHistory(){
		List<String> list = LocalDataUtil.getInstance().getSearchKeysList(baseContext,  10);
		if(list!=null&&list.size()!=0){
			lay_his.setVisibility(View.VISIBLE);
			setView(list);
		}else{
			lay_his.setVisibility(View.GONE);
		}
	}
	private void setView(List<String> list){
		// Clearing first lets this run again from the text watcher without duplicating chips.
		medicine.removeAllViews();
		int waitWidth = AppApplication.getWidthPixels()- DensityUtil.dip2px(baseContext,18.0f);
		// Screen width minus an 18dp margin, split so that four chips fit a row. For example,
		// 1080px at 3x density gives (1080 - 54) / 4 = 256px per chip, with integer division.
		waitWidth = waitWidth/4;
		Log.e("keys", JSONArray.toJSONString(list));
		for(final String vo:list){
			View view = LayoutInflater.from(baseContext).inflate(R.layout.item_hot_disease_text, null);
			AutoScaleTextView text = (AutoScaleTextView) view.findViewById(R.id.text);
			text.setText(vo);
			// Setting the text also fires the text watcher, which hides the history panel. The
			// chip's keyword is not saved to history again.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					edt_appoint_search.setText(vo);
					mark = vo;
					pageNo = FIRST_PAGE;
					search();
				}
			});
			view.setLayoutParams(new ViewGroup.LayoutParams(waitWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			medicine.addView(view);
		}
	}
	private void search(){
		task = new GetDataTask();
		task.execute();
	}

	@Override
	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		lay_his = (LinearLayout) findViewById(R.id.lay_his);
		medicine = (LinearLineWrapLayout) findViewById(R.id.medicine);
		delete = (TextView) findViewById(R.id.delete);
		edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
		// Shows a search key on the soft keyboard, which is handled by the editor action listener
		// in setClick.
		edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
		tv_name.setText("用药提醒");

		// Starts with no data; the first successful response fills it through setDatas.
		yytxadapter = new SearchMoreYytxAdapter(R.layout.item_remaind_medicine,null);
		yytxadapter.setOnItemClickListener(adapterListener);
		RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.divider2bg,R.dimen.dp0_6,R.dimen.dp0,R.dimen.dp0);
		loadView = new LoadMoreView(this);
		// Retrying after an error reruns the current pageNo without advancing it.
		loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
			@Override
			public void onErrorListener() {
				taskGetData();
			}
		});
		mLoadMoreWrapper = new LoadMoreWrapper(yytxadapter);
		mLoadMoreWrapper.setLoadMoreView(loadView);
		mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// pageNo is advanced before the task starts, because the task reads pageNo when it
				// builds the request.
				if(loadView.canLoad()){
					pageNo++;
					search();
				}
			}
		});
		recyclerview.setAdapter(mLoadMoreWrapper);
	}

	private void setClick() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edt_appoint_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text hides the history and shows the clear icon; an empty field brings the
				// history back. The clear icon empties the text to reach the second branch.
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
					hideView();
				} else {
					showKeyHistory();
					iv_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_appoint_search.setText("");
			}
		});
		edt_appoint_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// 隐藏软键盘
						hidekybroad();
						mark = edt_appoint_search.getText().toString();
						// An empty keyword consumes the action without searching or saving
						// history.
						if(TextUtils.isEmpty(mark)){
							return true;
						}
						//记录历史纪录
						LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(),baseContext,
								10);

						//进行查询
						pageNo = FIRST_PAGE;
						search();
						return true;
					}
				});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is hidden directly, without reloading the now-empty history.
				LocalDataUtil.getInstance().removeAllKeys(10);
				lay_his.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 获取数据
	 */
	private void taskGetData() {
		task = new GetDataTask();
		task.execute();
	}
	/**
	 * 异步加载数据
	 */
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
			// The service reads these parameters by position, so the order userId, keyword, page
			// number, page size must be kept.
			List<Object> Ids = new ArrayList<>();
			Ids.add(AppApplication.loginUserVo.userId);
			Ids.add(mark);
			Ids.add(pageNo);
			Ids.add(pageSize);
			ResultModel<ArrayList<MedicineRemindListVo>> result = HttpApi2.parserArray(MedicineRemindListVo.class,
					"*.jsonRequest", "pcn.medDrugAppService", "queryMoreFamilyDrugRemind", Ids);
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (null != result) {
				// A statue other than 1 is a server-side failure, reported through the result's
				// own toast.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						lay_his.setVisibility(View.GONE);
						// A full page (for example 10 rows with pageSize 10) sets state 1 so more
						// can load. A shorter page (for example 7 rows) sets state 3.
						loadView.setState(result.list.size()>=pageSize?1:3);
						// A fresh search (pageNo reset to FIRST_PAGE) replaces the old rows; later
						// pages append to them.
						if(pageNo == FIRST_PAGE){
							yytxadapter.setDatas(result.list);
						}else{
							yytxadapter.addDatas(result.list);
						}
						mLoadMoreWrapper.notifyDataSetChanged();
					}else{
						// No rows: on the first page the list is emptied, while on later pages the
						// existing rows stay and only the load state changes.
						loadView.setState(3);
						if(pageNo == FIRST_PAGE){
							yytxadapter.setDatas(new ArrayList<MedicineRemindListVo>());
							mLoadMoreWrapper.notifyDataSetChanged();
						}
					}

				} else {
					result.showToast(baseContext);
				}
			} else {
				// A null result means the request itself failed, so a generic failure toast is
				// shown.
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo >() {
		@Override
		public void onItemClick(ViewGroup parent, View view, com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
			// Opens the reminder editor with the tapped row taken from the adapter's current list.
			Intent intent = new Intent(baseContext,AddMedicationReminderActivity.class);
			intent.putExtra("item",datas.get(position));
			startActivity(intent);
		}
		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
			return false;
		}

		@Override
		public void onItemViewClick(View v, ViewHolder holder, MedicineRemindListVo item, int position, int viewType) {

		}
	};

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Only the task referenced by the task field is passed for cancellation.
		AsyncTaskUtil.cancelTask(task);
	}
}
