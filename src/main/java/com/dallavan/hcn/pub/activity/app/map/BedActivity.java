/*
 * Shows the bed availability of one hospital, passed in as the "vo" extra, grouped by department
 * in a floating-group expandable list. On create it starts GetDataTask, which requests the bed
 * list for the hospital's orgId. Its onPostExecute fills the total and free counters, stores the
 * department list in list, and calls initFilter to collect the department and room-type labels.
 * Two drop-down popups are built on first open and let the user pick a department and a room type.
 * Each pick calls filterRoom with both current choices, which rebuilds currentFilterList from list
 * and refreshes BedAdapter.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.map.BedAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.BedDeptVo;
import com.dallavan.hcn.pub.model.app.map.BedDetailVo;
import com.dallavan.hcn.pub.model.app.map.BedVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BedActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_filter;
	private RelativeLayout rl_dept;
	private RelativeLayout rl_room;
	private ImageView iv_dept;
	private ImageView iv_room;
	private FloatingGroupExpandableListView expand_bed;
	private BedAdapter bedAdapter;
	private ListView listView;
	private TextView tv_dept, tv_room;
	/**
	 * Ordered, duplicate-free labels for the two popups; initFilter puts the all-departments and
	 * all-room-types entries in first so they head each list.
	 */
	public Set<String> deptFilters = new LinkedHashSet<>();
	public Set<String> roomTypeFilters = new LinkedHashSet<>();
	/**
	 * Full department list from the last successful load; filterRoom only reads it and never
	 * changes it.
	 */
	public List<BedDeptVo> list = new ArrayList<>();
	/**
	 * What the adapter currently shows; when both filters are the all entries it is the same
	 * object as list.
	 */
	public List<BedDeptVo> currentFilterList = new ArrayList<>();
	/**
	 * Each adapter's current filter is the selection filterRoom reads for that axis, so both
	 * adapters must exist before either popup's item click runs; initFilter creates bare ones
	 * seeded with the all entries, and opening a popup replaces its adapter with one bound to that
	 * popup's list.
	 */
	public FilterAdapter gradefilterAdater;
	public FilterAdapter categoryfilterAdater;
	private HosVo hosVo;
	private PopupWindow popView_grade;
	private PopupWindow popView_category;
	public ListView lv_gradefilter;
	public ListView lv_categoryfilter;
	public GetDataTask getDataTask;
	private View layoutView;
	private TextView tv_all;
	private TextView tv_free;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed);
		// Read before findView, which uses hosVo.fullName as the action bar title.
		hosVo = (HosVo) getIntent().getSerializableExtra("vo");
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		actionBar.setTitle(hosVo.fullName);
		ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
		rl_dept = (RelativeLayout) findViewById(R.id.rl_dept);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		iv_dept = (ImageView) findViewById(R.id.iv_dept);
		rl_room = (RelativeLayout) findViewById(R.id.rl_room);
		tv_room = (TextView) findViewById(R.id.tv_room);
		iv_room = (ImageView) findViewById(R.id.iv_room);
		expand_bed = (FloatingGroupExpandableListView) findViewById(R.id.expand_bed);
		layoutView = findViewById(R.id.layoutView);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_free = (TextView) findViewById(R.id.tv_free);
	}

	private void initData() {
		rl_dept.setOnClickListener(this);
		rl_room.setOnClickListener(this);
		// The adapter starts on the still-empty list and is pointed at new data through refresh
		// once the load finishes; the floating-group list view is given it wrapped in
		// WrapperExpandableListAdapter, and setGroupIndicator(null) hides the default expand
		// arrow.
		bedAdapter = new BedAdapter(list);
		WrapperExpandableListAdapter wrapperTargetAdapter = new WrapperExpandableListAdapter(bedAdapter);
		expand_bed.setAdapter(wrapperTargetAdapter);
		expand_bed.setGroupIndicator(null);
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_dept:
			// Type 0 is the department popup, type 1 the room-type popup.
			showPopupWindow(true, 0);
			break;
		case R.id.rl_room:
			showPopupWindow(true, 1);
			break;
		}
	}

	/**
	 * 过滤出当前科室下的房间列表
	 */
	public void filterRoom(String deptName, String roomType) {
		// Rebuilds currentFilterList from list for one department label and one room-type label,
		// where "全部科室" and "全部房型" match everything on their axis. Room types are compared after
		// ModelCache turns each detail's roomType code into its display label, the same label
		// initFilter offered in the popup. When a room type is chosen, each kept department is a
		// new BedDeptVo copying id, name and deptTotalBeds with only the matching details, and
		// departments left with none are dropped. Example: department A with details of types X,
		// X, Y filtered by X gives A with its two X details; department B with only Y details is
		// omitted.
		currentFilterList = new ArrayList<>();
		if (deptName.equals("全部科室") && roomType.equals("全部房型")) {
			currentFilterList = list;
		} else if (deptName.equals("全部科室")) {
			for (int i = 0; i < list.size(); i++) {
				List<BedDetailVo> temp = new ArrayList<>();
				for (int j = 0; j < list.get(i).details.size(); j++) {
					if (roomType.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(i).details.get(j).roomType))) {
						temp.add(list.get(i).details.get(j));
					}
				}
				if (temp.size() > 0) {
					BedDeptVo deptVo = new BedDeptVo();
					deptVo.localDeptId = list.get(i).localDeptId;
					deptVo.localDeptName = list.get(i).localDeptName;
					deptVo.deptTotalBeds = list.get(i).deptTotalBeds;
					deptVo.details = temp;
					currentFilterList.add(deptVo);
				}
			}

		} else if (roomType.equals("全部房型")) {// 选中某科室但是没有选中某房型
			// Department only: the original BedDeptVo objects are reused with all their details.
			for (int i = 0; i < list.size(); i++) {
				BedDeptVo deptVo = list.get(i);
				if (deptName.equals(deptVo.localDeptName)) {
					currentFilterList.add(deptVo);
				}
			}
		} else {// 选中某科室和房型
			for (int i = 0; i < list.size(); i++) {
				if (deptName.equals(list.get(i).localDeptName)) {
					List<BedDetailVo> temp = new ArrayList<>();
					for (int j = 0; j < list.get(i).details.size(); j++) {
						if (roomType.equals(ModelCache.getInstance().getRoomtTypeStr(list.get(i).details.get(j).roomType))) {
							temp.add(list.get(i).details.get(j));
						}
					}
					if (temp.size() > 0) {
						BedDeptVo deptVo = new BedDeptVo();
						deptVo.localDeptId = list.get(i).localDeptId;
						deptVo.localDeptName = list.get(i).localDeptName;
						deptVo.deptTotalBeds = list.get(i).deptTotalBeds;
						deptVo.details = temp;
						currentFilterList.add(deptVo);
					}
				}
			}

		}
		// Runs after every branch, including when nothing matched, so an empty result clears the
		// list on screen.
		bedAdapter.refresh(currentFilterList);
	}

	private void showPopupWindow(boolean isDown, int type) {
		if (type == 0) {
			// Built on first open and kept, so its labels are copied from deptFilters once at that
			// moment and the same adapter and selection are reused on later opens.
			if (popView_grade == null) popView_grade = createPopWindow(type);
			if (isDown) {
				arrowAnim(isDown, iv_dept);
				// Dropped below the filter bar; the arrow turns and the label takes the highlight
				// colour, both undone in the popup's dismiss listener.
				popView_grade.showAsDropDown(ll_filter);
				tv_dept.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			}
		} else {
			if (popView_category == null) popView_category = createPopWindow(type);
			if (isDown) {
				arrowAnim(isDown, iv_room);
				popView_category.showAsDropDown(ll_filter);
				tv_room.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			}
		}

	}

	/**
	 * 箭头转向动画
	 */
	private void arrowAnim(boolean isDown, ImageView icon) {
		if (isDown) {
			// 箭头朝下-->朝上
			ObjectAnimator oa = ObjectAnimator.ofFloat(icon, "rotation", 0, 180);
			// The dim overlay appears at half opacity only after the arrow finishes turning; the
			// reverse case just rotates back, and hiding the overlay is left to the dismiss
			// listener.
			oa.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					ViewHelper.setAlpha(layoutView, 0.5f);
					layoutView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			oa.start();
		} else {
			ObjectAnimator.ofFloat(icon, "rotation", 180, 0).start();
		}
	}

	public PopupWindow createPopWindow(final int type) {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_hos_filter, null);
		if (type == 0) {
			initViewGrade(view);
		} else {
			initViewCategory(view);
		}
		// Focusable and outside-touchable with a fully transparent background, so a tap outside
		// the popup closes it and runs the dismiss listener below.
		PopupWindow popView = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popView.setOutsideTouchable(true);
		popView.setAnimationStyle(R.style.popAnims);
		ColorDrawable dw = new ColorDrawable(0x00);
		popView.setBackgroundDrawable(dw);
		popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Every dismissal, whether by a pick or an outside tap, turns the arrow back,
				// restores the label colour and hides the overlay.
				if (type == 0) {
					arrowAnim(false, iv_dept);
					tv_dept.setTextColor(getResources().getColor(R.color.black_text));
				} else {
					arrowAnim(false, iv_room);
					tv_room.setTextColor(getResources().getColor(R.color.black_text));
				}
				layoutView.setVisibility(View.GONE);
			}
		});
		return popView;
	}

	/**
	 * 科室筛选
	 */
	private void initViewGrade(View view) {
		// Snapshot of the labels taken when the popup is built; click positions index into this
		// list, which is also what the adapter shows.
		final List<String> filters = new ArrayList<>(deptFilters);
		gradefilterAdater = new FilterAdapter(baseContext, filters, 1);
		gradefilterAdater.setCurrentFilter("全部科室");
		lv_gradefilter = (ListView) view.findViewById(R.id.list);
		lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				String name = filters.get(arg2);
				// Picking the entry that is already current only closes the popup, so no refilter
				// runs.
				if (gradefilterAdater.getCurrentFilter().equals(name)) {
					popView_grade.dismiss();
					return;
				}
				gradefilterAdater.setCurrentFilter(name);
				tv_dept.setText(name);
				gradefilterAdater.notifyDataSetChanged();
				popView_grade.dismiss();
				// Pairs the new department with whatever room type is currently selected.
				filterRoom(name, categoryfilterAdater.getCurrentFilter());
			}
		});
		lv_gradefilter.setAdapter(gradefilterAdater);
	}

	/**
	 * 房型筛选
	 */
	private void initViewCategory(View view) {
		final List<String> filters = new ArrayList<>(roomTypeFilters);
		lv_categoryfilter = (ListView) view.findViewById(R.id.list);
		categoryfilterAdater = new FilterAdapter(baseContext, filters, 1);
		categoryfilterAdater.setCurrentFilter("全部房型");
		lv_categoryfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				String name = filters.get(arg2);
				if (categoryfilterAdater.getCurrentFilter().equals(name)) {
					popView_category.dismiss();
					return;
				}
				categoryfilterAdater.notifyDataSetChanged();
				tv_room.setText(name);
				categoryfilterAdater.setCurrentFilter(name);
				popView_category.dismiss();
				// Pairs the new room type with the current department selection.
				filterRoom(gradefilterAdater.getCurrentFilter(), name);
			}
		});
		lv_categoryfilter.setAdapter(categoryfilterAdater);
	}

	/**
	 * 初始化过滤器
	 */
	public void initFilter() {
		// The set keeps these entries first and ignores later duplicates, so two details of the
		// same room type add one label.
		deptFilters.add("全部科室");
		roomTypeFilters.add("全部房型");
		if (!StringUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				deptFilters.add(list.get(i).localDeptName);
				for (int j = 0; j < list.get(i).details.size(); j++) {
					BedDetailVo deVo = list.get(i).details.get(j);
					String roomType = ModelCache.getInstance().getRoomtTypeStr(deVo.roomType);
					// A detail whose type code maps to an empty or null label adds no room-type
					// entry.
					if (!TextUtils.isEmpty(roomType)) {
						roomTypeFilters.add(roomType);
					}
				}
			}
		} else {
			// With no beds loaded, the room-type popup still lists every type ModelCache holds,
			// while the department popup holds only its all entry.
			List<ChoiceItem> roomTypes = ModelCache.getInstance().getRoomTypeList();
			for (ChoiceItem item : roomTypes) {
				roomTypeFilters.add(item.itemName);
			}
		}
		// Bare adapters so filterRoom can read each axis's current selection even before that
		// popup has been opened.
		gradefilterAdater = new FilterAdapter();
		gradefilterAdater.setCurrentFilter("全部科室");

		categoryfilterAdater = new FilterAdapter();
		categoryfilterAdater.setCurrentFilter("全部房型");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("BedActivity");
		MobclickAgent.onResume(baseContext);//统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BedActivity");
		MobclickAgent.onPause(baseContext);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<BedVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<BedVo>> doInBackground(Void... params) {
			List<Object> objects = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			// The request argument is a single map holding the hospital's orgId.
			map.put("orgId", hosVo.orgId);
			objects.add(map);
			return HttpApi.parserArray(BedVo.class, "*.jsonRequest", "hcn.bedService", "queryBedsList", objects);
		}

		@Override
		protected void onPostExecute(final ResultModel<List<BedVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A statue of 1 marks success; every branch calls initFilter, so both filter adapters
			// exist afterwards.
			if (result.statue == 1) {
				List<BedVo> list = result.list;
				if (list != null && list.size() > 0) {
					// Only the first BedVo is read: its totalBeds and emptyBeds fill the counters
					// and its deptList becomes the data.
					tv_all.setText(list.get(0).totalBeds + "");
					tv_free.setText(list.get(0).emptyBeds + "");

					if (list.get(0).deptList != null) {
						BedActivity.this.list = list.get(0).deptList;
						initFilter();
						bedAdapter.refresh(BedActivity.this.list);
						// Opens the first department so some beds show without a tap.
						expand_bed.expandGroup(0);
					} else {
						initFilter();
					}
				} else {
					initFilter();
					Toast.makeText(baseContext, "暂无床位可查询", Toast.LENGTH_SHORT).show();
				}
			} else {
				initFilter();
				Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
