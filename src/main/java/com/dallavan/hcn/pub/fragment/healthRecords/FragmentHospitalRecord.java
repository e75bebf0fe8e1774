/*
 * Shows the user's appointment history, filtered into one of five tabs by type: 0 all, 1 awaiting
 * confirmation, 2 awaiting visit, 3 awaiting evaluation, 4 finished. GetDataTask calls
 * getHistoryRegprepare of hcn.registration with no arguments and sorts the rows by workDate,
 * newest first. Type 0 adds all the rows; other types go through dealwithData, which sorts each
 * record into a bucket and shows only the bucket for the current type. For type 3, the bucket size
 * is also reported to the hosting AppointHistroyActivity.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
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

public class FragmentHospitalRecord extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    boolean hasCreateView;
    View mainView;
    WaterDropListView waterDropListView;
    public List<AppointHistoryVo> dataList = new ArrayList<AppointHistoryVo>();
    AppointHistoryAdapter adapter;
    ProgressBar emptyProgress;
    LayoutInflater mInflater;
    /**
     * Read by findView for the empty message and by the result handling to pick a tab; it defaults
     * to 0.
     */
    int type;
    HosVo hospitalVo;
    private boolean isLoadingData;

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
        // The flag is cleared along with the cancel so the next LoadData call is not blocked by a
        // task that was stopped.
        isLoadingData = false;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
        mInflater = inflater;
        findView();
        return mainView;
    }

    private void findView() {
        adapter = new AppointHistoryAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        String emptyMsg = "暂无记录";
        switch (type) {
            case 0:
                emptyMsg = "暂无预约记录";
                break;
            case 1:
                emptyMsg = "暂无待确认记录";
                break;
            case 2:
                emptyMsg = "暂无待就诊记录";
                break;
            case 3:
                emptyMsg = "暂无待评价记录";
                break;
            case 4:
                emptyMsg = "暂无已完结记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(emptyMsg, R.id.textViewMessage);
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

    public void LoadData() {
        // Skips only when the view exists and a request is already running.
        if (hasCreateView && isLoadingData) {
            return;
        }
        AsyncTaskUtil.cancelTask(task);
        // Old rows are removed before each request, so the results from one response are never
        // added on top of earlier ones.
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

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadingData = true;
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... arg0) {
            return HttpApi.parserArray(AppointHistoryVo.class, "*.jsonRequest",
                    "hcn.registration", "getHistoryRegprepare", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null
                            && result.list.size() > 0) {
                        // Rows are sorted in place before they are filtered, so every tab lists
                        // its records newest first.
                        result.list = sort(result.list);
                        if (type == 0) {
                            adapter.addData(result.list);
                        } else {
                            dealwithData(result.list);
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
            waterDropListView.stopRefresh();
        }
    }

    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> vos) {
        Collections.sort(vos, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo o1, AppointHistoryVo o2) {
                // A larger time value sorts first. For example, with l1=2000 and l2=1000 the
                // method returns -1 and o1 comes before o2.
                long l1 = DateUtil.getDateTime(o1.workDate);
                long l2 = DateUtil.getDateTime(o2.workDate);
                if (l1 > l2) {
                    return -1;
                } else if (l1 < l2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return vos;
    }

    //按就诊标志、失效标志和状态分为待确认、待就诊、待评价、已完结四类
    private void dealwithData(List<AppointHistoryVo> vos) {
        List<AppointHistoryVo> list_confirm = new ArrayList<>();
        List<AppointHistoryVo> list_treatment = new ArrayList<>();
        List<AppointHistoryVo> list_evaluate = new ArrayList<>();
        List<AppointHistoryVo> list_complete = new ArrayList<>();
        // The flags are checked in a fixed order: clinicFlag "1" wins over failFlag, and both win
        // over status.
        for (AppointHistoryVo vo : vos) {
            // A visited record is finished if it has been evaluated and awaits evaluation
            // otherwise. For example, clinicFlag "1" with evaluationFlag false goes to the
            // evaluate bucket whatever its status.
            if (!StringUtil.isEmpty(vo.clinicFlag) && "1".equals(vo.clinicFlag)) {
                if (vo.evaluationFlag) {
                    list_complete.add(vo);
                } else {
                    list_evaluate.add(vo);
                }
            } else if (!StringUtil.isEmpty(vo.failFlag) && "1".equals(vo.failFlag)) {
                list_complete.add(vo);
            } else {
                // Status 1 or 4 means awaiting confirmation, 2 or 6 awaiting visit, and 3 or 5
                // finished. Any other status fits no bucket, so that record appears only under
                // type 0.
                if (vo.status.equals("1") || vo.status.equals("4")) {
                    list_confirm.add(vo);
                } else if (vo.status.equals("2") || vo.status.equals("6")) {
                    list_treatment.add(vo);
                } else if (vo.status.equals("3") || vo.status.equals("5")) {
                    list_complete.add(vo);
                }
            }
        }
        // Only types 1 to 4 reach this point, because type 0 adds the rows directly in
        // onPostExecute.
        switch (type) {
            case 1:
                if (list_confirm.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(list_confirm);
                }
                break;
            case 2:
                if (list_treatment.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(list_treatment);
                }
                break;
            case 3:
                int count = list_evaluate.size();
                if (count == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(list_evaluate);
                }
                ((AppointHistroyActivity) getActivity()).refreshEvaluateCount(count);
                break;
            case 4:
                if (list_complete.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.addData(list_complete);
                }
                break;
        }
        waterDropListView.stopRefresh();
    }
}
