/*
 * Shows one submitted satisfaction evaluation as a read-only screen. onCreate reads the "vo",
 * "appoint" and "doctId" intent extras, then findView binds the views and fills the header from
 * the list item. After that, GetDataTask queries the evaluation by vo.id and hands the result to
 * setView, which builds one read-only rating row per item and reveals the texts and doctor
 * details. getRateStr and getRateColor turn a score into the label and colour shown beside each
 * rating bar.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.EvaluateVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateInfoVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评价详情
 */
public class EvaluateInfoDetailActivity extends BaseActivity {
    int type;
    /**
     * Created lazily in onPreExecute and set back to null in onPostExecute, so each load builds a
     * fresh dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Kept as a field so onDestroy can hand it to AsyncTaskUtil.cancelTask.
     */
    GetDataTask getDataTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);


        // setTopView reads this object's fields directly, so it has to be set before findView
        // runs.
        vo = (EvaluateListVo)getIntent().getSerializableExtra("vo");
        appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
        doctId = getIntent().getStringExtra("doctId");

        // findView runs before the task starts, so the views that setView fills already exist when
        // onPostExecute fires.
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
	public void findView() {
		findActionBar();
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
        mainView = findViewById(R.id.mainView);

        rl_tv_firstContent = (LinearLayout) findViewById(R.id.rl_tv_firstContent);
        tv_firstContent = (TextView) findViewById(R.id.tv_firstContent);
        et_addcontent = (EditText) findViewById(R.id.et_addcontent);
        lin_addcontent = (LinearLayout) findViewById(R.id.lin_addcontent);
        addcontent_num = (TextView) findViewById(R.id.addcontent_num);

        rl_tv_addcontent = (LinearLayout) findViewById(R.id.rl_tv_addcontent);
        tv_addcontent = (TextView) findViewById(R.id.tv_addcontent);

        tv_submit = (TextView) findViewById(R.id.tv_submit);

        // The input area and submit button stay hidden, because this screen only displays an
        // evaluation that already exists.
        lin_content.setVisibility(View.GONE);
        tv_submit.setVisibility(View.GONE);

        //set值
        setTopView();


        // doctId is read when the view is clicked, not when the listener is created, so it sends
        // the server's doctor id once setView has replaced it. The null check on vo guards only
        // businessId and orgId.
        tv_impression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(baseContext,EvaluateImpressionActivity.class);
                if(vo!=null){
                    it.putExtra("businessId",vo.businessId);
                    it.putExtra("orgId",vo.orgId);
                }
                it.putExtra("doctId",doctId);
                it.putExtra("localDoctorId",localDoctorId);
                baseContext.startActivity(it);
            }
        });

	}

    private void setTopView() {
        tv_deptname.setText(vo.deptName);
        tv_orgname.setText(vo.orgName);
        // Converts the registration time from the full yyyy-MM-dd HH:mm:ss pattern to its
        // yyyy-MM-dd date part via DateUtil.
        tv_regtime.setText(DateUtil.formatDateStr(vo.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        businessType = "001";

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing the loading task to AsyncTaskUtil for cancellation
        // when the screen goes away.
        AsyncTaskUtil.cancelTask(getDataTask);
    }


    /**
     * 设置评价内容
     *
     * @param rateInfo 填充的项目打分tv
     * @param result   进度
     */
    private void getRateInfo(TextView rateInfo, float result) {
        // The label and the colour both come from the same score, truncated to an int. For
        // example, 4.5 becomes 4, which picks the fourth label and R.color.satisfied2.
        rateInfo.setText(getRateStr(result));
        rateInfo.setTextColor(getResources().getColor(getRateColor(result)));
    }

    /**
     * set各个评分项
     * @param vo
     */
    private void setView(EvaluateInfoVo vo) {
        // Each item inflates its own row, and the row is appended to ll_evaluate without clearing
        // earlier rows. A null itemList simply adds no rows.
        if (vo.itemList != null) {
            List<EvaluateItemVo> items = vo.itemList;
            for (int i = 0; i < items.size(); i++) {
                EvaluateItemVo item = items.get(i);
                View view = LayoutInflater
                        .from(baseContext)
                        .inflate(
                                R.layout.view_evaluate_item,null);
                TextView tv = (TextView) view.findViewById(R.id.tv_item);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                TextView rate_info = (TextView) view.findViewById(R.id.tv_rate_info);
                // The label is derived from item.level, the same value the rating bar displays two
                // lines below.
                getRateInfo(rate_info, item.level);
                tv.setText(items.get(i).content);
                ratingBar.setRating(item.level);
                ratingBar.setIsIndicator(true);//设置只读，不能点击
                ll_evaluate.addView(view);
            }
        }

        // These text sections are made visible only when the server sent non-empty text; otherwise
        // they keep their layout visibility.
        if(!StringUtil.isEmpty(vo.firstContent)){
            rl_tv_firstContent.setVisibility(View.VISIBLE);
            tv_firstContent.setText(vo.firstContent);
        }

        if(!StringUtil.isEmpty(vo.addContent)){
            rl_tv_addcontent.setVisibility(View.VISIBLE);
            tv_addcontent.setText(vo.addContent);
        }

        // The department from the detail response replaces the one taken from the list item, but
        // only when it is non-empty.
        if(!StringUtil.isEmpty(vo.deptName)){
            tv_deptname.setText(vo.deptName);
        }
        // The name, header image and impression button are filled only when both the doctor name
        // and the doctor id are non-empty. This id also replaces the one from the intent.
        if (!StringUtil.isEmpty(vo.doctName)) {
            //没有医生id时只显示科室
            if(!StringUtil.isEmpty(vo.doctId)){
                doctId = vo.doctId;
                tv_docname.setText(vo.doctName);

                tv_impression.setVisibility(View.VISIBLE);
                int res;
                // The value "2" selects the female drawable; any other value, including null,
                // falls through to the male drawable.
                if("2".equals(vo.doctSex)){
                    res= R.drawable.female_doctor;
                }else{
                    res= R.drawable.male_doctor;
                }
                iv_header.setImageResource(res);
            }

        }

    }

    LinearLayout ll_top_appoint, ll_docname,rl_tv_firstContent,rl_tv_addcontent,ll_add_content,lin_content,lin_addcontent;
    private LinearLayout ll_evaluate, ll_evaluate_add;
    RelativeLayout rl_top_ask;
    TextView tv_impression, tv_docname, tv_deptname, tv_orgname, tv_regtime, tv_asktime, tv_ask_docname,tv_submit,
    tv_note,content_num,addcontent_num,tv_firstContent,tv_addcontent;
    View mainView;
    EditText et_content,et_addcontent;
    RoundImageView iv_header;

    //vo:评价实体
    //businessType:业务类型
    String businessType, doctId, localDoctorId;
    AppointHistoryVo appointHistoryVo;

    EvaluateListVo vo;

    private List<EvaluateVo> evaluateVoList;
    boolean isEdit;
    List<EvaluateItemVo> itemVos;

    /**
     * 加载评价数据
     */
    class GetDataTask extends AsyncTask<Integer, Void, ResultModel<EvaluateInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth());
                progressDialog.message("加载中...");
            }
            // The dialog is shown here and showLoadingDialog() is also called, so two loading
            // indicators can be up at once; onPostExecute closes both.
            progressDialog.show();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<EvaluateInfoVo> doInBackground(Integer... params) {
            List<Object> paramList = new ArrayList<Object>();
            // When vo is null, the request goes out with an empty parameter list and no id.
            if(vo!=null){
            paramList.add(vo.id);
            }

            // Runs on the background thread and parses the "queryById" response of
            // "hcn.evaluation" into a ResultModel. A null return is handled in onPostExecute.
            return HttpApi.parserData(EvaluateInfoVo.class, "*.jsonRequest", "hcn.evaluation", "queryById", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluateInfoVo> result) {
            super.onPostExecute(result);
            // Both loading indicators are closed before any result is handled, so they close on
            // success and on failure alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            closeLoadingDialog();
            // There are four outcomes here. A null result shows a fetch-failure toast. Status 1
            // with data fills the view, and status 1 without data shows a no-data toast. Any other
            // status lets the ResultModel show its own message.
            if (result != null) {
                if (result.statue == 1) {


                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        Toast.makeText(baseContext,"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                } else {//请求失败
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "数据获取失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Truncates the score toward zero and maps it to a colour, with higher scores taking
     * lower-numbered satisfied colours: 5 gives satisfied1 and 1 gives satisfied5. For example,
     * 3.7 becomes 3, which gives satisfied3. Zero, values that truncate below 1 and anything above
     * 5 (such as 6.0) get white.
     */
    int getRateColor(float rate) {
        switch ((int) rate) {
            case 0:
                return R.color.white;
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

    public HashMap<Integer, Integer> scoreMap = new HashMap<Integer, Integer>();

    /**
     * Uses the same truncation as getRateColor, so a row's label and its colour always agree. For
     * example, 2.9 becomes 2 and selects the second label. Zero and out-of-range scores return an
     * empty label, so the row shows no text.
     */
    String getRateStr(float rate) {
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
}
