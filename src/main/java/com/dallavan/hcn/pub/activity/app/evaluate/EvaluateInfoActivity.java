/*
 * Runs the satisfaction rating screen for a registered appointment, in one of two modes: a first
 * rating when an "appoint" record arrives in the intent, otherwise a follow-up comment on an
 * existing evaluation passed as "vo". onCreate stores the mode in type, fills the header from
 * whichever record is present, then starts GetEvaluateTask to load the rating items and, in
 * follow-up mode, GetDataTask to load the earlier evaluation. Star changes go into scoreMap keyed
 * by item id. The submit button checks the scores, then submit() builds itemVos and the comment
 * text, which SubmitTask posts to "evaluateDoct". The fields type, evaluateVoList, scoreMap,
 * itemVos and the two comment strings link the UI handlers to the background tasks.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.EvaluateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.FilterEmoji2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateInfoActivity extends BaseActivity {
	RoundImageView iv_header;				//头像
	TextView tv_impression;					//医生印象
	TextView tv_docname;					//医生姓名
	TextView tv_deptname;					//科室
	TextView tv_orgname;						//机构名称
	TextView tv_regtime;					//日期
	TextView tv_note;							//说明
	RelativeLayout rl_top_ask;			//在线问诊的内容
	TextView tv_asktime;					//问诊实际
	TextView tv_ask_docname;			//问诊医生
	private LinearLayout ll_evaluate;			//评价部分,初次评价
	private LinearLayout ll_evaluate_add;	//追评部分，追评
	TextView content_num;					//评价编辑框最大字数
	EditText et_content;					//评价编辑框
	View mainView;								//点击空白区间隐藏软键盘
	LinearLayout lin_content;				//评价部分布局

	LinearLayout rl_tv_firstContent;		//初次评价提交后显示的评价内容
	TextView tv_firstContent;				//初次评价的显示框
	LinearLayout lin_addcontent;			//追加评价部分
	TextView addcontent_num;				//追评编辑框最大字数
	EditText et_addcontent;					//追评编辑框
	LinearLayout rl_tv_addcontent;			//第二次提交后显示的追评内容
	TextView tv_addcontent;					//追评显示框
	TextView tv_submit;						//提交按钮
	LinearLayout ll_top_appoint;			//预约挂号顶部布局

	/**
	 * Rating items shown as editable rows; stays empty until GetEvaluateTask replaces it, so a
	 * submit before loading finishes passes validation with no items and sends an empty itemList.
	 */
	private List<EvaluateVo> evaluateVoList = new ArrayList<EvaluateVo>();

	/**
	 * Set once in onCreate and read by showContent, submit, GetEvaluateTask and SubmitTask to pick
	 * rows, editor, request flag and payload.
	 */
	int type;//评价类型 0预约首次评价  1预约追评
	EvaluateListVo vo;
	AppointHistoryVo appointHistoryVo;

	/**
	 * Key is the item id parsed from EvaluateVo.id, value is the star count cast to int; a missing
	 * key means the user never touched that item's bar.
	 */
	public HashMap<Integer, Integer> scoreMap = new HashMap<Integer, Integer>();
	/**
	 * Rebuilt on every submit() and read by SubmitTask as the itemList of the request.
	 */
	List<EvaluateItemVo> itemVos;

	ProgressDialog progressDialog;

	public static final int TYPE_APPOINT_FIRST = 0;				//预约首次评价
	public static final int TYPE_APPOINT_SECOND = 1;				//预约追评

	LinearLayout ll_docname;
	TextView[] rateInfos;
	RatingBar[] ratingBars;

	String businessType;//评价类型
	/**
	 * The comment strings are read from the editors on the UI thread in submit(), so
	 * SubmitTask.doInBackground works on plain strings instead of views.
	 */
	String second_comment, first_comment, doctId;
	String localDoctorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_info);
		// Which extras are present decides the mode: a non-null "appoint" gives a first rating,
		// anything else a follow-up that needs "vo".
		vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
		appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
		doctId = getIntent().getStringExtra("doctId");
		findView();
		setClick();
		if (appointHistoryVo != null) {
			type = TYPE_APPOINT_FIRST;
			firstforAppoint(appointHistoryVo);
			getEvaluteTask = new GetEvaluateTask();
			getEvaluteTask.execute();
		} else {
			// setTopView dereferences vo, so the follow-up path requires the "vo" extra.
			setTopView();
			type = TYPE_APPOINT_SECOND;
			// Follow-up mode hides the first-comment editor and shows the follow-up editor; both
			// tasks then run at the same time and each opens the loading dialog.
			lin_content.setVisibility(View.GONE);
			lin_addcontent.setVisibility(View.VISIBLE);
			getDataTask = new GetDataTask();
			getDataTask.execute();
			getEvaluteTask = new GetEvaluateTask();
			getEvaluteTask.execute();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		// The back action hides the keyboard using et_content's window token before leaving.
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.setTitle("满意度评价");
		iv_header = (RoundImageView) findViewById(R.id.iv_header);
		ll_top_appoint = (LinearLayout) findViewById(R.id.ll_top_appoint);
		ll_docname = (LinearLayout) findViewById(R.id.ll_docname);

		tv_impression = (TextView) findViewById(R.id.tv_impression);
		tv_docname = (TextView) findViewById(R.id.tv_docname);
		tv_deptname = (TextView) findViewById(R.id.tv_deptname);
		tv_orgname = (TextView) findViewById(R.id.tv_orgname);
		tv_regtime = (TextView) findViewById(R.id.tv_regtime);

		rl_top_ask = (RelativeLayout) findViewById(R.id.rl_top_ask);
		tv_asktime = (TextView) findViewById(R.id.tv_asktime);
		tv_ask_docname = (TextView) findViewById(R.id.tv_ask_docname);
		tv_note = (TextView) findViewById(R.id.tv_note);

		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_evaluate_add = (LinearLayout) findViewById(R.id.ll_evaluate_add);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		content_num = (TextView) findViewById(R.id.content_num);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new FilterEmoji2(content_num, et_content,
				this));
		mainView = findViewById(R.id.mainView);

		rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
		tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);
		lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);
		addcontent_num = (TextView) findViewById(R.id.addcontent_num);
		et_addcontent = (EditText) findViewById(R.id.et_addcontent);
		et_addcontent.addTextChangedListener(new FilterEmoji2(addcontent_num,
				et_addcontent, this));
		rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);
		tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	private void setTopView() {
		tv_deptname.setText(vo.deptName);
		tv_orgname.setText(vo.orgName);
		// Reformats the registration timestamp from the full "yyyy-MM-dd HH:mm:ss" pattern to the
		// date-only pattern.
		tv_regtime.setText(DateUtil.formatDateStr(vo.regDt,
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		businessType = "001";
	}

	/**
	 * doctorId takes priority over clinicDoctorId; only the doctorId branch updates doctId, so a
	 * clinic doctor's name is shown while doctId keeps the intent value. The impression link
	 * becomes visible only when either doctor id is present.
	 */
	private void firstforAppoint(AppointHistoryVo vo) {
		tv_deptname.setText(vo.deptRegName);
		tv_orgname.setText(vo.organizationName);
		tv_regtime.setText(DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		if (!StringUtil.isEmpty(vo.doctorId)) {
			doctId = vo.doctorId;
			tv_docname.setText(vo.doctorName);
			tv_impression.setVisibility(View.VISIBLE);
		} else if (!StringUtil.isEmpty(vo.clinicDoctorId)) {
			tv_docname.setText(vo.clinicDoctorName);
			tv_impression.setVisibility(View.VISIBLE);
		}
		businessType = "001";
	}

	GetDataTask getDataTask;
	GetEvaluateTask getEvaluteTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Outstanding data and submit tasks are cancelled through AsyncTaskUtil when the screen is
		// destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
		AsyncTaskUtil.cancelTask(submitTask);
	}

	void setClick() {
		// Returning false leaves the touch unconsumed, so the view still receives it after the
		// keyboard is hidden.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				InputMethodManager m = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				return false;
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation pass: an item absent from scoreMap keeps EvaluateItemVo's starting
				// level, any level at or below 0 blocks submission, and any level below 3 asks for
				// confirmation. Example: scores 5, 2, 4 give isScore true and hasLow true, so the
				// dialog appears; a bar dragged back to 0 stores 0 and blocks.
				Boolean isScore = true;
				Boolean hasLow = false;
				for (int i = 0; i < evaluateVoList.size(); i++) {
					EvaluateItemVo vo = new EvaluateItemVo();
					vo.itemId = Integer.parseInt(evaluateVoList.get(i).id);
					if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) != null) {
						vo.level = scoreMap.get(Integer
								.parseInt(evaluateVoList.get(i).id));
					}
					if (vo.level <= 0) {
						isScore = false;
					}
					if (vo.level < 3) {
						hasLow = true;
					}

				}
				if (isScore) {
					if (!hasLow) {
						submit();
					} else {
						// Only the confirm button has a listener, and it dismisses the dialog
						// before submitting; the second button is passed null.
						showDialog("", "确定提交3星以下评分吗？", "确定", "重新打分", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								submit();
							}
						}, null);
					}
				} else {
					Toast.makeText(baseContext, "您还有未评分的项目哦", Toast.LENGTH_SHORT).show();;
				}
			}
		});
		tv_impression.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// businessId and orgId come from the evaluation in follow-up mode, otherwise from
				// the appointment record.
				Intent intent = new Intent(baseContext, EvaluateImpressionActivity.class);
				if (vo != null) {
					intent.putExtra("businessId", vo.businessId);
					intent.putExtra("orgId", vo.orgId);
				} else if (appointHistoryVo != null) {  //预约点评
					intent.putExtra("businessId", appointHistoryVo.id);
					intent.putExtra("orgId", appointHistoryVo.orgId);
				}
				intent.putExtra("doctId", doctId);
				intent.putExtra("localDoctorId", localDoctorId);
				baseContext.startActivity(intent);
			}
		});
	}

	private void submit() {
		// Unlike the validation pass, an unrated item is written explicitly as level 0 here.
		if (itemVos == null) {
			itemVos = new ArrayList<EvaluateItemVo>();
		}
		itemVos.clear();
		for (int i = 0; i < evaluateVoList.size(); i++) {
			EvaluateItemVo vo = new EvaluateItemVo();
			vo.itemId = Integer.parseInt(evaluateVoList.get(i).id);
			if (scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id)) != null) {
				vo.level = scoreMap.get(Integer.parseInt(evaluateVoList.get(i).id));
			} else {
				vo.level = 0;
			}
			itemVos.add(vo);
		}
		// Only the editor that belongs to the current mode is read; the other comment field keeps
		// its previous value.
		switch (type) {
			case TYPE_APPOINT_FIRST:
				first_comment = et_content.getText().toString();
				break;
			case TYPE_APPOINT_SECOND:
				second_comment = et_addcontent.getText().toString();
				break;
		}
		submitTask = new SubmitTask();
		submitTask.execute();
	}

	/**
	 * Sets both the label text and its colour from the same rating, so the two stay consistent.
	 */
	private void getRateInfo(TextView tv, float rating) {
		String txt = getRateStr(rating);
		tv.setText(txt);
		tv.setTextColor(getResources().getColor(getRateColor(rating)));
	}

	/**
	 * 展示评价条目
	 */
	public void showContent() {
		// Inflates one row per loaded item. The listener captures index, so each bar writes its
		// own item's id into scoreMap, and the float rating is cast to int, so 3.5 would be stored
		// as 3. Rows go to the first-rating container or the follow-up container depending on
		// type.
		for (int i = 0; i < evaluateVoList.size(); i++) {

			View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			final TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
			tv_item.setText(evaluateVoList.get(i).content);
			final int index = i;
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					getRateInfo(tv_rate_info, rating);
					scoreMap.put(Integer.parseInt(evaluateVoList.get(index).id), (int) rating);
				}
			});
			if (type == TYPE_APPOINT_FIRST) {
				ll_evaluate.addView(view);
			} else if (type == TYPE_APPOINT_SECOND) {
				ll_evaluate_add.addView(view);
			}
		}
	}

	/**
	 * 赋值
	 *
	 * @param vo
	 */
	private void setView(EvaluateInfoVo vo) {
		// The earlier scores are drawn read-only through setIsIndicator(true) into ll_evaluate and
		// are not put into scoreMap, so a follow-up submit sends only the scores from the
		// follow-up rows.
		if (vo.itemList != null) {
			List<EvaluateItemVo> evaluateItemList = vo.itemList;

			for (int i = 0; i < evaluateItemList.size(); i++) {
				EvaluateItemVo itemVo = evaluateItemList.get(i);
				View view = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
				TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
				RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
				TextView tv_rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
				tv_item.setText(evaluateItemList.get(i).content);
				getRateInfo(tv_rate_info, itemVo.level);
				ratingBar.setRating(itemVo.level);
				ratingBar.setIsIndicator(true);
				ll_evaluate.addView(view);
			}
		}

		// Empty texts leave the views untouched, so the header values filled in onCreate remain
		// unless the server sends replacements.
		if (!StringUtil.isEmpty(vo.firstContent)) {
			rl_tv_firstContent.setVisibility(View.VISIBLE);
			tv_firstContent.setText(vo.firstContent);
		}
		if (!StringUtil.isEmpty(vo.addContent)) {
			tv_addcontent.setText(vo.addContent);
		}
		if (!StringUtil.isEmpty(vo.deptName)) {
			tv_deptname.setText(vo.deptName);
		}
		// The doctor block is updated only when both name and id are present; doctSex "2" selects
		// the female image, any other value the male image.
		if (!StringUtil.isEmpty(vo.doctName) && !StringUtil.isEmpty(vo.doctId)) {
			doctId = vo.doctId;
			tv_docname.setText(vo.doctName);
			tv_impression.setVisibility(View.VISIBLE);
			int sexImage = R.drawable.male_doctor;
			if ("2".equals(vo.doctSex)) {
				sexImage = R.drawable.female_doctor;
			}
			iv_header.setImageResource(sexImage);
		}
	}

	/**
	 * The colour order is the reverse of the score: 1 maps to satisfied5 and 5 to satisfied1. The
	 * float is truncated first, so 4.9 gives satisfied2, and 0 or anything above 5 falls back to
	 * white.
	 */
	public int getRateColor(float rate) {
		switch ((int) rate) {
			case 1:
				return R.color.satisfied5;
			case 2:
				return R.color.satisfied4;
			case 3:
				return R.color.satisfied3;
			case 4:
				return R.color.satisfied2;
			case 5:
				return R.color.satisfied1;
			default:
				return R.color.white;
		}
	}

	/**
	 * Truncates like getRateColor; 0 and out-of-range values both give an empty label.
	 */
	public String getRateStr(float rate) {
		switch ((int) rate) {
			case 0:
				return "";
			case 1:
				return "小失望";
			case 2:
				return "不满意";
			case 3:
				return "一般般";
			case 4:
				return "不错呦";
			case 5:
				return "很棒的";
			default:
				return "";
		}
	}

	class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<List<EvaluateVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<List<EvaluateVo>> doInBackground(Void... arg0) {
			// Three positional arguments: "001", the same value SubmitTask sends as businessType;
			// "1" in first mode or "2" in follow-up mode; and a fixed "1".
			List<Object> params = new ArrayList<Object>();
			// 获取评价信息列表
			params.add("001");
			if (type == TYPE_APPOINT_FIRST) {
				params.add("1");
			} else if (type == TYPE_APPOINT_SECOND) {
				params.add("2");
			}
			params.add("1");
			return HttpApi.parserArray(EvaluateVo.class, "*.jsonRequest",
					"hcn.evaluation", "queryItemsByBusinessType", params);
		}

		@Override
		protected void onPostExecute(ResultModel<List<EvaluateVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A null result is reported like in GetDataTask and SubmitTask, which also guard
			// against a null result.
			if (result == null) {
				Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			} else if (result.statue == 1) {
				// A successful response with a null list leaves evaluateVoList empty and adds no
				// rows.
				if (result.list != null) {
					evaluateVoList = result.list;
					showContent();
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}

	class GetDataTask extends
			AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<EvaluateInfoVo> doInBackground(Integer... arg0) {
			ArrayList<Object> params = new ArrayList<Object>();
			// With no evaluation record the request goes out with an empty parameter list.
			if (vo != null) {
				params.add(vo.id);
			}
			return HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest",
					"hcn.evaluation", "queryById", params);
		}

		@Override
		protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					} else {
						Toast.makeText(baseContext, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
			// The loading dialog closes after every branch, including the error toasts.
			closeLoadingDialog();
		}
	}

	SubmitTask submitTask;

	private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created lazily and set back to null after dismissal, so each
			// submission builds a fresh one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("提交中...");
			}
			progressDialog.show();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			ArrayList<Object> objects = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			// First mode identifies the appointment by org, business type and id; Long.parseLong
			// throws NumberFormatException on a non-numeric id. Newlines become a literal
			// backslash-n, so "a\nb" is sent as "a\\nb".
			switch (type) {
				case TYPE_APPOINT_FIRST: {
					UserInfoVo userInfoVo = AppApplication.userInfoVo;
					if (userInfoVo != null) {
						map.put("mpiId", userInfoVo.mpiId);
					}
					if (appointHistoryVo != null) {// 预约挂号
						map.put("orgId", appointHistoryVo.orgId);
						map.put("businessType", "001");
						map.put("businessId", Long.parseLong(appointHistoryVo.id));
						if (!StringUtil.isEmpty(appointHistoryVo.doctorId)) {
							map.put("doctorId", appointHistoryVo.doctorId);
						}
					}
					map.put("accasion", "1");//评价类型 1表示首次评价 2表示追评
					map.put("firstContent", first_comment.replace("\n", "\\n"));
					break;
				}
				case TYPE_APPOINT_SECOND:
					// Follow-up mode needs only the existing evaluation id, parsed as a long, plus
					// the follow-up text with newlines escaped the same way.
					map.put("accasion", "2");
					map.put("id", Long.parseLong(vo.id));
					map.put("addContent", second_comment.replace("\n", "\\n"));
					break;
			}
			// The scored items and the logged-in user id are added in both modes.
			map.put("itemList", itemVos);
			LoginUserVo loginUserVo = AppApplication.loginUserVo;
			if (loginUserVo != null) {
				map.put("userId", loginUserVo.userId);
			}
			objects.add(map);
			return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "evaluateDoct", objects);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
			super.onPostExecute(nullModelResultModel);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (nullModelResultModel != null) {
				if (nullModelResultModel.statue == 1) {
					// On success, first mode shows a toast, broadcasts "reloadData" and closes.
					// Follow-up mode waits for the dialog button, then sets RESULT_OK before
					// finishing, so the caller sees the result.
					if (appointHistoryVo != null) {// 预约挂号
						Toast.makeText(baseContext, "评价成功", Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent("reloadData"));
						finish();
					} else {
						showDialog("", "追评成功！", "", "", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
								dialog.dismiss();
								finish();
							}
						}, null);
					}
				} else {
					nullModelResultModel.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
