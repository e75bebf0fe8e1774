/*
 * Shows one drug's instruction sheet and lets the user collect or uncollect it. The DrugVo arrives
 * in the launching intent under "vo". initData starts GetDataTask, and its success path calls
 * showDetail, which fills the expandable list and then starts QueryCollectTask to read the collect
 * state. On success GetDataTask leaves its loading dialog open and QueryCollectTask closes it, so
 * both requests run behind one dialog. The shared isCollected flag sets the icon, picks between
 * saving and cancelling in CollectTask, and is flipped only when the server reports success.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 药品详情
 */
public class CycloDrugDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_find, ll_related, ll_ask, ll_collection;
    public DrugVo vo;
    private TextView tv_name;
    private ImageView iv_collection;
    private CollectTask collectTask;
    private GetDataTask getDataTask;
    private QueryCollectTask queryCollectTask;
    private ExpandableListView ev_detail;
    private ExpandableDrugDetailAdapter adapter;
    /**
     * Group titles and their bodies for the expandable list. titleList is replaced by the string
     * array in initData, while detailList stays the same object and is filled in showDetail.
     */
    private List<String> titleList = new ArrayList<>(), detailList = new ArrayList<>();

    /**
     * Whether the drug is in the user's collection, as last reported by the server; false until
     * QueryCollectTask answers.
     */
    private Boolean isCollected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclodrug_detail);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品说明书");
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
        // Text action that opens the similar-drugs screen, passing the same DrugVo under the "vo"
        // key that CycloDrugSimilarActivity reads back.
        actionBar.setRefreshTextView("找相似", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(CycloDrugDetailActivity.this, CycloDrugSimilarActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        tv_name = (TextView) findViewById(R.id.tv_name);

        ll_collection.setOnClickListener(this);

        ev_detail.setGroupIndicator(null);
        // keep only one group expanded at a time
        ev_detail.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // With titleList holding N titles, expanding group 2 collapses indices 0, 1 and 3
                // through N-1.
                for (int i = 0; i < titleList.size(); i++) {
                    if (i != groupPosition) {
                        ev_detail.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void initData() {
        // The drug must be passed as a Serializable under "vo"; its name is shown at once, before
        // the detail request returns.
        vo = (DrugVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.medicationName);
        // The adapter is built with the still-empty lists. titleList is then swapped for the
        // resource array, and the adapter only gets that array when showDetail calls refresh.
        adapter = new ExpandableDrugDetailAdapter(baseContext, titleList, detailList);
        ev_detail.setAdapter(adapter);
        titleList = Arrays.asList(getResources().getStringArray(R.array.drug_content));
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Called on the UI thread from GetDataTask when the server answers with status 1. It first
     * starts the collect-state query, then appends nineteen fields in a fixed order, which is the
     * order handed to the adapter alongside titleList; when detailVo is null the adapter is
     * refreshed with no bodies.
     */
    public void showDetail(DrugDetailVo detailVo) {
        queryCollectTask = new QueryCollectTask();
        // Reads AppApplication.userInfoVo.mpiId here, so userInfoVo must be set; the query is sent
        // even when detailVo is null.
        queryCollectTask.execute(AppApplication.userInfoVo.mpiId, vo.medicationId);
        if (detailVo != null) {
            // detailList is appended to, not cleared, so this relies on showDetail running once
            // per screen.
            detailList.add(detailVo.ingredient);
            detailList.add(detailVo.character);
            detailList.add(detailVo.indication);
            detailList.add(detailVo.specifications);
            detailList.add(detailVo.usageAndDosage);
            detailList.add(detailVo.adverseReactions);
            detailList.add(detailVo.contraindication);
            detailList.add(detailVo.notes);
            detailList.add(detailVo.specialDrugs);
            detailList.add(detailVo.medicationForChildren);
            detailList.add(detailVo.medicationForElderly);
            detailList.add(detailVo.interaction);
            detailList.add(detailVo.overdose);
            detailList.add(detailVo.pharma_toxicology);
            detailList.add(detailVo.pharmacokinetic);
            detailList.add(detailVo.periodOfValidity);
            detailList.add(detailVo.approvalNumber);
            detailList.add(detailVo.commodityName);
            detailList.add(detailVo.originName);
        }
        adapter.refresh(titleList, detailList);
    }

    /**
     * Cancels the three tasks this screen may still have running when it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(collectTask);
        AsyncTaskUtil.cancelTask(queryCollectTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collection:
                // Cancelling asks for confirmation first; collecting runs straight away. Both
                // paths start a fresh CollectTask, which reads isCollected to pick the request.
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该药品吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
                break;
            case R.id.ll_find:
                Intent intent = new Intent(baseContext, FindDrugActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void setCollectImage(Boolean isCollectd) {
        if (isCollectd) {
            iv_collection.setImageResource(R.drawable.collected);
        } else {
            iv_collection.setImageResource(R.drawable.collect);
        }
    }

    /**
     * Applies a collect or cancel outcome. On success the flag is flipped and the icon and toast
     * follow the new state: with isCollected true and result true, the flag becomes false and the
     * cancelled message is shown. On failure the flag is kept and the message names the action
     * that was attempted.
     */
    public void dealCollctResult(boolean result) {
        if (result) {
            if (isCollected) {
                isCollected = false;
                setCollectImage(isCollected);
                Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else {
                isCollected = true;
                setCollectImage(isCollected);
                Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isCollected) {
                Toast.makeText(baseContext, "取消收藏失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(baseContext, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads whether the user has already collected this drug; params are mpiId then medicationId.
     */
    class QueryCollectTask extends AsyncTask<String, Void, ResultModel<Boolean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            ArrayList<Object> paramsList = new ArrayList<Object>();
            paramsList.add(params[0]);
            paramsList.add(params[1]);
            return HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.drugLibrary", "queryCollectStatus", paramsList);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            // Also closes the loading dialog that GetDataTask left open on its success path.
            closeLoadingDialog();
            // A null result or any status other than 1 leaves isCollected and the icon as they
            // were.
            if (result != null && result.statue == 1) {
                if (result.data) {
                    isCollected = true;
                    setCollectImage(isCollected);
                } else {
                    isCollected = false;
                    setCollectImage(isCollected);
                }
            }
        }
    }

    /**
     * Saves or cancels the collection, choosing by the value isCollected has when the background
     * work runs.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            if (isCollected) {//取消收藏
                ArrayList<Object> paramsCancel = new ArrayList<Object>();
                // The user id is added only when userInfoVo exists; without it the list holds only
                // the medicationId.
                if (AppApplication.userInfoVo != null) {
                    paramsCancel.add(AppApplication.userInfoVo.mpiId);
                }
                paramsCancel.add(vo.medicationId);
                return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.drugLibrary", "cancelCollect", paramsCancel);
            } else {
                ArrayList<Object> paramsList = new ArrayList<Object>();
                // beanVo is the same object as vo, so setting userId also changes the DrugVo held
                // by the activity; the whole object is the save payload.
                DrugVo beanVo = vo;
                beanVo.userId = AppApplication.userInfoVo.mpiId;
                paramsList.add(beanVo);
                return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.drugLibrary", "saveCollect", paramsList);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result gives no toast and no broadcast; any status other than 1 counts as a
            // failure.
            if (result != null) {
                if (result.statue == 1) {
                    dealCollctResult(true);
                } else {
                    dealCollctResult(false);
                }
                // When opened with isFromCollect, a broadcast with action "action_collec_refresh"
                // and key1 set to 3 goes out after every answered request, whether it succeeded or
                // not.
                boolean isFromCollect = getIntent().getBooleanExtra("isFromCollect", false);
                if (isFromCollect) {// 来自“我的收藏”
                    Intent intent = new Intent();
                    intent.setAction("action_collec_refresh");
                    intent.putExtra("key1", 3);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Loads the instruction sheet; the request parameters are the constant 0 followed by
     * medicationId.
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DrugDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DrugDetailVo> doInBackground(Void... params) {
            ArrayList<Object> paramsJSON = new ArrayList<Object>();
            paramsJSON.add(0);
            paramsJSON.add(vo.medicationId);
            return HttpApi.parserData(DrugDetailVo.class, "*.jsonRequest", "ckb.medicationRpcServer", "queryMedicationInstruction", paramsJSON);
        }

        @Override
        protected void onPostExecute(ResultModel<DrugDetailVo> dataResult) {
            super.onPostExecute(dataResult);
            // Status 1 hands over to showDetail and keeps the dialog up for QueryCollectTask. Any
            // other answer closes the dialog here, and another status also shows a no-details
            // toast.
            if (dataResult != null) {
                if (dataResult.statue == 1) {
                    showDetail(dataResult.data);
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无药品详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
            }
        }

    }

}
