/*
 * Shows the full vaccine schedule as an expandable list grouped by target, with every group
 * expanded. onCreate reads realname and birthdate from the intent, sets up the views and starts
 * GetDataTask. That task fetches all vaccines, groups them into dataList, and hands dataList and
 * birthdate to VaccineAdapter. The adapter is wrapped for the floating-group list, and the list
 * jumps to the group the adapter reports. A failed load shows an error view whose button restarts
 * the task, and onDestroy cancels the running task.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.adapter.VaccineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.dallavan.hcn.pub.model.my.VaccineInfoList;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class VaccineActivity extends BaseActivity {
    /**
     * Groups built by initData, one per distinct target, in order of first appearance.
     */
    ArrayList<VaccineInfoList> dataList;
    FloatingGroupExpandableListView expandableListView;
    VaccineAdapter adapter;
    GetDataTask task;
    Calendar cal = Calendar.getInstance();
    ProgressBar emptyProgress;
    int postion = 0;
    String realname, birthdate;
    ArrayList<VaccineInfo> accineInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_grouplist);
        realname = getIntent().getStringExtra("realname");
        birthdate = getIntent().getStringExtra("birthdate");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("接种计划");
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
        // Text button in the action bar that opens the vaccination-site screen; it returns no
        // drawable because it is given text instead.
        actionBar.setRefreshTextView("接种点", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, VaccineAddressActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.floatinggroup);
        mEmptyLayout = new EmptyLayout(baseContext, expandableListView);
        // The empty layout's error button is wired to mErrorClickListener, which reruns the fetch.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // Removes the default group indicator arrow.
        expandableListView.setGroupIndicator(null);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<VaccineInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        protected ResultModel<ArrayList<VaccineInfo>> doInBackground(Void... params) {
            // The query takes no parameters, so null is passed.
            return HttpApi.parserArray(VaccineInfo.class, "*.jsonRequest",
                    "hcn.vaccine", "queryAllVaccines", null);
        }

        protected void onPostExecute(ResultModel<ArrayList<VaccineInfo>> result) {
            super.onPostExecute(result);
            // Three outcomes: a success with at least one vaccine fills the list, a success with
            // an empty list shows the empty view, and a null result or non-success status shows
            // the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        accineInfoList = result.list;
                        initData(accineInfoList);
                        adapter = new VaccineAdapter(baseContext, dataList, birthdate);
                        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
                        expandableListView.setAdapter(wrapperAdapter);

                        // Expands every group up front, so all vaccines are visible without
                        // tapping.
                        for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        // Scrolls to the group index the adapter reports through getPostion.
                        expandableListView.setSelectedGroup(adapter.getPostion());
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Runs on every path, so the progress bar is hidden whatever the outcome.
            emptyProgress.setVisibility(View.GONE);
        }

        /**
         * Groups vaccines by target and keeps their order. For example, targets A, B, A give group
         * A with the first and third vaccine and group B with the second. An existing dataList is
         * reused, so new groups are added after whatever it already holds.
         */
        private void initData(ArrayList<VaccineInfo> list) {
            if (dataList == null)
                dataList = new ArrayList<VaccineInfoList>();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                VaccineInfo data = list.get(i);
                VaccineInfoList parent = getIfcontain(data.target);
                if (parent != null) {
                    parent.list.add(data);
                } else {
                    parent = new VaccineInfoList(data.target);
                    parent.list.add(data);
                    dataList.add(parent);
                }
            }
        }

        public VaccineInfoList getIfcontain(String target) {
            // 遍历父类容器判断是否存在
            int index = dataList.indexOf(new VaccineInfoList(target));
            if (-1 != index) {
                return dataList.get(index);
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Creates a fresh task, because an AsyncTask instance can be executed only once.
     */
    private android.view.View.OnClickListener mErrorClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause for analytics page tracking.
        MobclickAgent.onPageStart("VaccineActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VaccineActivity");
        MobclickAgent.onPause(baseContext);
    }
}
