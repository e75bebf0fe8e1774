/*
 * Lists the department's other clinical paths as a paged list. The ClinicalPathVo arrives under
 * "vo", and each GetDataTask sends its clinicalPathId with pageNo and pageSize to
 * queryClinicalPathById. showResult appends the returned paths to searchList and decides whether
 * loading more is allowed. Pull-to-refresh resets to page one and clears the list, while load-more
 * advances pageNo, so both share the pageNo and searchList state. findView must run before
 * initData, because initData attaches the adapter to the list view that findView binds.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床路径科室其他界面
 *
 */
public class ClinicalPathOtherActivity extends BaseActivity {
    private WaterDropListView lv_search;
    /**
     * One-based page number sent with each request; refresh resets it and load-more increments it.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private List<CycloBaseVo> searchList = new ArrayList<CycloBaseVo>();
    private GetDataTask task;
    private CycloSearchAdapter searchAdapter;
    public ClinicalPathVo vo;
    public CycloSearchVo searchVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_clinical_path_other);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("科室其他");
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
        lv_search = (WaterDropListView) findViewById(R.id.waterDropListView);
        lv_search = (WaterDropListView) findViewById(R.id.waterDropListView);
        // Load-more stays off until showResult sees a full page.
        lv_search.setPullLoadEnable(false);
        lv_search.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                // Clearing before the request makes the refreshed first page replace the list
                // instead of being appended to it.
                searchList.clear();
                getData();
            }

            @Override
            public void onLoadMore() {
                // Advances the page before the request so the next page is fetched and appended;
                // the new task replaces the task field.
                pageNo++;
                task = new GetDataTask();
                task.execute(vo.clinicalPathId);
            }
        });
    }

    private void initData() {
        vo = (ClinicalPathVo) getIntent().getSerializableExtra("vo");
        // The adapter shares searchList, which showResult then grows and passes back through
        // refresh.
        searchAdapter = new CycloSearchAdapter(baseContext, searchList, 6);
        lv_search.setAdapter(searchAdapter);
        getData();
    }

    private void getData() {
        task = new GetDataTask();
        task.execute(vo.clinicalPathId);
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            ArrayList<Object> paramList = new ArrayList<Object>();
            paramList.add(params[0]);
            paramList.add(pageNo);
            paramList.add(pageSize);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", "ckb.diseaseRpcServer", "queryClinicalPathById", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A status other than 1, or a missing body, shows the no-data toast; a null result
            // shows nothing.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        searchVo = result.data;
                        showResult();
                    } else
                        Toast.makeText(baseContext, "暂无其他数据", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(baseContext, "暂无其他数据", Toast.LENGTH_SHORT).show();

            }
            // Both indicators are stopped after every response, including a null one, so the pull
            // header and footer stop spinning.
            lv_search.stopRefresh();
            lv_search.stopLoadMore();
        }
    }

    private void showResult() {
        List<CycloBaseVo> data = new ArrayList<CycloBaseVo>();
        if (searchVo != null) {
            if (hasData(searchVo.clinicalPaths))
                data.addAll(searchVo.clinicalPaths);
            searchList.addAll(data);
            searchAdapter.refresh(searchList);
            // A short page ends paging. With pageSize 15, a page of 15 paths enables load-more,
            // while a page of 7, or an empty one, turns it off.
            if (data.size() < pageSize)
                lv_search.setPullLoadEnable(false);
            else
                lv_search.setPullLoadEnable(true);
        }
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public boolean hasData(List<? extends CycloBaseVo> list) {
        return list != null && list.size() > 0;
    }
}
