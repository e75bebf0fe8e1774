/*
 * Lets the user rate a service execution record. onCreate reads the record and its execution id,
 * findView hides the rating sections and submit button, and GetTask then fetches the rating
 * definition. showEvaluate reveals the submit button and the optional comment section, and adds
 * one rating row per item; each row writes its score into scoreMap keyed by item id. On submit,
 * the scores are copied into itemList in item order, the submit stops if any item is unrated, and
 * AddEvaluateTask saves the record. On success a refresh broadcast closes the details screen and
 * this screen finishes.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.EvaluationRecordVo;
import com.dallavan.hcn.pub.model.FirstDefineVo;
import com.dallavan.hcn.pub.model.FirstItemList;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateItemVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务记录 评价
 *
 */
public class ServiceEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rating definition from GetTask; it is set only on a statue-1 reply, and its id is sent as
     * defineId on submit.
     */
    FirstDefineVo firstDefineVo;

    /**
     * Record passed by ServiceDetailActivity under "Key1"; its service, user and time fields fill
     * the saved record.
     */
    ServiceBagItemVo bean;
    String exeId;

    EditText etMsg;
    TextView tvMsgNum;
    /**
     * Latest text typed in etMsg; submit reads the text from etMsg directly instead.
     */
    String msg;

    /**
     * Built anew on each submit and read by AddEvaluateTask on its background thread.
     */
    EvaluationRecordVo evaluationRecord;
    /**
     * Per-item scores for the request; it is cleared at the start of each submit so that a retry
     * does not send items twice.
     */
    List<EvaluateItemVo> itemList;
    LinearLayout lin_rat;
    GetTask getTask;


    CustomRatingBar ratingBar_fwxl;
    CustomRatingBar ratingBar_fwtd;
    CustomRatingBar ratingBar_zycd;

    /**
     * Maps an item id to a whole-star score. An entry appears only after that item's rating bar
     * has reported a change, and a missing entry blocks submission.
     */
    public HashMap<Integer, Integer> scoreMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_evaluate);
        // getIntentData must run before GetTask starts, since the background call reads exeId and
        // bean.serviceId.
        getIntentData();
        findView();
        getTask = new GetTask();
        getTask.execute();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        bean = (ServiceBagItemVo) extras.getSerializable("Key1");
        exeId = extras.getString("Key2");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价");
        actionBar
                .setBackAction(new DallavanActionBar.Action() {

                    @Override
                    public void performAction(View view) {
                        ServiceEvaluateActivity.this.back();
                    }

                    @Override
                    public int getDrawable() {
                        return R.drawable.btn_back;
                    }
                });
        // Everything that depends on the definition stays hidden until showEvaluate runs, so
        // submit cannot be tapped before firstDefineVo is set. info and lin_pjnr stay hidden on
        // this screen; the result screen, which uses the same layout, shows them.
        getView(R.id.info).setVisibility(View.GONE);
        getView(R.id.lin_pjnr).setVisibility(View.GONE);
        getView(R.id.submit).setVisibility(View.GONE);
        getView(R.id.lin_pj).setVisibility(View.GONE);
        lin_rat = (LinearLayout) findViewById(R.id.lin_rat);
        getView(R.id.submit).setOnClickListener(this);
        etMsg = (EditText) findViewById(R.id.msg);
        tvMsgNum = (TextView) findViewById(R.id.msg_num);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the character count against 200, such as "37/200"; nothing here cuts
                // the text at that length.
                int textLength = s.length();
                msg = s.toString();
                tvMsgNum.setText(textLength + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.submit:
                MobclickAgent.onEvent(mContext, "kMyServiceRecordDetailEvaluateJMKey");
                // Reusing and clearing the list means a submit that stopped on an unrated item, or
                // failed on the server, starts over from the current scores.
                if (itemList == null) {
                    itemList = new ArrayList<>();
                } else {
                    itemList.clear();
                }

                // Walks the items in server order, and itemId must be a numeric string or parseInt
                // throws. The first item without a scoreMap entry stops the submit with a toast.
                // With a null or empty item list, the loop adds nothing and the submit goes ahead.
                for (int i = 0; firstItemList != null && i < firstItemList.size(); i++) {
                    EvaluateItemVo evaluateItemVo = new EvaluateItemVo();
                    evaluateItemVo.itemId = Integer.parseInt(firstItemList.get(i).itemId);
                    if (scoreMap.get(Integer.parseInt(firstItemList.get(i).itemId)) == null) {
                        showToast("还没有评价哦!");
                        return;
                    }
                    evaluateItemVo.level = scoreMap.get(Integer.parseInt(firstItemList.get(i).itemId));
                    itemList.add(evaluateItemVo);
                }

                evaluationRecord = new EvaluationRecordVo();
                evaluationRecord.businessId = exeId;
                // Same cut as on the details screen: values longer than nine characters keep their
                // first ten. With a null exeDt, businessTime stays unset.
                if (bean.exeDt != null) {
                    String time;
                    if (bean.exeDt.length() > 9) {
                        time = bean.exeDt.substring(0, 10);
                    } else {
                        time = bean.exeDt;
                    }
                    evaluationRecord.businessTime = time;
                }
                evaluationRecord.orgId = bean.orgId;
                evaluationRecord.businessTimeLabel = "服务时间";
                // Fixed business type and time label for service records, sent with the record.
                evaluationRecord.businessType = "2";
                evaluationRecord.content = etMsg.getText().toString();
                // firstDefineVo is non-null here, because the submit button only becomes visible
                // in showEvaluate, which runs only with a non-null definition.
                evaluationRecord.defineId = firstDefineVo.id;
                evaluationRecord.labelName = bean.serviceName;
                evaluationRecord.objectId = bean.exeUserId;
                evaluationRecord.objectName = bean.exeUserName;
                evaluationRecord.objectType = bean.exeUserType;
                new AddEvaluateTask().execute();
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the rating definition and its items, sending one map with the execution id as
     * businessId and serviceId taken from the record.
     */
    private class GetTask extends AsyncTask<Integer, Void, ResultModel<FirstDefineVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<FirstDefineVo> doInBackground(Integer... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("businessId", exeId);
            map.put("serviceId", bean.serviceId);
            list.add(map);

            return HttpApi2.parserData(FirstDefineVo.class,
                    "*.jsonRequest",
                    "pcn.baseEvaluationDefineService",
                    "queryEvaluationDefineAndItemsByBussinessType",
                    list);
        }


        @Override
        protected void onPostExecute(ResultModel<FirstDefineVo> result) {
            super.onPostExecute(result);

            closeLoadingDialog();

            if (result != null) {

                // showEvaluate runs only for statue 1 with data; every other outcome leaves the
                // submit button hidden and shows a toast.
                if (result.statue == 1) {
                    firstDefineVo = result.data;
                    if (firstDefineVo != null) {
                        showEvaluate(firstDefineVo);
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

    private List<FirstItemList> firstItemList = new ArrayList<>();

    /**
     * Replaces firstItemList with the server's item list, which may be null; the loop in onClick
     * checks for null before using it.
     */
    private void showEvaluate(FirstDefineVo evaluate) {
        getView(R.id.submit).setVisibility(View.VISIBLE);
        firstItemList = evaluate.itemList;

        // Only contentFlag "1" shows the free-text comment section.
        if ("1".equals(evaluate.contentFlag)) {
            getView(R.id.lin_pj).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.lin_pj).setVisibility(View.GONE);
        }
        if (firstItemList != null) {
            for (int i = 0; i < firstItemList.size(); i++) {
                View evaluateItemView = LayoutInflater.from(baseContext).inflate(R.layout.view_evaluate_item, null);
                TextView itemInfo = (TextView) evaluateItemView.findViewById(R.id.tv_item);
                RatingBar itemRatingBar = (RatingBar) evaluateItemView.findViewById(R.id.ratingBar);
                TextView scoreInfo = (TextView) evaluateItemView.findViewById(R.id.tv_rate_info);
                itemInfo.setText(firstItemList.get(i).itemName);
                // Each listener captures its own index, so the score is stored under that row's
                // item id.
                final int index = i;
                itemRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Fractions are cut toward zero, so 3.5 stars is stored as 3; a later
                        // change overwrites the earlier score.
                        scoreMap.put(Integer.parseInt(firstItemList.get(index).itemId), (int) rating);
                    }
                });
                lin_rat.addView(evaluateItemView);
            }
        }

    }


    /**
     * Saves the record and the item scores through saveEvaluation, with both converted to JSON by
     * fastjson.
     */
    private class AddEvaluateTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {


        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }


        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> para = new HashMap<>();
            para.put("accasion", 1);
            para.put("evaluationRecord", JSONObject.toJSON(evaluationRecord));
            para.put("itemList", JSONArray.toJSON(itemList));
            list.add(para);

            return HttpApi2.parserData(NullModel.class,
                    "*.jsonRequest",
                    "pcn.baseEvaluationRecordService",
                    "saveEvaluation",
                    list);
        }


        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result != null) {
                if (result.statue == 1) {

                    // ServiceDetailActivity listens for this action and finishes, so after saving,
                    // the user goes back past the details screen too.
                    Intent it = new Intent();//用于通知上一页面，关闭自身
                    it.putExtra("exeId", exeId);
                    it.setAction("com.dallavan.hcn.pub.activity.servicerecord.refresh");
                    sendBroadcast(it);

                    // Reports success with no extra data to a caller that started this screen for
                    // a result.
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    result.showToast(baseContext);
                }

            } else {
                // A null result means no reply could be parsed; the screen stays open so the user
                // can submit again.
                Toast.makeText(baseContext, "评价失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
