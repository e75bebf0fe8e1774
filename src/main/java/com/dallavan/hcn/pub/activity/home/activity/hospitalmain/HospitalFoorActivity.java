/*
 * Shows the floor that holds one hospital department. The hospital ("vo") and the department
 * ("item") come from the intent, and GetHosInfoDataTask requests navigation info for that pair.
 * setData shows the first floor's name and image and lists that floor's departments as text cells,
 * highlighting the one whose id matches the chosen department. The zoom icon and tv_yuantu both
 * open ZoomViewActivity on the same image. Their handlers are set only after data with a
 * department list arrives.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

public class HospitalFoorActivity extends XBaseActivity {

	private TextView tv_yuantu;
	private HotHospitalVo hotHospitalVo;
	private ImageView iv_zoom;
	private GetHosInfoDataTask mGetHosInfoDataTask;
	/**
	 * Department picked on the search screen; its id is sent in the request and decides which cell
	 * is highlighted.
	 */
	private HosNavigationVo mHosNavigationVo;
	private TextView tv_name;
	private TextView tv_item_name;
	private LinearLineWrapLayout hosInfo_layApp;
	private ImageView iv_search, iv_hos_bg;

	@Override
	public void findView() {
		// Both extras must be read before the task runs, because doInBackground uses hotHospitalVo
		// and mHosNavigationVo.
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		mHosNavigationVo = (HosNavigationVo) getIntent().getSerializableExtra("item");
		findActionBar();
		tv_yuantu = (TextView) findViewById(R.id.tv_yuantu);
		iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_item_name = (TextView) findViewById(R.id.tv_item_name);
		hosInfo_layApp = (LinearLineWrapLayout) findViewById(R.id.hosInfo_layApp);
		actionBar.setTitle("医院介绍");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);
	}


	/**
	 * fileId comes from loaded data, so the zoom icon and tv_yuantu do nothing until a load with a
	 * department list succeeds.
	 */
	private void setClick(final String fileId) {
		EffectUtil.addClickEffect(iv_zoom);
		iv_zoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(baseContext, ZoomViewActivity.class);
				intent.putExtra("url", "http://hospital-portal.example/hcn-web/upload/" + fileId);
				startActivity(intent);
			}
		});

		tv_yuantu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(baseContext, ZoomViewActivity.class);
				intent.putExtra("url", "http://hospital-portal.example/hcn-web/upload/" + fileId);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hos_foor);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		findView();

		mGetHosInfoDataTask = new GetHosInfoDataTask();
		mGetHosInfoDataTask.execute();
	}

	private void setData(HospitalNaviInfo item) {
		tv_name.setText(item.getAbstractName());
		// Only the first floor in the list is used. The name is set whenever a floor exists, but
		// the image, click handlers and cells appear only when that floor has departments.
		if (item.getFloorList() != null && item.getFloorList().size() > 0) {
			tv_item_name.setText(item.getFloorList().get(0).getFloorName());
			if (item.getFloorList().get(0).getDeptList() != null && item.getFloorList().get(0).getDeptList().size() > 0) {
				//设置图片

				BitmapUtil.showNetWorkImage(this, iv_hos_bg, "http://hospital-portal.example/hcn-web/upload/" + item.getFloorList().get(0).getFileId(), R.drawable.pic_default);
				setClick(item.getFloorList().get(0).getFileId());
				for (int i = 0; i < item.getFloorList().get(0).getDeptList().size(); i++) {
					HosNavigationVo vo = item.getFloorList().get(0).getDeptList().get(i);
					TextView textView = new TextView(AppContext.getContext());
					textView.setTextSize(14);
					textView.setText(vo.getDeptName());
					// Each cell is one fifth of AppApplication.getWidthPixels() wide; for example,
					// a width of 1080 gives 216-pixel cells, so about five fit across a row.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
					// setTextSize(14) is in sp, while these padding values are raw pixels.
					textView.setPadding(0, 5, 0, 5);
					textView.setLayoutParams(params);
					// The chosen department gets the actionbar_bg colour; all others get
					// black_text_3.
					if (vo.getId() == mHosNavigationVo.getId()) {
						textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
					} else {
						textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
					}
					// Cells are appended without clearing hosInfo_layApp; setData runs once per
					// completed task.
					hosInfo_layApp.addView(textView);
				}
			}
		}
	}

	private class GetHosInfoDataTask extends AsyncTask<Void, Void, ResultModel<HospitalNaviInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<HospitalNaviInfo> doInBackground(Void... voids) {

			// Positional parameters for navigationSearch: the hospital orgId first, then the
			// department id.
			List<Object> list = new ArrayList<>();
			list.add(hotHospitalVo.orgId);
			list.add(mHosNavigationVo.getId());

			return HttpApi.parserData(HospitalNaviInfo.class, "*.jsonRequest", "hcn.hospitalGuideService", "navigationSearch", list);
		}

		@Override
		protected void onPostExecute(ResultModel<HospitalNaviInfo> resultModel) {
			super.onPostExecute(resultModel);
			closeLoadingDialog();
			// A null result only closes the dialog; status 1 with null data shows nothing new; any
			// other status shows the error view.
			if (resultModel != null) {
				if (resultModel.statue == 1) {
					if (resultModel.data != null) {
						setData(resultModel.data);
					}
				} else {
					showErrorView();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the loading task through AsyncTaskUtil when the screen is destroyed.
		AsyncTaskUtil.cancelTask(mGetHosInfoDataTask);
	}
}
