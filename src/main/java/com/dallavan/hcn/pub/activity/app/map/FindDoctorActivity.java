/*
 * Builds a doctor-finding home screen from a single request. It shows hot hospitals in a list, hot
 * doctors in a paged grid of four per page with dot indicators, and common diseases as tags
 * limited to about two rows. initData wires the entry buttons and starts GetDataTask only when a
 * network is available. The result goes to setView, which fills the hospital adapter, calls
 * initPager for the doctors, and starts the disease-tag loop. That loop alternates between adding
 * a tag, waiting for layout through post, and messaging handler, and it shares shownDiseaseCount,
 * fl_height, initFh_height and lastView across its steps.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointSearchActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.hcn.pub.adapter.HomePagerAdapter;
import com.dallavan.hcn.pub.adapter.map.HotHospitalAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.map.HotMainVo;
import com.dallavan.hcn.pub.model.cyclopedia.CommonDiseaseVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 便捷寻医
 */
public class FindDoctorActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_search;
	private TextView tv_search_hint;
	private RelativeLayout rl_hot_doctor;
	private RelativeLayout rl_hot_hospital;
	private RelativeLayout rl_commmon_disease;
	private ListView lv_hospital;
	private HotHospitalAdapter hospitalAdapter;
	private ViewPager pager_doc;
	/**
	 * Reassigned in setView; the item click listener reads this field, so it always indexes the
	 * list the adapter was last refreshed with.
	 */
	private List<HotHospitalVo> hospitalcList = new ArrayList<HotHospitalVo>();
	private List<HotDoctorVo> doctorList = new ArrayList<HotDoctorVo>();
	private List<CommonDiseaseVo> diseaseList = new ArrayList<CommonDiseaseVo>();
	private GetDataTask task;
	private FlowLayout fl_common_disease;
	private List<View> viewList;
	/**
	 * Dot indicators for the pager, created only when there are two pages; onPageSelected disables
	 * the dot of the current page to mark it.
	 */
	private ImageView[] imageViews;
	private LinearLayout ll_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_doctor);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("便捷寻医");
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

		rl_hot_doctor = (RelativeLayout) findViewById(R.id.rl_hot_doctor);
		rl_hot_hospital = (RelativeLayout) findViewById(R.id.rl_hot_hospital);
		rl_commmon_disease = (RelativeLayout) findViewById(R.id.rl_commmon_disease);
		fl_common_disease = (FlowLayout) findViewById(R.id.fl_common_disease);

		lv_hospital = (ListView) findViewById(R.id.listView);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
		
		pager_doc = (ViewPager) findViewById(R.id.pager_doc);
		ll_point = (LinearLayout) findViewById(R.id.ll_points);
	}

	// 热点挂号医院
	private void initData() {

		rl_hot_doctor.setOnClickListener(this);
		rl_hot_hospital.setOnClickListener(this);
		rl_commmon_disease.setOnClickListener(this);
		hospitalAdapter = new HotHospitalAdapter(baseContext, hospitalcList, 1);
		lv_hospital.setAdapter(hospitalAdapter);
		lv_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(baseContext, HospitalActivity.class);
				intent.putExtra("vo", hospitalcList.get(position));
				startActivity(intent);
			}
		});

		tv_search_hint.setText("输入医院、科室、医生、疾病搜索");

		ll_search.setOnClickListener(this);

		// Without a network connection no request is made, so the hospital list, the pager and the
		// tags stay empty.
		if (CommonUtil.isNetworkAvailable(this)) {
			task = new GetDataTask();
			task.execute();
		}
	}

	// 热点医生
	private void initPager() {
		pager_doc = (ViewPager) findViewById(R.id.pager_doc);
		viewList = new ArrayList<View>();

		// At most two pages are built: fewer than five doctors give one page, and five or more
		// give two pages holding indexes 0–3 and 4–7. Example: six doctors show four on the first
		// page and two on the second; doctors past the eighth are not shown.
		if (doctorList != null && doctorList.size() > 0) {
			if (doctorList.size() < 5) {
				// 分页显示 拿分页最多显示8个Banner 大于4个可以分页
				viewList.add(setHotDoctorView(1));
			} else {
				viewList.add(setHotDoctorView(1));
				viewList.add(setHotDoctorView(2));
				// The dots are the first children of ll_points in the layout; one ImageView is
				// taken per page and tagged with its page index, so a tap jumps straight to that
				// page without animation.
				LinearLayout ll_points = (LinearLayout) findViewById(R.id.ll_points);
				imageViews = new ImageView[viewList.size()];
				for (int i = 0; i < viewList.size(); i++) {
					final ImageView imageView = (ImageView) ll_points.getChildAt(i);
					imageView.setTag(i);
					imageViews[i] = imageView;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pager_doc.setCurrentItem((Integer) imageView.getTag(),
									false);
						}

					});

				}

				// currentPosition starts at 0, so the first dot is marked when the pager first
				// appears.
				imageViews[currentPosition].setEnabled(false);
				ll_points.setVisibility(View.VISIBLE);
			}

		}

		pager_doc.setAdapter(new HomePagerAdapter(viewList));
		pager_doc.setOnPageChangeListener(new myOnPageChangeListener());
	}

	private int currentPosition = 0;

	class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// After each selection exactly one dot, the one at pos, is disabled, and
			// currentPosition records that page.
			for (int i = 0; i < imageViews.length; i++) {
				if (i == pos) {
					currentPosition = pos;
					imageViews[pos].setEnabled(false);
				} else {
					imageViews[i].setEnabled(true);
				}
			}

		}
	}

	private int shownDiseaseCount;
	private View view;
	private int fl_height, initFh_height;
	private View lastView;

	/**
	 * 分页热门医生
	 */
	private View setHotDoctorView(int type) {
		// 首页应用分布为4列
		int itemWidth = AppApplication.getWidthPixels() / 4;
		LinearLayout mainView = (LinearLayout) LayoutInflater.from(baseContext)
				.inflate(R.layout.layout_home_grid, null);
		LinearLineWrapLayout layout = (LinearLineWrapLayout) mainView
				.findViewById(R.id.appLayout);
		// num is the exclusive end index of the page, giving 0–3 for type 1 and 4–7 for type 2;
		// the size check skips slots past the end of the list, and null entries are skipped as
		// well.
		int num = 4;
		int start = 0;
		// 多个页面
		if (type == 1) {
			for (int i = 0; i < num; i++) {
				if (doctorList.size() > i && doctorList.get(i) != null) {
					layout.addView(getSingleDoctor(doctorList.get(i), itemWidth));
				}
			}
		} else if (type == 2) {
			// 页面开始的下标
			start = 4;
			num = start + 4;
			for (int i = start; i < num; i++) {
				if (doctorList.size() > i && doctorList.get(i) != null) {
					layout.addView(getSingleDoctor(doctorList.get(i), itemWidth));
				}
			}
		}
		// Clears the inflated wrapper's children; if appLayout is one of them it then has no
		// parent, which a view needs before the pager adapter can add it.
		mainView.removeAllViews();
		return layout;
	}

	/**
	 * 热门医生
	 */
	private View getSingleDoctor(final HotDoctorVo vo, int width) {

		final LinearLayout layout_grid = (LinearLayout) LayoutInflater.from(
				baseContext).inflate(R.layout.layout_pager_doc, null);

		RoundImageView riv_doc = (RoundImageView) layout_grid
				.findViewById(R.id.iv_doc);
		TextView tv_doctorname = (TextView) layout_grid
				.findViewById(R.id.tv_name);
		TextView tv_level = (TextView) layout_grid.findViewById(R.id.tv_level);
		// fileId is compared with the text "null" as well as with null; when neither matches, the
		// photo is loaded from the upload server by fileId, with the male doctor drawable as the
		// fallback.
		if (vo.fileId != null && !vo.fileId.equals("null")) 
		{
			BitmapUtil.showNetWorkImage(baseContext, riv_doc, "http://upload.example/hcn-web/upload/"
					+ vo.fileId, R.drawable.male_doctor);
		}
		if (vo.level != null) 
		{
			// The title text comes from ModelCache, looked up by dlevel.
			tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(vo.dlevel));
		}
		tv_doctorname.setText(vo.doctorName);

		// Each card is a quarter of the screen width, so four cards fill one row of a page.
		layout_grid.setLayoutParams(new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The click listener goes on the view that addClickEffect returns; the card passes only
		// the doctor, as "vo", to DoctorActivity.
		addClickEffect(layout_grid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, DoctorActivity.class);
				intent.putExtra("vo", vo);
				startActivity(intent);
			}
		});

		return layout_grid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			startActivity(new Intent(baseContext, AppointSearchActivity.class));
			break;
		case R.id.rl_hot_doctor:
			MobclickAgent.onEvent(baseContext, "fdDoctMain");
			startActivity(new Intent(baseContext, HotDoctorActivity.class));
			break;
		case R.id.rl_hot_hospital:
			MobclickAgent.onEvent(baseContext, "fdOrgMain");
			startActivity(new Intent(baseContext, HotHospitalActivity.class));
			break;
		case R.id.rl_commmon_disease:
			Intent intent = new Intent(baseContext, CommonDiseaseActivity.class);
			// Only this entry adds an extra: the boolean fromFindDoctor, set to true.
			intent.putExtra("fromFindDoctor", true);
			startActivity(intent);
			break;
		}
	}

	// 修改界面
	private void setView(HotMainVo vo) {

		if (vo.hospital != null) {
			hospitalcList = vo.hospital;
			hospitalAdapter.refresh(hospitalcList);
		}

		if (vo.doctor != null) {

			doctorList = vo.doctor;
			initPager();

		}

		// The first tag is added here and measured after layout; its height becomes initFh_height,
		// the one-row height that handler compares against.
		if (vo.disease != null && vo.disease.size() > 0) 
		{
			diseaseList = vo.disease;

			view = getItem(fl_common_disease, diseaseList.get(shownDiseaseCount++));
			fl_common_disease.addView(view);
			
            view.post(new Runnable()
			{
				@Override
				public void run()
				{
					fl_height = fl_common_disease.getHeight();
					initFh_height = fl_common_disease.getHeight();
					handler.obtainMessage();
					// An empty message with uptime 0 is already due, so handleMessage runs on the
					// next pass of the main looper.
					handler.sendEmptyMessageAtTime(0, 0);
				}
			});
		}
	}

	// 逐个添加疾病标签，直到超过两行高度后移除最后一个
	Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			// Tags are added one at a time while the flow layout is at most twice the one-row
			// height and diseases remain. Example: with rows 40 px high, tags are added while the
			// height stays at or below 80. The tag that wraps to a third row raises it to 120, so
			// the next message takes the else branch and removes that last tag. shownDiseaseCount
			// still counts the removed tag.
			if (fl_height <= initFh_height * 2&& diseaseList.size() > shownDiseaseCount) 
			{
				lastView = getItem(fl_common_disease, diseaseList.get(shownDiseaseCount++));
				fl_common_disease.addView(lastView);
				// The height is read in a posted runnable so it reflects the layout that includes
				// the new tag. A further message is sent only if diseases remain, so when every
				// tag fits, the loop simply stops and nothing is removed.
				fl_common_disease.post(new Runnable()
				{
					@Override
					public void run() 
					{
						fl_height = fl_common_disease.getHeight();
						if (shownDiseaseCount < diseaseList.size()) 
						{
							handler.obtainMessage();
							handler.sendEmptyMessageAtTime(0, 0);
						}
					}
				});
			} else 
			{
				fl_common_disease.removeView(lastView);
			}
		}
	};

	public View getItem(FlowLayout mFlowLayout, final CommonDiseaseVo vo) 
	{
		// Inflating against mFlowLayout with attachToRoot false gives the tag that parent's layout
		// params without adding it; the caller adds it.
		TagView tag_textview = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text,mFlowLayout, false);

		TextView tv_workTag = (TextView) tag_textview.getTagView();
		tv_workTag.setText(vo.name);

		tag_textview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tag opens HotDoctorActivity with the disease name and with flag set to true.
				Intent intent=new Intent(baseContext, HotDoctorActivity.class);
				intent.putExtra("disease", vo.name);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		});

		return tag_textview;

	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<HotMainVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<HotMainVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Only a status of 1 with non-null data updates the screen; any other result just
			// closes the dialog and leaves the screen empty.
			if (result.statue == 1) {
				if (result.data != null) {
					setView(result.data);
				}
			}

		}

		@Override
		protected ResultModel<HotMainVo> doInBackground(Void... params1) {
			// The home-page request takes no parameters, so null is passed.
			ResultModel<HotMainVo> result = HttpApi.parserData(HotMainVo.class,
					"*.jsonRequest", "hcn.easyDoctor",
					"getHomePageData", null);
			return result;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls are paired for the analytics library and keyed by
		// the screen name.
		MobclickAgent.onPageStart("FindDoctorActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindDoctorActivity");
		MobclickAgent.onPause(baseContext);
	}
}
