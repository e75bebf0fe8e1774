/*
 * Searches doctors within one hospital, which arrives in the intent as "vo", and opens the doctor
 * page for a chosen result. A query starts from the keyboard search action or from tapping a saved
 * keyword. Both paths set key and run SearchTask, which sends key and the hospital orgId to
 * queryDoctorList and fills MyDocAdapter. Typed queries are saved in keyword history bucket 12 and
 * shown as tags in flowlayout when the screen opens. Tapping a doctor runs
 * GetServicePropertyDataTask, which loads the hospital's organisation data and then starts
 * DoctorActivity1 with that data and the doctor.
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

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.DocIntroduceVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class HosDepartDocSearchActivity extends BaseRecyclerViewActivity {
	LayoutInflater mLayoutInflater;
	private ImageView iv_clear, iv_back;
	private EditText edt_appoint_search;
	private RecyclerView recyclerview;
	private LinearLayout lay_his;
	private NewFlowLayout flowlayout;
	/**
	 * Current query. It is written on the UI thread before each search() and read by SearchTask on
	 * its background thread.
	 */
	private String key;
	private MyDocAdapter adapter;
	/**
	 * Hospital from the launching intent. Its orgId scopes both requests, and its fullName is
	 * shown on every doctor row.
	 */
	private HotHospitalVo hotHospitalVo;
	TextView delete;
	private HosDepartVo mHosDepartVo ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_depart_search);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// This is read before the views are built because the adapter and both tasks depend on
		// hotHospitalVo.
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		findView();
		initPtrFrameLayout();
		initRcyclerView();
		setEnable(false);
		setClick();
		// History is loaded only here, so keywords added during this visit appear as tags only the
		// next time the screen opens.
		showKeyHistory();
	}

	@Override
	public boolean isEmpty() {
		// Reports empty both before the adapter exists and when it holds no doctors.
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
		edt_appoint_search.setHint("输入医生搜索");
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
	}

	private void initRcyclerView() {// 初始化recycleview
		RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
		adapter = new MyDocAdapter(baseActivity, R.layout.layout_doctor_item);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
				// The tapped doctor is handed to the task, which must fetch the organisation data
				// before the doctor page can open.
				final DocIntroduceVo vo = (DocIntroduceVo) datas.get(position);
				new GetServicePropertyDataTask(vo).execute();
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
				// The clear icon follows the text length, including text set from a history tag
				// and text emptied by iv_clear.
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
			// This runs for any editor action, not only IME_ACTION_SEARCH, and returns true to
			// consume it every time. An empty query stops here: the keyboard is hidden, but no
			// search runs and nothing is added to history.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard();
				key = edt_appoint_search.getText().toString();
				if (TextUtils.isEmpty(key)) {
					return true;
				}
				// The department search screen also uses bucket 12, so both screens share one
				// keyword history.
				LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext,
						12);
				search();
				return true;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saved keywords are removed and the panel is hidden. The tags stay inside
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
		// Tags are laid out in at most four lines. removeAllViews runs first so that repeated
		// calls do not stack duplicate tags.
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
				// Setting the text also shows the clear icon through the TextWatcher. Unlike a
				// typed search, a tapped keyword is not added to history again.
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
		// task holds only the latest SearchTask, so this cancels at most that one.
		AsyncTaskUtil.cancelTask(task);
	}

	private SearchTask task;

	private void search() {
		// Each call replaces task with a new SearchTask. An earlier task still running keeps
		// going, and whichever finishes last sets the list.
		task = new SearchTask();
		task.execute();
	}

	class MyDocAdapter extends CommonAdapter<DocIntroduceVo> {
		public MyDocAdapter(Context context, int layoutId) {
			super(layoutId);
		}

		@Override
		protected void convert(ViewHolder holder, DocIntroduceVo item, int position) {
			final RoundImageView header = (RoundImageView) holder.getView(R.id.header);
			final TextView name = (TextView) holder.getView(R.id.name);
			final TextView expert = (TextView) holder.getView(R.id.expert);
			final TextView tv_depart_name = (TextView) holder.getView(R.id.tv_depart_name);
			final TextView professionaltitle = (TextView) holder.getView(R.id.professionaltitle);
			final TextView tv_hos_name = (TextView) holder.getView(R.id.tv_hos_name);

			name.setText(StringUtil.notNull(item.getName()));
			professionaltitle.setText(StringUtil.notNull(item.getLevelText()));

			// INVISIBLE keeps the space the title takes in the row layout; GONE would remove it.
			if(StringUtil.isEmpty(item.getLevelText())){
				professionaltitle.setVisibility(View.INVISIBLE);
			}else{
				professionaltitle.setVisibility(View.VISIBLE);
			}
			// The hospital name comes from this screen's hospital, not from the doctor item.
			tv_hos_name.setText(StringUtil.notNull(hotHospitalVo.fullName));
			tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
			expert.setText("简介" + StringUtil.notNull(item.getSpeciality()));
			// The avatar address is the fixed upload path followed by the doctor's avatar file id.
			// avatar_none_doctor is passed as the default image.
			BitmapUtil.showNetWorkImage(holder.getContext(), header,
					"http://hospital.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);// 显示网络图片

		}
	}

	/*
   * ================================================================ 功能：搜索医生
   * ================================================================
   */
	private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DocIntroduceVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<DocIntroduceVo>> doInBackground(Void... params) {
			// These are positional arguments for queryDoctorList: the keyword, two empty strings,
			// then the hospital orgId. Their order must match what the service expects.
			List<Object> paramsList = new ArrayList<Object>();

			paramsList.add(key);
			paramsList.add("");
			paramsList.add("");
			paramsList.add(hotHospitalVo.orgId);
			return HttpApi.parserArray(DocIntroduceVo.class, "*.jsonRequest", "hcn.orgDoctorsService",
					"queryDoctorList", paramsList);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<DocIntroduceVo>> result) {
			super.onPostExecute(result);
			// The dialog closes before any checks, so it also goes away when result is null. In
			// that case nothing else on screen changes.
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					refreshComplete();
					// A non-empty list replaces the adapter data. Both branches hide the history
					// panel; the empty branch shows the empty view over whatever the adapter still
					// holds.
					if (result.list != null && result.list.size() > 0) {
						restoreView();
						adapter.setDatas(result.list);
						lay_his.setVisibility(View.GONE);

					} else {
						lay_his.setVisibility(View.GONE);
						showEmptyView();
					}

				} else {
					// Any status other than 1 shows the error view.
					showErrorView();
					refreshComplete();

				}
			}
		}
	}

	private class  GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {
		DocIntroduceVo mDocIntroduceVo ;
		public GetServicePropertyDataTask(DocIntroduceVo vo) {
			this.mDocIntroduceVo = vo ;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
			// The request uses only two fixed arguments and the hospital orgId. The tapped doctor
			// is used only after the reply arrives.
			List<Object> listParams = new ArrayList<>();
			listParams.add("hcn.baoshihua");
			listParams.add("0101");
			listParams.add(hotHospitalVo.orgId);

			return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByOrgId", listParams);
		}

		@Override
		protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
			super.onPostExecute(result);
			// A null reply, or a status other than 1, ends silently, so the tap has no visible
			// effect.
			if (result ==null || result.statue != 1) {
				return;
			}
			if (result.data != null){
				Intent intent = new Intent(HosDepartDocSearchActivity.this, DoctorActivity1.class);
				// The doctor's id fills both doctorId and localDoctorId. The organisation data
				// travels alongside under the extra "PMSelectHospitalVo".
				DeptModelVo deptModelVo =new DeptModelVo();
				deptModelVo.orgId=hotHospitalVo.orgId;
				deptModelVo.regDeptId = mDocIntroduceVo.getRegDeptId();
				deptModelVo.doctorId = mDocIntroduceVo.getDoctorId();
				deptModelVo.localDoctorId = mDocIntroduceVo.getDoctorId();
				intent.putExtra("data",deptModelVo);
				intent.putExtra("PMSelectHospitalVo",result.data);
				startActivity(intent);
			}else{
				// A successful reply without data shows the server message as a toast instead of
				// opening the page.
				ToastUtil.showShort(result.message);
			}
		}
	}
}
