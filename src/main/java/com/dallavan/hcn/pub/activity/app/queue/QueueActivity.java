/*
 * Loads the list of institutions from the server and lets the user pick one, either for queue
 * calling or for recharge, depending on the "type" extra (default TYPE_QUEUE). onCreate binds
 * views in findView and then runs GetDataTask. Pull-to-refresh and the error view's button both
 * start a fresh task through onRefresh. In queue mode a search action passes the loaded list to
 * QueueHosSearchActivity, and tapping a row opens QueueOfHosActivity. In recharge mode tapping a
 * row returns that HosVo to the caller and closes the screen.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueHosAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排队叫号/充值机构的选择
 */
public class QueueActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    /**
     * Values of the "type" extra. They choose the title, whether the search action is shown, and
     * what a row tap does.
     */
    public static final int TYPE_QUEUE = 0;
    public static final int TYPE_RECHARGE = 1;

    QueueHosAdapter adapter;
    ProgressBar emptyProgress;
    WaterDropListView waterDropListView;
    GetDataTask task;
    public int type;
    /**
     * Org ids of locally stored history departments. isHis fills this list on first use and then
     * reuses it.
     */
    List<String> hisId;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();

        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        // type must be read before the action bar is set up, because the title and the search
        // action depend on it. Any other value gets neither a title nor a search action, and row
        // taps then do nothing.
        type = getIntent().getIntExtra("type", TYPE_QUEUE);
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
        switch (type) {
            case TYPE_QUEUE:
                actionBar.setTitle("排队叫号");
                actionBar.addAction(new DallavanActionBar.Action() {
                    @Override
                    public void performAction(View v) {
                        Intent intent = new Intent(baseContext, QueueHosSearchActivity.class);
                        // Sends whatever the adapter holds at tap time, so before the first load
                        // completes this may be empty or stale.
                        intent.putExtra("data", (Serializable) adapter.datas);
                        startActivity(intent);
                    }

                    @Override
                    public int getDrawable() {
                        return R.drawable.btn_top_search;
                    }
                });
                break;
            case TYPE_RECHARGE:
                actionBar.setTitle("选择机构");
                break;
        }
        emptyProgress = findViewById(R.id.emptyProgress);
        adapter = new QueueHosAdapter(baseContext);
        waterDropListView = findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // The whole list comes from one request, so load-more is turned off and onLoadMore is left
        // empty.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HosVo hosVo = (HosVo) parent.getAdapter().getItem(position);
                switch (type) {
                    case TYPE_QUEUE:
                        Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                        intent.putExtra("hosVo", hosVo);
                        startActivity(intent);
                        break;
                    case TYPE_RECHARGE:
                        Intent intent1 = new Intent(baseContext, HospitalRechargeActivity.class);
                        intent1.putExtra("hosVo", hosVo);
                        // This intent is never started. It only carries the chosen hospital under
                        // "hosVo" back to the caller through setResult with RESULT_OK.
                        setResult(RESULT_OK, intent1);
                        finish();
                        break;
                }
            }
        });
        // Shows the empty and error states over the list, and its error button reloads through
        // mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无相关数据", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the previous rows so old data does not stay visible behind the loading view
            // during a refresh.
            adapter.addData(null);
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... arg0) {
            // queryOrgMain is called with no parameters.
            return HttpApi.parserArray(HosVo.class, "*.jsonRequest",
                    "hcn.organization", "queryOrgMain", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // Status 1 with a non-empty list fills the adapter. An empty list shows the empty
            // view, and a failed status or a null result shows the error view. stopRefresh runs on
            // every path so the pull indicator always ends.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            waterDropListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // The field holds only the latest task, and that task is the one onDestroy cancels.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {

    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * 按 level 升序排列机构
     */
    private List<HosVo> sort(List<HosVo> list) {
        // Levels are parsed as ints, so a non-numeric or null level throws out of
        // Collections.sort. The list is sorted in place and the same list is returned. Levels "3",
        // "1", "2" end up in the order 1, 2, 3.
        Collections.sort(list, new Comparator<HosVo>() {

            @Override
            public int compare(HosVo lhs, HosVo rhs) {
                int l = Integer.parseInt(lhs.level);
                int r = Integer.parseInt(rhs.level);
                if (l > r)
                    return 1;
                else if (l < r)
                    return -1;
                return 0;
            }
        });
        return list;
    }

    /**
     * The first call builds hisId from the orgIds of LocalDataUtil's history departments. Later
     * calls reuse it, so history stored after that first call is not seen. The capacity of 3 is
     * only a starting size, and contains compares with String.equals.
     */
    public boolean isHis(String hosId) {
        if (hisId == null) {
            hisId = new ArrayList<>(3);
            List<DeptModelVo> list = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
            for (DeptModelVo vo : list) {
                hisId.add(vo.orgId);
            }
        }
        return hisId.contains(hosId);
    }
}
