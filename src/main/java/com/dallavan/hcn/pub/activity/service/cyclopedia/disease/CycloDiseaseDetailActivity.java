/*
 * Shows one disease's detail sections in an expandable list and lets the user add it to or remove
 * it from their collection. onCreate binds the views, then initData reads the passed DiseaseVo,
 * builds the adapter from a string array of section titles and an empty detail list, and starts
 * GetDataTask. A successful fetch reaches showDetail, which fills the detail list and starts
 * QueryCollectTask; that task's result sets isCollected and the icon and closes the loading
 * dialog. Tapping the collection area runs CollectTask, which reads isCollected to choose between
 * saving and cancelling, and dealCollctResult then flips the flag. With type 2, a toolbar button
 * toggles a list of related diseases.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.hcn.pub.adapter.service.ExpandableDrugDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseDetailVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 疾病详情页面
 */
public class CycloDiseaseDetailActivity extends BaseActivity implements View.OnClickListener{
    private ExpandableDrugDetailAdapter adapter;
    /**
     * Replaced in initData by a fixed-size list from Arrays.asList. Its size is the group count
     * that the expand listener loops over.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * The adapter holds this same list. showDetail appends entries whose index pairs with the
     * title at the same index in titleList.
     */
    private List<String> detailList = new ArrayList<>();
    private ExpandableListView ev_detail;
    private GetDataTask getDataTask;
    private TextView tv_name;
    private ImageView iv_collection;
    private LinearLayout ll_collection,ll_other_disease;
    private CollectTask collectTask;
    private QueryCollectTask queryCollectTask;
    /**
     * This flag is the only record of collection state. CollectTask reads it on the worker thread
     * to choose between save and cancel, and dealCollctResult flips it only when the request
     * succeeds.
     */
    private Boolean isCollected = false;
    public DiseaseVo vo;//上个页面传递的vo
    /**
     * Read from the intent extra "type", which defaults to 1.
     */
    public int type = 1;//为2时显示其他相关疾病列表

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
        actionBar.setTitle("疾病详情");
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
        ev_detail = (ExpandableListView) findViewById(R.id.expanded_drug_detail);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        ll_other_disease = (LinearLayout)findViewById(R.id.ll_other_disease);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_collection.setOnClickListener(this);
        // Passing null removes the default expand arrow from each group row.
        ev_detail.setGroupIndicator(null);
        ev_detail.setOnGroupExpandListener(new  ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour: expanding one group collapses every other group, so at most
                // one section is open at a time.
                for(int j=0;j<titleList.size();j++){
                    if(j!=groupPosition){
                        ev_detail.collapseGroup(j);
                    }
                }
            }
        });
    }

    private ListView otherListView;
    private void initOther(){
        otherListView = (ListView)findViewById(R.id.listView);
        List<DiseaseVo> list = new ArrayList<>();
        // Each related disease's id and name are copied into a new DiseaseVo, because the
        // adapter's list holds DiseaseVo items.
        for(int i = 0;i<vo.singleDiseases.size();i++){
            DiseaseVo drug = new DiseaseVo();
            drug.diseaseEntityId = vo.singleDiseases.get(i).id;
            drug.diseaseEntityName = vo.singleDiseases.get(i).name;
            list.add(drug);
        }
        CycloSearchAdapter searchAdapter = new CycloSearchAdapter(baseContext,list,2);
        otherListView.setAdapter(searchAdapter);
    }

    private void initData() {
        // Requires a DiseaseVo extra named "vo". Its name is shown right away, and showDetail
        // replaces the name if it is empty.
        vo = (DiseaseVo)getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.diseaseEntityName);
        // The order of titles in disease_content must match the fourteen detailList.add calls in
        // showDetail, since the adapter pairs them by index.
        titleList = Arrays.asList(getResources().getStringArray(R.array.disease_content));
        adapter = new ExpandableDrugDetailAdapter(baseContext,
                titleList,detailList);
        ev_detail.setAdapter(adapter);
        getDataTask = new GetDataTask();
        getDataTask.execute();
        type = getIntent().getIntExtra("type",1);
        // The related-disease list and its toolbar button are set up only for type 2. For any
        // other type, otherListView stays unset and no toolbar action refers to it.
        if(type==2){
            initOther();
            actionBar.setRefreshImageView(R.drawable.disease_more,new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    // Before the related list is hidden or shown, focus moves to whichever list
                    // will be visible.
                    if(ll_other_disease.getVisibility()==View.VISIBLE){
                        ev_detail.requestFocus();
                        otherListView.clearFocus();
                        ll_other_disease.setVisibility(View.GONE);
                    }else{
                        ev_detail.clearFocus();
                        otherListView.requestFocus();
                        ll_other_disease.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public int getDrawable() {
                    return R.drawable.disease_more;
                }
            });
        }
    }



    /**
     * 获取数据成功，展示疾病详情
     */
    public void showDetail(DiseaseDetailVo vo) {
        // Collection status is queried on every successful fetch, even when the detail object is
        // null. The user's mpiId and the disease id arrive as params[0] and params[1].
        queryCollectTask = new QueryCollectTask();
        queryCollectTask.execute(new String[]{AppApplication.userInfoVo.mpiId,this.vo.diseaseEntityId});
        if(vo!=null){
            // When the previous page passed an empty name, the fetched diseaseName fills it, so a
            // later save sends a real name.
            if(this.vo.diseaseEntityName.equals("")){
                this.vo.diseaseEntityName = vo.diseaseName;
                tv_name.setText(vo.diseaseName);
            }
            // There are fourteen entries in title order. For example, index 0 holds
            // treatmentOverview and index 13 holds dataSources.
            detailList.add(vo.treatmentOverview);
            detailList.add(vo.epidemiology);
            detailList.add(vo.cause);
            detailList.add(vo.pathogenesis);
            detailList.add(vo.clinicalManifestation);
            detailList.add(vo.complication);
            detailList.add(vo.laboratoryExamination );
            detailList.add(vo.otherExamination);
            detailList.add(vo.clinicalDiagnosis);
            detailList.add(vo.differentialDiagnosis);
            detailList.add(vo.therapeuticMeasures);
            detailList.add(vo.prognosisMatters);
            detailList.add(vo.preventiveMeasures);
            detailList.add(vo.dataSources);
        }
        // The adapter refreshes even when the detail is null, so the titles still appear with
        // whatever detailList holds.
        adapter.refresh(titleList,detailList);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three tasks are passed to AsyncTaskUtil.cancelTask. collectTask and queryCollectTask
        // are still null here if they were never started.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(collectTask);
        AsyncTaskUtil.cancelTask(queryCollectTask);
    }

    @Override
    public void onClick(View view) {
        // When the disease is already collected, a confirmation dialog comes first. Otherwise
        // saving starts at once. Each path builds a new CollectTask, because an AsyncTask instance
        // can execute only once.
        if (view.getId() == R.id.ll_collection) {
            if (isCollected) {
                showDialog("提示", "您确定要取消收藏该药品吗?", "取消收藏", "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        collectTask = new CollectTask();
                        collectTask.execute();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                collectTask = new CollectTask();
                collectTask.execute();
            }

        }
    }

    /**
     * 根据收藏状态设置不同的图片。
     */
    private void setCollectImage(Boolean isCollected) {
        if (isCollected) {
            iv_collection.setImageResource(R.drawable.collected);
        } else {
            iv_collection.setImageResource(R.drawable.collect);
        }
    }

    /**
     * Success toggles isCollected and the icon. Failure leaves both unchanged and picks the
     * message from the current state. For example, isCollected true with a failure shows "取消收藏失败".
     */
    public void dealCollctResult(boolean isSuccess) {
        if (isSuccess) {//保存或取消收藏成功
            if (isCollected) {//取消收藏
                isCollected = false;
                setCollectImage(isCollected);
                Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else {//保存收藏
                isCollected = true;
                setCollectImage(isCollected);
                Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        } else {//保存和取消收藏失败
            if (isCollected) {
                Toast.makeText(baseContext, "取消收藏失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(baseContext, "收藏失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * 获取详情数据
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DiseaseDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();

        }

        @Override
        protected ResultModel<DiseaseDetailVo> doInBackground(Void... params) {
            // The positional argument list for queryGuidelines is the literal 0 followed by the
            // disease id.
            ArrayList<Object> list=new ArrayList<>();
            list.add(0);
            list.add(vo.diseaseEntityId);
            return HttpApi.parserData(DiseaseDetailVo.class,"*.jsonRequest", "ckb.diseaseRpcServer", "queryGuidelines", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DiseaseDetailVo> result) {
            super.onPostExecute(result);
            // Only statue 1 reaches showDetail, which leaves the loading dialog open until
            // QueryCollectTask closes it. Every other outcome closes the dialog here.
            if (null != result) {
                if (result.statue== 1) {//获取疾病详情成功
                    showDetail(result.data);

                } else {//后台返回数据错误提示
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无疾病详情", Toast.LENGTH_SHORT).show();
                }
            } else {//后台反馈异常数据
                closeLoadingDialog();
            }
        }
    }


    /**
     * 查询收藏状态
     */
    class QueryCollectTask extends AsyncTask<String, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            // Closes the loading dialog that GetDataTask opened. A null result or one whose statue
            // is not 1 leaves isCollected at its current value, which starts as false.
            closeLoadingDialog();
            if (null != result) {
                if (result.statue== 1) {
                    if (result.data) {
                        //已经收藏了
                        isCollected = true;
                        setCollectImage(isCollected);
                    } else {
                        isCollected = false;
                        setCollectImage(isCollected);
                    }
                }
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            list.add(params[1]);
            return HttpApi.parserData(Boolean.class, "*.jsonRequest","hcn.diseaseLibrary", "queryCollectStatus", list);
        }
    }

    /**
     * 保存或取消收藏
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // isCollected is read when the background work runs. cancelCollect gets the mpiId
            // (added only when userInfoVo is non-null) and the disease id. saveCollect gets a
            // single DiseaseVo carrying the user id, disease id and name.
            if (isCollected) {//已收藏的状态，点击取消收藏。
                ArrayList<Object> list = new ArrayList<>();
                if (null != AppApplication.userInfoVo) {
                    list.add(AppApplication.userInfoVo.mpiId);
                }
                list.add(vo.diseaseEntityId);
                return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.diseaseLibrary", "cancelCollect", list);
            } else {//未收藏的状态，点击保存。
                ArrayList<Object> list = new ArrayList<>();
                DiseaseVo collectVo = new DiseaseVo();
                collectVo.userId = AppApplication.userInfoVo.mpiId;
                collectVo.diseaseEntityId = vo.diseaseEntityId;
                collectVo.diseaseEntityName = vo.diseaseEntityName;
                list.add(collectVo);
                return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.diseaseLibrary", "saveCollect", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue== 1) {//保存或取消收藏成功
                    dealCollctResult(true);
                } else {//保存或取消收藏失败
                    dealCollctResult(false);
                }
                // For any non-null result, success or failure, the broadcast is sent only when the
                // page was opened with isFromCollect set to true. It carries key1 set to 2.
                if (getIntent().getBooleanExtra("isFromCollect", false)) {
                    //发送广播更新我的收藏页面
                    Intent intent = new Intent();
                    intent.setAction("action_collec_refresh");
                    int key1 = 2;
                    intent.putExtra("key1", key1);
                    sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing starts here and ends in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("CycloDiseaseDetailActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CycloDiseaseDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
