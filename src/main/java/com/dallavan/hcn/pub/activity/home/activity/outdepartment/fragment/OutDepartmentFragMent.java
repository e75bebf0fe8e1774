/*
 * Lists one family member's cost records for a chosen year, with the year's totals above the list.
 * The host must implement ChangeYear and be an OutFeeMainActivity, whose family field gives the
 * member to query. startHint loads once, and EventBus events carrying a year String or a FamilyVo
 * clear the list and reload. GetDataTask sends mpiId, executionType and year to hcn.feeInquiry
 * getBedFee, zeroes the totals, then fills them and the list when costList is non-empty. Tapping a
 * record opens the outpatient or hospitalization detail screen, depending on type.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.HospitalizationCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutpatientCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutDepartmentFragMent extends BaseRecyclerViewFragment {

    /**
     * Read from the arguments; 1 routes taps to the outpatient detail screen and any other value
     * to the hospitalization one, and the value is also sent as executionType.
     */
    private int type;
    private LoadMoreView loadView;
    /**
     * Sent as the "time" parameter; set from the arguments and replaced by each year event.
     */
    private String currentYear;
    private PMSelectHospitalVo orgVo;
    private RecyclerView recyclerview;
    private TextView tv_total;
    private TextView tv_pay_fee;
    private TextView tv_refund_fee;
    private TextView change_year;
    private FamilyVo family;
    private OutHospitalAdapter mOutHospitalAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private GetDataTask task;
    /**
     * Host callback set in onAttach; a host that does not implement ChangeYear makes the cast
     * throw ClassCastException.
     */
    ChangeYear mChangeYear;

    public interface ChangeYear {
        void changeYearOnClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mChangeYear = (ChangeYear) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read before startHint so the first request already uses the right type
        // and year.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            currentYear = getArguments().getString("year");
        }
        startHint();
        // The isRegistered check stops a second register call, which EventBus rejects with an
        // exception for a subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅者注册
        }
    }

    @Override
    protected void initView(View view) {
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        tv_pay_fee = (TextView) view.findViewById(R.id.tv_pay_fee);
        tv_refund_fee = (TextView) view.findViewById(R.id.tv_refund_fee);
        change_year = (TextView) view.findViewById(R.id.change_year);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        initPtrFrameLayout(view);
        mOutHospitalAdapter = new OutHospitalAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        mOutHospitalAdapter.setOnItemClickListener(mOutHospitalAdapterListener);
        recyclerview.setAdapter(mOutHospitalAdapter);
        // The fragment itself only hands the click to the host; its year changes only when
        // onChangeYear receives a String event.
        change_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChangeYear.changeYearOnClick();
            }
        });

    }

    MultiItemTypeAdapter.OnItemClickListener mOutHospitalAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CostListBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CostListBean> mDatas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CostListBean> mDatas, int position) {
            return false;
        }

        // The two detail screens get different type codes (3 or 4) and different extra keys for
        // the record ("item" or "data"), matching what each activity reads.
        @Override
        public void onItemViewClick(View view, ViewHolder holder, CostListBean data, int position, int viewType) {
            Intent intent;
            if (type == 1) {
                intent = new Intent(baseActivity, OutpatientCostDetailActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("year", currentYear);
                intent.putExtra("family", family);
                intent.putExtra("item", data);
                startActivity(intent);
            } else {
                intent = new Intent(baseActivity, HospitalizationCostDetailActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("year", currentYear);
                intent.putExtra("family", family);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        }

    };

    /**
     * Guarded by isLoaded so the load happens once. The flag is set even when the host has no
     * family yet, so later loads then come only from events or refresh.
     */
    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        family = ((OutFeeMainActivity) getActivity()).family;
        if (family != null) {
            taskGetData();
        }
        isLoaded = true;
    }

    private void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void endHint() {

    }

    /**
     * Builds an empty-state view whose button starts GetFamilyDataTask to fetch the family member
     * list.
     */
    private View createView() {
        View v = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);
        final Button btn = (Button) v.findViewById(R.id.buttonEmpty);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
        return v;
    }

    private GetFamilyDataTask mGetFamilyDataTask;

    /**
     * Without a family there is nothing to query, so the refresh indicator is stopped at once
     * instead of starting a request.
     */
    @Override
    public void onRefresh() {
        if (family == null) {
            refreshComplete();
            return;
        }
        taskGetData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_out_hospital_fee;
    }

    @Override
    public boolean isEmpty() {
        return mOutHospitalAdapter == null || mOutHospitalAdapter.isEmpty();
    }

    /**
     * Ignores its argument and resets all three totals to ¥0.00, so a year with no records does
     * not keep the totals of the previous query.
     */
    private void setHeadView1(OutHospitalMainVo data) {
        tv_total.setText("¥0.00");
        tv_pay_fee.setText("¥0.00");
        tv_refund_fee.setText("¥0.00");
    }

    /**
     * Each amount string is parsed with Double.valueOf and formatted by NumUtil; cost, self-paid
     * and reimbursed amounts come straight from the server rather than being computed here.
     */
    private void setHeadView(OutHospitalMainVo data) {
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getCostAmount())));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getSelfPayAmount())));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getReimburseAmount())));
    }

    /**
     * Any String posted on the default EventBus reaches this method. If it equals the current
     * calendar year, the label shows the fixed current-year text; otherwise it shows the year
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeYear(String year) {
        currentYear = year;
        if(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equals(currentYear)){
            change_year.setText("本年度");
        } else {
            change_year.setText(currentYear);
        }
        // Before the first load the new year is only stored, because startHint will use it when it
        // runs.
        if (isLoaded) {
            mOutHospitalAdapter.clear();
            onRefresh();
        }
    }

    /**
     * The new member replaces the one first taken from OutFeeMainActivity and is used for every
     * later request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo family) {
        this.family = family;
        if (isLoaded) {
            mOutHospitalAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Both tasks are cancelled and the fragment leaves EventBus, so no further year or family
     * events reach it after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalMainVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((OutFeeMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalMainVo> doInBackground(String... params) {
            List<Object> params_List = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Family must be non-null here; onRefresh and startHint check it before starting.
            map.put("mpiId", family.mpiId);
            // The body is a single map in a list: member mpiId, executionType from type, and the
            // year as "time".
            map.put("executionType", type+"");
            map.put("time", currentYear);
            params_List.add(map);
            return HttpApi.parserData(OutHospitalMainVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", params_List);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalMainVo> result) {
            super.onPostExecute(result);
            ((OutFeeMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // Totals are zeroed first, even when result.data is null, and then overwritten
                    // by setHeadView only when the cost list has entries.
                    setHeadView1(result.data);
                    if (result.data != null && result.data.getCostList() != null && result.data.getCostList().size() > 0) {
                        // The helper's content view is restored before the data is filled in, so
                        // an earlier empty or error state gives way to the list.
                        viewHelper.restore();
                        setHeadView(result.data);
                        mOutHospitalAdapter.setDatas(result.data.getCostList());
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Fetches the account's family member list and, on success with at least one member, opens a
     * bottom dialog listing them. A statue other than 1 lets the result show its own toast, and a
     * null result shows a load-failure toast.
     */
    public class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> params_List = new ArrayList<>();
            params_List.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", params_List);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx((ReportMainActivity) getActivity(), result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
