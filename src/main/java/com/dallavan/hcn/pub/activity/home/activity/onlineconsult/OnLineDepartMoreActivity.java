/*
 * Lists every department of one hospital and opens a department's detail screen when one is
 * tapped. The hospital arrives as the Serializable "vo" extra. GetDepartDataTask sends its orgId,
 * runs once from onCreate and again on each pull-down refresh, and replaces the adapter's data
 * with the returned list. The loading dialog, refresh frame and empty, error and restore views
 * come from inherited methods. initRcyclerView must run after findView, and the first task starts
 * only after the adapter exists, because onPostExecute writes to it.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多科室
 */
public class OnLineDepartMoreActivity extends BaseRecyclerViewActivity {

    /**
     * Hospital from the "vo" extra; its orgId is the request parameter, and it is passed on to the
     * detail screen.
     */
    private HotHospitalVo hotHospitalVo;
    private RecyclerView recyclerview;
    private MyDepartAdapter adapter;
    /**
     * Latest department request; each refresh replaces it, and onDestroy hands this one to
     * AsyncTaskUtil for cancellation.
     */
    private GetDepartDataTask mGetDepartDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");

        findView();
        initPtrFrameLayout();
        initRcyclerView();

        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public void onRefresh() {
        // Each refresh needs a new AsyncTask because an instance executes only once.
        mGetDepartDataTask = new GetDepartDataTask();
        mGetDepartDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // True while the adapter is not yet created or holds no items.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        actionBar.setTitle("更多科室");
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
        // The search action opens OnLineConsultSearchActivity without extras.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The clicked department and its hospital are both passed to
                // HosDepartDetailActivity.
                HosDepartVo vo = (HosDepartVo) datas.get(position);
                Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
                intent.putExtra("item", vo);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int id, int position) {

            }
        });
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDepartDataTask);
    }

    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        /**
         * Shows only the department name in tv_name, passed through StringUtil.notNull.
         */
        @Override
        protected void convert(ViewHolder holder, HosDepartVo o, int position) {
            ((TextView) holder.getView(R.id.tv_name)).setText(StringUtil.notNull(o.getName()));
        }
    }

    /**
     * 获取科室的异步请求
     */
    private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... voids) {
            // The method takes positional parameters: the hospital's orgId followed by an empty
            // string.
            List<Object> list = new ArrayList<>();
            list.add(hotHospitalVo.orgId);
            list.add("");
            String method = "queryAllDeptListByOrgId";
            return HttpApi.parserArray(HosDepartVo.class, "*.jsonRequest", "hcn.department", method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog; the refresh state and the shown views are left
            // as they were.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        // The whole list is set at once, since this screen loads every department
                        // in one request without paging.
                        adapter.setDatas(result.list);
                    } else {
                        // An empty or missing list clears earlier departments before the empty
                        // view is shown.
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    // Any status other than 1 shows the error view and stops the refresh
                    // animation.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }
}
