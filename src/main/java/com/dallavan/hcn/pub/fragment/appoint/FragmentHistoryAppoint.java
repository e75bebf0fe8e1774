/*
 * Loads the user's registration history in a background task and lists it in a pull-to-refresh
 * list, filtered by a "type" argument. onCreateView reads the type and builds the list, adapter
 * and empty layout. startFirstLoad, pull-down refresh and the error button all call LoadData,
 * which cancels any running GetDataTask, clears the rows and starts a new fetch. onPostExecute
 * sorts the records, then either adds them all (type 0) or passes them to dealwithData, which puts
 * each record in a category and shows only this tab's category. Tapping a row opens
 * AppointDetailActivity with that record.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的预约
 */
public class FragmentHistoryAppoint extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    LayoutInflater mInflater;
    HosVo hospitalVo;
    View mainView;
    WaterDropListView waterDropListView;
    ProgressBar emptyProgress;
    /**
     * True once findView has wired the views; LoadData applies its in-flight guard only after
     * that.
     */
    boolean hasCreateView;
    AppointHistoryAdapter adapter;
    /**
     * Passed to the adapter's constructor in findView.
     */
    public List<AppointHistoryVo> dataList = new ArrayList<>();
    /**
     * Set in onPreExecute and cleared in onPostExecute and endHint; while it is true, LoadData
     * returns without starting a new task.
     */
    private boolean isLoadingData;
    /**
     * The current fetch; it is cancelled before each new one, in endHint and in onDestroy.
     */
    GetDataTask task;
    /**
     * Read from the "type" argument: 0 lists every record, while 1, 2 and 3 each show one category
     * chosen in dealwithData.
     */
    int type;

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
        mInflater = inflater;
        // A missing "type" key gives 0, the all-records view; getArguments() itself must not be
        // null.
        type = getArguments().getInt("type");
        findView();
        return mainView;
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        LoadData();
    }

    private void findView() {
        adapter = new AppointHistoryAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        // Pull-up paging is off and onLoadMore does nothing, so the history comes from a single
        // request.
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click can arrive after the fragment has left its activity, so it does
                // nothing then.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AppointDetailActivity.class);
                // The adapter's record for the tapped position goes to AppointDetailActivity under
                // the key "vo".
                intent.putExtra("vo", adapter.getAppointHistory(position));
                getActivity().startActivity(intent);
            }
        });
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String str = "暂无记录";
        // Type 2, for example, gives "暂无待评价记录"; a type outside 0–3 keeps the default "暂无记录".
        switch (type) {
            case 0:
                str = "暂无预约记录";
                break;
            case 1:
                str = "暂无待就诊记录";
                break;
            case 2:
                str = "暂无待评价记录";
                break;
            case 3:
                str = "暂无已完结记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(str, R.id.textViewMessage);
        // The error view's button retries the whole load.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        hasCreateView = true;
    }

    @Override
    public void onDestroy() {
        // Stops a fetch that is still running when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(this.task);
        super.onDestroy();
    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(this.task);
        // Cleared here because a cancelled AsyncTask does not reach onPostExecute, so the flag
        // would otherwise stay true and block LoadData.
        isLoadingData = false;
    }

    @Override
    public void startHint() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    public void LoadData() {
        // Before findView has run, this guard is skipped; after that, a call made while a task is
        // running returns at once.
        if (hasCreateView && isLoadingData) return;
        AsyncTaskUtil.cancelTask(task);
        // The rows are cleared before the new fetch, so the results replace the previous list
        // instead of being appended to it.
        adapter.clear();

        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 获取历史预约记录列表
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadingData = true;

            showLoadingView();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // 查询历史挂号记录
            ResultModel<ArrayList<AppointHistoryVo>> model = HttpApi.parserArray(AppointHistoryVo.class, "*.jsonRequest"
                    , "hcn.registration", "getHistoryRegprepare", null);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> model) {
            super.onPostExecute(model);
            // Cleared before any branch, so refresh and the retry button still work after a
            // failure.
            isLoadingData = false;
            if (model != null) {
                // statue 1 marks success; any other value, or a null model, shows the error view.
                if (model.statue == 1) {
                    if (model != null && model.list != null && model.list.size() > 0) {
                        model.list = sort(model.list);
                        // Type 0 shows every sorted record; the other types keep only their own
                        // category.
                        if (type == 0) {
                            adapter.addData(model.list);
                        } else {
                            dealwithData(model.list);//分类处理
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
            // Ends the pull-down animation on every outcome.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Sorts newest registration first by regDt. Rows with an empty workDate sort after the dated
     * rows, equal among themselves; workDate must be non-null or this throws.
     */
    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs, AppointHistoryVo rhs) {
                // Example: if getDateTime gives 200 for A's regDt and 100 for B's, and both have
                // workDates, A sorts first; a third row with an empty workDate goes after both.
                if (!lhs.workDate.equals("") && !rhs.workDate.equals("")) {
                    long dateTime = DateUtil.getDateTime(lhs.regDt);
                    long dateTime2 = DateUtil.getDateTime(rhs.regDt);
                    if (dateTime > dateTime2)
                        return -1;
                    if (dateTime < dateTime2)
                        return 1;
                    return 0;
                }
                // For one empty and one dated row, this returns 1 when lhs is the empty one, so
                // the empty row sorts later.
                return lhs.workDate.equals("") == rhs.workDate.equals("") ? 0 : (lhs.workDate.equals("") ? 1 : -1);
            }
        });
        return list;
    }

    /**
     * 按状态分类：1 预约申请中，2 预约成功，3 预约申请失败，4 取消预约中，5 已取消，6 取消预约失败
     *
     * @param dataList
     */
    private void dealwithData(List<AppointHistoryVo> dataList) {
        List<AppointHistoryVo> applyList = new ArrayList<>();
        List<AppointHistoryVo> waitList = new ArrayList<>();
        List<AppointHistoryVo> evaluateList = new ArrayList<>();
        List<AppointHistoryVo> finishedList = new ArrayList<>();
        for (AppointHistoryVo vo : dataList) {
            // A visited record (clinicFlag "1") goes to the evaluate list only if it is
            // unevaluated and has a doctorName; otherwise it counts as finished.
            if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) {//已经就诊
                if (vo.evaluationFlag) {//已评价
                    finishedList.add(vo);
                } else {
                    if (vo.doctorName == null || vo.doctorName.equals("")) {
                        finishedList.add(vo);
                    } else {//未评价
                        evaluateList.add(vo);
                    }
                }
            } else {//未就诊
                // An unvisited record with failFlag "1" counts as finished before its status is
                // checked.
                if (!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)) {//预约未就诊，归为已完结
                    finishedList.add(vo);
                } else {
                    // status must be non-null here or equals throws; values other than "1" to "6"
                    // go into no list. Example: status "2" goes to waitList and "5" to
                    // finishedList.
                    if (vo.status.equals("1") || vo.status.equals("4")) {
                        applyList.add(vo);
                    } else if (vo.status.equals("2") || vo.status.equals("6")) {
                        waitList.add(vo);
                    } else if (vo.status.equals("3") || vo.status.equals("5")) {
                        finishedList.add(vo);
                    }
                }
            }
        }
        // Type 0 never reaches here, because onPostExecute adds those records directly.
        switch (type) {
            case 1:
                if (waitList.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(waitList);
                }
                break;
            case 2:
                int count = evaluateList.size();
                if (count == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(evaluateList);
                }
                ((AppointHistroyActivity) getActivity()).refreshEvaluateCount(count);
                break;
            case 3:
                if (finishedList.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(finishedList);
                }
                break;
        }
        waterDropListView.stopRefresh();
    }
}
