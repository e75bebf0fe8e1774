/*
 * Outpatient payment screen with two fragments, pending and paid bills, in a ViewPager with a
 * sliding indicator under the two tab labels. The hospital in use is held in vo, a HosVo passed to
 * both fragments through their arguments. It comes from the default stored under defaultHos, or
 * else from a location fix followed by a server query for nearby hospitals, and later from the
 * selection screen. Each of these paths ends in initFragment(), which rebuilds both fragments and
 * the adapter with the current vo.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 门诊缴费
 */
public class PMPayTypeActivity extends BaseActivity implements View.OnClickListener, BDLocationListener {

	private RelativeLayout rl_hospital_name;
	private TextView tv_hospital_name;// 医院名称
	private ImageView iv_hospital_more;
	private ImageView iv_hospital_loc;
	private ImageView iv_refresh;// 刷新
	private RelativeLayout rl_progressbar;
	private ObjectAnimator anim;// 旋转动画

	private TextView tv_stay_pay;
	private TextView tv_already_pay;
	private View v_left;
	private View v_right;
	private ImageView iv_back;

	public ViewPager vp_viewpager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private View v_flag;
	/**
	 * Holds half the screen width, not the full width. This is both the indicator's width and the
	 * distance it slides between the two tabs.
	 */
	private int screenWidth;// 屏幕宽度的一半
	/**
	 * Created once in initData and afterwards updated field by field rather than replaced, so
	 * every bundle built from it carries the same object.
	 */
	private HosVo vo;
	/**
	 * Service and method names sent with the hospital lookup in PMSelectHospitalTask.
	 */
	private String service_id = "hcn.serviceOpen";
	private String service_method = "getOrgByServiceCode";
	private PMSelectHospitalTask pmSelectHospitalTask;
	/**
	 * Key under which LocalDataUtil stores the chosen payment hospital. It is read in initData and
	 * written whenever a hospital comes from the lookup or the selection screen.
	 */
	public static final String defaultHos = "defaultPayHos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaytype);
		initIDListener();
		findView();
		initData();
	}

	@Override
	public void findView() {
	}

	private void initIDListener() {
		rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
		rl_hospital_name.setOnClickListener(this);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_hospital_name.setOnClickListener(this);
		iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
		iv_hospital_more.setOnClickListener(this);
		iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
		iv_hospital_loc.setOnClickListener(this);

		tv_stay_pay = (TextView) findViewById(R.id.tv_stay_pay);
		tv_stay_pay.setOnClickListener(this);
		tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
		tv_already_pay.setOnClickListener(this);
		v_left = findViewById(R.id.v_left);
		v_right = findViewById(R.id.v_right);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);

		v_flag = findViewById(R.id.v_flag);

		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);

		initViewPager();
	}

	private void initViewPager() {
		try {
			// Uses reflection to swap the ViewPager's private mScroller field for a
			// ViewPagerScroller, so page changes use that scroller. If the field cannot be found
			// or set, the exception is printed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
			mScroller.set(vp_viewpager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sizes the indicator to one tab, half the screen; on a 1080-pixel-wide screen it is 540
		// pixels wide.
		ViewGroup.LayoutParams params = v_flag.getLayoutParams();
		screenWidth = AppApplication.getWidthPixels() / 2;
		params.width = screenWidth;
	}

	private void initData() {
		vo = new HosVo();
		// A stored hospital skips the location lookup entirely and the pages load at once.
		PMSelectHospitalVo pmSelectHospitalVo = LocalDataUtil.getInstance().getDefaultHospital(defaultHos);
		if (pmSelectHospitalVo != null) {
			vo.orgId = pmSelectHospitalVo.orgId;
			vo.fullName = pmSelectHospitalVo.fullName;
			vo.latitude = pmSelectHospitalVo.latitude;
			vo.longitude = pmSelectHospitalVo.longitude;
			initFragment();
		} else {
			// Without a stored hospital, the location lookup runs only when the network is
			// available. Offline, the pages load with a freshly created, unfilled HosVo.
			if (CommonUtil.isNetworkAvailable(baseContext)) {
				showLoadingDialog();
				initLocation();
				// onReceiveLocation, registered here, stops the client after the first fix and
				// starts the hospital query.
				mLocClient.registerLocationListener(this); // 注册监听函数
				mLocClient.start();
			} else {
				initFragment();
			}
		}
	}

	/**
	 * Rebuilds both fragments and a new adapter with the current vo and resets the tab label
	 * colours to the first tab. Unlike initFragment, it leaves the hospital name text as it is.
	 */
	private void refresh() {
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();// 待缴费
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();// 已缴费
		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);

		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public long getItemId(int position) {
				// A distinct identity-based id for each new fragment instance gives it a new tag
				// in the FragmentManager. That way FragmentPagerAdapter creates the new fragments
				// instead of reattaching ones from the previous adapter.
				return System.identityHashCode(mFragments.get(position));
			}
		};

		vp_viewpager.setAdapter(mAdapter);
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);

		tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
		tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
	}

	/**
	 * Looks up hospitals near mBdLocation, so it must start only after onReceiveLocation has
	 * stored a fix. The first result becomes both the stored default and the contents of vo.
	 */
	class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

		@Override
		protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
			List<Object> connParams = new ArrayList<Object>();
			connParams.add("hcn.baoshihua");
			connParams.add("0108");
			// Longitude is added before latitude in the request parameters.
			connParams.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
			connParams.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));
			ResultModel<List<PMSelectHospitalVo>> model = HttpApi.parserArray(PMSelectHospitalVo.class,
					"*.jsonRequest", service_id, service_method, connParams);
			return model;
		}

		@Override
		protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
			closeLoadingDialog();
			// A statue of 1 marks success. An empty list shows a notice and leaves vo unchanged.
			// initFragment runs afterwards in all cases, so the pages load even when the lookup
			// fails.
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					PMSelectHospitalVo pmSelectHospitalVo = result.list.get(0);
					LocalDataUtil.getInstance().setDefaultHospital(defaultHos, pmSelectHospitalVo);
					vo.orgId = pmSelectHospitalVo.orgId;
					vo.fullName = pmSelectHospitalVo.fullName;
					vo.longitude = pmSelectHospitalVo.longitude;
					vo.latitude = pmSelectHospitalVo.latitude;
				} else {
					Toast.makeText(baseContext, "暂无开通诊间支付的医院", Toast.LENGTH_SHORT).show();
				}
			} else {
				result.showToast(baseContext);
			}
			initFragment();
		}
	}

	private void roateAnim(final View view) {

		// Rotates the given view from 0 to 360 degrees over 500 ms; each call replaces anim with a
		// new animator.
		anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360f);
		anim.setRepeatMode(ObjectAnimator.INFINITE);
		anim.setDuration(500);
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_stay_pay:
			vp_viewpager.setCurrentItem(0);
			break;
		case R.id.tv_already_pay:
			vp_viewpager.setCurrentItem(1);
			break;
		case R.id.rl_hospital_name:
		case R.id.tv_hospital_name:
		case R.id.iv_hospital_more:
		case R.id.iv_hospital_loc:// 选择医院
			MobclickAgent.onEvent(baseContext, "diagExchangeOrg");
			Intent intent = new Intent(this, NewPMSelectHospitalActivity.class);
			// Request code 1 is the one onActivityResult checks. The "0108" type is the same code
			// sent in the hospital lookup.
			intent.putExtra("type", "0108");
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_refresh:// 刷新
			MobclickAgent.onEvent(baseContext, "diagPayRefresh");
			roateAnim(iv_refresh);
			refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping the client at the first fix means one location callback starts one hospital
		// query.
		this.mBdLocation = location;
		mLocClient.stop();
		pmSelectHospitalTask = new PMSelectHospitalTask();
		pmSelectHospitalTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(baseContext);
	}

	/**
	 * fragment导入数据
	 */
	private void initFragment() {
		// Sets the hospital name before the pages are rebuilt, so the header and the fragments
		// show the same vo.
		if (vo != null) {
			tv_hospital_name.setText(vo.fullName);
		}
		mFragments.clear();
		PMStayPayFragment pmStayPayFragment = new PMStayPayFragment();// 待缴费
		PMAlreadyPayFragment pmAlreadyPayFragment = new PMAlreadyPayFragment();// 已缴费
		Bundle bundle = new Bundle();
		bundle.putSerializable("hosVo", vo);
		pmStayPayFragment.setArguments(bundle);
		pmAlreadyPayFragment.setArguments(bundle);

		mFragments.add(pmStayPayFragment);
		mFragments.add(pmAlreadyPayFragment);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public long getItemId(int position) {
				return System.identityHashCode(mFragments.get(position));
			}
		};

		vp_viewpager.setAdapter(mAdapter);
		vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_viewpager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return for request code 1 is handled. The chosen hospital is stored as
		// the new default, copied into vo, and the pages are rebuilt so both fragments receive it.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			PMSelectHospitalVo vos = (PMSelectHospitalVo) data.getSerializableExtra("vo");
			LocalDataUtil.getInstance().setDefaultHospital(defaultHos, vos);
			vo.orgId = vos.orgId;
			vo.fullName = vos.fullName;
			vo.longitude = vos.longitude;
			vo.latitude = vos.latitude;
			tv_hospital_name.setText(vo.fullName);
			initFragment();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While dragging from page 0 toward page 1, positionOffset runs from 0 to 1, so the
			// indicator slides in proportion. At offset 0.5 with screenWidth 540 it sits 270
			// pixels right; on page 1 it is pinned at one tab's width.
			if (position == 0) {
				ViewHelper.setTranslationX(v_flag, positionOffset * screenWidth);
			}
			if (position == 1) {
				ViewHelper.setTranslationX(v_flag, screenWidth);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the selected tab label in the primary colour and sets the other to the
			// plain text colour.
			switch (position) {
			case 0:
				tv_already_pay.setTextColor(getResources().getColor(R.color.black_text));
				tv_stay_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
				break;
			case 1:
				tv_already_pay.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
				tv_stay_pay.setTextColor(getResources().getColor(R.color.black_text));
				break;
			default:
				break;
			}
		}

	}
}
