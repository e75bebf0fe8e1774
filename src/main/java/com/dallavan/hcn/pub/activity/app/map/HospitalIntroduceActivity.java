/*
 * Shows the details of one hospital and links on to its map and to the evaluation screen. The
 * HotHospitalVo under "vo" supplies the name and orgId. GetHosDetailTask fetches a
 * HospitalDetailVo by that orgId, stores it in hospitalDetailVo and fills the views through
 * showHosDetail. Tapping the address opens HospitalMapActivity with the loaded detail. The
 * evaluate button, after login and profile checks, opens HospitalEvaluateActivity with the same
 * HotHospitalVo.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @des 资源地图-医院简介
 */
public class HospitalIntroduceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_address;
	private TextView tv_hospital_name, tv_grade, tv_address, tv_phone_1, tv_phone_2, tv_phone_3, tv_phone_4,
			tv_traffic, tv_hospital_introduce, tv_hos_nature;
	private HotHospitalVo hotHospitalVo;
	/**
	 * Null until the detail request returns data; both the address tap and showHosDetail rely on
	 * it.
	 */
	private HospitalDetailVo hospitalDetailVo;
	private CustomRatingBar ratingBar;
	private Button btn_evaluate;

	private GetHosDetailTask getHosDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_introduce);
		findView();
		// The task starts before the views are bound. This works because onPostExecute runs on the
		// main thread only after onCreate has returned, by which time initIDListenr has set every
		// view.
		initData();
		initIDListenr();
	}

	private void initIDListenr() {
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);

		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone_1 = (TextView) findViewById(R.id.tv_phone_1);
		tv_phone_2 = (TextView) findViewById(R.id.tv_phone_2);
		tv_phone_3 = (TextView) findViewById(R.id.tv_phone_3);
		tv_phone_4 = (TextView) findViewById(R.id.tv_phone_4);
		tv_traffic = (TextView) findViewById(R.id.tv_traffic);
		tv_hospital_introduce = (TextView) findViewById(R.id.tv_hospital_introduce);
		tv_hos_nature = (TextView) findViewById(R.id.tv_hos_nature);
		ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);

		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到评价的界面
				if (!isLogin(v)) {
					return;
				}
				// If either BaseActivity check returns false, the user stays on this screen; the
				// evaluation screen starts only after both pass.
				if (!isCompleteInfo()) {
					return;
				}
				// HospitalEvaluateActivity reads this same "vo" extra for its title and orgId, so
				// the summary object is passed rather than the detail.
				Intent intent = new Intent(HospitalIntroduceActivity.this, HospitalEvaluateActivity.class);
				intent.putExtra("vo", hotHospitalVo);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		getHosDetailTask = new GetHosDetailTask();
		getHosDetailTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		// The title is fixed, unlike the evaluation screen, which shows the hospital's full name.
		actionBar.setTitle("医院介绍");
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address: // 跳转到地图界面
			// hospitalDetailVo is null until the detail request succeeds, so a tap before then
			// does not open the map.
			if (hospitalDetailVo == null) {
				break;
			}
			Intent intent = new Intent(baseContext, HospitalMapActivity.class);
			// The map screen receives the fetched detail, which carries the address, rather than
			// the summary.
			intent.putExtra("vo", hospitalDetailVo);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void showHosDetail() {
		// The name comes from the summary passed in; every other field comes from the fetched
		// detail.
		tv_hospital_name.setText(hotHospitalVo.fullName);
		// Level and nature are codes that ModelCache turns into display text.
		tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hospitalDetailVo.level));
		tv_hos_nature.setText(ModelCache.getInstance().getHosNatureStr(hospitalDetailVo.nature));
		tv_address.setText(hospitalDetailVo.address);
		tv_phone_1.setText(hospitalDetailVo.emergencyNo);
		tv_phone_2.setText(hospitalDetailVo.consultNo);
		// The third and fourth phone views hold the fax and the homepage.
		tv_phone_3.setText(hospitalDetailVo.fax);
		tv_phone_4.setText(hospitalDetailVo.homepage);
		tv_traffic.setText(hospitalDetailVo.trafficDesc);
		tv_hospital_introduce.setText(hospitalDetailVo.description);

		// avglevel must be a numeric string, or parseFloat throws. A score of 3.5 shows 3.5 stars,
		// while 0 or a negative value shows the full five.
		float level = Float.parseFloat(hospitalDetailVo.avglevel);
		if (level > 0) {
			ratingBar.ratingBarSrc.setRating(level);
		} else {
			ratingBar.ratingBarSrc.setRating(5);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the detail request when the screen is destroyed.
		AsyncTaskUtil.cancelTask(getHosDetailTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HospitalIntroduceActivity"); // 统计页面
		MobclickAgent.onResume(baseContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HospitalIntroduceActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(baseContext);
	}

	// 获取医院详情
	class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<HospitalDetailVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A statue of 1 means success, and success with no data gets its own message. Any
			// other status shows the result's own toast.
			if (result.statue == 1) {
				if (result.data != null) {
					hospitalDetailVo = result.data;
					showHosDetail();
				} else {
					Toast.makeText(baseContext, "暂无医院详情", Toast.LENGTH_SHORT).show();
				}
			} else {
				result.showToast(baseContext);
			}
		}

		@Override
		protected ResultModel<HospitalDetailVo> doInBackground(Void... params) {
			List<Object> param = new ArrayList<Object>();
			// The hospital is looked up by the summary's orgId alone.
			param.add(hotHospitalVo.orgId);
			return HttpApi.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor",
					"getHospitalDetail", param);
		}
	}
}
