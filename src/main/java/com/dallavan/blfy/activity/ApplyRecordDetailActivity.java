/*
 * Loads one medical-record copy application by the id passed under "key", fills every section of
 * the screen from the returned BlfyApplyRecordDetailVo, and drives the follow-up actions. initData
 * fetches the record, stamps the local receipt time, then calls setData and startCountDown, and
 * onNewIntent reruns the same load for a new id. mDetailVo is shared by all click handlers, so
 * they rely on a successful load having happened first. The payment deadline is
 * copyApplyPayTimeEnd minus the time elapsed since that stamp, both here and when handing off to
 * BlfyConfirmPayActivity. The screen closes itself when a cancel, modify or payment success event
 * arrives.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.CancelApplyHelper;
import com.dallavan.blfy.util.CountDownHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.SpannableUtil;

import java.util.List;

/**
 * 病历复印单申请记录详情界面
 */
@Route(path = "/blfy/ApplyRecordDetailActivity")
public class ApplyRecordDetailActivity extends BlfyBaseActivity {
    private TextView mCheckStatusTv;//审核状态
    private TextView mRejectReasonTv;//审核不通过理由
    private View mCheckSuggestDivider;//审核建议分隔线
    private TextView mBalxTv;//病案类型
    private TextView mPatientNameTv;//姓名
    private TextView mInHospNumTv;//住院号
    private TextView mHospNameTv;//医院名称
    private TextView mInHospDeptTv;//住院科室
    private TextView mInHospDateTv;//入院日期
    private TextView mOutHospDateTv;//出院日期
    private LinearLayout mPrintCostLayout;//打印费用布局
    private LinearLayout mSendCostLayout;//邮寄费用布局
    private RoundTextView mPayStatusRtv;//缴费状态
    private TextView mTotalCostTv;//总费用
    private TextView mPrintCostTv;//打印费用
    private TextView mSendCostTv;//邮寄费用
    private TextView mInstructionTv;//说明
    private FlowLayout mPrintContentLayout;//打印内容
    private TextView mPrintNumTv;//打印份数
    private TextView mBlytTv;//病历用途
    private TextView mReceiverTv;//收件人
    private TextView mMobileTv;//手机号
    private TextView mAddressTv;//地址
    private TextView mExpressNumTv;//快递单号
    private TextView mSendTypeTv;//寄送方式
    private TextView mPayTypeTv;//支付方式
    private LinearLayout mBottomLayout;//底部按钮布局
    private TextView mCancelTv;
    private TextView mModifyTv;
    private TextView mPayTv;

    /**
     * Set only by a successful load; every setter and click handler reads it, and the pay handler
     * rewrites its deadline fields in place.
     */
    private BlfyApplyRecordDetailVo mDetailVo;//详情数据
    /**
     * Created only when an unpaid record still has time left, so it may stay null.
     */
    private CountDownHelper mCountDownHelper;
    /**
     * Created on the first load and reused by later reloads.
     */
    private NetworkTask mNetworkTask;
    /**
     * Read from the launching intent's "key" extra and replaced by onNewIntent.
     */
    private String mCopyApplyRecordId;//病历复印申请记录Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_record_detail);
        // The id must be read before initData, which sends it as the copyApplyRecordId parameter.
        mCopyApplyRecordId = getIntent().getStringExtra("key");

        // Views must be bound before setClick attaches listeners and before a load result is
        // rendered into them.
        initView();
        setClick();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent reloads the screen for the new id without recreating the views.
        mCopyApplyRecordId = intent.getStringExtra("key");
        initData();
    }

    private void initData() {
        // The loading view stays up until the request succeeds with a parsable record; on failure
        // or an empty result it switches to an error view whose click repeats this load.
        mLoadViewHelper.showLoading();

        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }

        // isJkcsProject selects the endpoint: a generic JSON request routed by the service id and
        // method headers, or the direct detail API path.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getDetail");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService").addHeader("X-Service-Method", "getApplyDetailed");
        }
        mNetworkTask.addParameter("copyApplyRecordId", mCopyApplyRecordId)
                .onSuccess((code, json, msg) -> {
                    // A null parse result is treated like a missing record rather than a network
                    // failure, with the same retry view.
                    mDetailVo = JSON.parseObject(json, BlfyApplyRecordDetailVo.class);
                    if (mDetailVo == null) {
                        ToastUtil.showShort("未查询到记录详情");
                        mLoadViewHelper.showError(v -> initData());
                    } else {
                        mLoadViewHelper.restore();
                        // Records the device time at which copyApplyPayTimeEnd was received, so
                        // later code can subtract the time that has passed since.
                        mDetailVo.localCurrentTime = System.currentTimeMillis();
                        setData();
                        // Must run after the stamp above, because the countdown is measured from
                        // it.
                        startCountDown();
                    }
                })
                .onFail((code, message) -> {
                    mLoadViewHelper.showError(v -> initData());
                    ToastUtil.showLong(message);
                }).post(this);
    }

    /**
     * Shows and starts the payment timer only for an unpaid record with time left. Example:
     * copyApplyPayTimeEnd 900 and 30,000 ms since the stamp give 900,000 − 30,000 = 870,000 ms, so
     * the helper counts down 870 seconds; at 0 or below nothing is shown.
     */
    private void startCountDown() {
        if (mDetailVo.isPayed()) {
            return;
        }

        long spaceTime = System.currentTimeMillis() - mDetailVo.localCurrentTime;
        // copyApplyPayTimeEnd is in seconds, so it is scaled to milliseconds before the elapsed
        // time is subtracted.
        long countDownTime = mDetailVo.copyApplyPayTimeEnd * 1000 - spaceTime;
        if (countDownTime <= 0) {
            return;
        }

        // The timer row and its divider are made visible only here.
        findViewById(R.id.timer_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.timer_divider).setVisibility(View.VISIBLE);
        TextView hourTv = findViewById(R.id.hour_tv);
        TextView minuteTv = findViewById(R.id.minute_tv);
        TextView secondTv = findViewById(R.id.second_tv);
        mCountDownHelper = new CountDownHelper();
        mCountDownHelper.setHourTv(hourTv)
                .setMinuteTv(minuteTv)
                .setSecondTv(secondTv)
                .setOnTimeOutListener(() -> {
                    // When time runs out the pay button is hidden, so no payment can start from
                    // this screen.
                    mPayTv.setVisibility(View.GONE);
                    ToastUtil.showShort("支付超时");
                }).startCountDown(countDownTime / 1000);
    }

    private void setClick() {
        //费用说明
        RxUtil.setOnClickListener(mInstructionTv, v -> {
            // The cost-instruction page needs a configured path; an empty one ends in an unchecked
            // exception instead of opening the web screen.
            String instructionUrl = BlfyConfig.getInstance().getCostInstructionPath();
            if (TextUtils.isEmpty(instructionUrl)) {
                throw new RuntimeException("please Check whether BlfyConfig has set costInstructionPath");
            }
            Bundle bundle = new Bundle();
            bundle.putString("key1", instructionUrl);
            bundle.putString("key2", "费用说明");
            // Opens the web screen with the URL under "key1" and the title under "key2".
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
        //取消申请
        RxUtil.setOnClickListener(mCancelTv, v -> CancelApplyHelper.cancelApply(ApplyRecordDetailActivity.this, mDetailVo.copyApplyRecordId));
        //修改申请
        RxUtil.setOnClickListener(mModifyTv, v -> {
            Bundle bundle = new Bundle();
            // The whole detail record is passed so the edit screen can prefill it, with "key2"
            // marking edit mode.
            bundle.putParcelable("key1", mDetailVo);
            bundle.putBoolean("key2", true);//标识是修改申请
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
        });
        //支付
        RxUtil.setOnClickListener(mPayTv, v -> {
            // Rebases the deadline before handing off: the remaining milliseconds become the new
            // copyApplyPayTimeEnd in seconds and localCurrentTime is reset to now, so the pay
            // screen, which repeats the same subtraction, starts from the true remaining time.
            // Example: 900 seconds and 100,000 ms elapsed give 800 seconds stamped at the current
            // moment.
            long spaceTime = System.currentTimeMillis() - mDetailVo.localCurrentTime;
            long countDownTime = mDetailVo.copyApplyPayTimeEnd * 1000 - spaceTime;
            mDetailVo.copyApplyPayTimeEnd = countDownTime / 1000;//支付倒计时
            mDetailVo.localCurrentTime = System.currentTimeMillis();

            Intent intent = new Intent(mContext, BlfyConfirmPayActivity.class);
            // Sent under "key1", which BlfyConfirmPayActivity converts into its own record when
            // "key2" is absent.
            intent.putExtra("key1", mDetailVo);
            startActivity(intent);
        });
    }

    /**
     * Fills each section from mDetailVo; called only after a non-null parse.
     */
    private void setData() {
        setCheckSuggest();
        setPatientInfo();
        setCostInfo();
        setPrintContent();
        setMedicalRecordUse();
        setAddress();
        setExpressInfo();
        setBottomLayoutVisibility();
    }

    private void initView() {
        initToolbar("申请详情");
        mCheckStatusTv = findViewById(R.id.check_status_tv);
        mRejectReasonTv = findViewById(R.id.reject_reason_tv);
        mCheckSuggestDivider = findViewById(R.id.check_suggest_divider);
        mBalxTv = findViewById(R.id.balx_tv);
        mPatientNameTv = findViewById(R.id.patient_name_tv);
        mInHospNumTv = findViewById(R.id.in_hosp_num_tv);
        mHospNameTv = findViewById(R.id.hosp_name_tv);
        mInHospDeptTv = findViewById(R.id.in_hosp_dept_tv);
        mInHospDateTv = findViewById(R.id.in_hosp_date_tv);
        mOutHospDateTv = findViewById(R.id.out_hosp_date_tv);
        mPrintCostLayout = findViewById(R.id.print_cost_Layout);
        mSendCostLayout = findViewById(R.id.send_cost_Layout);
        mPayStatusRtv = findViewById(R.id.pay_status_rtv);
        mTotalCostTv = findViewById(R.id.total_cost_tv);
        mPrintCostTv = findViewById(R.id.print_cost_tv);
        mSendCostTv = findViewById(R.id.send_cost_tv);
        mInstructionTv = findViewById(R.id.instruction_tv);
        mPrintContentLayout = findViewById(R.id.print_content_layout);
        mPrintNumTv = findViewById(R.id.print_num_tv);
        mBlytTv = findViewById(R.id.blyt_tv);
        mReceiverTv = findViewById(R.id.receiver_tv);
        mMobileTv = findViewById(R.id.mobile_tv);
        mAddressTv = findViewById(R.id.address_tv);
        mExpressNumTv = findViewById(R.id.express_num_tv);
        mSendTypeTv = findViewById(R.id.send_type_tv);
        mPayTypeTv = findViewById(R.id.pay_type_tv);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mCancelTv = findViewById(R.id.cancel_tv);
        mModifyTv = findViewById(R.id.modify_tv);
        mPayTv = findViewById(R.id.pay_tv);

        // initData uses mLoadViewHelper, so it must exist before the first load.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.loading_layout), R.color.blfy_main);
    }


    /**
     * 审核建议部分设置数据
     */
    private void setCheckSuggest() {
        // Status text and colour both come from the record; the divider and reason are revealed
        // only for rejected records.
        mCheckStatusTv.setText(mDetailVo.getStatus());
        mCheckStatusTv.setTextColor(ContextCompat.getColor(mContext, mDetailVo.getStatusColor()));
        if (mDetailVo.isRejected()) {
            mCheckSuggestDivider.setVisibility(View.VISIBLE);
            mRejectReasonTv.setVisibility(View.VISIBLE);
            mRejectReasonTv.setText(mDetailVo.rejectReason);
        }
    }


    /**
     * 患者信息部分设置数据
     */
    private void setPatientInfo() {
        mBalxTv.setText(mDetailVo.getCopyTypeStr());
        mPatientNameTv.setText(mDetailVo.patientName);
        mInHospNumTv.setText(mDetailVo.hospitalizationNumber);
        mHospNameTv.setText(mDetailVo.hospitalName);
        mInHospDeptTv.setText(mDetailVo.visitingDepartmentName);
        mInHospDateTv.setText(mDetailVo.inDate);
        mOutHospDateTv.setText(mDetailVo.outDate);
    }

    @SuppressLint("SetTextI18n")
    private void setCostInfo() {
        // While the application is still unchecked the fee breakdown is hidden and the total shows
        // a settling text instead of an amount.
        mPrintCostLayout.setVisibility(mDetailVo.isUnChecked() ? View.GONE : View.VISIBLE);
        mSendCostLayout.setVisibility(mDetailVo.isUnChecked() ? View.GONE : View.VISIBLE);

        mPayStatusRtv.setText(mDetailVo.getPayStatusStr());
        mTotalCostTv.setText(mDetailVo.isUnChecked() ? "结算中" : SpannableUtil.getRMBSpannable(mDetailVo.totalFee, 12, 14));
        // Fees are rendered as RMB spans with the same 12 and 14 size arguments the pay screen
        // uses.
        mPrintCostTv.setText(SpannableUtil.getRMBSpannable(mDetailVo.copyFee, 12, 14));
        mSendCostTv.setText(SpannableUtil.getRMBSpannable(mDetailVo.distributionFee, 12, 14));

    }

    @SuppressLint("SetTextI18n")
    private void setPrintContent() {
        // The copy count is set before the empty check, so it shows even when no content items
        // exist.
        mPrintNumTv.setText(mDetailVo.copyNumber + "份");

        List<BlfyParamCopyVo> copyContentList = mDetailVo.copyContentList;
        if (copyContentList == null || copyContentList.size() == 0) {
            return;
        }

        // Each content name becomes a rounded chip with 5dp margins, 24dp height, 15dp side
        // padding and a 12dp corner radius, appended to the flow layout.
        for (BlfyParamCopyVo copyInfo : copyContentList) {
            RoundTextView roundTextView = new RoundTextView(mContext);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            params.setMargins(ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5));
            roundTextView.setLayoutParams(params);
            roundTextView.setTextSize(SizeUtil.px2sp(ResUtil.getSp(R.dimen.sp_14)));
            roundTextView.setGravity(Gravity.CENTER);
            roundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.blfy_main));
            roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_light_green));
            roundTextView.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            roundTextView.setPadding(ResUtil.getDp(R.dimen.dp_15), 0, ResUtil.getDp(R.dimen.dp_15), 0);
            roundTextView.setText(copyInfo.copyContentName);
            mPrintContentLayout.addView(roundTextView);
        }
    }

    private void setMedicalRecordUse() {
        List<BlfyParamUseVo> copyUseList = mDetailVo.copyUseList;
        // An empty or missing list clears the text rather than leaving an earlier value.
        if (copyUseList == null || copyUseList.size() == 0) {
            mBlytTv.setText("");
            return;
        }

        StringBuilder uses = new StringBuilder();
        for (BlfyParamUseVo copyUse : copyUseList) {
            // Names are joined with a full-width semicolon and the final one is cut off, so "A；B；"
            // becomes "A；B".
            uses.append(copyUse.copyUseName).append("；");
        }
        //去除末尾的分隔符
        mBlytTv.setText(uses.toString().substring(0, uses.toString().length() - 1));
    }

    private void setAddress() {
        mReceiverTv.setText(mDetailVo.consigneeName);
        mMobileTv.setText(mDetailVo.consigneeTelephone);
        mAddressTv.setText(mDetailVo.consigneeDetailedAddress);
    }

    private void setExpressInfo() {
        mExpressNumTv.setText(mDetailVo.expressNumber);
        mSendTypeTv.setText(mDetailVo.deliveryModeName);
        mPayTypeTv.setText(mDetailVo.payModeName);
    }

    private void setBottomLayoutVisibility() {
        // Unchecked records show cancel and modify, rejected ones show modify only; the pay button
        // needs a passed check, an unpaid state and remaining time.
        mBottomLayout.setVisibility(mDetailVo.isUnChecked() || mDetailVo.isRejected() ? View.VISIBLE : View.GONE);
        mCancelTv.setVisibility(mDetailVo.isUnChecked() ? View.VISIBLE : View.GONE);
        mModifyTv.setVisibility(mDetailVo.isUnChecked() || mDetailVo.isRejected() ? View.VISIBLE : View.GONE);
        mPayTv.setVisibility(mDetailVo.isCheckPassed() && mDetailVo.isUnPay() && mDetailVo.hasLeftTime() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if a countdown started, so it is disposed only then.
        if (mCountDownHelper != null) {
            mCountDownHelper.dispose();
        }
    }

    @Override
    public void onEventBus(Event action) {
        //申请取消成功
        if ("BlfyCancelApplySuccessEvent".equals(action.action)) {
            finish();
        } else if ("BlfyModifyApplySuccessEvent".equals(action.action)) {
            finish();
        } else if ("BlfyPaySuccessEvent".equals(action.action)) {
            finish();
        }
    }
}
