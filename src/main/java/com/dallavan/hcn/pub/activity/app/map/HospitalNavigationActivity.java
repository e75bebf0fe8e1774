/*
 * Shows one hospital's details and its in-hospital navigation pictures, starting from a
 * HospitalDetailVo passed under the "vo" extra. onCreate sets up the action bar, then the views
 * and listeners, then reads the intent and starts GetHosDeptTask. That task fetches a NavigationVo
 * for the hospital's orgId in the background. On success, the fetched address, nature and level
 * are copied into hotHospitalVo, the header is filled and the picture list is bound to the grid.
 * Tapping a picture opens the preview screen, the address row opens the map screen, and the
 * evaluate button opens the rating screen after login and profile checks.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.NavigationAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.NavigationVo;
import com.dallavan.hcn.pub.model.app.map.PicListVo;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HospitalNavigationActivity extends BaseActivity{
	private NavigationAdapter navigationAdapter;
	private HospitalDetailVo hotHospitalVo;
	/**
	 * Set only when the task succeeds, and the grid gets an adapter only if this list is
	 * non-empty, so item clicks can only happen after it has loaded.
	 */
	private List<PicListVo> navigationVos;
	private GridView grid_dept;
	public NavigationVo navigationVo;
	private TextView tv_hospital_name,tv_grade,tv_address,tv_hos_nature;
	private LinearLayout ll_address;
	private CustomRatingBar ratingBar;//评分
	private Button btn_evaluate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_doctor);

		findView();
		initIDListenr();
		initData();

	}
	
	public void findView() {
		findActionBar();
		actionBar.setTitle("院内导航");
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
	

	private void initIDListenr() {
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// hotHospitalVo is read at click time, so after the task has run the map screen
				// gets the address copied from the server.
				Intent intent = new Intent(baseContext, HospitalMapActivity.class);
				intent.putExtra("vo", hotHospitalVo);
				startActivity(intent);
			}
		});
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_hos_nature = (TextView) findViewById(R.id.tv_hos_nature);
		grid_dept = (GridView) findViewById(R.id.grid_dept);
		ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either check fails, the click ends without opening the rating screen.
				if (!isLogin(v)){
					return;
				}

				if (!isCompleteInfo()){
					return;
				}
				Intent intent=new Intent(HospitalNavigationActivity.this,HospitalEvaluateActivity.class);
				intent.putExtra("vo",hotHospitalVo);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		// Read before the task starts, because doInBackground needs its orgId.
		hotHospitalVo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
		getHosDeptTask = new GetHosDeptTask();
		getHosDeptTask.execute();
		grid_dept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HospitalNavigationActivity.this, HospitalPicPreViewActivity.class);
				ArrayList<String> picPaths = new ArrayList<String>();
				// Both lists are built in the same order, so index i in picPath and picIn
				// describes the same picture, and position selects the tapped one.
				for (int i = 0; i < navigationVos.size(); i++) {
					picPaths.add(navigationVos.get(i).navigatorField);
				}
				ArrayList<String> picNames = new ArrayList<String>();
				for (int i = 0; i < navigationVos.size(); i++) {
					picNames.add(navigationVos.get(i).shortName);
				}
				intent.putStringArrayListExtra("picPath", picPaths);
				intent.putStringArrayListExtra("picIn", picNames);
				intent.putExtra("position", position);
				startActivity(intent);
				
			}

		});
	}
	public void setHosDetail(){
		// Server values replace the passed-in ones even when they are null.
		hotHospitalVo.address = navigationVo.address;
		hotHospitalVo.nature = navigationVo.nature;
		hotHospitalVo.level = navigationVo.level;
		if (navigationVo.address!=null && !navigationVo.address.equals("")) {
			hotHospitalVo.address = navigationVo.address;
		}
	}

	public void showHosDetail(){
		tv_hospital_name.setText(hotHospitalVo.fullName);
		tv_grade.setText(ModelCache.getInstance().getHosLevelStr(hotHospitalVo.level));
		tv_address.setText(hotHospitalVo.address);//医院地址
		tv_hos_nature.setText(ModelCache.getInstance().getHosNatureStr(hotHospitalVo.nature));
		// A positive parsed avglevel is shown as it is and anything else shows 5.0; for example,
		// "3.5" gives 3.5, while "0" or an empty string gives 5.0.
		if (hotHospitalVo.avglevel != null && !hotHospitalVo.avglevel.equals("")) {//评分
			float level = Float.parseFloat(hotHospitalVo.avglevel);
			if (level>0) {
				ratingBar.ratingBarSrc.setRating(level);
			}else{
				ratingBar.ratingBarSrc.setRating(5.0f);
			}
		}else{
			ratingBar.ratingBarSrc.setRating(5.0f);
		}
	}

	private GetHosDeptTask getHosDeptTask;
	class GetHosDeptTask extends AsyncTask<Void, Void, ResultModel<NavigationVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NavigationVo> doInBackground(Void... params) {
			List<Object> ol = new ArrayList<Object>();
			// The request takes one parameter, the hospital's orgId.
			ol.add(hotHospitalVo.orgId);

			return HttpApi.parserData(NavigationVo.class, "*.jsonRequest",
					"hcn.easyDoctor", "getHospitalRrawing", ol);
		}

		@Override
		protected void onPostExecute(ResultModel<NavigationVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Success means statue 1 with non-null data; any other result shows its own toast and
			// leaves the header unfilled.
			if (result.statue == 1 && result.data != null) {
				navigationVo = result.data;
				navigationVos = result.data.layout;
				setHosDetail();
				showHosDetail();
				if (navigationVos != null && navigationVos.size() > 0) {
					navigationAdapter = new NavigationAdapter(baseContext, navigationVos);
					grid_dept.setAdapter(navigationAdapter);
					grid_dept.postInvalidate();
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the fetch when the screen is destroyed.
		AsyncTaskUtil.cancelTask(getHosDeptTask);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HospitalNavigationActivity"); // 统计页面
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HospitalNavigationActivity"); // 统计页面
		MobclickAgent.onPause(baseContext);
	}
}
