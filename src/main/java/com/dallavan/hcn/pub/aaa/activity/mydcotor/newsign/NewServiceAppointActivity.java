/*
 * Shows the service packages a signed resident can book for a team and, for the selected package,
 * its unfinished services. onCreate reads the team and mpiId, findView sets up the action bar and
 * the package adapter, then GetPackageInfoTask fetches the packages; on success it marks the first
 * one checked and starts GetServiceTask for it. GetServiceTask stores the fetched services on the
 * package at its position in groupList and hands the whole list back to the adapter. Tapping a
 * package keeps at most one checked and fetches that package's services.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.adapter.newsign.GroupAdapter;
import com.dallavan.hcn.pub.adapter.newsign.GroupPackageAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已签约 团队  预约服务包
 */
public class NewServiceAppointActivity extends BaseRecyclerViewActivity {

    private ExpandableListView expandableListView;
    private GroupAdapter adapter;
    private List<String> titleList = new ArrayList<>();
    private List<ServicePackageVo> detailList = new ArrayList<>();
    private GetPackageInfoTask getPackageInfoTask;
    private GetServiceTask mGetService;
    /**
     * Null until the package fetch succeeds; GetServiceTask indexes it by the position it was
     * created with.
     */
    private List<ServicePackageVo> groupList;
    private TeamModel teamModel;
    private String mpiId;
    private RecyclerView recyclerview;
    private GroupPackageAdapter mGroupPackageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_expandlistview);

        teamModel = (TeamModel) getIntent().getSerializableExtra("key1");
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(mpiId);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
        // The right-hand text opens the appointment history screen.
        actionBar.setRefreshTextView("预约记录",new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointHistroyActivityV2.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter first receives the team model through setItemData, then groupList once the
        // packages load.
        mGroupPackageAdapter = new GroupPackageAdapter();
        mGroupPackageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ServicePackageVo>() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServicePackageVo> list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ServicePackageVo servicePackageVo, int position, int id) {
                // Single selection: if the toggle turned this package on, every package is cleared
                // and this one set again, while turning it off leaves none checked. Either way,
                // the services for this package are fetched.
                servicePackageVo.isCheck = !servicePackageVo.isCheck;
                if (servicePackageVo.isCheck) {
                    for (ServicePackageVo packageVo : mGroupPackageAdapter.getDatas()) {
                        packageVo.isCheck = false;
                    }
                    servicePackageVo.isCheck = true;
                }
                mGroupPackageAdapter.notifyDataSetChanged();
                // A new task is created per tap, since an AsyncTask instance can execute only
                // once.
                mGetService = new GetServiceTask(position);
                mGetService.execute(servicePackageVo.signPackId);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServicePackageVo> list, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp10, R.dimen.dp15, R.dimen.dp0);
        recyclerview.setAdapter(mGroupPackageAdapter);
        mGroupPackageAdapter.setItemData(teamModel,baseContext);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private class GetServiceTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServiceVo>>> {
        /**
         * Index into groupList of the package whose services this task loads.
         */
        int position;

        public GetServiceTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServiceVo>> doInBackground(String... params) {
            List<Object> arrayList = new ArrayList<Object>();
            arrayList.add(params[0]);
            return HttpApi2.parserArray(ServiceVo.class, "*.jsonRequest", "pcn.pcnSignServiceService", "queryNoFinishedSignService", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServiceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success, the services replace the package's serviceVoList and the adapter is
            // given the whole groupList again. An empty result switches to the empty view instead.
            if (result.statue == 1) {
                refreshComplete();
                if (result.list != null && result.list.size() > 0) {
                    if (groupList.get(position).serviceVoList != null) {
                        groupList.get(position).serviceVoList.clear();
                        groupList.get(position).serviceVoList = result.list;
                    } else {
                        groupList.get(position).serviceVoList = result.list;
                    }
                    mGroupPackageAdapter.setDatas(groupList);
                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageVo>> doInBackground(String... params) {
            List<Object> arrayList = new ArrayList<Object>();
            arrayList.add(params[0]);
            return HttpApi2.parserArray(ServicePackageVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryApptPcnSignPack", arrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                refreshComplete();
                if (result.list != null && result.list.size() > 0) {
                    // The service task starts before groupList is set, but its onPostExecute runs
                    // on the main thread only after this method returns, so groupList is assigned
                    // by the time it is indexed.
                    mGetService = new GetServiceTask(0);
                    mGetService.execute(result.list.get(0).signPackId);
                    groupList = result.list;
                    // The first package starts checked to match the services being fetched for it.
                    groupList.get(0).isCheck = true;
                    mGroupPackageAdapter.setDatas(groupList);

                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }

        }

    }
}
