/*
 * Lists a patient's unpaid fees at one hospital and lets the user choose which to pay, then starts
 * payment. A background request loads the last three months of fee records, and addItem builds one
 * row per visit with a checkbox line under it for each fee. Visit index i in
 * pmGetStayPayListVoList matches child i of ll_main, and fee index j matches child j of that row's
 * ll_item, so the submit, select-all and detail handlers can map views back to records. Click
 * handlers keep a running total in tv_total, and required fees cannot be unchecked. Submit gathers
 * the checked fees and sends them for pre-settlement, which either reports fees already paid or
 * opens the payment screen; an ACTION_PAY broadcast reloads the list.
 */
package com.dallavan.hcn.pub.fragment.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetStayPayListVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMReceiptVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every task callback and the broadcast receiver cast getActivity() to PMPayTypeActivity, so this
 * fragment only works inside that host.
 */
public class PMStayPayFragment extends BaseFragment {
    private View mView;

    /**
     * Service id and method for the unpaid-record list request; the pre-settlement task passes the
     * same service id as a literal.
     */
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getUnpayedRecords";

    private View v_selectall;

    private RelativeLayout rl_hava_data;
    private RelativeLayout rl_no_data;
    private LinearLayout ll_main;
    private TextView tv_allselect;
    private TextView tv_total;
    private Button btn_other;
    private Button btn_submit;
    private CheckBox cb_checkbox;
    /**
     * mSummin sums only required fees (the least the user can pay) and mSummax sums every fee;
     * select-all switches tv_total between the two.
     */
    private BigDecimal mSummin = new BigDecimal("0");
    private BigDecimal mSummax = new BigDecimal("0");
    private LoadingListener mLoadingListener;
    /**
     * Replaced as a whole by the server list on each successful load; its order must match the
     * order of rows built in ll_main.
     */
    private List<PMGetStayPayListVo> pmGetStayPayListVoList = new ArrayList<>();
    private List<PMReceiptVo> receiptVoList = new ArrayList<>();
    /**
     * Rebuilt from the checked boxes on every submit, then sent to pre-settlement and passed on to
     * the payment screen.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();
    private Dialog builder;
    public HosVo hosVo;
    public PMStayPayAsyncTask pmStayPayAsyncTask;
    public GetPrecalculatedFeeTask getPrecalculatedFeeTask;
    /**
     * Stays null until a pre-settlement succeeds, then holds the latest result.
     */
    public PMPreSettlementResultVo pmPreVo;
    public static String ACTION_PAY = "com.dallavan.hcn.pub.pmstaypay";

    /**
     * Handles ACTION_PAY by resetting both sums, clearing the records and rows, and loading again.
     * It then switches the host's pager to page index 1.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PAY)) {
                mSummax = new BigDecimal("0");
                mSummin = new BigDecimal("0");
                pmGetStayPayListVoList.clear();
                ll_main.removeAllViews();
                // Any load still running is cancelled before a new task replaces the field.
                AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
                pmStayPayAsyncTask = new PMStayPayAsyncTask();
                pmStayPayAsyncTask.execute();
                ((PMPayTypeActivity) getActivity()).vp_viewpager.setCurrentItem(1);
            }
        }
    };

    /**
     * Reads the hospital from the "hosVo" argument, resets the sums and binds the views. The
     * binding must come before initData, because the load's callback writes to these views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_staypay, container, false);

        if (getArguments() != null) {
            hosVo = (HosVo) getArguments().getSerializable("hosVo");
        }
        mSummax = new BigDecimal("0");
        mSummin = new BigDecimal("0");
        initIDListener();
        initData();
        return mView;
    }

    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Finds the views and attaches listeners. The views given the no-argument MyOnClickListener
     * reach its switch with no fields set; of their ids only v_selectall has a case there.
     */
    private void initIDListener() {

        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        rl_no_data.setOnClickListener(new MyOnClickListener());
        rl_hava_data = (RelativeLayout) mView.findViewById(R.id.rl_have_data);
        rl_hava_data.setOnClickListener(new MyOnClickListener());
        ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
        cb_checkbox = (CheckBox) mView.findViewById(R.id.cb_checkbox);
        cb_checkbox.setOnClickListener(new MyOnClickListener());
        tv_allselect = (TextView) mView.findViewById(R.id.tv_allselect);
        tv_allselect.setOnClickListener(new MyOnClickListener());
        v_selectall = mView.findViewById(R.id.v_selectall);
        v_selectall.setOnClickListener(new MyOnClickListener());
        tv_total = (TextView) mView.findViewById(R.id.tv_total);
        btn_other = (Button) mView.findViewById(R.id.btn_other);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        // Walks visit rows (i) and their fee lines (j) and turns each checked line into a PMFeeVo
        // copied from feeRecords.get(j) of visit i. This relies on addItem having built the views
        // in list order.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeList.clear();
                for (int i = 0; i < ll_main.getChildCount(); i++) {
                    LinearLayout ll_parent = (LinearLayout) ll_main.getChildAt(i);
                    LinearLayout ll_item = (LinearLayout) ll_parent.findViewById(R.id.ll_item);
                    for (int j = 0; j < ll_item.getChildCount(); j++) {
                        LinearLayout ll_child = (LinearLayout) ll_item.getChildAt(j);
                        CheckBox checkBox = (CheckBox) ll_child.findViewById(R.id.cb_checkbox_child);
                        if (checkBox.isChecked()) {
                            PMReceiptVo receiptVo = pmGetStayPayListVoList.get(i).feeRecords.get(j);
                            PMFeeVo feVo = new PMFeeVo();
                            feVo.feeNo = receiptVo.feeNo;
                            feVo.feeTypeCode = receiptVo.feeTypeCode;
                            feVo.feeType = receiptVo.feeType;
                            feeList.add(feVo);
                        }
                    }
                }
                // When nothing is checked, a toast is shown and no request is made.
                if (feeList.size() > 0) {
                    // 调用预结算接口
                    getPrecalculatedFeeTask = new GetPrecalculatedFeeTask();
                    getPrecalculatedFeeTask.execute();
                } else {
                    Toast.makeText(baseContext, "暂无待结算的项目", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens hospital selection with type "0108" through the activity's startActivityForResult,
        // so request code 1 comes back to the host activity rather than to this fragment.
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0108");
                getActivity().startActivityForResult(intent, 1);
            }
        });

    }


    /**
     * Loads only when the network is available, a hospital was passed and its orgId is not empty;
     * otherwise no request is made and no pane visibility is changed.
     */
    private void initData() {
        if (CommonUtil.isNetworkAvailable(baseContext) && hosVo != null && !hosVo.orgId.equals("")) {
            pmStayPayAsyncTask = new PMStayPayAsyncTask();
            pmStayPayAsyncTask.execute();
        }

    }

    class PMStayPayAsyncTask extends AsyncTask<Void, Void, ResultModel<List<PMGetStayPayListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();

        }

        /**
         * Request parameters in order: the mpiId of the selected family member, or of the
         * logged-in user when none is selected; the hospital orgId; the date three months back;
         * and today's date.
         */
        @Override
        protected ResultModel<List<PMGetStayPayListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            if (AppApplication.selectFamilyVo != null) {
                list.add(AppApplication.selectFamilyVo.mpiId);
            } else {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            if (hosVo != null) {
                list.add(hosVo.orgId);
            }

            // Each getDate call formats the current time again, giving [0] as the start and [1] as
            // today.
            list.add(getDate(3)[0]);
            list.add(getDate(3)[1]);
            return HttpApi.parserArray(PMGetStayPayListVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetStayPayListVo>> model) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();

            // A successful, non-empty result replaces the records, shows the data pane and
            // rebuilds the rows. The select-all box is then checked, matching tv_total, which
            // addItem sets to the sum of every fee.
            if (model.statue == 1 && model.list != null && model.list.size() > 0) {
                pmGetStayPayListVoList = model.list;
                rl_hava_data.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                ll_main.removeAllViews();
                addItem(pmGetStayPayListVoList);
                cb_checkbox.setChecked(true);


            } else {
                // A server message is shown only for a non-success status; a successful but empty
                // result just shows the no-data pane.
                if (model.statue != 1 && model.message != null && !"".equals(model.message)) {
                    Toast.makeText(baseContext, model.message, Toast.LENGTH_SHORT).show();
                }
                rl_hava_data.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 调用预结算接口
     */
    class GetPrecalculatedFeeTask extends AsyncTask<Void, Void, ResultModel<PMPreSettlementResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }

        /**
         * Sends the orgId, the patientId of the first visit record, and the checked fees. All
         * selected fees are sent under that single patientId.
         */
        @Override
        protected ResultModel<PMPreSettlementResultVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(hosVo.orgId);
            list.add(pmGetStayPayListVoList.get(0).patientId);
            list.add(feeList);

            return HttpApi.parserData(PMPreSettlementResultVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);

        }

        @Override
        protected void onPostExecute(ResultModel<PMPreSettlementResultVo> model) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // duplicated holds feeNo values the server reports as already paid. Each is matched
            // against feeList by feeNo; for example, duplicated ["A"] and feeList feeNos [A, B]
            // put only A's fee in the dialog, and no payment screen opens.
            if (model.statue == 1 && model.data != null) {
                pmPreVo = model.data;
                if (pmPreVo.duplicated != null && pmPreVo.duplicated.size() > 0) {
                    List<String> duplicatedList = pmPreVo.duplicated;
                    List<PMFeeVo> duplicatedFeeList = new ArrayList<>();
                    for (int i = 0; i < duplicatedList.size(); i++) {
                        for (int j = 0; j < feeList.size(); j++) {
                            String feeNo = duplicatedList.get(i);
                            if (feeNo.equals(feeList.get(j).feeNo)) {
                                duplicatedFeeList.add(feeList.get(j));
                            }
                        }
                    }
                    showAlreadyPayDialog(duplicatedFeeList);
                } else {
                    // A non-empty precalId means pre-settlement succeeded, so the payment screen
                    // opens. The result goes under both "pmPreVo" and "PMPreSettlementResultVo",
                    // along with the hospital, patient and fee list.
                    if (pmPreVo != null && pmPreVo.precalId != null && !pmPreVo.precalId.equals("")) {
                        Intent intent = new Intent(getActivity(), NewPMPayActivity.class);
                        intent.putExtra("pmPreVo", pmPreVo);
                        intent.putExtra("hospitalId", hosVo.orgId);
                        intent.putExtra("patientId", pmGetStayPayListVoList.get(0).patientId);
                        intent.putExtra("feeList", (Serializable) feeList);
                        intent.putExtra("PMPreSettlementResultVo", pmPreVo);
                        getActivity().startActivity(intent);
                    } else {
                        // Without a precalId, the server's resultMessage is shown if present,
                        // otherwise a fixed failure text.
                        if (!pmPreVo.resultMessage.equals("")) {
                            Toast.makeText(getActivity(), pmPreVo.resultMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "结算失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            } else {
                // For a non-success status or missing data, ResultModel shows its own toast.
                model.showToast(getActivity());
            }
        }

    }

    /**
     * Builds one row per visit and one line per fee, and accumulates mSummax and mSummin as it
     * goes.
     */
    private void addItem(List<PMGetStayPayListVo> pmList) {
        for (int i = 0; i < pmList.size(); i++) {
            LinearLayout ll_parent = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_staypay, null);
            TextView tv_department_name = (TextView) ll_parent.findViewById(R.id.tv_department_name);
            tv_department_name.setText(pmList.get(i).deptName + "(" + pmList.get(i).doctorName + ")");// 科室和医生
            TextView tv_take_or_not = (TextView) ll_parent.findViewById(R.id.tv_take_or_not);
            // Shows only the text before the first space of diagnosisDate, which drops any time
            // part.
            tv_take_or_not.setText(pmList.get(i).diagnosisDate.split(" ")[0]);
            LinearLayout ll_item_p = (LinearLayout) ll_parent.findViewById(R.id.ll_item);
            CheckBox cb_checkbox_parent = (CheckBox) ll_parent.findViewById(R.id.cb_checkbox_parent);
            // Tags are read back by the click handlers. The parent checkbox points to its ll_item,
            // ll_item to its row, each fee's click area to the parent checkbox, and each fee
            // checkbox to ll_item.
            cb_checkbox_parent.setTag(ll_item_p);
            ll_item_p.setTag(ll_parent);
            View v_checkbox_parent = ll_parent.findViewById(R.id.v_checkbox_parent);
            // The parent's listener keeps this visit's feeRecords so it can tell which lines are
            // required.
            MyOnClickListener myOnClickListener_parent = new MyOnClickListener(v_checkbox_parent, cb_checkbox_parent, pmList.get(i).feeRecords);
            v_checkbox_parent.setOnClickListener(myOnClickListener_parent);

            ll_main.addView(ll_parent);
            List<PMReceiptVo> list = pmList.get(i).feeRecords;
            for (int j = 0; j < list.size(); j++) {

                LinearLayout ll_am_item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_childstaypay, null);
                ll_item_p.addView(ll_am_item);
                CheckBox cb_checkbox_child = (CheckBox) ll_am_item.findViewById(R.id.cb_checkbox_child);
                TextView tv_text = (TextView) ll_am_item.findViewById(R.id.tv_text);
                tv_text.setText(list.get(j).feeType);
                TextView tv_money = (TextView) ll_am_item.findViewById(R.id.tv_money);
                // The amount is shown formatted, and mSummax adds the text as displayed, so the
                // maximum matches what the user sees.
                tv_money.setText(CommonUtil.parseDouble2String(Double.parseDouble(list.get(j).totalFee)));
                mSummax = mSummax.add(new BigDecimal(tv_money.getText().toString()));
                View v_middle_item = ll_am_item.findViewById(R.id.v_middle);

                // Tapping the middle of a fee line opens its details, using the visit and fee
                // positions given here.
                v_middle_item.setOnClickListener(new MyOnClickListener(i, j));

                View v_checkbox_item = ll_am_item.findViewById(R.id.v_checkbox_child);
                v_checkbox_item.setTag(cb_checkbox_parent);
                cb_checkbox_child.setTag(ll_item_p);

                MyOnClickListener listener = new MyOnClickListener(v_checkbox_item, cb_checkbox_child, tv_money, list.get(j));
                v_checkbox_item.setOnClickListener(listener);


                // The last fee line of a visit hides its bottom line and shows the divider.
                if (j == list.size() - 1) {
                    View divider = ll_am_item.findViewById(R.id.v_bottom);
                    divider.setVisibility(View.INVISIBLE);
                    ll_am_item.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
                }
                // Only fees with required "1" add to mSummin, and they add the raw totalFee. For
                // example, fees "5" (required) and "3" give a minimum of 5 and a maximum of 8.
                if (list.get(j).required.equals("1")) {
                    mSummin = mSummin.add(new BigDecimal(list.get(j).totalFee));// 必选项计入最低金额
                }
            }
        }
        tv_total.setText(CommonUtil.parseDouble2String(Double.parseDouble(mSummax.toString())));
    }

    /**
     * Applies select-all: every parent box is set to t, and every non-required fee box is set to
     * t. Required fee boxes are never changed here.
     */
    private void changeAllCB(boolean t) {
        int count = 0;
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            LinearLayout ll_parent = (LinearLayout) ll_main.getChildAt(i);
            CheckBox cb_parent = (CheckBox) ll_parent.findViewById(R.id.cb_checkbox_parent);
            cb_parent.setChecked(t);
            LinearLayout ll_item = (LinearLayout) ll_parent.findViewById(R.id.ll_item);
            int mustCount = 0;
            for (int j = 0; j < ll_item.getChildCount(); j++) {
                // mustCount only reaches the child count when every fee in the visit is required,
                // for example 2 of 2 at j = 1. That visit's parent is then forced checked, and if
                // every visit is like that, a toast is shown and select-all stays checked.
                if (pmGetStayPayListVoList.get(i).feeRecords.get(j).required.equals("1")) {
                    // 必选，不在點擊的時候改变状态
                    mustCount++;
                    if (mustCount == ll_item.getChildCount()) {
                        count++;
                        cb_parent.setChecked(true);
                        if (count == ll_main.getChildCount()) {
                            Toast.makeText(getActivity(), "剩下的都得付钱...", Toast.LENGTH_SHORT).show();
                            cb_checkbox.setChecked(true);
                        }
                    }
                } else {
                    LinearLayout ll_child = (LinearLayout) ll_item.getChildAt(j);
                    CheckBox cb_child = (CheckBox) ll_child.findViewById(R.id.cb_checkbox_child);
                    cb_child.setChecked(t);
                }
            }
        }
    }

    /**
     * Counts the rows of ll_item whose box with id i is checked, and checks parent once all are.
     * It never unchecks parent. Callers pass ll_main and the parent box id to re-check select-all
     * when every visit is checked.
     */
    private void changeStatue(CheckBox parent, LinearLayout ll_item, int i) {
        int count = 0;
        for (int k = 0; k < ll_item.getChildCount(); k++) {
            LinearLayout ll_child = (LinearLayout) ll_item.getChildAt(k);
            CheckBox cb_child = (CheckBox) ll_child.findViewById(i);
            if (cb_child.isChecked()) {
                count++;
            }
            if (count == ll_item.getChildCount()) {
                parent.setChecked(true);
            }
        }

    }

    /**
     * One listener for all clickable views. The constructor used decides which fields are set, and
     * each case of the switch on the clicked id reads only the fields its constructor set.
     */
    class MyOnClickListener implements View.OnClickListener {
        private View mView;
        private CheckBox mCheckBox;
        private TextView mTextView;
        private PMReceiptVo mPmReceiptVo;
        private String mrequired;
        private int mPositionP;
        private int mPositionC;
        private List<PMReceiptVo> mReceipetVos;

        public MyOnClickListener() {

        }

        public MyOnClickListener(View v, CheckBox checkBox) {
            this.mView = v;
            this.mCheckBox = checkBox;
        }

        public MyOnClickListener(View v, CheckBox checkBox, List<PMReceiptVo> receipetVos) {
            this.mView = v;
            this.mCheckBox = checkBox;
            this.mReceipetVos = receipetVos;
        }

        public MyOnClickListener(View v, CheckBox checkBox, TextView textView) {
            this.mView = v;
            this.mCheckBox = checkBox;
            this.mTextView = textView;
        }

        public MyOnClickListener(View v, CheckBox checkBox, TextView textView, PMReceiptVo pmReceiptVo) {
            this.mView = v;
            this.mCheckBox = checkBox;
            this.mTextView = textView;
            this.mPmReceiptVo = pmReceiptVo;
            this.mrequired = this.mPmReceiptVo.required;
        }

        public MyOnClickListener(int position_p, int position_c) {
            this.mPositionC = position_c;
            this.mPositionP = position_p;
        }

        @Override
        public void onClick(View v) {
            // The running total lives only in tv_total's text, so each click parses it, adjusts it
            // and writes it back.
            BigDecimal totalMoney = new BigDecimal("0");
            if (tv_total.getText().toString() != null && !tv_total.getText().toString().equals("")) {
                totalMoney = new BigDecimal(tv_total.getText().toString());

            }

            switch (v.getId()) {
                case R.id.v_checkbox_parent:
                    // t is the group's state before the toggle; true means the user is unchecking
                    // the visit.
                    boolean t = mCheckBox.isChecked();
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    if (!mCheckBox.isChecked()) {
                        cb_checkbox.setChecked(false);
                    }
                    LinearLayout ll_item_p = (LinearLayout) mCheckBox.getTag();
                    BigDecimal money = new BigDecimal("0");
                    if (t) {
                        int count = 0;
                        for (int i = 0; i < ll_item_p.getChildCount(); i++) {
                            LinearLayout ll_child = (LinearLayout) ll_item_p.getChildAt(i);
                            CheckBox cb_child = (CheckBox) ll_child.findViewById(R.id.cb_checkbox_child);
                            if (mReceipetVos.get(i).required.equals("1")) {
                                count++;
                                if (count == ll_item_p.getChildCount()) {
                                    mCheckBox.setChecked(true);
                                    Toast.makeText(getActivity(), "剩下的都得付钱...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                cb_child.setChecked(mCheckBox.isChecked());
                                TextView tv_money = (TextView) ll_child.findViewById(R.id.tv_money);
                                money = money.add(new BigDecimal(tv_money.getText().toString()));
                            }
                        }
                        totalMoney = totalMoney.subtract(money);
                        tv_total.setText(totalMoney.toString());
                    } else {
                        // When checking, only lines not yet checked are checked and added, so no
                        // amount is counted twice. For example, 5 with unchecked 3 and 2 becomes
                        // 10.
                        for (int i = 0; i < ll_item_p.getChildCount(); i++) {
                            LinearLayout ll_child = (LinearLayout) ll_item_p.getChildAt(i);
                            CheckBox cb_child = (CheckBox) ll_child.findViewById(R.id.cb_checkbox_child);
                            if (!cb_child.isChecked()) {
                                cb_child.setChecked(mCheckBox.isChecked());
                                TextView tv_money = (TextView) ll_child.findViewById(R.id.tv_money);
                                money = money.add(new BigDecimal(tv_money.getText().toString()));
                            }
                        }
                        totalMoney = totalMoney.add(money);
                        tv_total.setText(totalMoney.toString());
                    }

                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
                // The order is add, toggle, then subtract. An unchecked optional line adds its
                // price and becomes checked, for a net +price. A checked one becomes unchecked and
                // has its price subtracted. A required line is not toggled, so if it was unchecked
                // the add and subtract cancel.
                case R.id.v_checkbox_child:
                    BigDecimal price = new BigDecimal(mTextView.getText().toString());
                    if (!mCheckBox.isChecked()) {
                        totalMoney = totalMoney.add(price);
                        tv_total.setText(totalMoney.toString());
                    }
                    if (mrequired.equals("1")) {
                        Toast.makeText(getActivity(), "该条目不能取消", Toast.LENGTH_SHORT).show();
                    } else {
                        mCheckBox.setChecked(!mCheckBox.isChecked());
                    }

                    if (!mCheckBox.isChecked()) {
                        ((CheckBox) mView.getTag()).setChecked(false);
                        cb_checkbox.setChecked(false);
                        totalMoney = totalMoney.subtract(price);
                        tv_total.setText(totalMoney.toString());
                    }
                    // Follows the tags from the fee checkbox to ll_item and then to the row. The
                    // row's parent box is checked once every fee line in it is checked.
                    LinearLayout ll_item = (LinearLayout) mCheckBox.getTag();
                    LinearLayout parentCB = (LinearLayout) (ll_item.getTag());
                    int count = 0;
                    for (int i = 0; i < ll_item.getChildCount(); i++) {
                        LinearLayout ll_item_a = (LinearLayout) ll_item.getChildAt(i);
                        CheckBox item = (CheckBox) ll_item_a.findViewById(R.id.cb_checkbox_child);
                        if (item.isChecked()) {
                            count++;
                        }
                        if (count == ll_item.getChildCount()) {
                            CheckBox cb_parent = (CheckBox) parentCB.findViewById(R.id.cb_checkbox_parent);
                            cb_parent.setChecked(true);

                        }
                    }

                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
                // Opens the fee detail for the stored visit and fee positions.
                case R.id.v_middle:
                    Intent intent = new Intent(getActivity(), PMPayDetailActivity.class);
                    String patientId = pmGetStayPayListVoList.get(mPositionP).patientId;
                    String feeTypeCode = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeTypeCode;
                    String feeNo = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeNo;
                    intent.putExtra("hospitalId", hosVo.orgId);
                    intent.putExtra("patientId", patientId);
                    intent.putExtra("feeTypeCode", feeTypeCode);
                    intent.putExtra("feeNo", feeNo);
                    // pmPreVo is set only after a successful pre-settlement, so before that it is
                    // null here and selfPay is left out.
                    if (pmPreVo != null) {
                        intent.putExtra("selfPay", pmPreVo.selfPay);
                    }
                    intent.putExtra("pmPreVo", pmPreVo);
                    getActivity().startActivity(intent);
                    break;
                // The total is set from the state before the toggle: unchecking select-all leaves
                // only the required sum, checking restores the full sum. changeAllCB then sets the
                // boxes to match.
                case R.id.v_selectall:
                    if (cb_checkbox.isChecked()) {
                        tv_total.setText(String.valueOf(mSummin));
                    } else {
                        tv_total.setText(String.valueOf(mSummax));
                    }
                    cb_checkbox.setChecked(!cb_checkbox.isChecked());
                    changeAllCB(cb_checkbox.isChecked());

                    break;

            }
        }
    }

    public void refresh() {
    }


    public interface LoadingListener {
        void startProgress();

        void stopProgress();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * 获取当前时间number个月前的日期
     *
     * @return [0] 起始日期，[1] 当前日期
     */
    private String[] getDate(int number) {
        // Works on the "yyyy-MM-dd" text: it subtracts number from the month and keeps the day. A
        // result of 0 or less adds 12 and lowers the year by one; for example, month 2 minus 3
        // gives 11 of the previous year, and month 11 minus 3 gives "08". The month wraps
        // correctly for number up to 12, and the only caller passes 3.
        String[] str = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mydate = new Date();
        String date = sdf.format(mydate);
        char split = '-';
        String[] sValue = date.split(split + "");
        int mm = Integer.parseInt(sValue[1]) - number;
        if (mm <= 0) {
            mm = 12 + mm;
            sValue[0] = String.valueOf((Integer.parseInt(sValue[0]) - 1));
        }
        if (mm < 10 && mm > 0) {
            sValue[1] = "0" + String.valueOf(mm);
        } else if (mm >= 10 && mm <= 12) {
            sValue[1] = String.valueOf(mm);
        }
        date = sValue[0] + split + sValue[1] + split + sValue[2];
        str[0] = date;
        str[1] = sdf.format(mydate);
        return str;
    }

    /**
     * 已支付
     */
    public void showAlreadyPayDialog(List<PMFeeVo> pmFeeVoList) {
        // The dialog is shown first, then given content as wide as the screen. The content lists
        // each already-paid fee's feeType numbered from 1, and tv_sure dismisses it.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_already_pay, null);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        LinearLayout ll_duplicate = (LinearLayout) view.findViewById(R.id.ll_duplicate);

        // 循环添加重复缴费的条目
        for (int i = 0; i < pmFeeVoList.size(); i++) {
            TextView tv_duplicate = new TextView(baseContext);
            LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_duplicate.setTextSize(16);
            tv_duplicate.setText((i + 1) + "、" + pmFeeVoList.get(i).feeType);
            tv_duplicate.setPadding(5, 5, 5, 5);
            tv_duplicate.setTextColor(getResources().getColor(R.color.black_text));
            tv_duplicate.setLayoutParams(params_tv);
            ll_duplicate.addView(tv_duplicate);
        }

        // 知道了
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setContentView(view, param);
    }

    /**
     * Unregisters through the host activity and clears the field so this happens once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            ((PMPayTypeActivity) getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Cancels both tasks when the view goes away, since their callbacks write to this view's
     * widgets and the host activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
        AsyncTaskUtil.cancelTask(getPrecalculatedFeeTask);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing for analytics; onPause ends it under the same name.
        MobclickAgent.onPageStart("PMStayPayFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMStayPayFragment");
    }
}
