/*
 * Lets a user score a hospital on a list of evaluation items supplied by the server, then submit
 * those scores. The hospital arrives as the "vo" extra, and GetDataTask fetches the items into
 * evaluateVoList and calls showContent, which adds one text-and-RatingBar row per item. Each
 * RatingBar writes its rating into scoreMap under the item's numeric id. onClick checks that every
 * item has a nonzero score, and EvaluateTask then builds one HosEvaluateVo from the hospital, the
 * logged-in user and scoreMap, posts it and closes the screen on success.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.EvaluateVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.app.map.HosEvaluateVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @des <p>医院评价</p>
 */
public class HospitalEvaluateActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_submit;
	private LinearLayout ll_evaluate;
	private HotHospitalVo vo;
	/**
	 * Starts empty and is replaced by the server list. Both validation and submission iterate it,
	 * so while it is empty no items are checked or sent.
	 */
	private List<EvaluateVo> evaluateVoList = new ArrayList<EvaluateVo>();
	/**
	 * Maps the item id parsed from EvaluateVo.id to a whole-star rating; an item missing here or
	 * stored as 0 counts as unrated.
	 */
	public HashMap<Integer, Integer> scoreMap = new HashMap<Integer, Integer>();
	private GetDataTask getDataTask;
	private EvaluateTask evaluateTask;
	private List<EvaluateItemVo> evaluateItemVoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_evaluate);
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
		btn_submit = (Button) findViewById(R.id.btn_submit);

		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);

		btn_submit.setOnClickListener(this);
	}

	public void initData() {
		// The caller must put a HotHospitalVo under "vo": its fullName becomes the title, and its
		// orgId is sent with the evaluation.
		vo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
		actionBar.setTitle(vo.fullName);
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			MobclickAgent.onEvent(baseContext, "fdOrgEvaluation");
			/** 提交 */
			Boolean isEvaluateBoolean = true;
			for (int i = 0; i < evaluateVoList.size(); i++) {
				HosEvaluateVo.ItemVo itemVo = (new HosEvaluateVo()).new ItemVo();
				// Ids must be decimal integer strings, or parseInt throws. A null entry means that
				// item's RatingBar was never changed.
				if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) == null) {
					isEvaluateBoolean = false;
					break;
				} else {
					itemVo.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
					// Dragging a bar back to zero stores 0, which is rejected just like a missing
					// score. Example: with items 12 and 13 and scores {12→4, 13→0}, the loop stops
					// at 13 and shows the toast.
					if (itemVo.level == 0) {
						isEvaluateBoolean = false;
						break;
					}
				}
			}
			if (isEvaluateBoolean) {
				evaluateTask = new EvaluateTask();
				evaluateTask.execute();
			} else {
				Toast.makeText(baseContext, "您有未评分的项目", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HospitalEvaluateActivity"); // 统计页面
		MobclickAgent.onResume(baseContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HospitalEvaluateActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(baseContext);
	}

	public void showContent() {
		for (int i = 0; i < evaluateVoList.size(); i++) {
			// Rows are appended to whatever ll_evaluate already holds, and each successful load
			// calls this once.
			View evaluateItemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
			TextView tv = (TextView) evaluateItemView.findViewById(R.id.tv_item);
			final RatingBar ratingBar = (RatingBar) evaluateItemView.findViewById(R.id.ratingBar);
			tv.setText(evaluateVoList.get(i).content);
			// Copied to a final local so each listener reads the index of its own row.
			final int index = i;
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The float rating is cast down, so a bar at 3.5 is saved as 3. Every change
					// is recorded, whatever fromUser says.
					scoreMap.put(Integer.parseInt(evaluateVoList.get(index).id), (int) rating);
				}
			});
			ll_evaluate.addView(evaluateItemView);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// evaluateTask stays null unless a submit passed validation.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(evaluateTask);
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<EvaluateVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<List<EvaluateVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A statue of 1 means success. On success with a null list no rows are drawn and
			// evaluateVoList keeps its earlier content.
			if (result.statue == 1) {
				if (result.list != null) {
					evaluateVoList = result.list;
					showContent();
				}
			} else {
				result.showToast(baseContext);
			}
		}

		@Override
		protected ResultModel<List<EvaluateVo>> doInBackground(Void... params) {
			List<Object> param = new ArrayList<Object>();
			// The same business type code "003" is sent again as businessType on submit.
			param.add("003");
			param.add("1");
			param.add("1");
			return HttpApi.parserArray(EvaluateVo.class, "*.jsonRequest", "hcn.evaluation", "queryItemsByBusinessType",
					param);
		}
	}

	class EvaluateTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1) {
				Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
				back();
			} else {
				result.showToast(baseContext);
			}
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> param = new ArrayList<Object>();

			HosEvaluateVo vo = new HosEvaluateVo();
			// Without user info the request carries an empty mpiId rather than stopping.
			if (AppApplication.userInfoVo == null) {
				vo.mpiId = "";
			} else {
				vo.mpiId = AppApplication.userInfoVo.mpiId;
			}
			// The outer activity's vo is named explicitly because the local HosEvaluateVo shadows
			// it. Its orgId fills both orgId and doctorId.
			vo.orgId = HospitalEvaluateActivity.this.vo.orgId;
			vo.businessType = "003";

			// The first item's defineId stands for the whole form; with no items, businessId is
			// left unset.
			if (!StringUtils.isEmpty(evaluateVoList)) {
				vo.businessId = evaluateVoList.get(0).defineId;
			}

			vo.doctorId = HospitalEvaluateActivity.this.vo.orgId;
			// loginUserVo must be non-null at this point, or this line throws.
			vo.userId = AppApplication.loginUserVo.userId;
			vo.accasion = "1";
			List<HosEvaluateVo.ItemVo> itemList = new ArrayList<HosEvaluateVo.ItemVo>();
			for (int i = 0; i < evaluateVoList.size(); i++) {
				HosEvaluateVo.ItemVo itemVo = (new HosEvaluateVo()).new ItemVo();
				itemVo.itemId = Integer.parseInt(evaluateVoList.get(i).id);
				if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) != null) {
					itemVo.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
				} else {
					// Items without a recorded score are sent with level 0.
					itemVo.level = 0;
				}
				// itemList is local to this run, so each run of this task sends each item once.
				itemList.add(itemVo);
			}
			vo.itemList = itemList;

			param.add(vo);
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "evaluateDoct", param);
		}
	}
}
