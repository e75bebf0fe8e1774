/*
 * Shows a patient's unpaid outpatient fee items at one hospital, lets the user tick payable items
 * while a running total is shown, and sends the ticked items for a pre-calculation before opening
 * the payment screen. startHint reads the hospital and family from PmPayMainActivity once and
 * starts GetDataTask, whose result fills WaitPayAdapter. Item clicks and the select-all icon
 * change the selection and go through setTotalValue. The confirm button runs TaskPrecalTask, which
 * posts the selected fees and, on success, starts NewPMPayActivity with the result. EventBus
 * events for a finished payment, a hospital change or a patient change clear the list and reload
 * it; onDestroy cancels both tasks and unregisters from the bus.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement;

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
    private RecyclerView recyclerview;
    private WaitPayAdapter mWaitPayAdapter;
    private TextView tv_money, tv_confirm_sign;
    private ImageView cbAll;
    /**
     * Select-all state. Only the cbAll click flips it, so it is not reset when single items are
     * ticked or when the list reloads.
     */
    boolean flag = false;
    private PMSelectHospitalVo orgVo;  //从外部传进来
    private FamilyVo family;
    /**
     * Kept in a field so onDestroy can hand it to AsyncTaskUtil.cancelTask.
     */
    private TaskPrecalTask taskPrecalTask;
    /**
     * Count of payable items in the last loaded record. setTotalValue compares the selected count
     * with it: with 3 payable items and 1 non-payable item, size is 3, and ticking all 3 shows the
     * checked icon.
     */
    private int size;
    /**
     * First record of the last query. TaskPrecalTask reads its patient fields, and it is passed to
     * the payment screen.
     */
    private WaitPayMianVo vo;


    MultiItemTypeAdapter.OnItemClickListener<MergingItemsBeanVo> mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MergingItemsBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> datas, int positon) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MergingItemsBeanVo item, int itemCount, int position) {

            //可以点击
            if (item.isWhetherpay()) {
                // Only payable items toggle. A click on a non-payable item leaves the selection
                // unchanged but still refreshes the total below.
                item.isCheck = !item.isCheck;
                mWaitPayAdapter.update(itemCount);
            }

            setTotalValue(mWaitPayAdapter.getSelectedPrice());
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> datas, int positon) {
            return false;
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, once the host activity exists, because startHint casts
        // getActivity() to PmPayMainActivity and reads its fields.
        startHint();

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View view) {
        cbAll = view.findViewById(R.id.cbAll);
        tv_money = view.findViewById(R.id.tv_money);
        tv_confirm_sign = view.findViewById(R.id.tv_confirm_sign);
        // Zero total is shown until something is selected.
        tv_money.setText("￥ 0.00");

        recyclerview = view.findViewById(R.id.recyclerView);
        initPtrFrameLayout(view);

        mWaitPayAdapter = new WaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);


        setClick();


    }

    //全选
    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows flag, not the adapter's real selection, so after single-item
                // clicks one tap may select or clear everything.
                if (!flag) {
                    // 全选
                    flag = true;
                    mWaitPayAdapter.setSelected(true);

                    // The total is only recomputed when the list has items, so on an empty list
                    // the money text keeps its last value.
                    if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    // The icon is set again after setTotalValue, so it follows flag even when the
                    // selected count differs from size.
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
            public void onClick(View v) {
                // A null or empty selection stops here with a toast, and no request is sent.
                if (null == mWaitPayAdapter.getSelectedDatas() || mWaitPayAdapter.getSelectedDatas().isEmpty()) {
                    showToast("暂无待结算的项目");
                    return;
                }

                //预结算
                taskPrecalTask = new TaskPrecalTask();
                taskPrecalTask.execute();

            }
        });
    }


    private GetDataTask task;

    @Override
    public void startHint() {
        // isLoaded makes this body run once; later loads go through onRefresh or the event
        // handlers.
        if (isLoaded)
            return;

        // The hospital and family are copied from the host activity; the events below may replace
        // them later.
        orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((PmPayMainActivity) getActivity()).family;

        //查询待缴费项目列表
        if (orgVo != null && family != null) {
            task = new GetDataTask();
            task.execute();
        }

        isLoaded = true;
    }

    /**
     * Empty-state view. Its button asks the host activity to reload the family list through
     * getFamilyTask.
     */
    private View createView() {
        View emptyView = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = emptyView.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PmPayMainActivity) getActivity()).getFamilyTask();
            }
        });
        return emptyView;
    }


    @Override
    public void onRefresh() {
        // Both values are required because GetDataTask reads their fields on the background
        // thread.
        if (orgVo == null || family == null) {
            return;
        }
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void endHint() {
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before initView has created the adapter.
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }

    private void setTotalValue(double price) {
        // The price is formatted by NumUtil, and the select-all icon is then chosen by comparing
        // the selected count with size.
        tv_money.setText("￥" + NumUtil.numberFormatString(price));
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent clinicPayEvent) {
        // Events that arrive before the first load do not trigger a reload; startHint handles that
        // first load.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent clinicPayEvent) {
        // The new hospital is stored even before the first load, but startHint then overwrites it
        // from the host activity.
        orgVo = clinicPayEvent.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent familyChangeEvent) {
        PatientVo patientVo = familyChangeEvent.getPatientVo();
        // A new FamilyVo is built from the PatientVo, copying only the name, mpiId and the
        // certificate number and type. family.certificate is written field by field, so it must be
        // non-null right after construction.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 查询待结算的门诊记录
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<WaitPayMianVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        /**
         * The request arguments are positional: first a map of mpiId, orgId and two fixed type
         * values, then a list holding one map of name and certificate number and type. The order
         * of the list.add calls sets the argument order.
         */
        protected ResultModel<ArrayList<WaitPayMianVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            //第一个查询条件
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", family.mpiId);
            map.put("orgId", orgVo.orgId);
            map.put("executionType", "2");
            map.put("outpatientType", 1);

            //第二个查询条件
            Map<String, Object> map1 = new HashMap<>();
            ArrayList<Object> objects = new ArrayList<>();
            map1.put("domain", family.personName);
            map1.put("cardNo", family.certificate.certificateNo);
            map1.put("cardType", family.certificate.certificateType);
            objects.add(map1);
            list.add(map);
            list.add(objects);

            // The reply is parsed as a list of WaitPayMianVo inside a ResultModel; a null result
            // is handled as a failed request.
            return HttpApi.parserArray(WaitPayMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade",
                    "queryUnPayedRecordsList", list);
        }

        protected void onPostExecute(ResultModel<ArrayList<WaitPayMianVo>> result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran, so no UI is touched in
            // that case.
            if (getActivity() == null) {
                return;
            }
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();

            if (result != null) {
                // Status 1 marks a normal reply. Only the first record of the list is used.
                if (result.statue == 1) {
                    //数据正常
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        vo = result.list.get(0);

                        // Items are split into payable and non-payable so that size counts only
                        // payable ones: for items [A payable, B not, C payable], normallist is [A,
                        // C] and size is 2.
                        if (vo.getMergingItems() != null && vo.getMergingItems().size() > 0) {
                            ArrayList<MergingItemsBeanVo> paylist = new ArrayList<>();
                            ArrayList<MergingItemsBeanVo> normallist = new ArrayList<>();
                            ArrayList<MergingItemsBeanVo> nopayList = new ArrayList<>();

                            // The loop variable hides the field vo, so inside the loop vo is one
                            // fee item.
                            for (MergingItemsBeanVo vo : vo.getMergingItems()) {

                                //不可结算
                                if (!vo.isWhetherpay()) {
                                    nopayList.add(vo);
                                    continue;
                                }

                                normallist.add(vo);
                            }

                            //待结算
                            paylist.addAll(normallist);
                            //不可结算
                            paylist.addAll(nopayList);

                            size = normallist.size();
                        }


                        // The adapter receives the record's items in the order the server returned
                        // them.
                        mWaitPayAdapter.setDatas(vo.getMergingItems());
                    } else {
                        //没有数据
                        showEmptyView(createView());
                    }
                } else {
                    // A non-1 status shows the error view without a toast; a null result (below)
                    // shows both.
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 预结算
     */
    private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... voids) {
            // The request carries a single argument: a map with the hospital code, an optional
            // patient code and the fee list.
            ArrayList<Object> list = new ArrayList<>();

            Map<String, Object> data_map = new HashMap<>();
            data_map.put("hospitalCode", orgVo.orgId);

            // patientCode is sent only when the record has a non-empty medical card number.
            if (vo != null && !StringUtil.isEmpty(vo.getPatientMedicalCardNumber())) {
                data_map.put("patientCode", vo.getPatientCode());
            }

            ArrayList<Map<String, Object>> list_feelist = new ArrayList<>();
            // Each selected item contributes its feeNo, fee type code and fee type name, so the
            // server pre-calculates only what was ticked.
            for (MergingItemsBeanVo feeVo : mWaitPayAdapter.getSelectedDatas()) {
                //组装数据
                Map<String, Object> map = new HashMap<>();
                map.put("feeNo", feeVo.getFeeNo());
                map.put("feeTypeCode", feeVo.getFeeTypeCode());
                map.put("feeTypeName", feeVo.getFeeTypeName());
                list_feelist.add(map);
            }
            data_map.put("feeRecords", list_feelist);
            list.add(data_map);


            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade",
                    "getPrecalculatedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    //数据正常
                    if (result.data != null) {
                        PrecalMainVo precalMainVo = result.data;
                        Intent intent = new Intent(baseContext, NewPMPayActivity.class);
                        // The next screen reads the pre-calculation, family and hospital under
                        // these keys.
                        intent.putExtra("Key1", precalMainVo);
                        intent.putExtra("mFamilyVo", family);
                        intent.putExtra("hos", orgVo);//医院对象

                        //生成预结算订单成功
                        ArrayList<Map<String, Object>> list = new ArrayList<>();
                        StringBuffer sb = new StringBuffer();
                        for (MergingItemsBeanVo feeVo : mWaitPayAdapter.getSelectedDatas()) {
                            //组装参数
                            Map<String, Object> map = new HashMap<>();
                            map.put("feeNo", feeVo.getFeeNo());
                            map.put("feeTypeCode", feeVo.getFeeTypeCode());
                            map.put("feeTypeName", feeVo.getFeeTypeName());
                            list.add(map);


                        }

                        intent.putExtra("waitpaymianvo", vo);
                        intent.putExtra("feeList", list);//包含多条(feeNo,feeTypeCode,feeTypeName)的结构
                        intent.putExtra("identificationNumbers", sb.toString());
                        startActivity(intent);
                    }
                } else {
                    // On a non-1 status the ResultModel shows its own message; a null data on
                    // status 1 opens nothing.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are handed to AsyncTaskUtil.cancelTask when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(task);//数据请求任务
        AsyncTaskUtil.cancelTask(taskPrecalTask);

        // Pairs with the registration in onActivityCreated, so the destroyed fragment no longer
        // receives payment, hospital or patient events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
