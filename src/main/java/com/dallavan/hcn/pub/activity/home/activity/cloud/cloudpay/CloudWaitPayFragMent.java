/*
 * Shows the cloud items waiting for payment for the patient and hospital chosen in the host
 * CloudMainActivity. The user can tick single items or all of them, and the total price and
 * select-all icon follow those ticks. The list loads through GetDataTask once on first show, and
 * again on pull-to-refresh or when an EventBus event reports a payment, an organisation change or
 * a patient change. Pressing confirm records in two static flags whether the ticked fee types
 * include code "21" or other codes, then fetches the pick-up configuration and opens the
 * prescription payment detail screen. The host activity supplies the loading dialog, the initial
 * family and organisation, and the reload used by the empty view.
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

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudWaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.RevisitPrescriptionPayDtailActivity;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudWaitPayMianVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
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

public class CloudWaitPayFragMent extends BaseRecyclerViewFragment {

    /**
     * Holds only the latest GetDataTask so onDestroy can cancel it; the pick-up and transfer tasks
     * are not kept here.
     */
    private GetDataTask task;
    private FamilyVo family;
    private PMSelectHospitalVo orgVo;
    private ImageView cbAll;
    private TextView tv_money;
    private TextView tv_confirm_sign;
    private CloudWaitPayAdapter mWaitPayAdapter;
    private RecyclerView recyclerview;
    /**
     * Select-all state toggled by cbAll; item clicks change only the icon through setTotalValue,
     * not this flag.
     */
    boolean flag = false;
    /**
     * Row count after the last successful load; setTotalValue compares the ticked count against it
     * to choose the select-all icon.
     */
    private int size;
    private CloudWaitPayMianVo vo;

    /**
     * 是否唯处方
     */
    public static boolean ONLYCF = false;
    /**
     * 是否有其它费用。存在检查检验时。处方需要单独支付
     */
    public static boolean NOCF = false;

    /**
     * EventBus rejects a second registration of the same subscriber, hence the isRegistered check
     * before registering.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHint();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void initView(View contentView) {
        cbAll = (ImageView) contentView.findViewById(R.id.cbAll);
        tv_money = (TextView) contentView.findViewById(R.id.tv_money);
        tv_confirm_sign = (TextView) contentView.findViewById(R.id.tv_confirm_sign);
        // Shows a zero total until a selection changes it.
        tv_money.setText("￥ 0.00");
        recyclerview = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        initPtrFrameLayout(contentView);
        mWaitPayAdapter = new CloudWaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);
        setClick();
    }

    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When flag is false every row is ticked and the ticked icon shown; otherwise
                // every row is unticked. The total is only recomputed when rows exist, so on an
                // empty list the amount keeps its last text.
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
        EffectUtil.addClickEffect(tv_confirm_sign);
        tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops with a toast when nothing is ticked, before any flag is set or any request
                // is sent.
                if (mWaitPayAdapter.getSelectedDatas() == null || mWaitPayAdapter.getSelectedDatas().isEmpty()) {
                    showToast("暂无待结算的项目");
                    return;
                }
                // Each ticked item with fee type code "21" sets ONLYCF and any other code sets
                // NOCF, so a mix of both leaves both flags true. They are static, so other classes
                // can read them after this click.
                for (MergingItemsBeanVo d : mWaitPayAdapter.getSelectedDatas()) {
                        if (d.getFeeTypeCode().equals("21") || d.getFeeTypeCode().equals("21")|| d.getFeeTypeCode().equals("21")) {
                            ONLYCF = true;
                        } else {
                            NOCF = true;
                        }
                }
                new GetTakeWayTypeTask().execute();
            }
        });
    }

    @Override
    public void startHint() {
        // Runs the first load only once per fragment instance; isLoaded is set even when the host
        // has no organisation or family yet, so later loads come from onRefresh or the event
        // handlers.
        if (isLoaded) {
            return;
        }
        orgVo = ((CloudMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((CloudMainActivity) getActivity()).family;
        if (orgVo != null && family != null) {
            task = new GetDataTask();
            task.execute();
        }
        isLoaded = true;
    }

    /**
     * Builds the empty-list view; its button asks the host activity to reload the family list
     * rather than reloading this fragment directly.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button tv = (Button) view.findViewById(R.id.buttonEmpty);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CloudMainActivity) getActivity()).getFamilyTask();
            }
        });
        return view;
    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    public void onRefresh() {
        // A new GetDataTask is needed each time because an AsyncTask instance can run only once.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }

    MultiItemTypeAdapter.OnItemClickListener mWaitPayAdapterListener =
            new MultiItemTypeAdapter.OnItemClickListener<CloudWaitPayMianVo>() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CloudWaitPayMianVo> ts, int position) {

                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CloudWaitPayMianVo> ts, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holde, CloudWaitPayMianVo data, int position, int viewId) {
                    // Flips the row's tick, redraws only that row, then recomputes total and
                    // select-all icon from the adapter's ticked rows.
                    data.isCheck = !data.isCheck;
                    mWaitPayAdapter.update(position);
                    setTotalValue(mWaitPayAdapter.getSelectedPrice());
                }

            };

    private void setTotalValue(double cost) {
        tv_money.setText("￥" + NumUtil.numberFormatString(cost));
        // Example: with size 4, ticking the fourth row makes the selected count 4 and shows
        // btn_checked_n; unticking one drops it to 3 and shows btn_checked_p.
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    /**
     * Fetches pending cloud payments through findCloudPayList of pcn.cloudPayService and switches
     * the fragment between list, empty and error views.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitPayMianVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitPayMianVo>> doInBackground(String... params) {
            List<Object> requestDatas = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Without a family there is no mpiId to send, so the load is treated as failed.
            if (family == null) {
                return null;
            }
            map.put("mpiId", family.mpiId);
            // orgId is optional; without an organisation the request carries only mpiId.
            if (orgVo != null)
                map.put("orgId", orgVo.orgId);
            // The service takes one positional argument, the map, wrapped in the argument list.
            requestDatas.add(map);
            return HttpApi.parserArray(CloudWaitPayMianVo.class, "*.jsonRequest", "pcn.cloudPayService", "findCloudPayList", requestDatas);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitPayMianVo>> result) {
            super.onPostExecute(result);
            // The fragment may be detached when the request returns; without an activity the cast
            // and dialog call below cannot run.
            if (getActivity() == null) {
                return;
            }
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // statue 1 with rows shows the list and stores the row count for select-all;
                // statue 1 with no rows shows the empty view; any other statue shows the error
                // view, and a null result also toasts a failure.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        mWaitPayAdapter.setFamily(family);
                        mWaitPayAdapter.setOrg(orgVo);
                        size = mWaitPayAdapter.getItemCount();
                    } else {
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
     * Queries queryAllPropertyConfig of hcn.baseLevelConfigService for the organisation with the
     * two codes as given, and passes the first returned config to
     * RevisitPrescriptionPayDtailActivity.
     */
    private class GetTakeWayTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... voids) {
            List<Object> reqData = new ArrayList<>();
            // When orgVo is null the organisation id is left out, so the two codes move to the
            // first positions of the argument list.
            if (null != orgVo) {
                reqData.add(orgVo.orgId);
            }
            reqData.add("0122");
            reqData.add("012206");
            return HttpApi.parserArray(TakeWayTypeVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "queryAllPropertyConfig", reqData);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            // A null result or an empty list only closes the dialog and stays on this screen; a
            // non-1 statue toasts the server message.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        TakeWayTypeVo mTakeWayTypeVo = result.list.get(0);
                        Intent intent = new Intent(baseContext,RevisitPrescriptionPayDtailActivity.class);
                        // The detail screen gets the patient's mpiId, the organisation id read
                        // straight from orgVo and an empty prescription id list, plus the fixed
                        // arouter and source extras and the chosen config with its property data
                        // as takeWay.
                        ConsultDetailVo vo = new ConsultDetailVo();
                        vo.setConsultMpiId(family.mpiId);
                        List<String> list = new ArrayList<>();
                        list.clear();
                        vo.setPrescriptionIdList(list);
                        vo.setOrgId(orgVo.orgId);
                        intent.putExtra("arouter", "1");
                        intent.putExtra("source", "3");
                        intent.putExtra("item", vo);
                        intent.putExtra("mTakeWayTypeVo", mTakeWayTypeVo);
                        intent.putExtra("takeWay", mTakeWayTypeVo.getPropertyData());
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }

            }
        }
    }

    /**
     * Filled from the transferFlag key of the checkOrgTransfer response by
     * GetCheckOrgTransferTask.
     */
    private String transferFlag;

    /**
     * Sends the current orgId to checkOrgTransfer of pcn.consult and parses the returned string as
     * JSON for transferFlag; it reads orgVo.orgId directly, so orgVo must be set before execute.
     */
    public class GetCheckOrgTransferTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", orgVo.orgId);
            params.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest", "pcn.consult", "checkOrgTransfer", params);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // On a non-1 statue the result shows its own toast; a success with null data leaves
            // transferFlag unchanged.
            if (result.statue == 1) {
                if (result.data != null) {
                    JSONObject mJsonObject = JSONObject.parseObject(result.data);
                    transferFlag = mJsonObject.getString("transferFlag");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list task is cancelled here; a running pick-up task still returns, and its
        // onPostExecute checks for a missing activity.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        // A completed payment clears the rows and reloads so paid items drop out; before the first
        // load nothing is done.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // The organisation is stored before the reload so the new request carries the new orgId.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        // Builds a fresh FamilyVo holding only name, mpiId and certificate from the chosen
        // patient; later loads and the confirm step read mpiId from it.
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
     * Shows a fixed notice that a prescription cannot be paid together with lab and exam orders,
     * with a single acknowledge button and no callbacks.
     */
    public void showD() {
        ((CloudMainActivity) getActivity()).showDialog("提示", "处方单与检验单、检查单不可同时支付", "知道了", "", null, null);
    }
}
