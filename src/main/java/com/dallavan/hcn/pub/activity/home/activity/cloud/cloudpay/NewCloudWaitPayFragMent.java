/*
 * Shows the unpaid items for the chosen patient at the chosen hospital and starts payment for the
 * ones the user ticks. GetDataTask loads the list from the host CloudMainActivity's hospital and
 * family, and the adapter holds each item's check state. The select-all icon and the row clicks
 * both recompute the total through setTotalValue. The confirm button sorts the selection into
 * prescription items and other items, then runs one of two request chains that end in a payment
 * activity. EventBus events for a finished payment, a hospital change or a patient change clear
 * the list and reload it.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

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
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudWaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.RevisitPrescriptionPayDtailActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ApplyPrescriptionResultVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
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

/**
 * Needs CloudMainActivity as its host, because nearly every step casts getActivity() to it for the
 * hospital, the family, the loading dialog and the message dialog.
 */
public class NewCloudWaitPayFragMent extends BaseRecyclerViewFragment {
    private RecyclerView recyclerview;
    private CloudWaitPayAdapter mWaitPayAdapter;
    private ImageView cbAll;
    private TextView tv_money, tv_confirm_sign;
    /**
     * Holds the first record of the last successful load; only its merging items are shown.
     */
    private WaitPayMianVo vo;
    /**
     * Tracks only the latest list fetch, so onDestroy can cancel it.
     */
    private GetDataTask task;
    /**
     * Counts the payable items (isWhetherpay true) from the last non-empty load; setTotalValue
     * compares it with the selected count to decide the select-all icon.
     */
    private int size;
    /**
     * Starts from the host activity and is replaced by ClinicPayChangeOrgEvent; together with
     * family it forms the query key.
     */
    private PMSelectHospitalVo orgVo;
    /**
     * Starts from the host activity and is rebuilt from each PatientEvent.
     */
    private FamilyVo family;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the first load here, and startHint's isLoaded guard stops a later call from loading
        // again.
        startHint();
        // Checked first so that creating the activity again does not register this fragment twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void startHint() {
        // isLoaded is set even when no request was sent, so the event handlers later treat the
        // fragment as loaded and reload it through onRefresh.
        if (isLoaded) return;

        orgVo = ((CloudMainActivity)getActivity()).pmSelectHospitalVo;
        family = ((CloudMainActivity)getActivity()).family;
        // With no hospital or patient yet, no request goes out and the list stays empty until an
        // event or a refresh supplies them.
        if (orgVo != null && family != null) {
            task = new GetDataTask();
            task.execute();
        }
        isLoaded = true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    protected void initView(View v) {
        cbAll = (ImageView) v.findViewById(R.id.cbAll);
        tv_money = (TextView) v.findViewById(R.id.tv_money);
        tv_confirm_sign = (TextView) v.findViewById(R.id.tv_confirm_sign);
        // Starts the total at zero until items are selected.
        tv_money.setText("￥ " + "0.00");
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerView);

        initPtrFrameLayout(v);

        mWaitPayAdapter = new CloudWaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
        // Sets up a vertical list with dividers built from the given color and dimension
        // resources.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);

        setClick();
    }

    @Override
    public void endHint() {

    }

    /**
     * Holds the select-all toggle state; it flips on each tap of cbAll and is separate from the
     * icon that setTotalValue sets.
     */
    boolean flag = false;

    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On each tap, flips the adapter's selection, recomputes the total from the
                // adapter's selected price, and swaps the icon: btn_checked_n when turning on,
                // btn_checked_p when turning off.
                if (!flag) {
                    flag = true;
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
        // Adds a press effect to the confirm button.
        EffectUtil.addClickEffect(tv_confirm_sign);
        tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing but show a toast when no item is selected.
                if (mWaitPayAdapter.getSelectedDatas() != null && !mWaitPayAdapter.getSelectedDatas().isEmpty()) {
                    for (MergingItemsBeanVo vo : mWaitPayAdapter.getSelectedDatas()) {
                        // Fee type codes "1", "2" and "3" set ONLYCF and every other code sets
                        // NOCF. For example, selecting items with codes "1" and "7" sets both
                        // flags.
                        if (vo.getFeeTypeCode().equals("1")||vo.getFeeTypeCode().equals("2")||vo.getFeeTypeCode().equals("3")) {
                            ONLYCF = true;
                        } else {
                            NOCF = true;
                        }
                    }
                    // A mixed selection only shows the warning dialog. The flags are reset in
                    // every branch so the next tap starts clean.
                    if (ONLYCF && NOCF) {
                        showD();
                        ONLYCF = false;
                        NOCF = false;
                        return;
                    }
                    // Prescription-only selections go to the take-way lookup first, then to the
                    // prescription detail page.
                    if (ONLYCF) {
                        new GetTakeWayTypeTask().execute();
                        ONLYCF = false;
                        NOCF = false;
                        return;
                    }
                    // Selections with no prescription items save a drug order, then fetch the
                    // pre-settlement fee, then open the payment page.
                    if (NOCF) {
                        new SavePrescriptionTask(false).execute();
                        ONLYCF = false;
                        NOCF = false;
                        return;

                    }

                } else {
                    showToast("暂无待结算的项目");
                }
            }
        });
    }


    private View createView() {
        // Builds the empty-state view. Its button asks the host activity to run its family task
        // again.
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button btEmpty = (Button) view.findViewById(R.id.buttonEmpty);

        btEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CloudMainActivity)getActivity()).getFamilyTask();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Skips the request unless both the hospital and the patient are known.
        if (orgVo == null || family == null) return;
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // Treats a missing adapter the same as an empty one.
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }


    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<WaitPayMianVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<WaitPayMianVo>> doInBackground(String... strings) {
            // The request takes two arguments: a map with the patient, the hospital and two fixed
            // type values, then a list with a single map of name and certificate.
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mpiId", family.mpiId);
            map.put("orgId", orgVo.orgId);
            map.put("executionType", "2");
            map.put("outpatientType", 2);
            Map<String, Object> param = new HashMap<String, Object>();
            ArrayList<Object> param2 = new ArrayList<>();
            param.put("domain", family.personName);
            param.put("cardNo", family.certificate.certificateNo);
            param.put("cardType", family.certificate.certificateType);
            param2.add(param);
            list.add(map);
            list.add(param2);
            // Parses the response as an array of WaitPayMianVo, so the outcome arrives in
            // result.list.
            return HttpApi.parserArray(WaitPayMianVo.class,
                    "*.jsonRequest",
                    "hcn.diagnosisPayTrade",
                    "queryUnPayedRecordsList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<WaitPayMianVo>> result) {
            super.onPostExecute(result);
            // Stops here if the fragment has left its activity, before the dialog is closed or any
            // views are touched.
            if (getActivity() == null) return;
            ((CloudMainActivity)getActivity()).closeLoadingDialog();
            if (result != null) {
                // A statue value of 1 marks success. Any other value, or a null result, shows the
                // error view, and a null result also shows a "request failed" toast.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // Only the first record of the response is used.
                        vo = result.list.get(0);
                        // Splits the items into payable and non-payable to count the payable ones
                        // into size. For example, 5 items with 3 payable give size 3.
                        if(vo.getMergingItems() != null && vo.getMergingItems().size() > 0) {
                            List<MergingItemsBeanVo> all = new ArrayList<>();
                            List<MergingItemsBeanVo> temp = new ArrayList<>();
                            List<MergingItemsBeanVo> temp2 = new ArrayList<>();
                            for (MergingItemsBeanVo vo : vo.getMergingItems()) {
                                if (vo.isWhetherpay()) {
                                    temp.add(vo);
                                } else {
                                    temp2.add(vo);
                                }
                            }
                            all.addAll(temp);
                            all.addAll(temp2);
                            // When the first record has no merging items, size keeps its value
                            // from the previous load.
                            size = temp.size();
                        }
                        // Gives the adapter the patient and hospital before the items are handed
                        // over.
                        mWaitPayAdapter.setFamily(family);
                        mWaitPayAdapter.setOrg(orgVo);
                        // Passes the record's item list in its server order.
                        mWaitPayAdapter.setDatas(vo.getMergingItems());
                    } else {
                        // A successful response with no records shows the empty view, whose button
                        // reloads the family.
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 单选点击监听
     */
    MultiItemTypeAdapter.OnItemClickListener mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MergingItemsBeanVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> entitys, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MergingItemsBeanVo vo, int position, int layoutPosition) {
            // Only payable items toggle their check state and redraw their row. The total and the
            // icon are recomputed on every tap, even for non-payable items.
            if (vo.isWhetherpay()) {
                vo.isCheck = !vo.isCheck;
                mWaitPayAdapter.update(position);
            }

            setTotalValue(mWaitPayAdapter.getSelectedPrice());
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MergingItemsBeanVo> entitys, int position) {
            return false;
        }
    };

    /**
     * 设置合计数值
     *
     * @param tv 数值
     */
    private void setTotalValue(double tv) {
        // Formats the amount with NumUtil after a yuan sign.
        tv_money.setText("￥" + NumUtil.numberFormatString(tv));
        // The icon shows btn_checked_n only when the selected count equals size. For example, with
        // size 3, picking all 3 payable items shows btn_checked_n, and picking 2 shows
        // btn_checked_p.
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    /** 处方待缴费 */
    public static boolean ONLYCF = false;

    /** 非处方待缴费 */
    public static boolean NOCF = false;

    /**
     * Runs on the main thread because the handler clears the adapter and starts a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        // Events that arrive before the first load are ignored.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 就诊切换医院的刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // Stores the new hospital even before the first load, so startHint-independent refreshes
        // use it later.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 监听常用就诊人
     *
     * @param event 就诊人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        // Builds a new FamilyVo that holds only the name, the patient id and the certificate
        // number and type that the list query reads.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        // As with the other events, reloads only after the first load has happened.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }


    /**
     * Tells the user that a prescription cannot be paid together with lab or exam slips. It has
     * only a confirm label and no callbacks.
     */
    public void showD() {
        ((CloudMainActivity) getActivity()).showDialog("提示", "处方单与检验单、检查单不可同时支付", "知道了", "",
                null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending list fetch and unregisters from EventBus, so no events reach a
        // destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 跳到收银台之前先要创建处方订单
     */
    private class SavePrescriptionTask extends AsyncTask<Void, Void, ResultModel<ApplyPrescriptionResultVo>> {

        boolean needDj;

        /**
         * The confirm button constructs this with false.
         */
        public SavePrescriptionTask(boolean needDj) {
            this.needDj = needDj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ApplyPrescriptionResultVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Takes the hospital from the first selected item, so the selection is treated as
            // belonging to one hospital.
            map.put("orgId", mWaitPayAdapter.getSelectedDatas().get(0).getOrgId());
            map.put("invoiceNumber", "");
            map.put("hisCurVisitNo", "");
            map.put("sourceType", "3");
            map.put("payWay", "1");//1线上 0线下 固定
            map.put("takeWay", "2");//取药方式 0院内取药 1快递到院 2快递上门  固定
            map.put("boilFlag","0");//  0不煎煮 1煎煮
            List<String> list1 = new ArrayList<>();
            // Sends the fee numbers of every selected item as the expense ids of the order.
            for(MergingItemsBeanVo vo: mWaitPayAdapter.getSelectedDatas()){
                list1.add(vo.getFeeNo());
            }
            map.put("expenseIdList", list1);
            map.put("freightCollect", "1");
            map.put("tradeNo","");
            list.add(map);
            // Parses the response as a single ApplyPrescriptionResultVo in result.data.
            return HttpApi.parserData(ApplyPrescriptionResultVo.class,
                    "*.jsonRequest",
                    "pcn.drugOrderService",
                    "saveDrugOrder",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyPrescriptionResultVo> result) {
            super.onPostExecute(result);
            if (getActivity() == null) return;
            ((CloudMainActivity)getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // On success with data, chains straight into the pre-settlement request using
                    // the new order. A server error shows the server's message.
                    if (result.data != null) {
                        new GetPreSettlementDataTask(result.data).execute();
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /**
     * 跳到处方支付之前先获取预结算费用
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {

        ApplyPrescriptionResultVo mData;

        public GetPreSettlementDataTask(ApplyPrescriptionResultVo data) {
            this.mData = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();

            Map<String, Object> paramMap = new HashMap<>();
            // Asks for the precalculated fee of the order that SavePrescriptionTask just created.
            paramMap.put("orderId", mData.getOrderId());
            param.add(paramMap);

            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", param);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        PrecalMainVo prsv = result.data;
                        // Uses the payable amount from the pre-settlement as the order total
                        // passed to the payment page.
                        double totalFee = prsv.getPayAmount();
                        // 跳到处方支付页面
                        Intent intent = new Intent(baseContext, ReVisitMedicinePrescriptionPayActivity.class);

                        MedicineOrderVo vo = new MedicineOrderVo();
                        // Builds the order that the payment page reads, using the first selected
                        // item's hospital, fixed take way 3, the remaining pay time from the saved
                        // order, and its order id.
                        vo.setOrgId(mWaitPayAdapter.getSelectedDatas().get(0).getOrgId());
                        vo.setTakeWay(3);
                        vo.setPayRemainingSeconds(mData.getRemainingTime());
                        vo.setTotalFee(totalFee);
                        vo.setOrderId(mData.getOrderId());
                        intent.putExtra("source", "3");
                        intent.putExtra("arouter", "1");
                        intent.putExtra("mMedicineOrderVo", vo);
                        // Also passes the whole pre-settlement result, so the page can show it
                        // next to the order.
                        intent.putExtra("mPrecalMainVo", prsv);
                        startActivity(intent);
                    }
                }else{
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /**
     * 查询取药方式配置
     */
    private class GetTakeWayTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Adds the hospital id only when one is set, followed by the two config codes.
            if (orgVo != null)
                list.add(orgVo.orgId);
            list.add("0122");//发药方式编码 0122，药房字典 012206
            list.add("012206");
            return HttpApi.parserArray(TakeWayTypeVo.class,
                    "*.jsonRequest",
                    "hcn.baseLevelConfigService",
                    "queryAllPropertyConfig",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
            super.onPostExecute(result);
            if (getActivity() == null) return;
            ((CloudMainActivity)getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A successful but empty config list leaves the loading dialog closed and
                    // opens nothing.
                    if (result.list != null && result.list.size() > 0) {
                        //这里只取第一种取药方式
                        TakeWayTypeVo vo = result.list.get(0);
                        Intent intent = new Intent(baseContext, RevisitPrescriptionPayDtailActivity.class);
                        ConsultDetailVo vo1 = new ConsultDetailVo();
                        // Builds the consult detail for the prescription page from the current
                        // patient and hospital.
                        vo1.setConsultMpiId(family.mpiId);
                        // 设置处方ID
                        List<String> prescriptionIdList = new ArrayList<>();
                        prescriptionIdList.clear();
                        // Treats the fee numbers of the selected items as the prescription ids.
                        for(MergingItemsBeanVo feeVo:mWaitPayAdapter.getSelectedDatas()){
                            prescriptionIdList.add(feeVo.getFeeNo());
                        }
                        vo1.setPrescriptionIdList(prescriptionIdList);
                        vo1.setOrgId(orgVo.orgId);
                        intent.putExtra("arouter", "1");
                        intent.putExtra("source", "3");
                        intent.putExtra("item", vo1);
                        intent.putExtra("mTakeWayTypeVo", vo);
                        // Passes the first config entry both as a whole object and as its property
                        // data under "takeWay".
                        intent.putExtra("takeWay", vo.getPropertyData());
                        startActivity(intent);
                    }
                }else{
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

}
