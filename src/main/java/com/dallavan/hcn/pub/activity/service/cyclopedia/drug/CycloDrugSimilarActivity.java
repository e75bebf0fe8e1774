/*
 * Lists drugs similar to the one passed in under "vo", in pages of 30 from the
 * queryMedicationSimilar request. initData loads page 1. Pull-to-refresh goes back to page 1 and
 * clears dataList, and load-more advances pageNo before starting a new GetDataTask. Every
 * response, successful or not, ends by stopping both the refresh and the load-more indicators of
 * the list.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloDrugAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.DrugSimilarVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似药品
 */
public class CycloDrugSimilarActivity extends BaseActivity {
    private GetDataTask task;
    public List<DrugVo> dataList = new ArrayList<>();
    private WaterDropListView waterDropListView;
    private CycloDrugAdapter adapter;
    private DrugVo vo;
    /**
     * pageNo counts from 1 and is sent with pageSize on each request.
     */
    private int pageNo = 1, pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclodrug_similar);
        findView();
        initData();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("相似药品");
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
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // dataList is emptied and the page reset before page 1 is requested again.
                pageNo = 1;
                dataList.clear();
                task = new GetDataTask();
                task.execute();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the task starts, and doInBackground reads pageNo when it
                // runs, so the request asks for the next page.
                pageNo++;
                task = new GetDataTask();
                task.execute();
            }
        });
        // Starts with pull-up loading switched off.
        waterDropListView.setPullLoadEnable(false);
    }

    private void initData() {
        vo = (DrugVo) getIntent().getSerializableExtra("vo");
        adapter = new CycloDrugAdapter(baseContext, dataList);
        waterDropListView.setAdapter(adapter);
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<DrugSimilarVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<DrugSimilarVo> doInBackground(Void... params) {
            ArrayList<Object> paramsJSON = new ArrayList<Object>();
            // Request order is medicationId, page number, page size: for the second page that is
            // the id, 2 and 30.
            paramsJSON.add(vo.medicationId);
            paramsJSON.add(pageNo);
            paramsJSON.add(pageSize);
            return HttpApi.parserData(DrugSimilarVo.class, "*.jsonRequest", "ckb.medicationRpcServer", "queryMedicationSimilar", paramsJSON);
        }

        @Override
        protected void onPostExecute(ResultModel<DrugSimilarVo> dataResult) {
            super.onPostExecute(dataResult);
            closeLoadingDialog();
            if (dataResult != null) {
                if (dataResult.statue == 1) {
                    // Non-null data appends its medications to the adapter. Null data means
                    // nothing more came back: past page 1 a toast says everything is loaded, and
                    // on page 1 the empty view is shown.
                    if (dataResult.data != null) {
                        adapter.addMoreData(dataResult.data.medications);
                    } else {
                        adapter.refresh(dataList);
                        if (pageNo > 1) {
                            Toast.makeText(baseContext, "已加载全部数据", Toast.LENGTH_SHORT).show();
                        } else {
                            showEmptyView();
                        }
                    }
                } else {
                    // A non-1 status and a null result both show the error view.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome so the list leaves its refreshing or loading state.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }

    }

}
