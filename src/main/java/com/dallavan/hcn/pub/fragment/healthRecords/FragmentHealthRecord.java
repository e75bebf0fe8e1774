/*
 * Lists a user's health records grouped by year, for one of three kinds chosen by the "type"
 * argument: 0 outpatient, 1 inpatient, 2 physical examination, each with its own service.
 * GetDataTask fetches the year summary using the user's certificate, stores the returned mpiid,
 * and makes the first year current and loaded. LoadYearData runs GetYearDataTask for one adapter
 * position, sending mpiid and that item's year, and passes the reply to the adapter at that
 * position while a dialog is shown. The first load starts from onActivityCreated through
 * startHint, and endHint and onDestroy cancel both tasks.
 */
package com.dallavan.hcn.pub.fragment.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.healthRecords.HealthRecordAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordBaseVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentHealthRecord extends BaseFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    View mainView;
    WaterDropListView waterDropListView;
    public List<RecordYearItemVo> dataList = new ArrayList<RecordYearItemVo>();
    HealthRecordAdapter adapter;
    private boolean isLoadingData;
    LayoutInflater mInflater;
    ProgressBar emptyProgress;
    int type;
    /**
     * Stays empty until GetDataTask succeeds; while it is empty, GetYearDataTask sends no
     * arguments at all.
     */
    String mpiid = "";

    @Override
    public void startHint() {
        // Runs at most once: isLoaded is set even when the first attempt failed offline, so later
        // retries come only from pull-to-refresh or the error button.
        if (isLoaded) {
            return;
        }
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            // With no network the request is not attempted and the error view is shown directly.
            LoadData();
        } else {
            showErrorView();
        }
        isLoaded = true;

    }

    @Override
    public void endHint() {
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_histroy, container, false);
        mInflater = inflater;
        // getInt returns 0 when the key is absent, so a missing argument falls back to outpatient
        // records.
        type = getArguments().getInt("type");
        findView();
        // The loading view is shown right away, before startHint runs from onActivityCreated.
        showLoadingView();
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is triggered here, after the activity exists, because startHint and
        // LoadData use getActivity.
        startHint();
    }

    private void findView() {
        adapter = new HealthRecordAdapter(getActivity(), dataList, type);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setPullLoadEnable(false);
        waterDropListView.setWaterDropListViewListener(this);
        mEmptyLayout = new EmptyLayout(getActivity(), waterDropListView);
        String emptyMsg = "暂无记录";
        // Any type other than 0, 1 or 2 keeps the generic "no records" message.
        switch (type) {
            case 0:
                emptyMsg = "暂无门诊记录";
                break;
            case 1:
                emptyMsg = "暂无住院记录";
                break;
            case 2:
                emptyMsg = "暂无体检记录";
                break;
        }
        mEmptyLayout.setEmptyMessage(emptyMsg, R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(yeartask);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    GetDataTask task;

    private void LoadData() {
        // Skips only when isCreated is false while a load is running; in every other case the
        // running task is cancelled and replaced.
        if (!isCreated && isLoadingData) {
            return;
        }
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    GetYearDataTask yeartask;

    /**
     * position is an adapter index. This method shares isLoadingData and the same busy check with
     * LoadData.
     */
    public void LoadYearData(int position) {
        if (!isCreated && isLoadingData) {
            return;
        }
        AsyncTaskUtil.cancelTask(yeartask);
        yeartask = new GetYearDataTask(position);
        yeartask.execute();
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onLoadMore() {
    }

    public CustomProgressDialog customProgressDialog;

    /**
     * Builds the dialog on first use and reuses the same instance on later calls.
     */
    public void showLoadingDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);

            customProgressDialog.show();

        }
        customProgressDialog.show();
    }

    /**
     * The dialog is cancelled but kept, so the next showLoadingDialog shows it again; nothing
     * happens if it was never created.
     */
    public void closeLoadingDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecordBaseVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordBaseVo> doInBackground(Void... arg0) {
            ArrayList<Object> _ArrayList = new ArrayList<Object>();
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            // The certificate type and number are added only when both the user and the
            // certificate exist; otherwise the request is sent with an empty argument list.
            if (userInfoVo != null && userInfoVo.certificate != null) {
                _ArrayList.add(userInfoVo.certificate.certificateType);
                _ArrayList.add(userInfoVo.certificate.certificateNo);
            }
            ResultModel<RecordBaseVo> rm = null;
            // A type outside 0 to 2 leaves rm null, which onPostExecute treats as an error.
            switch (type) {
                case 0:
                    rm = HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.clinicRecords", "getList", _ArrayList);
                    break;
                case 1:
                    rm = HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.inHosRecords", "getList", _ArrayList);
                    break;
                case 2:
                    rm = HttpApi.parserData(RecordBaseVo.class,
                            "*.jsonRequest", "hcn.examinationRecords", "getList", _ArrayList);
                    break;
            }
            return rm;
        }

        @Override
        protected void onPostExecute(ResultModel<RecordBaseVo> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            if (result != null) {
                if (result.statue == 1) {
                    // At least one year is required; a success with no years shows the empty view.
                    if (result.data != null && result.data.yearData != null && result.data.yearData.size() > 0) {
                        // The adapter is cleared first so that a refresh replaces the years, then
                        // the first year is made current and flagged as already loaded.
                        adapter.clear();
                        adapter.setCurrent(0);
                        result.data.yearData.get(0).hasLoad = true;
                        // The mpiid from this response is kept for GetYearDataTask and given to
                        // the adapter.
                        mpiid = result.data.mpiid;
                        adapter.setMpiid(mpiid);
                        adapter.addData(result.data.yearData);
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
            // Also closes any dialog left open by a year request; this does nothing if no dialog
            // was ever created.
            closeLoadingDialog();
        }
    }

    private class GetYearDataTask extends AsyncTask<Void, Void, ResultModel<RecordYearItemVo>> {

        /**
         * Used both to read the year from the adapter and to tell the adapter where to put the
         * result.
         */
        int positon;

        public GetYearDataTask() {
        }

        public GetYearDataTask(int positon) {
            this.positon = positon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only when the activity is not finishing.
            if (!getActivity().isFinishing()) {
                showLoadingDialog();
            }
            isLoadingData = true;
        }

        @Override
        protected ResultModel<RecordYearItemVo> doInBackground(Void... arg0) {
            ArrayList<Object> _ArrayList = new ArrayList<Object>();
            UserInfoVo userInfoVo = AppApplication.userInfoVo;
            // The mpiid and year are added only after a summary load has stored an mpiid; the year
            // is read from the adapter on the background thread.
            if (!StringUtil.isEmpty(mpiid)) {
                _ArrayList.add(mpiid);
                _ArrayList.add(adapter.getItem(positon).year);
            }
            ResultModel<RecordYearItemVo> rm = null;
            // As in GetDataTask, the type picks the service, now with the getListByYear method.
            switch (type) {
                case 0:
                    rm = HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.clinicRecords", "getListByYear", _ArrayList);
                    break;
                case 1:
                    rm = HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.inHosRecords", "getListByYear", _ArrayList);
                    break;
                case 2:
                    rm = HttpApi.parserData(RecordYearItemVo.class,
                            "*.jsonRequest", "hcn.examinationRecords", "getListByYear", _ArrayList);
                    break;
            }
            return rm;
        }

        @Override
        protected void onPostExecute(ResultModel<RecordYearItemVo> result) {
            super.onPostExecute(result);
            isLoadingData = false;
            if (result != null) {
                if (result.statue == 1) {
                    // On success the reply is placed at the requested position.
                    adapter.setLoadYearData(result.data, positon);
                } else {
                    // On failure a toast shows the server's message, or the fallback "request
                    // failed" text when that message is empty.
                    String detailMsg = result.message;
                    if (StringUtil.isEmpty(detailMsg)) {
                        detailMsg = "请求失败";
                    }
                    Toast.makeText(baseContext,
                            detailMsg,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext,
                        "请求失败",
                        Toast.LENGTH_SHORT).show();
            }
            // The dialog is closed on every outcome, including failures.
            closeLoadingDialog();
        }
    }
}
