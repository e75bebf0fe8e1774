/*
 * Lets the user pick a consultation date and then a time slot for the doctor passed in the
 * launching intent. On create it sets up a one-row, seven-column paged strip of dates and starts
 * GetDateDataTask. That task loads the doctor's schedule dates and preselects the first date whose
 * status is "1", or the first date when none has that status. It then chains GetDateByNumDataTask,
 * which fills layItem with one titled two-column grid of slots for each group returned. Tapping a
 * slot opens the patient chooser. The date strip and the slot query share schedulingDate, and the
 * arrow buttons page the strip while the page listener callbacks keep mCurrent, mTotal and the
 * arrow icons in step.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.common.OnLineDic;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointDateTimeVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DataConverUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerConfig;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridLayoutManager;
import com.dallavan.hcn.pub.view.pagerlayoutmanager.PagerGridSnapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineNeedKnowTimeChooseActivity extends XBaseActivity implements PagerGridLayoutManager.PageListener {

	private ImageView iv_last_week, iv_next_week;
	private RelativeLayout rl_left, rl_right;
	private LinearLayout layWeek, ll_date;
	private LinearLineWrapLayout layItem;

	private LayoutInflater mLayoutInflater;
	/**
	 * Doctor read from the "docInfo" extra; both tasks read its ids, and the slot click forwards
	 * it.
	 */
	private ConsultHotDoctorVo item;

	/**
	 * Raw "type" extra; the tasks map it through OnLineDic.getSchedulingType(), and the slot click
	 * forwards it unchanged.
	 */
	private String type;
	/**
	 * Width of one date cell and of each arrow area: the screen width divided by nine, leaving
	 * room for seven dates and two arrows.
	 */
	private int itemWidth;

	private RecyclerView recycler_view;
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Date date = new Date(System.currentTimeMillis());
	/**
	 * Divisor for totalPage; it equals mColumns, so one header page holds seven dates.
	 */
	int step = 7;
	int page = 0;
	int totalPage;
	private MyHeaderDateAdapter mAdapter;
	/**
	 * The same list instance is handed to mAdapter, so the click handler and GetDateDataTask
	 * change isChecked in place and then refresh the adapter.
	 */
	ArrayList<AppointDateTimeVo> dateList = new ArrayList<>();

	/**
	 * Selected date as "yyyy-MM-dd". It is set on the main thread before each GetDateByNumDataTask
	 * starts, and that task reads it in the background.
	 */
	private String schedulingDate;


	/**
	 * Becomes true once the loaded list contains a date with status "1".
	 */
	private boolean haveNum =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlien_activity_choose_time);
		item = (ConsultHotDoctorVo) getIntent().getSerializableExtra("docInfo");
		type = getIntent().getStringExtra("type");
		// Must run before initView, which sizes the arrow areas from itemWidth; for example, a
		// 1080 px wide screen gives 120 px per cell.
		itemWidth = AppApplication.getWidthPixels() / 9;
		initView();
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// Needed later by setDateNumView to inflate each slot group.
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		// The adapter must exist before getHeaderTask, because the task's onPostExecute calls
		// mAdapter.setDatas.
		initHeadRecylerview();
		getHeaderTask();
	}

	private void getHeaderTask() {
		new GetDateDataTask().execute();
	}

	/**
	 * Called only after dates have loaded, so the arrows do nothing before there are pages.
	 */
	private void setOnClick() {
		rl_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and the toast reflect the page before the move; nextPage is still
				// called, and onPageSelect resets both icons if the page actually changes. When
				// mTotal is 0 the check compares against -1 and never matches.
				if (mCurrent == mTotal-1) {
					iv_next_week.setImageResource(R.drawable.arrow_common_right_nor);
					ToastUtil.showLong("暂无日期查询");
				}else {
					iv_next_week.setImageResource(R.drawable.arrow_common_right);
				}
				mLayoutManager.nextPage();
			}
		});

		rl_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrent == 0) {
					iv_last_week.setImageResource(R.drawable.arrow_common_left_nor);
				}else {
					iv_last_week.setImageResource(R.drawable.arrow_common_left);
				}
				mLayoutManager.prePage();
			}
		});
	}


	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("时间选择");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void initView() {
		iv_last_week = (ImageView) findViewById(R.id.iv_last_week);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		layWeek = (LinearLayout) findViewById(R.id.layWeek);
		iv_next_week = (ImageView) findViewById(R.id.iv_next_week);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);

		layItem = (LinearLineWrapLayout) findViewById(R.id.layItem);

		ViewGroup.LayoutParams l_param = rl_left.getLayoutParams();
		ViewGroup.LayoutParams r_param = rl_right.getLayoutParams();
		l_param.width = itemWidth;
		r_param.width = itemWidth;

		// LoadViewHelper is built around layItem, the container that the slot groups fill.
		viewHelper = new LoadViewHelper(layItem);

		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
	}

	private AppointNumVo mAppointNumVo;

	/**
	 * One listener shared by every slot grid. A tap passes the doctor, the type and the tapped
	 * AppointNumVo to ChoosePatientPersonActivity.
	 */
	MultiItemTypeAdapter.OnItemClickListener moduleAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointNumVo>() {
		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> datas, int position) {
			AppointNumVo appointVo = datas.get(position);
			Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
			// The chooser receives the doctor as ConsultDocDetailVo, so the ConsultHotDoctorVo is
			// converted first.
			intent.putExtra("docInfo", DataConverUtil.convertAtoB(item, ConsultDocDetailVo.class));
			intent.putExtra("type", type);
			intent.putExtra("appointNumVo", appointVo);
			intent.putExtra("serviceCode", "0121");
			intent.putExtra("support",true);
			startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointNumVo> datas, int position) {
			return false;
		}

		@Override
		public void onItemViewClick(View view, ViewHolder holder, AppointNumVo appointNumVo, int position, int numPosition) {
		}
	};

	/**
	 * Rebuilds the slot area from scratch. Each AppointNumListVo becomes one inflated block with a
	 * header and a grid of its consultVoList.
	 */
	private void setDateNumView(ArrayList<AppointNumListVo> list) {
		layItem.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			AppointNumListVo vo = list.get(i);
			LinearLayout currView = (LinearLayout) mLayoutInflater.inflate(R.layout.online_layout_appoint_time_choose, null);
			TextView headerTView = (TextView) currView.findViewById(R.id.header_tv);
			RecyclerView recyclerView = (RecyclerView) currView.findViewById(R.id.recyclerView);
			// The title comes from the initTimeType() map, keyed by timeFlag parsed as an Integer;
			// a non-numeric timeFlag throws NumberFormatException here.
			headerTView.setText((CharSequence) vo.initTimeType().get(Integer.valueOf(vo.getTimeFlag())));


			// Two columns per row, with a transparent divider of zero size.
			RecyclerViewUtil.initGrid(this,recyclerView,2, R.color.transparent,R.dimen.dp0);
			AppointNumAdapter appointNumAdapter = new AppointNumAdapter(vo.getConsultVoList());
			appointNumAdapter.setOnItemClickListener(moduleAdapterListener);
			recyclerView.setAdapter(appointNumAdapter);
			layItem.addView(currView);
		}
	}

	private PagerGridLayoutManager mLayoutManager;
	private int mRows = 1, mColumns = 7;

	/**
	 * Updated only by the PagerGridLayoutManager callbacks below; the arrow click handlers read
	 * them.
	 */
	private int mTotal = 0, mCurrent = 0;

	@Override
	public void onPageSizeChanged(int allPageSize) {
		// Total page count reported by the layout manager; with seven columns, 15 dates make 3
		// pages.
		mTotal = allPageSize;
		Log.e("TAG", "总页数 = " + allPageSize);
	}

	@Override
	public void onPageSelect(int pageIndex) {
		mCurrent = pageIndex;
		// The first page dims the left arrow and the last page dims the right one; with a single
		// page both are dimmed.
		if (mCurrent == mTotal-1) {
			iv_next_week.setImageResource(R.drawable.arrow_common_right_nor);
		}else {
			iv_next_week.setImageResource(R.drawable.arrow_common_right);
		}
		if (mCurrent == 0) {
			iv_last_week.setImageResource(R.drawable.arrow_common_left_nor);
		}else {
			iv_last_week.setImageResource(R.drawable.arrow_common_left);
		}
		Log.e("TAG", "选中页码 = " + pageIndex);
	}


	/**
	 * 获取空数据
	 *
	 * @return 空数据View
	 */
	private View createView() {
		View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
		TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
		textViewMessage.setText("暂无信息");
		return view;
	}

	private void initHeadRecylerview() {

		// orientation 1: horizontal paging
		mLayoutManager = new PagerGridLayoutManager(mRows, mColumns, 1);
		// Registers this activity so that onPageSizeChanged and onPageSelect keep mTotal and
		// mCurrent current.
		mLayoutManager.setPageListener(this);
		recycler_view.setLayoutManager(mLayoutManager);
		PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
		pageSnapHelper.attachToRecyclerView(recycler_view);
		//设置为debug模式，可显示log
		PagerConfig.setShowLog(true);
		mAdapter = new MyHeaderDateAdapter(this, R.layout.online_layout_chooce_doc_date_tab);
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				mAdapter.getItemCount();
			}
		});

		recycler_view.setAdapter(mAdapter);

		// dateList is still empty here; GetDateDataTask fills it later and calls setDatas again.
		mAdapter.setDatas(dateList);

		mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

				// Only dates with status "1" react to a tap. The loop then leaves exactly one date
				// checked before the strip is redrawn.
				if (dateList.get(position).getScheduleStatus().equals("1")) {
					for (int i = 0; i < dateList.size(); i++) {
						if (i!=position) {
							dateList.get(i).isChecked = false;
						}else {
							dateList.get(i).isChecked = true;
						}
					}
					mAdapter.notifyDataSetChanged();

					// Trims the server timestamp pattern "yyyy-MM-dd HH:mm:ss" down to
					// "yyyy-MM-dd", the form sent as schedulingDate, and then reloads the slots
					// for that date.
					schedulingDate = DateUtil.formatDateStr(dateList.get(position).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					new GetDateByNumDataTask().execute();
				}
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewType) {

			}
		});
	}

	/**
	 * Draws one date cell: the week text above and the day of the month below.
	 */
	class MyHeaderDateAdapter extends CommonAdapter<AppointDateTimeVo> {

		public MyHeaderDateAdapter(Context context, int layoutId) {
			super(layoutId);
		}

		@Override
		protected void convert(ViewHolder holder, AppointDateTimeVo appointDateTimeVo, int position) {


			LinearLayout ll_item = holder.getView(R.id.ll_item);
			// The fixed width makes seven cells plus the two arrow areas span the screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			ll_item.setLayoutParams(lp);

			TextView tv_top = holder.getView(R.id.tv_top);
			TextView tv_bottom = holder.getView(R.id.tv_bottom);
			View tv_selected_icon = holder.getView(R.id.tv_selected_icon);

			tv_top.setText(appointDateTimeVo.getWeekText());
			// Reads scheduleDate with the pattern "yyyy-MM-dd" and shows only the day number.
			tv_bottom.setText(DateUtil.formatDateStr(appointDateTimeVo.getScheduleDate(), "yyyy-MM-dd", "d"));
			// Three looks: a checked date is green and shows the marker, a bookable date (status
			// "1") is dark grey, and any other date has a lighter grey day number; every state
			// uses 10sp text.
			if (appointDateTimeVo.isChecked) {
				tv_bottom.setTextColor(Color.parseColor("#35b46f"));
				tv_top.setTextColor(Color.parseColor("#35b46f"));
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_selected_icon.setVisibility(View.VISIBLE);
			} else if (appointDateTimeVo.getScheduleStatus().equals("1")) {
				tv_bottom.setTextColor(Color.parseColor("#333333"));
				tv_top.setTextColor(Color.parseColor("#333333"));
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_selected_icon.setVisibility(View.INVISIBLE);
			} else {
				tv_bottom.setTextColor(Color.parseColor("#999999"));
				tv_top.setTextColor(Color.parseColor("#333333"));
				tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tv_selected_icon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Slot cell showing "start-end" in HH:mm, so a slot from 09:00 to 09:30 reads "09:00-09:30". A
	 * white-on-green background marks isChecked, and dark text on grey marks the rest.
	 */
	static class AppointNumAdapter extends CommonAdapter<AppointNumVo> {

		public AppointNumAdapter(List<AppointNumVo> list) {
			super(R.layout.online_layout_appoint_num_text,list);
		}

		@Override
		protected void convert(ViewHolder holder, AppointNumVo appointNumVo, int position) {
			TextView textView = holder.getView(R.id.text);
			String startTime = DateUtil.formatDateStr(appointNumVo.getStartTime(),"yyyy-MM-dd HH:mm:ss","HH:mm");
			String endTime = DateUtil.formatDateStr(appointNumVo.getEndTime(),"yyyy-MM-dd HH:mm:ss","HH:mm");
			textView.setText(startTime+"-"+endTime);
			if (appointNumVo.isChecked) {
				textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.white));
				textView.setBackgroundResource(R.drawable.green_corners_32dp);
			} else {
				textView.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.black_text_3));
				textView.setBackgroundResource(R.drawable.gray_corners_32dp);
			}
		}
	}

	/**
	 * Fetches the slot groups for the doctor on schedulingDate and shows them, or the empty view,
	 * in layItem.
	 */
	private class GetDateByNumDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumListVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<AppointNumListVo>> doInBackground(Void... params) {
			List<Object> paramsList = new ArrayList<>();

			Map<String, Object> map = new HashMap<>();
			// Sent as one map inside the parameter list; schedulingType is the mapped value of
			// type, not the raw extra.
			map.put("orgDoctorId", item.getOrgDoctorId());
			map.put("schedulingType", OnLineDic.getSchedulingType().get(type));
			map.put("schedulingDate", schedulingDate);

			paramsList.add(map);

			return HttpApi2.parserArray(AppointNumListVo.class, "*.jsonRequest", "pcn.schedulingService", "queryDoctorSchedulingList", paramsList);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointNumListVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result only closes the dialog and leaves the slot area as it was. A status
			// other than 1 shows the server message instead.
			if (result != null) {
				if (result.statue == 1) {
					// Brings back the normal content before it is refilled or replaced by the
					// empty view.
					restoreView();
					if (result.list != null && result.list.size() > 0) {
						setDateNumView(result.list);
					} else {
						showEmptyView(createView());
					}
				} else {
					ToastUtil.showShort(result.message);
				}
			}
		}
	}

	/**
	 * Loads the doctor's schedule dates, fills the header strip, picks the first date to show and
	 * starts the slot query for it.
	 */
	private class GetDateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDateTimeVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<AppointDateTimeVo>> doInBackground(Void... params) {
			// Values are sent as a positional list in this order: organisation id, department id,
			// mapped scheduling type, doctor id.
			List<Object> paramsList = new ArrayList<>();
			//医院id
			paramsList.add(item.getOrgId());
			//科室id
			paramsList.add(item.getDeptId());
			//就医类型
			paramsList.add(OnLineDic.getSchedulingType().get(type));
			//医生id
			paramsList.add(item.getDoctorId());

			return HttpApi2.parserArray(AppointDateTimeVo.class, "*.jsonRequest", "pcn.schedulingService", "queryScheduleDateList", paramsList);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<AppointDateTimeVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					// An empty or null list changes nothing, so no date is selected, no slot query
					// runs and the arrows are not wired.
					if (result.list != null && result.list.size() > 0) {
						dateList.clear();
						dateList.addAll(result.list);
						// Integer division: 15 dates with step 7 give 2.
						totalPage = result.list.size() / step;
						// Stops at the first date with status "1" and checks it. Dates before it
						// are unchecked, and dates after it keep their incoming isChecked.
						for (int i = 0; i < dateList.size(); i++) {
							if (dateList.get(i).getScheduleStatus().equals("1")) {
								dateList.get(i).isChecked = true;
								haveNum = true;
								break;
							}else {
								dateList.get(i).isChecked = false;
							}
						}

						// The second loop finds the date just checked and queries its slots.
						if (haveNum) {
							for (int i = 0; i < dateList.size(); i++) {
								if (dateList.get(i).isChecked) {
									schedulingDate = DateUtil.formatDateStr(dateList.get(i).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

									new GetDateByNumDataTask().execute();
									break;
								}
							}
						}else {
							// When no date has status "1", the first date is checked anyway and
							// its slots are still requested.
							schedulingDate = DateUtil.formatDateStr(dateList.get(0).getScheduleDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
							dateList.get(0).isChecked = true;
							new GetDateByNumDataTask().execute();
						}

						// Wires the arrows only once dates exist to page through.
						setOnClick();

						// Redraws the strip with the new dates and the selection mark.
						mAdapter.setDatas(dateList);
					}
				} else {
					ToastUtil.showShort(result.message);
				}
			}
		}
	}


}
