/*
 * Shows one evaluation result: author, date, text, and one rating row for each scored item. initUI
 * reads the record id from the "Key1" extra (0 when absent). GetTask then fetches the detail in
 * the background with that id as the only parameter, showing a loading dialog while it runs. On
 * success onPostExecute hands the data to setData; otherwise it shows the server's message or a
 * generic failure toast.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.evaluate.EvaluateDetailBean;
import com.dallavan.hcn.pub.model.evaluate.EvaluateStarBean;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailActivity extends BaseActivity {
	private long id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evaluate);
		initUI();
		// Runs after initUI, because doInBackground reads the id that initUI sets.
		new GetTask().execute();
	}

	private void initUI() {
		addActionBar("评价结果");
		id = getIntent().getLongExtra("Key1", 0);
	}
	public void setData(EvaluateDetailBean data) {
		if(data !=null) {
			setText(R.id.tv_name, data.userName);
			// A length over 9 means at least 10 characters, so substring(0, 10) is in range; for
			// example, a 19-character timestamp is cut to its first 10 characters.
			if(data.addTime.length()>9)
				setText(R.id.tv_time, data.addTime.substring(0,10));
			else
				setText(R.id.tv_time, data.addTime);
			setText(R.id.service_detail, data.content);
			addStar(data.itemList, (LinearLayout) $(R.id.lin_rat));
		}
	}
	/**
	 * Inflates one row per item and appends it to the container in list order; a null list adds
	 * nothing.
	 */
	private void addStar(List<EvaluateStarBean> rize,ViewGroup linRat) {
		if (rize != null) {
			for (int i = 0;i<rize.size();i++) {
				View noUseView = LayoutInflater.from(baseContext).inflate
						(R.layout.view_evaluate_item, null);
				TextView title = (TextView) noUseView
						.findViewById(R.id.tv_item);
				RatingBar level = (RatingBar) noUseView
						.findViewById(R.id.ratingBar);
				title.setText(rize.get(i).content);
				level.setRating(rize.get(i).level);
				linRat.addView(noUseView);
			}
		}
	}

	@Override
	public void findView() {

	}
	private class GetTask extends AsyncTask<Integer, Void, ResultModel<EvaluateDetailBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<EvaluateDetailBean> doInBackground(Integer... params) {
			ArrayList<Object> paramsL = new ArrayList<>();
			paramsL.add(id);
			return HttpApi2.parserData(EvaluateDetailBean.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail", paramsL);
		}

		@Override
		protected void onPostExecute(ResultModel<EvaluateDetailBean> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result != null) {
				// Only a statue of 1 with non-null data counts as success; any other response
				// shows the toast built by the ResultModel.
				if (result.statue == 1 && result.data != null) {
					setData(result.data);
				} else {
					result.showToast(baseContext);
				}
			} else {
				// A null result means no parsed response came back, so a generic failure message
				// is shown instead.
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
