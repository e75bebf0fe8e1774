/*
 * Shows a patient's unpaid outpatient fee items for one hospital campus as a selectable list,
 * keeps a running total of the chosen items, and sends them for fee pre-calculation before opening
 * the payment screen. The campus and patient come from the host PmPayMainActivity. GetDataTask
 * then queries the unpaid records and fills the adapter. The select-all and item-click handlers
 * change the selection and refresh the total through setTotalValue, and TaskPrecalTask posts the
 * selected fees and starts NewPMPayActivity with the result. Payment-success, campus-change and
 * patient-change events clear the list and query again; the host must be a PmPayMainActivity,
 * since the tasks, startHint and the empty view's button cast getActivity() to it.
 */
package com.dallavan.hcn.pub.util.helper.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitPayFragMent extends BaseRecyclerViewFragment {

    private ImageView cbAll;//全选
    private TextView tv_confirm_sign;
    private TextView tv_money;//总价格
    private GetDataTask task;
    private TaskPrecalTask taskPrecalTask;
    /**
     * Whether select-all is on; only the cbAll click flips it. setTotalValue changes the cbAll
     * icon from the selection count but leaves this flag as it is, so the next tap on cbAll acts
     * on this flag's value.
     */
    boolean flag = false;
    private WaitPayAdapter mWaitPayAdapter;
    /**
     * First record of the last successful query; its patient code goes into the pre-calculation
     * request and the record itself is passed on to the payment screen.
     */
    private WaitPayMianVo vo;
    /**
     * Count of items in vo that take part in settlement; setTotalValue compares the selection
     * count with it. It is reassigned only when a record has items, so otherwise it keeps its
     * earlier value.
     */
    private int size;
    private PMSelectHospitalVo orgVo;// 院区Vo
    private FamilyVo family;//就诊人
    private RecyclerView recyclerview;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the activity exists; startHint's isLoaded guard keeps later
        // calls from loading again.
        startHint();
        // The check prevents a second registration, which EventBus refuses by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    protected void initView(View view) {
        cbAll = (ImageView) view.findViewById(R.id.cbAll);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_confirm_sign = (TextView) view.findViewById(R.id.tv_confirm_sign);
        // Placeholder total shown before any item is selected.
        tv_money.setText("￥ 0.00");
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerView);
        initPtrFrameLayout(view);
        mWaitPayAdapter = new WaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);
        setClick();
    }

    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In this code btn_checked_n is the all-selected icon and btn_checked_p the
                // not-all-selected icon, both here and in setTotalValue.
                if (!flag) {//未全选
                    flag = true;
                    // The adapter decides which items change; the total is recomputed only when
                    // the adapter has data, so on an empty list the shown total stays as it was.
                    mWaitPayAdapter.setSelected(true);
                    if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    cbAll.setImageResource(R.drawable.btn_checked_n);
                } else {
                    flag = false;
                    mWaitPayAdapter.setSelected(false);
                    if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    cbAll.setImageResource(R.drawable.btn_checked_p);
                }
            }
        });
        EffectUtil.addClickEffect(tv_confirm_sign);
        tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-calculation starts only with at least one selected item; with none, a toast
                // says there is nothing to settle.
                if (mWaitPayAdapter.getSelectedDatas() != null && !mWaitPayAdapter.getSelectedDatas().isEmpty()) {//去预计算
                    taskPrecalTask = new TaskPrecalTask();
                    taskPrecalTask.execute();
                } else {
                    showToast("暂无待结算的项目");
                }
            }
        });
    }

    /**
     * 预计算项目
     */
    private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... voids) {
            // The request has one element, a map with hospitalCode from the campus, patientCode
            // only when vo has a non-empty one, and feeRecords. Two selected items, for example,
            // give feeRecords two maps, each with feeNo, feeTypeCode and feeTypeName.
            List<Object> datas = new ArrayList<>();
            Map<String, Object> m1 = new HashMap<>();
            m1.put("hospitalCode", orgVo.orgId);
            if (vo !=null && !StringUtil.isEmpty(vo.getPatientCode())) {
                m1.put("patientCode", vo.getPatientCode());
            }
            List<Map<String, Object>> feeRecords = new ArrayList<Map<String, Object>>();
            for (MergingItemsBeanVo bean : mWaitPayAdapter.getSelectedDatas()) {
                Map<String, Object> map = new HashMap<>();
                map.put("feeNo", bean.getFeeNo());
                map.put("feeTypeCode", bean.getFeeTypeCode());
                map.put("feeTypeName", bean.getFeeTypeName());
                feeRecords.add(map);
            }
            m1.put("feeRecords", feeRecords);
            datas.add(m1);
            // Posts to the getPrecalculatedFee method of the hcn.diagnosisPayTrade service and
            // parses the reply into a single PrecalMainVo.
            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", datas);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> resultModel) {
            super.onPostExecute(resultModel);
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            // A null result shows a submit-failed toast, and a statue other than 1 shows the
            // result's own message. A statue of 1 opens the payment screen only when data is
            // present; otherwise only the loading dialog is closed.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        PrecalMainVo mainVo = resultModel.data;
                        // The payment screen receives the pre-calculation result, the patient, the
                        // campus, the queried record, the selected fee list and an identification
                        // string.
                        Intent intent1 = new Intent(baseContext, NewPMPayActivity.class);
                        intent1.putExtra("Key1", mainVo);
                        intent1.putExtra("mFamilyVo", family);
                        intent1.putExtra("hos", orgVo);
                        // The fee list is rebuilt from the adapter's current selection as
                        // String-valued HashMaps in an ArrayList, which lets the Intent carry it
                        // as a Serializable extra.
                        ArrayList<Map<String, String>> feeRecords = new ArrayList<Map<String, String>>();
                        StringBuffer identification = new StringBuffer();
                        for (MergingItemsBeanVo bean : mWaitPayAdapter.getSelectedDatas()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("feeNo", bean.getFeeNo());
                            map.put("feeTypeCode", bean.getFeeTypeCode());
                            map.put("feeTypeName", bean.getFeeTypeName());
                            feeRecords.add(map);
                        }
                        intent1.putExtra("waitpaymianvo", vo);
                        intent1.putExtra("feeList", feeRecords);
                        intent1.putExtra("identificationNumbers", identification.toString());
                        startActivity(intent1);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void startHint() {
        // Runs at most once per fragment; later loads go through onRefresh.
        if (isLoaded) {
            return;
        }
        // Campus and patient come from the host activity, and the query starts only when both are
        // known. isLoaded is set either way, so a missing value is loaded later only through
        // onRefresh or an event.
        orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((PmPayMainActivity) getActivity()).family;
        if (orgVo != null && family != null) {
            task = new GetDataTask();
            task.execute();
        }
        isLoaded = true;
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<WaitPayMianVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<WaitPayMianVo>> doInBackground(String... params) {
            // The request has two elements. The first is a map with the patient's mpiId, the
            // campus orgId and the fixed values executionType "2" and outpatientType 1. The second
            // is a list with one map holding the patient name as domain plus certificate number
            // and type.
            List<Object> datas = new ArrayList<>();
            Map<String, Object> m1 = new HashMap<>();
            m1.put("mpiId", family.mpiId);
            m1.put("orgId", orgVo.orgId);
            m1.put("executionType", "2");
            m1.put("outpatientType", 1);
            Map<String, Object> m2 = new HashMap<>();
            List<Map<String, Object>> list2 = new ArrayList<>();
            m2.put("domain", family.personName);
            // family.certificate must be non-null here, or the background thread fails.
            m2.put("cardNo", family.certificate.certificateNo);
            m2.put("cardType", family.certificate.certificateType);
            list2.add(m2);
            datas.add(m1);
            datas.add(list2);
            return HttpApi.parserArray(WaitPayMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "queryUnPayedRecordsList", datas);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<WaitPayMianVo>> result) {
            super.onPostExecute(result);
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // Only the first record of the returned list is shown.
                        vo = result.list.get(0);
                        if (vo.getMergingItems() != null && vo.getMergingItems().size() > 0) {
                            List<MergingItemsBeanVo> list3 = new ArrayList<MergingItemsBeanVo>();
                            List<MergingItemsBeanVo> list1 = new ArrayList<MergingItemsBeanVo>();
                            List<MergingItemsBeanVo> list2 = new ArrayList<MergingItemsBeanVo>();
                            // Splits items by isWhetherpay only to count the payable ones. For
                            // items A (payable), B (not) and C (payable), list1 is [A, C] and size
                            // becomes 2. The adapter still gets vo's items in their own order.
                            for (MergingItemsBeanVo bean : vo.getMergingItems()) {
                                if (bean.isWhetherpay()) {//参与结算的
                                    list1.add(bean);
                                } else {
                                    list2.add(bean);//不参与结算的
                                }
                            }
                            list3.addAll(list1);
                            list3.addAll(list2);
                            size = list1.size();
                        }
                        mWaitPayAdapter.setDatas(vo.getMergingItems());
                    } else {
                        // The empty view's button asks the host activity to load the family again.
                        showEmptyView(createView());
                    }
                } else {
                    // A non-1 statue shows only the error view; a null result also shows a
                    // request-failed toast.
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    MultiItemTypeAdapter.OnItemClickListener<MergingItemsBeanVo> mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MergingItemsBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MergingItemsBeanVo data, int position, int viewId) {
            // Only payable items can be toggled, but every click recomputes the total and icon.
            // update(position) refreshes just that row.
            if (data.isWhetherpay()) {//参与结算的
                data.isCheck = !data.isCheck;
                mWaitPayAdapter.update(position);
            }
            setTotalValue(mWaitPayAdapter.getSelectedPrice());
        }
    };

    /**
     * 更新界面
     */
    private void setTotalValue(double selectedPrice) {
        // Example: with size 2, selecting both payable items makes the counts equal and shows the
        // all-selected icon. With size 0 and nothing selected the counts are also equal, so that
        // icon shows too.
        tv_money.setText("￥" + NumUtil.numberFormatString(selectedPrice));
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    @Override
    public void endHint() {

    }

    private View createView() {
        // The empty view is inflated without a parent and handed to showEmptyView.
        View v = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button button = (Button) v.findViewById(R.id.buttonEmpty);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PmPayMainActivity) getActivity()).getFamilyTask();
            }
        });
        return v;
    }

    @Override
    public void onRefresh() {
        // Each refresh with a campus and patient starts a new task, because an AsyncTask instance
        // can be executed only once.
        if (orgVo == null || family == null) {
            return;
        }
        task = new GetDataTask();
        task.execute();
    }


    @Override
    public boolean isEmpty() {
        // Counts as empty when the adapter is not yet built or holds no items.
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        // Events before the first load only update state; clearing first keeps the old items off
        // screen while the new query runs.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // The new campus is stored even before the first load, though startHint then reads the
        // campus from the host activity instead.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo vo = event.getPatientVo();
        // A fresh FamilyVo is filled from the event's patient. Its certificate fields are written
        // directly, so a new FamilyVo must already hold a certificate object.
        family = new FamilyVo();
        family.personName = vo.getPersonName();
        family.mpiId = vo.getMpiId();
        family.certificate.certificateNo = vo.getCertificate().certificateNo;
        family.certificate.certificateType = vo.getCertificate().certificateType;
        // As with the other events, the list is cleared and reloaded only after the first load has
        // run.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the list-loading and pre-calculation tasks are cancelled here. Unregistering stops
        // events from reaching this fragment after it is destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(taskPrecalTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
