/*
 * Confirms a prescription order and hands it to the payment screen in three network steps.
 * onCreate reads the extras, builds the views, picks the default take-way through setData, and
 * registers with EventBus so an AddressChooseEvent from the address picker can fill in the
 * delivery address. Choosing pickup loads the hospital's pickup address. Submitting runs
 * SavePrescriptionTask; its success starts GetPreSettlementDataTask with the new order, and only
 * when that also succeeds is ReVisitMedicinePrescriptionPayActivity opened with a MedicineOrderVo
 * built from both replies. The loading dialog opened by the first task stays up across both and is
 * closed by whichever step ends the chain.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.AddressChooseEvent;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ApplyPrescriptionResultVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处方缴费详情（确认订单）：选择取药方式（快递配送需收货地址，到院自取显示取药医院、地址和电话），
 * 提交后创建处方药品订单（pcn.drugOrderService.saveDrugOrder），取预结算费用后进入处方支付页面
 * ReVisitMedicinePrescriptionPayActivity。
 * 入参："item" ConsultDetailVo（orgId、consultId、consultMpiId、prescriptionIdList），"takeWay" 机构配置的
 * 取药方式（如 "1,2"，1 快递配送、2 到院自取，空表示两者都可），"mTakeWayTypeVo"，"arouter"，"source"。
 */
public class RevisitPrescriptionPayDtailActivity extends XBaseActivity {
    RxPermissions rxPermissions;

    private ConsultDetailVo item;
    private TakeWayTypeVo mTakeWayTypeVo;
    private String takeWay;
    private String arouter;
    private String source;
    /** 当前选择的取药方式：ReVisitMedicinePrescriptionPayActivity.WLPS 或 DYZQ */
    private String currentTakeWay;
    /**
     * Set only by onChooseAddress and null until an address event arrives. While it is null,
     * submitting with delivery is refused.
     */
    private AddressAdminVo mAddressAdminVo;

    private TextView tv_org_name;
    private TextView tv_prescription;
    private TextView tv_wlps;
    private TextView tv_dyzq;
    private LinearLayout ll_address;
    private TextView tv_name;
    private TextView tv_address;
    private LinearLayout ll_hos;
    private TextView tv_hos_name;
    private TextView tv_hos_address;
    private TextView tv_take_address;
    private TextView tv_tel;
    private TextView tv_submit;

    /**
     * Latest pickup-address task, kept only so that onDestroy can cancel it.
     */
    private GetExecuteAddressTask mGetExecuteAddressTask;
    /**
     * Becomes true only after a successful load with data, so a failed or empty reply lets the
     * next switch to pickup try again.
     */
    private boolean executeAddressLoaded;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("确认订单");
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
        tv_org_name = findViewById(R.id.tv_org_name);
        tv_prescription = findViewById(R.id.tv_prescription);
        tv_wlps = findViewById(R.id.tv_wlps);
        tv_dyzq = findViewById(R.id.tv_dyzq);
        ll_address = findViewById(R.id.ll_address);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        ll_hos = findViewById(R.id.ll_hos);
        tv_hos_name = findViewById(R.id.tv_hos_name);
        tv_hos_address = findViewById(R.id.tv_hos_address);
        tv_take_address = findViewById(R.id.tv_take_address);
        tv_tel = findViewById(R.id.tv_tel);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_prescription_pay_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        rxPermissions = new RxPermissions(this);
        item = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        mTakeWayTypeVo = (TakeWayTypeVo) getIntent().getSerializableExtra("mTakeWayTypeVo");
        takeWay = getIntent().getStringExtra("takeWay");
        arouter = getIntent().getStringExtra("arouter");
        source = getIntent().getStringExtra("source");
        // findView must run before setData and setClick, which both use the views it assigns. item
        // must be present, because setData reads it without a null check.
        findView();
        setData();
        setClick();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A plain substring test on the configured list. With takeWay "1,2", both ways pass; with "2",
     * only the way whose code is "2" passes; a null or empty takeWay allows every way.
     */
    private boolean allows(String way) {
        return StringUtil.isEmpty(takeWay) || takeWay.contains(way);
    }

    private void setData() {
        tv_org_name.setText(StringUtil.notNull(item.getOrgName()));
        // A null prescription list counts as 0, which gives 共0张处方.
        int count = item.getPrescriptionIdList() == null ? 0 : item.getPrescriptionIdList().size();
        tv_prescription.setText("共" + count + "张处方");
        tv_wlps.setVisibility(allows(ReVisitMedicinePrescriptionPayActivity.WLPS) ? View.VISIBLE : View.GONE);
        tv_dyzq.setVisibility(allows(ReVisitMedicinePrescriptionPayActivity.DYZQ) ? View.VISIBLE : View.GONE);
        // Delivery is the default when it is allowed. Otherwise pickup is chosen, even when the
        // configuration hides both buttons, since there is no third state.
        chooseTakeWay(allows(ReVisitMedicinePrescriptionPayActivity.WLPS)
                ? ReVisitMedicinePrescriptionPayActivity.WLPS : ReVisitMedicinePrescriptionPayActivity.DYZQ);
    }

    /**
     * This is the only place that switches the mode. It records currentTakeWay, flips the two
     * selected states, and shows either the address block or the hospital block, never both.
     */
    private void chooseTakeWay(String way) {
        currentTakeWay = way;
        boolean wlps = ReVisitMedicinePrescriptionPayActivity.WLPS.equals(way);
        tv_wlps.setSelected(wlps);
        tv_dyzq.setSelected(!wlps);
        ll_address.setVisibility(wlps ? View.VISIBLE : View.GONE);
        ll_hos.setVisibility(wlps ? View.GONE : View.VISIBLE);
        // The pickup address is fetched on the first switch to pickup, and again on later switches
        // until one load succeeds. Each fetch replaces mGetExecuteAddressTask without cancelling
        // the earlier one.
        if (!wlps && !executeAddressLoaded) {
            mGetExecuteAddressTask = new GetExecuteAddressTask();
            mGetExecuteAddressTask.execute();
        }
    }

    private void setClick() {
        tv_wlps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTakeWay(ReVisitMedicinePrescriptionPayActivity.WLPS);
            }
        });
        tv_dyzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTakeWay(ReVisitMedicinePrescriptionPayActivity.DYZQ);
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity, not for a result; the chosen address comes back as
                // an AddressChooseEvent.
                startActivity(new Intent(baseContext, ReVisitAddressAdministrationActivity.class));
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery needs a chosen address because SavePrescriptionTask reads its
                // recipientId. Pickup may be submitted without one.
                if (ReVisitMedicinePrescriptionPayActivity.WLPS.equals(currentTakeWay) && mAddressAdminVo == null) {
                    ToastUtil.showShort("请选择收货地址");
                    return;
                }
                new SavePrescriptionTask().execute();
            }
        });
    }

    /**
     * Fills the pickup block; it is called only after a load that returned data.
     */
    private void setHosView(ExecuteAddressVo data) {
        tv_hos_name.setText(StringUtil.notNull(data.getOrgName()));
        tv_hos_address.setText(StringUtil.notNull(data.getAddress()));
        tv_take_address.setText(StringUtil.notNull(data.getExecuteAddress()));
        tv_tel.setText(StringUtil.notNull(data.getContactNo(), "无"));
        tv_tel.setOnClickListener(new RevisitPrescriptionPayDtailActivity$10(this, data));
    }

    /**
     * 收货地址选择（ReVisitAddressAdministrationActivity）返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseAddress(AddressChooseEvent event) {
        // A null address in the event is stored as well, so a later submit with delivery asks for
        // an address again, while the text views keep their previous content.
        mAddressAdminVo = event.getAddressAdminVo();
        if (mAddressAdminVo == null) return;
        // Name and phone are joined by two spaces. The address line puts spaces between province,
        // city and district, then appends street and detail directly.
        tv_name.setText(StringUtil.notNull(mAddressAdminVo.getConsigneeName()) + "  "
                + StringUtil.notNull(mAddressAdminVo.getConsigneeTelephone()));
        tv_address.setText(StringUtil.notNull(mAddressAdminVo.getProvince()) + " "
                + StringUtil.notNull(mAddressAdminVo.getCity()) + " "
                + StringUtil.notNull(mAddressAdminVo.getDistrict())
                + StringUtil.notNull(mAddressAdminVo.getStreet())
                + StringUtil.notNull(mAddressAdminVo.getConsigneeDetailedAddress()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickup-address task is the only one held in a field, so it is the only task
        // cancelled here.
        AsyncTaskUtil.cancelTask(mGetExecuteAddressTask);
        // Mirrors the guarded register in onCreate, so no event reaches a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 到院自取：取药医院的地址、电话和取药地点
     */
    private class GetExecuteAddressTask extends AsyncTask<Void, Void, ResultModel<ExecuteAddressVo>> {
        @Override
        protected ResultModel<ExecuteAddressVo> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", item.getOrgId());
            // tradeNo and orderId are sent as empty strings; only orgId comes from the consult.
            map.put("tradeNo", "");
            map.put("orderId", "");
            mList.add(map);
            return HttpApi.parserData(ExecuteAddressVo.class, "*.jsonRequest", "pcn.drugOrderService", "getExecuteAddress", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<ExecuteAddressVo> resultModel) {
            super.onPostExecute(resultModel);
            // This task shows no loading dialog, and a null result is dropped silently, so the
            // pickup block stays empty.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        executeAddressLoaded = true;
                        setHosView(resultModel.data);
                    }
                } else {
                    // A failed load toasts the server message and leaves executeAddressLoaded
                    // false, so the next switch to pickup retries.
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }

    /**
     * 跳到收银台之前先创建处方药品订单
     */
    private class SavePrescriptionTask extends AsyncTask<Void, Void, ResultModel<ApplyPrescriptionResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ApplyPrescriptionResultVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", item.getOrgId());
            map.put("consultId", StringUtil.notNull(item.getConsultId()));
            map.put("mpiId", StringUtil.notNull(item.getConsultMpiId()));
            map.put("invoiceNumber", "");
            map.put("hisCurVisitNo", "");
            map.put("sourceType", StringUtil.notNull(source));
            map.put("payWay", "1");//1线上 0线下
            map.put("takeWay", currentTakeWay);//1快递配送 2到院自取
            map.put("boilFlag", "0");//0不煎煮 1煎煮
            // A null prescription list is sent as an empty list rather than null.
            map.put("expenseIdList", item.getPrescriptionIdList() == null ? new ArrayList<String>() : item.getPrescriptionIdList());
            // recipientId is sent only for delivery. The submit handler checked that
            // mAddressAdminVo is set before it started this task.
            if (ReVisitMedicinePrescriptionPayActivity.WLPS.equals(currentTakeWay)) {
                map.put("recipientId", mAddressAdminVo.getRecipientId());
            }
            map.put("freightCollect", "1");
            map.put("tradeNo", "");
            list.add(map);
            return HttpApi.parserData(ApplyPrescriptionResultVo.class, "*.jsonRequest",
                    "pcn.drugOrderService", "saveDrugOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyPrescriptionResultVo> result) {
            super.onPostExecute(result);
            // Only statue 1 with non-null data continues the chain. A success with null data
            // closes the dialog and shows nothing, because both toasts below require either a
            // statue other than 1 or a null result.
            if (result != null && result.statue == 1 && result.data != null) {
                // The loading dialog stays open: the pre-settlement below closes it.
                new GetPreSettlementDataTask(result.data).execute();
                return;
            }
            closeLoadingDialog();
            if (result != null && result.statue != 1) {
                ToastUtil.showLength(result.message);
            } else if (result == null) {
                ToastUtil.showLength("请求失败");
            }
        }
    }

    /**
     * 跳到处方支付之前先获取预结算费用
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        /**
         * The order created by SavePrescriptionTask. Its id drives the fee query, and its id and
         * remaining time go into the order passed on.
         */
        final ApplyPrescriptionResultVo mData;

        GetPreSettlementDataTask(ApplyPrescriptionResultVo data) {
            this.mData = data;
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("orderId", mData.getOrderId());
            param.add(paramMap);
            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", param);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            // Closes the dialog opened by SavePrescriptionTask, whatever the outcome of this step.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        MedicineOrderVo vo = new MedicineOrderVo();
                        vo.setOrgId(item.getOrgId());
                        // currentTakeWay must hold a numeric code: "1" becomes 1, while a
                        // non-numeric value would throw NumberFormatException here.
                        vo.setTakeWay(Integer.parseInt(currentTakeWay));
                        // The remaining pay time comes from the save reply, while the total fee
                        // comes from the pre-settlement reply.
                        vo.setPayRemainingSeconds(mData.getRemainingTime());
                        vo.setTotalFee(result.data.getPayAmount());
                        vo.setOrderId(mData.getOrderId());
                        Intent intent = new Intent(baseContext, ReVisitMedicinePrescriptionPayActivity.class);
                        intent.putExtra("arouter", arouter);
                        intent.putExtra("source", source);
                        intent.putExtra("mMedicineOrderVo", vo);
                        intent.putExtra("mPrecalMainVo", result.data);
                        // This screen is not finished, so going back from the payment page returns
                        // to the confirmed order.
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }
}
