/*
 * Lets the user pick one service group for a resident, on a screen that also links to the
 * appointment records. onCreate reads a TeamModel from the "key1" extra and the resident id from
 * "mpiId", builds the action bar and RecyclerView in findView, then runs GetPackageInfoTask with
 * that id. The task calls queryServiceByQrCode in the background and, back on the main thread,
 * turns the reply into one list of ServicePackageNewVo groups for NewGroupPackageAdapter. Taps on
 * an item's views flip isCheck so that at most one group stays checked.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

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
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageListVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageNewVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.adapter.newsign.GroupAdapter;
import com.dallavan.hcn.pub.adapter.newsign.NewGroupPackageAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewestServiceAppointActivity extends BaseRecyclerViewActivity {
    private ExpandableListView expandableListView;
    private GroupAdapter adapter;
    private TeamModel teamModel;
    private String mpiId;
    private GetPackageInfoTask getPackageInfoTask;


    private List<String> titleList = new ArrayList<>();
    private List<ServicePackageVo> detailList = new ArrayList<>();
    private RecyclerView recyclerview;
    private NewGroupPackageAdapter mGroupPackageAdapter;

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
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // getDrawable returns 0 here because this action is shown as text rather than an icon.
        actionBar.setRefreshTextView("预约记录", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // 预约记录
                final Intent intent = new Intent(baseContext, AppointHistroyActivityV2.class);
                startActivity(intent);
            }
        });

        recyclerview = (RecyclerView) findViewById(R.id.recyclerView);
        mGroupPackageAdapter = new NewGroupPackageAdapter();
        // Only onItemViewClick does anything; whole-row clicks and long clicks are ignored.
        mGroupPackageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int id) {
                // The cast means the adapter must hold only ServicePackageNewVo items, which is
                // what showList supplies.
                ServicePackageNewVo bean = (ServicePackageNewVo) o;
                // The tap flips the item first; if it became checked, every item is cleared and
                // this one set back. Example: with A checked, tapping B leaves only B checked;
                // tapping B again leaves none checked.
                bean.isCheck = !bean.isCheck;
                if (bean.isCheck) {
                    for (ServicePackageNewVo servicePackageNewVo : mGroupPackageAdapter.getDatas()) {
                        servicePackageNewVo.isCheck = false;
                    }
                    // Needed because the loop above also cleared the tapped item.
                    bean.isCheck = true;
                }
                // The whole list is redrawn since any row's check state may have changed.
                mGroupPackageAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(
                baseContext,
                recyclerview,
                R.color.divider2bg,
                R.dimen.dp10,
                R.dimen.dp15,
                R.dimen.dp0);
        recyclerview.setAdapter(mGroupPackageAdapter);
        // The resident id, team and context reach the adapter here, at setup, before the package
        // list has loaded.
        mGroupPackageAdapter.setItemData(mpiId,teamModel,baseContext);
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ServicePackageListVo>> {
        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed first thing in onPostExecute, on success and
            // failure alike.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServicePackageListVo> doInBackground(String... params) {
            List<Object> arg0 = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // The id passed to execute in onCreate arrives as params[0].
            map.put("mpiId", params[0]);
            arg0.add(map);
            return HttpApi2.parserData(ServicePackageListVo.class,
                    "*.jsonRequest",
                    "pcn.pcnSignPackService",
                    "queryServiceByQrCode", arg0);
        }


        @Override
        protected void onPostExecute(ResultModel<ServicePackageListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // refreshComplete is called on both branches so refreshing stops whatever the
                // result.
                refreshComplete(); // 停止刷新
                // Real packages come first, then at most one added group for single services.
                // Example: two packs and three special services give three entries, the third
                // named 单选服务项 and holding those three services.
                List<ServicePackageNewVo> showList = new ArrayList<>();
                if (result.data != null) {
                    ServicePackageListVo servicePackageListVo = result.data;
                    if (servicePackageListVo.packList != null && servicePackageListVo.packList.size() > 0) {
                        // 如果服务包展示
                        showList.addAll(servicePackageListVo.packList);
                    }
                    if (servicePackageListVo.specialServiceList != null && servicePackageListVo.specialServiceList.size() > 0) {
                        // This group wraps every special service so the adapter can show them like
                        // a package; only its name and list are set.
                        ServicePackageNewVo servicePackageNewVo = new ServicePackageNewVo();
                        servicePackageNewVo.spPackName = "单选服务项";
                        for (ServiceVo serviceVo : servicePackageListVo.specialServiceList) {
                            // Every special service gets this flag before joining the added group;
                            // services inside real packages are left unchanged here.
                            serviceVo.isSignleService = true;
                        }
                        servicePackageNewVo.list = servicePackageListVo.specialServiceList;
                        // 如果单项服务存在，则展示
                        showList.add(servicePackageNewVo);
                    }
                    // The first entry starts checked, so one group is selected on load; with both
                    // lists empty the adapter gets an empty list and nothing is checked.
                    if (showList.size() > 0) {
                        showList.get(0).isCheck = true;
                    }
                    mGroupPackageAdapter.setDatas(showList);
                } else {
                    // The empty view appears only when the payload itself is null; a payload with
                    // two empty lists goes through setDatas with an empty list instead.
                    showEmptyView();
                }
            } else {
                refreshComplete();
                // On failure the error view and a fixed toast are shown, not the server's own
                // message.
                showErrorView();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
