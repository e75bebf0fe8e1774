/*
 * Loads one prescription's detail for the MedicineRemindListVo passed under "item" and shows it as
 * a header plus a list of medicine lines. onCreate reads the item, and findView wires the views
 * and wraps RecipeDetailAdapter in a LoadMoreWrapper whose footer, loadView, gates paging and
 * offers a retry. Then taskGetData starts GetDataTask, which posts the prescriptionId to the
 * server. On success, showView fills the header, and the lines either replace or extend the
 * adapter's data. pageNo is shared state: the load-more listener raises it and onPostExecute reads
 * it to choose.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.RecipeDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.hcn.pub.model.medicineservice.RecipeVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one prescription's header (hospital, department, doctor, date) and its medicine lines,
 * all in one reply, under a load-more wrapper's footer.
 */
public class RecipeDetailActivity extends BaseActivity {


    /**
     * This is the page the screen starts on; onPostExecute compares pageNo with it to choose
     * replacing over appending.
     */
    protected static final int FIRST_PAGE = 1;

    private TextView tv_hospital_name;
    private TextView dept_name;
    private TextView name;
    private TextView tv_receipt_date;
    private RecyclerView recyclerview;

    private LoadMoreView loadView;
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 10;

    private GetDataTask task;
    private RecipeDetailAdapter adapter;

    private MedicineRemindListVo drugUsingVo;

    private LoadMoreWrapper mLoadMoreWrapper;
    private DallavanActionBar actionbar;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_detail);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every request reads prescriptionId from this item, so the intent must carry it under
        // "item".
        drugUsingVo = (MedicineRemindListVo) getIntent().getSerializableExtra("item");
        findView();
        taskGetData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("处方详情");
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
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        dept_name = (TextView) findViewById(R.id.dept_name);
        name = (TextView) findViewById(R.id.name);
        tv_receipt_date = (TextView) findViewById(R.id.tv_receipt_date);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Starts with no data; rows arrive only through setDatas or addDatas after a successful
        // reply.
        adapter = new RecipeDetailAdapter(baseContext, R.layout.item_receipt_detail, null);
        adapter.setOnItemClickListener(adapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        // Tapping the footer in its error state reruns the request with pageNo left unchanged.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {

            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(adapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        // Fires when the footer asks for more. pageNo only rises when loadView reports it can
        // load, and the footer's own state, set after each reply, decides that answer.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }

            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Each call builds a fresh task, since an AsyncTask instance can execute only once. task keeps
     * the latest one so onDestroy can cancel it.
     */
    private void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecipeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<RecipeVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Two positional arguments for getPrescriptionDetail: an empty string, then the
            // prescription id.
            list.add("");
            list.add(drugUsingVo.prescriptionId);
            return HttpApi2.parserData(RecipeVo.class,
                    "*.jsonRequest",
                    "pcn.medDrugAppService",
                    "getPrescriptionDetail",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<RecipeVo> result) {
            super.onPostExecute(result);
            // A null result does nothing, leaving the loading view as it is. A status other than 1
            // shows the server's message, and a success with null data is also ignored.
            if (result != null) {
                if (result.statue == 1) {
                    if (null != result.data) {
                        showView(result.data);
                        if (result.data.mx != null && result.data.mx.size() > 0) {
                            // the request names no page: the reply holds every line, so none follow
                            loadView.setState(3);
                            // For example, a reply with three lines at pageNo 1 replaces the rows.
                            // If the footer had raised pageNo to 2, the same three lines would be
                            // appended after the existing ones.
                            if (pageNo == FIRST_PAGE) {
                                adapter.setDatas(result.data.mx);
                            } else {
                                adapter.addDatas(result.data.mx);
                            }
                            // The wrapper is notified rather than the inner adapter, because the
                            // RecyclerView's adapter is the wrapper, which adds the footer row.
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else {
                            // With no lines, rows left from an earlier reply are cleared and the
                            // empty view is shown instead of the list.
                            adapter.getDatas().clear();
                            loadView.setState(3);
                            showEmptyView();
                        }
                    }

                } else {
                    showToast(result.message);
                }
            }
        }
    }

    /**
     * Each blank header field shows "无" instead. The prescription time arrives as "yyyy-MM-dd
     * HH:mm:ss" and is reformatted to keep only its "yyyy-MM-dd" date part.
     */
    private void showView(RecipeVo data) {
        tv_hospital_name.setText(StringUtil.isEmpty(data.yymc) ? "无" : data.yymc);
        dept_name.setText(StringUtil.isEmpty(data.jzks) ? "无" : data.jzks);
        name.setText(StringUtil.isEmpty(data.ysxm) ? "无" : data.ysxm);
        tv_receipt_date.setText(StringUtil.isEmpty(data.kfsj) ? "无" : DateUtil.formatDateStr(data.kfsj, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

    }

    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecipeMedicineVo>() {

        @Override
        public void onItemViewClick(View parent, com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder holder, RecipeMedicineVo bean, int parentPosition, int childPosition) {

        }

        @Override
        public void onItemClick(ViewGroup parent, View view, com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder holder, List<RecipeMedicineVo> data, int position) {
            RecipeMedicineVo recipeVo = data.get(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder holder, List<RecipeMedicineVo> bean, final int position) {
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the latest task, which may be a retry or a later page, to AsyncTaskUtil for
        // cancellation.
        AsyncTaskUtil.cancelTask(task);
    }
}
