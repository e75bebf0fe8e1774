/*
 * Shows a pull-to-refresh list of drug entries for family members, with an empty layout for the
 * no-data and error states. dataList is handed to the adapter in findView. GetDataTask, when
 * executed, sends the logged-in user's mpiId (if any), pageNo and pageSize to queryCollectList of
 * hcn.drugLibrary. On the UI thread it then replaces or appends the returned rows and sets hasNext
 * from the page size. The refresh callback, the load-more callback and the error button all route
 * through LoadData, and endHint and onDestroy cancel any pending task.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloDrugAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrugForFamily extends BaseFragment implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener {
    /**
     * Set true only at the end of findView, so the busy check in LoadData can only skip a call
     * once the views exist.
     */
    boolean hasCreateView;
    View mainView;
    WaterDropListView waterDropListView;
    CycloDrugAdapter adapter;
    ProgressBar emptyProgress;
    LayoutInflater mInflater;
    public List<DrugVo> dataList = new ArrayList<DrugVo>();
    private boolean isLoadingData;
    int pageNo = 1;
    /**
     * onPostExecute compares the returned row count with the literal 15, not with this field, so
     * the two must change together.
     */
    int pageSize = 15;
    /**
     * True when the last response filled a whole page; it is the value passed into LoadData by
     * every caller.
     */
    boolean hasNext;

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
        // Any pending request is cancelled when the page stops being shown.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_drug_family, container, false);
        mInflater = inflater;
        findView();
        return mainView;
    }

    private void findView() {
        adapter = new CycloDrugAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        // Over-scroll glow is off and pull-up loading is disabled, so only the pull-down refresh
        // gesture reaches onRefresh.
        waterDropListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("无家庭成员用药记录", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        hasCreateView = true;
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    GetDataTask task;

    /**
     * Returns early only when the view exists and a load is already running; otherwise any
     * previous task is cancelled.
     */
    public void LoadData(boolean canAutoLogin) {
        if (hasCreateView && isLoadingData) {
            return;
        }
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void onRefresh() {
        LoadData(hasNext);
    }

    @Override
    public void onLoadMore() {
        LoadData(hasNext);
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData(hasNext);
        }
    };

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<DrugVo>>> {
        /**
         * When false, the adapter is cleared before new rows are added, so a refresh replaces the
         * list; when true, rows are appended.
         */
        boolean isLoadMore;

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request starts so that LoadData's busy check sees it while the task
            // runs.
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DrugVo>> doInBackground(Void... arg0) {
            ArrayList<Object> _ArrayList = new ArrayList<Object>();
            // The mpiId is added only for a logged-in user; without it the argument list is just
            // pageNo and pageSize, so the positions shift.
            if (AppApplication.userInfoVo != null) {
                _ArrayList.add(AppApplication.userInfoVo.mpiId);
            }
            _ArrayList.add(pageNo);
            _ArrayList.add(pageSize);
            return HttpApi.parserArray(DrugVo.class, "*.jsonRequest",
                    "hcn.drugLibrary", "queryCollectList", _ArrayList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DrugVo>> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            // A null result or a statue other than 1 shows the error view; a success with no rows
            // shows the empty view instead.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null
                            && result.list.size() > 0) {
                        if (!isLoadMore) {
                            adapter.clear();
                        }
                        adapter.addData(result.list);
                        // For example, 15 returned rows set hasNext to true, while 7 rows set it
                        // to false.
                        if (result.list.size() == 15) {
                            hasNext = true;
                        } else {
                            hasNext = false;
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called on every outcome so the pull-to-refresh header is always reset.
            waterDropListView.stopRefresh();
        }
    }
}
