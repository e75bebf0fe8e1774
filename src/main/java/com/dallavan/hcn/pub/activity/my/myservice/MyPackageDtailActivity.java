/*
 * Shows one service package: its name, its service period and the list of services inside it. The
 * "item" extra must hold a ServicePackageBean before the background task runs, because the request
 * reads its applyId and spPackId. The task posts the package-detail query off the main thread and
 * fills the views and the adapter in onPostExecute. Tapping a service opens
 * MyServiceDetailActivity with a new bean. That bean combines the package's applyId and
 * specialFlag with the row's spServiceId and spPackId.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.model.servicerecord.ServicePakageInfoVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPackageDtailActivity extends XBaseActivity {
    private ServicePackageBean item;
    private MyPakageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_detail);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // Required: both the request and the row clicks read this bean, so a missing extra fails
        // at first use.
        item = (ServicePackageBean) getIntent().getSerializableExtra("item");

        // findView must come before initRecyclerView, which configures the recyclerView that
        // findView looks up.
        findView();
        initRecyclerView();

        GetPackageInfoTask task = new GetPackageInfoTask();
        task.execute();
    }

    private TextView tv_service_name;
    private TextView tv_service_date;
    private RecyclerView recyclerView;

    @Override
    public void findView() {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                MyPackageDtailActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_service_name = findViewById(R.id.tv_service_name);
        tv_service_date = findViewById(R.id.tv_service_date);
        recyclerView = findViewById(R.id.recyclerView);

    }

    private void initRecyclerView() {
        adapter = new MyPakageAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ServiceVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceVo> mDatas, int position) {
                // Builds a fresh bean rather than passing the row on, because the detail screen
                // needs ids from both the package and the service row.
                ServiceVo itemData = mDatas.get(position);
                ServicePackageBean servicePackageBean = new ServicePackageBean();
                servicePackageBean.applyId = item.applyId;
                servicePackageBean.spServiceId = itemData.spServiceId;
                servicePackageBean.spPackId = itemData.spPackId;
                // specialFlag comes from the package passed in, not from the tapped row.
                servicePackageBean.specialFlag = item.specialFlag;

                Intent intent = new Intent(baseContext, MyServiceDetailActivity.class);
                intent.putExtra("item", servicePackageBean);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View callView, ViewHolder holder, ServiceVo item, int position, int callviewId) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ServiceVo> mDatas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp0);
        recyclerView.setAdapter(adapter);
    }

    private class GetPackageInfoTask extends AsyncTask<Void, Void, ResultModel<ServicePakageInfoVo>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ResultModel<ServicePakageInfoVo> doInBackground(Void... voids) {
            // The request body is a one-element list holding a map of the two package ids.
            List<Object> requestData = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("applyId", item.applyId);
            map.put("spPackId", item.spPackId);
            requestData.add(map);

            // Runs the blocking network call and parse on the task's worker thread. onPostExecute
            // then gets the ResultModel on the main thread.
            return HttpApi2.parserData(ServicePakageInfoVo.class, "*.jsonRequest", "pcn.pcnSignPackService", "queryPackDetail", requestData);

        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageInfoVo> result) {
            super.onPostExecute(result);
            // Only statue 1 with non-null data counts as success. Anything else shows the failure
            // toast and leaves the views as they are.
            if (result.statue == 1 && result.data != null) {
                ServicePakageInfoVo data = result.data;
                tv_service_name.setText(data.packName);
                // Both dates are reformatted from a full timestamp pattern to date only, then
                // shown as the period label followed by begin, "-", end.
                tv_service_date.setText("服务周期 " + DateUtil.formatDateStr(data.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-"
                        + DateUtil.formatDateStr(data.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                // An empty or missing service list shows a toast and leaves the adapter holding
                // its earlier data, which starts empty.
                if (data.serviceList != null && data.serviceList.size() > 0) {
                    adapter.setDatas(data.serviceList);
                } else {
                    Toast.makeText(baseContext, "没有服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
