/*
 * Shows an already saved rating in read-only form, reusing the rating screen's layout. findView
 * hides the rating input section and submit button and shows the user info and comment sections,
 * then GetTask loads the saved record by the id from the extras. showEvaluate fills in the name,
 * time and comment and adds one row per rated item with its stored score.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.UserEvaluateInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录 评价结果
 * 
 */
public class ServiceEvaluateResultActivity extends BaseActivity {
	/**
	 * Loaded record, set from a statue-1 reply before showEvaluate runs.
	 */
	UserEvaluateInfoVo vo;
	long id;

	TextView tv_name;
	TextView tv_time;
	LinearLayout lin_pj;
	LinearLayout lin_pjnr;
	LinearLayout info;
	TextView service_detail;
	TextView submit;
	LinearLayout lin_rat;

	GetTask getTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_service_evaluate);
		getIntentData();
		findView();
		getTask = new GetTask();
		getTask.execute();
	}

	/**
	 * The evaluation record's id comes in as "Key1".
	 */
	private void getIntentData() {
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong returns 0 when "Key1" is absent, so a missing extra requests id 0.
		id = extras.getLong("Key1");
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("评价结果");
		actionBar
				.setBackAction(new DallavanActionBar.Action() {

					@Override
					public void performAction(View view) {
						ServiceEvaluateResultActivity.this.back();
					}

					@Override
					public int getDrawable() {
						return R.drawable.btn_back;
					}
				});

		lin_pj = (LinearLayout) findViewById(R.id.lin_pj);
		lin_pjnr = (LinearLayout) findViewById(R.id.lin_pjnr);
		info = (LinearLayout) findViewById(R.id.info);
			
		lin_rat = (LinearLayout) findViewById(R.id.lin_rat);
		
		submit = (TextView) findViewById(R.id.submit);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		service_detail = (TextView) findViewById(R.id.service_detail);
		
		// The reverse of ServiceEvaluateActivity's setup: the input section and submit are hidden,
		// and the reviewer info and comment area are shown.
		lin_pj.setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		info.setVisibility(View.VISIBLE);
		lin_pjnr.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests queryEvaluationRecordDetail with the record id as the only argument, showing a
	 * loading dialog until the reply arrives.
	 */
	private class GetTask extends
			AsyncTask<Integer, Void, ResultModel<UserEvaluateInfoVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<UserEvaluateInfoVo> doInBackground(
				Integer... params) {
			List<Object> list = new ArrayList<>();
			list.add(id);

			return HttpApi2.parserData(UserEvaluateInfoVo.class,
					"*.jsonRequest",
					"pcn.baseEvaluationRecordService",
					"queryEvaluationRecordDetail",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<UserEvaluateInfoVo> result) {
			super.onPostExecute(result);

			closeLoadingDialog();

			if (result != null) {

				// A null result, a non-1 statue or missing data each end in a toast, and the views
				// stay unfilled.
				if (result.statue == 1) {
					vo = result.data;
					if (vo != null) {
						showEvaluate(vo);
					} else {
						Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}

			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showEvaluate(UserEvaluateInfoVo evaluate) {
		tv_name.setText(evaluate.userName);
		tv_time.setText(evaluate.addTime);
		service_detail.setText(evaluate.content);
		// With a null item list, only the name, time and comment are filled.
		if (evaluate.itemList != null) {
			for (int i = 0; i < evaluate.itemList.size(); i++) {
				View evaluateItemView = LayoutInflater.from(baseContext).inflate(
						R.layout.view_evaluate_item, null);
				TextView itemInfo = (TextView) evaluateItemView.findViewById(R.id.tv_item);
				RatingBar itemRatingBar = (RatingBar) evaluateItemView.findViewById(R.id.ratingBar);
				TextView scoreInfo = (TextView) evaluateItemView.findViewById(R.id.tv_rate_info);
				itemInfo.setText(evaluate.itemList.get(i).content);
				// Each row shows the item's content text and sets the bar to the stored level; no
				// change listener is attached here.
				itemRatingBar.setRating(evaluate.itemList.get(i).level);
				lin_rat.addView(evaluateItemView);
			}
		}
	}

}
