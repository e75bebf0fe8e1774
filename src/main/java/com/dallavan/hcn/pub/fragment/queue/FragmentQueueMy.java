/*
 * Loads and lists the current user's queue entries at one selected hospital, or shows a no-data
 * panel with a button for choosing another hospital. The hospital arrives as a PMSelectHospitalVo
 * in the arguments. LoadData runs when the view is created, and refresh runs when the host passes
 * in a new hospital. Both cancel any running GetDataTask and start a new one only when the network
 * is up and the hospital has hasQueue set; otherwise they show the no-data panel. The task field
 * is shared by these entry points, by the lifecycle callbacks that cancel it, and by onCancelled,
 * which checks it to decide whether to close the loading dialog.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.QueueMyAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.queue.QueueVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的排队取号信息界面
 */
public class FragmentQueueMy extends BaseFragment implements View.OnClickListener {
    LayoutInflater mInflater;

    ListView list;

    /**
     * The adapter receives this list through its constructor, and later contents reach it through
     * addData.
     */
    public List<QueueVo> dataList = new ArrayList<>();

    QueueMyAdapter adapter;

    private boolean isLoadingData;

    /**
     * LoadData returns at once while this is true.
     */
    boolean hasCreateView;

    View mainView;
    ProgressBar emptyProgress;
    private LinearLayout ll_nodata;
    GetDataTask task;
    private TextView tv_empty;
    private Button btn_empty;
    private PMSelectHospitalVo hosVo;

    @Override
    public void endHint() {
        // Cancels the in-flight request when the page stops being the visible one.
        AsyncTaskUtil.cancelTask(task);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_queue_my, container, false);// 关联布局文件
        mInflater = inflater;
        // getArguments() must be non-null here. hosVo itself may be null, in which case LoadData
        // shows the no-data panel instead of sending a request.
        hosVo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        findView();
        LoadData();
        return mainView;
    }


    private void findView() {
        adapter = new QueueMyAdapter(getActivity(), dataList);
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        ll_nodata = (LinearLayout) mainView.findViewById(R.id.ll_nodata);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        btn_empty = (Button) mainView.findViewById(R.id.btn_empty);
        btn_empty.setOnClickListener(this);
        list = (ListView) mainView.findViewById(R.id.list);
        list.setAdapter(adapter);
        tv_empty.setText("该医院暂无您的排队取号信息");
    }

    @Override
    public void onDestroy() {
        AsyncTaskUtil.cancelTask(task);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_empty) {
            // Opens the hospital picker with type "0102". startActivityForResult is called on the
            // host activity, so the result is delivered to that activity rather than to this
            // fragment.
            Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
            intent.putExtra("type", "0102");
            getActivity().startActivityForResult(intent, 1);
        }
    }


    /**
     * With no network, neither a request nor the no-data panel happens, so the list keeps whatever
     * it was already showing.
     */
    public void LoadData() {
        if (hasCreateView) return;
        AsyncTaskUtil.cancelTask(task);
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            if (hosVo != null && hosVo.hasQueue) {
                task = new GetDataTask();
                task.execute();
            } else {
                VISIBLE(ll_nodata);
            }
        }
    }

    /**
     * Unlike LoadData, the no-queue case here also empties the adapter, so entries from the
     * previous hospital do not stay on screen under the no-data panel.
     */
    public void refresh(PMSelectHospitalVo vo) {
        AsyncTaskUtil.cancelTask(task);
        this.hosVo = vo;
        if (CommonUtil.isNetworkAvailable(baseContext)) {
            if (hosVo != null && hosVo.hasQueue) {
                task = new GetDataTask();
                task.execute();
            } else {
                adapter.addData(new ArrayList<QueueVo>());
                VISIBLE(ll_nodata);
            }
        }
    }


    /**
     * Runs queryPatientQueues off the main thread. It opens the host's loading dialog before the
     * request and closes it afterwards, so getActivity() must be a BaseActivity.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the no-data panel, which may be left visible by an earlier empty result,
            // before the new request starts.
            ll_nodata.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<QueueVo>> doInBackground(Void... params) {
            // Request parameters are positional: first the organisation id, which is left out when
            // hosVo is null, then the constant 0.
            ArrayList<Object> list = new ArrayList<>();
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }
            list.add(0);
            return HttpApi.parserArray(QueueVo.class, "*.jsonRequest", "hcn.queue", "queryPatientQueues", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueVo>> result) {
            super.onPostExecute(result);
            // A null result, a status other than 1, and a null or empty list all clear the adapter
            // and show the no-data panel. Only status 1 with at least one entry fills the list.
            // The dialog is closed in every one of these cases.
            if (result == null) {
                adapter.addData(new ArrayList<QueueVo>());
                ll_nodata.setVisibility(View.VISIBLE);
            } else if(result.statue != 1){
                adapter.addData(new ArrayList<QueueVo>());
                ll_nodata.setVisibility(View.VISIBLE);
            }else {
                if(result!=null && result.list!=null && result.list.size()>0) {
                    adapter.addData(result.list);
                } else {
                    adapter.addData(new ArrayList<QueueVo>());
                    ll_nodata.setVisibility(View.VISIBLE);
                }
            }
            ((BaseActivity) getActivity()).closeLoadingDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Only the latest task owns the dialog; one replaced by refresh leaves it to its successor.
            if (task == this && getActivity() != null) {
                ((BaseActivity) getActivity()).closeLoadingDialog();
            }
        }
    }

    /**
     * Falls back to a default "load failed, tap to retry" message when msg is empty, and does
     * nothing when there is no empty layout.
     */
    @Override
    public void showErrorView(String msg) {
        if (mEmptyLayout != null) {
            if (StringUtil.isEmpty(msg)) {
                msg = "加载失败，点击重试";
            }
            mEmptyLayout.showError(msg);
        }
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadData();
        }
    };


    private ArrayList<QueueVo> sort(ArrayList<QueueVo> dataList) {
        //排序
        Collections.sort(dataList, new Comparator<QueueVo>() {
            @Override
            public int compare(QueueVo lhs, QueueVo rhs) {
                long l = DateUtil.getDateTime(lhs.workDate);
                long l2 = DateUtil.getDateTime(rhs.workDate);
                if (l > l2) {
                    return -21;
                } else if (l < l2) {
                    return 1;
                }
                return 0;
            }
        });
        return dataList;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i("onDestroyView");
        super.onDestroyView();
        // Cancelling here means a late reply reaches onCancelled instead of onPostExecute, so it
        // does not touch the views being torn down.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragmentQueueMy");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentQueueMy");
    }

    @Override
    public void startHint() {
    }

}
