/*
 * Shows the final review screen of a copy request and submits it. Patient, in-hospital record,
 * print count, print content and use selections are read from the host activity into read-only
 * views, and the user then picks a delivery address, a delivery mode and a pay mode before the
 * whole request is posted. When the activity supplies an existing detail record, address, delivery
 * and pay selections are prefilled from it; otherwise only a configured default address is shown.
 * Delivery modes are fetched once and cached, while pay modes are fetched again on each click for
 * the currently selected delivery code. refreshNextBtn recolours the submit view using the same
 * three checks the submit click enforces.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SizeUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.ApplySuccessActivity;
import com.dallavan.blfy.callback.OnSelectAddressCallBack;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPayTypeVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlfySendTypeVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubmitFragment extends BlfyBaseFragment {

    private TextView mBalxTv;
    private TextView mBlytTv;
    private TextView mInHospDateTv;
    private TextView mInHospDeptTv;
    private TextView mInHospNumTv;
    private TextView mOutHospDateTv;
    private TextView mHospName;
    private TextView mPatientNameTv;

    /**
     * Set in setPatientInfo from the activity and reused in submit for the patient parameters.
     */
    private BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;

    private LinearLayout mSendTypeLayout;
    /**
     * Null until the user picks a delivery mode or setExpressCompany prefills it; its
     * deliveryModeCode is the filter passed to the pay-mode query.
     */
    private BlfySendTypeVo mSelectSendTypeVo;
    private TextView mSendTypeTv;

    /**
     * Each request task is created once in onCreate and reused, so the loading dialog's cancel
     * action always targets the same instance.
     */
    private NetworkTask mQueryExpressCompanyTask;

    private FlowLayout mPrintContentLayout;
    private TextView mPrintNumTv;

    TextView mReceiverTv;
    TextView mSelectAddressHintTv;
    TextView mMobileTv;
    TextView mAddressTv;
    /**
     * Source of the three consignee parameters in submit; filled from the detail record, the
     * configured default address, or the address callback.
     */
    BlfyAddressVo mAddressVo;

    /**
     * Built on first use and then only shown again, so its item names are fixed at creation.
     */
    private BottomPW mSendTypePW;
    /**
     * Cached delivery modes; a non-empty list stops querySendType from running again.
     */
    private List<BlfySendTypeVo> mSendTypeList;

    private LinearLayout mPayTypeLayout;
    private BlfyPayTypeVo mSelectPayTypeVo;
    private TextView mPayTypeTv;

    private TextView mSubmitTv;

    /**
     * Reset to null whenever a new delivery mode is picked, because the pay modes depend on the
     * delivery code.
     */
    private List<BlfyPayTypeVo> mPayTypeList;
    private NetworkTask mQueryPayTypeTask;
    private NetworkTask mSubmitTask;

    /**
     * Read once in onCreate; a non-null value means the screen is prefilled from an existing
     * record.
     */
    private BlfyApplyRecordDetailVo mDetailVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailVo = mActivity.getApplyRecordDetailVo();
        mQueryExpressCompanyTask = new NetworkTask();
        mQueryPayTypeTask = new NetworkTask();
        mSubmitTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_submit;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because setClick and setData both dereference the view fields
        // it assigns.
        initView();
        setClick();
        setData();
    }

    private void initView() {
        mReceiverTv = mMainView.findViewById(R.id.receiver_tv);
        mMobileTv = mMainView.findViewById(R.id.mobile_tv);
        mAddressTv = mMainView.findViewById(R.id.address_tv);
        mSelectAddressHintTv = mMainView.findViewById(R.id.select_address_hint_tv);
        mSendTypeTv = mMainView.findViewById(R.id.send_type_tv);
        mPayTypeTv = mMainView.findViewById(R.id.pay_type_tv);

        mBalxTv = mMainView.findViewById(R.id.balx_tv);
        mPatientNameTv = mMainView.findViewById(R.id.patient_name_tv);
        mInHospNumTv = mMainView.findViewById(R.id.in_hosp_num_tv);
        mHospName = mMainView.findViewById(R.id.hosp_name_tv);
        mInHospDeptTv = mMainView.findViewById(R.id.in_hosp_dept_tv);
        mInHospDateTv = mMainView.findViewById(R.id.in_hosp_date_tv);
        mOutHospDateTv = mMainView.findViewById(R.id.out_hosp_date_tv);
        mPrintContentLayout = mMainView.findViewById(R.id.print_content_layout);
        mPrintNumTv = mMainView.findViewById(R.id.print_num_tv);
        mBlytTv = mMainView.findViewById(R.id.blyt_tv);
        mSendTypeLayout = mMainView.findViewById(R.id.send_type_layout);
        mPayTypeLayout = mMainView.findViewById(R.id.pay_type_layout);
        mSubmitTv = mMainView.findViewById(R.id.submit_tv);
    }

    public void setData() {
        setPatientInfo();
        setPrintContent();
        setMedicalRecordUse();
        // Only the prefill branch calls refreshNextBtn; the default-address branch leaves the pay
        // and delivery selections null, so the submit colour stays unrefreshed there.
        if (null != mDetailVo) {
            setExpressAddress();
            setExpressCompany();
            refreshNextBtn();
        } else {
            // 获取默认收获地址
            BlfyAddressVo address = BlfyConfig.getInstance().getDefaultAddress();
            // With no default address the three address views stay empty, so isSelectAddress
            // returns false until the user picks one.
            if (address == null) {
                return;
            }
            mAddressVo = address;
            mReceiverTv.setText(mAddressVo.name);
            mMobileTv.setText(mAddressVo.mobile);
            mAddressTv.setText(mAddressVo.address);
        }
    }

    /**
     * 设置快递公司
     */
    private void setExpressCompany() {
        // The selection objects carry only the name and code from the detail record, which is all
        // submit and queryPayType read from them.
        mSelectSendTypeVo = new BlfySendTypeVo();
        mSelectSendTypeVo.deliveryModeName = mDetailVo.deliveryModeName;
        mSelectSendTypeVo.deliveryModeCode = mDetailVo.deliveryModeCode;

        mSelectPayTypeVo = new BlfyPayTypeVo();
        mSelectPayTypeVo.payModeName = mDetailVo.payModeName;
        mSelectPayTypeVo.payModeCode = mDetailVo.payModeCode;

        mSendTypeTv.setText(mSelectSendTypeVo.deliveryModeName);
        mPayTypeTv.setText(mSelectPayTypeVo.payModeName);
    }


    /**
     * 设置快递地址
     */
    private void setExpressAddress() {
        mAddressVo = new BlfyAddressVo();
        mAddressVo.name = mDetailVo.consigneeName;
        mAddressVo.mobile = mDetailVo.consigneeTelephone;
        mAddressVo.address = mDetailVo.consigneeDetailedAddress;
        mReceiverTv.setText(mDetailVo.consigneeName);
        mMobileTv.setText(mDetailVo.consigneeTelephone);
        mAddressTv.setText(mDetailVo.consigneeDetailedAddress);
    }

    /**
     * 病例来源信息
     */
    private void setPatientInfo() {
        // The patient and record objects are dereferenced without null checks, so the activity
        // must have set both before this fragment's views are filled.
        mPatientVo = mActivity.getPatientVo();
        mInHospRecordVo = mActivity.getInHospRecordVo();
        mBalxTv.setText("\u4f4f\u9662\u75c5\u5386");
        mPatientNameTv.setText(mPatientVo.patientName);
        mInHospNumTv.setText(mInHospRecordVo.inHospitalRecordNumber);
        mHospName.setText(BlfyConfig.getInstance().getHospitalName());
        mInHospDeptTv.setText(mInHospRecordVo.departmentName);
        mInHospDateTv.setText(mInHospRecordVo.inDate);
        mOutHospDateTv.setText(mInHospRecordVo.outDate);
    }


    /**
     * 打印份数, 打印内容
     */
    @SuppressLint("SetTextI18n")
    private void setPrintContent() {
        // The count text is set before the empty check, so it is shown even when no content items
        // were chosen.
        mPrintNumTv.setText(mActivity.getPrintNum() + "\u4efd");
        List<BlfyPrintContentItemVo> selectList = mActivity.getPrintContentList();
        // On a null or empty list the method returns before clearing, leaving any chips already in
        // the layout.
        if (null == selectList || selectList.size() == 0) {
            return;
        }
        // Clearing first keeps repeated calls from adding duplicate chips.
        mPrintContentLayout.removeAllViews();
        for (BlfyPrintContentItemVo vo : selectList) {
            RoundTextView textView = new RoundTextView(mContext);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.getDp(R.dimen.dp_24));
            layoutParams.setMargins(ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5),
                    ResUtil.getDp(R.dimen.dp_5), ResUtil.getDp(R.dimen.dp_5));
            textView.setLayoutParams(layoutParams);

            // TextView.setTextSize(float) expects sp units, so the dimension value is passed
            // through px2sp before being applied.
            textView.setTextSize(SizeUtil.px2sp(ResUtil.getSp(R.dimen.sp_14)));

            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.blfy_main));
            // Background colour and corner radius are set through the delegate rather than on the
            // view itself.
            textView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_light_green));
            textView.getDelegate().setCornerRadius(ResUtil.getDp(R.dimen.dp_12));
            textView.setPadding(ResUtil.getDp(R.dimen.dp_15), 0, ResUtil.getDp(R.dimen.dp_15), 0);

            textView.setText(vo.TITLE);

            mPrintContentLayout.addView(textView);

        }
    }

    /**
     * 病例用途
     */
    private void setMedicalRecordUse() {
        List<BlytItemVo> selectList = mActivity.getBlytItemList();
        // 没有选择病例用途
        if (null == selectList || selectList.isEmpty()) {
            // An empty selection clears the text instead of leaving an earlier value.
            mBlytTv.setText("");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (BlytItemVo vo : selectList) {
            stringBuilder.append(vo.TITLE).append("\uff1b");
        }

        // Every title is followed by the separator, and the substring drops the final character;
        // for titles A and B the builder holds A, sep, B, sep and the view shows A, sep, B.
        mBlytTv.setText(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
    }

    private void setClick() {
        // If no address listener is configured, tapping this row does nothing.
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.select_address_layout), v -> {
            OnChangeAddressListener listener = BlfyConfig.getInstance().getOnChangeAddressListener();
            if (listener != null) {
                listener.changeAddress(new OnSelectAddressCallBack() {
                    @Override
                    public void selectAddress(@NonNull BlfyAddressVo address) {
                        // The callback writes to the fragment's own fields. The hint is
                        // hidden and the button colour refreshed, so the UI matches the new
                        // address.
                        mAddressVo = address;
                        mReceiverTv.setText(mAddressVo.name);
                        mMobileTv.setText(mAddressVo.mobile);
                        mAddressTv.setText(mAddressVo.address);

                        // 设置提示的显示
                        mSelectAddressHintTv.setVisibility(View.GONE);

                        // 刷新提交按钮状态
                        refreshNextBtn();
                    }
                });
            }
        });

        // The popup is only shown once a non-empty list exists; otherwise the list is fetched
        // first and the popup opens from the success callback.
        RxUtil.setOnClickListener(mSendTypeLayout, v -> {
            /**
             * 如果已经请求了数据, 就不再去请求
             */
            if (null == mSendTypeList || mSendTypeList.size() == 0) {
                querySendType();
            } else {
                showSendTypeSelectPW();
            }
        });

        // Both the fetched delivery list and a selected delivery mode are required here, so a
        // delivery mode prefilled without a fetched list still gets the toast.
        RxUtil.setOnClickListener(mPayTypeLayout, v -> {
            /**
             * 需要先选择了配送方式, 才能去查询支持的支付方式
             */
            if (null != mSendTypeList && null != mSelectSendTypeVo) {
                queryPayType(mSelectSendTypeVo.deliveryModeCode);
            } else {
                ToastUtil.showShort("\u8bf7\u5148\u9009\u62e9\u914d\u9001\u65b9\u5f0f");
            }
        });

        // The checks run in the same order as isNextBtnClick, so the button colour and the click
        // result agree on what is missing.
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            /**
             * 没有选择收获地址
             */
            if (!isSelectAddress()) {
                ToastUtil.showShort("\u8bf7\u9009\u62e9\u6536\u83b7\u5730\u5740");
                return;
            }
            /**
             * 没有选择配送方式
             */
            if (null == mSelectSendTypeVo) {
                ToastUtil.showShort("\u8bf7\u9009\u62e9\u914d\u9001\u65b9\u5f0f");
                return;
            }
            /**
             * 没有选择支付方式
             */
            if (null == mSelectPayTypeVo) {
                ToastUtil.showShort("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
                return;
            }
            submit();
        });
    }

    /**
     * 判断是否选择了有效的收获地址
     */
    private boolean isSelectAddress() {
        // Validity is judged from the displayed texts rather than from mAddressVo, and all three
        // must be non-empty.
        return !TextUtils.isEmpty(mReceiverTv.getText().toString())
                && !TextUtils.isEmpty(mMobileTv.getText().toString())
                && !TextUtils.isEmpty(mAddressTv.getText().toString());
    }

    private void querySendType() {
        // Dismissing the loading dialog cancels the in-flight query.
        showLoadingDialog(() -> mQueryExpressCompanyTask.cancel());

        // When isJkcsProject is true the request goes to a generic path and the target service and
        // method are chosen by the two headers instead.
        mQueryExpressCompanyTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysPayCof/getDeliveryModeCof");
        if (isJkcsProject()) {
            mQueryExpressCompanyTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getDeliveryModeCof");
        }
        mQueryExpressCompanyTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((code, data, message) -> {
                    // A null or empty result shows a toast and no popup, and leaves the list empty
                    // so the next click queries again.
                    mSendTypeList = JSON.parseArray(data, BlfySendTypeVo.class);
                    if (null == mSendTypeList || mSendTypeList.size() == 0) {
                        ToastUtil.showShort("\u914d\u9001\u65b9\u5f0f\u67e5\u8be2\u5931\u8d25");
                        return;
                    }
                    showSendTypeSelectPW();
                }).onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    private void showSendTypeSelectPW() {
        // The popup is created only the first time; its item index maps straight into
        // mSendTypeList because getSendTypeStrList builds the names in the same order.
        if (null == mSendTypePW) {
            mSendTypePW = new BottomPW(mActivity).showTitle(true)
                    .setTitleStr("\u8bf7\u9009\u62e9\u914d\u9001\u65b9\u5f0f").setTitleSize(14).setTitleColor(R.color.text_tips)
                    .setList(getSendTypeStrList())
                    .setOnPwItemClickListener(index -> {
                        mSelectSendTypeVo = mSendTypeList.get(index);
                        mSendTypeTv.setText(mSelectSendTypeVo.deliveryModeName);

                        // 重新选择配送方式时, 去清除支付方式
                        mPayTypeList = null;
                        mSelectPayTypeVo = null;
                        mPayTypeTv.setText("");

                        refreshNextBtn();
                    }).create();
        }
        mSendTypePW.show();
    }

    private void queryPayType(String deliveryModeCode) {
        // Same cancel-on-dismiss pattern as querySendType, with its own task.
        showLoadingDialog("\u652f\u4ed8\u65b9\u5f0f\u67e5\u8be2\u4e2d...", () -> mQueryPayTypeTask.cancel());
        mQueryPayTypeTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/sysPayCof/getPayModeCof");
        // Same routing as querySendType: on the generic path, service and method come from
        // headers.
        if (isJkcsProject()) {
            mQueryPayTypeTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getPayModeCof");
        }
        mQueryPayTypeTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("deliveryModeCode", deliveryModeCode)
                .onSuccess((code, data, message) -> {
                    mPayTypeList = JSON.parseArray(data, BlfyPayTypeVo.class);
                    if (null == mPayTypeList || mPayTypeList.size() == 0) {
                        ToastUtil.showShort("\u672a\u67e5\u8be2\u5230\u53ef\u4f9b\u9009\u62e9\u7684\u652f\u4ed8\u65b9\u5f0f");
                        return;
                    }
                    // A fresh popup is built on each successful query, so its names always reflect
                    // the latest mPayTypeList, and the index maps into that list in the same
                    // order.
                    new BottomPW(mActivity).showTitle(true)
                            .setTitleStr("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f").setTitleSize(14).setTitleColor(R.color.text_tips)
                            .setList(getPayTypeStrList())
                            .setOnPwItemClickListener(index -> {
                                mSelectPayTypeVo = mPayTypeList.get(index);
                                mPayTypeTv.setText(mSelectPayTypeVo.payModeName);
                                // 选择好支付方式后, 刷新下一步的点击事件
                                refreshNextBtn();
                            }).create().show();
                }).onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    /**
     * Assumes mSendTypeList is non-null; it is only called after a non-empty list has been stored.
     */
    private List<String> getSendTypeStrList() {
        List<String> sendTypeStrList = new ArrayList<>();
        for (BlfySendTypeVo vo : mSendTypeList) {
            sendTypeStrList.add(vo.deliveryModeName);
        }
        return sendTypeStrList;
    }

    private List<String> getPayTypeStrList() {
        List<String> payTypeStrList = new ArrayList<>();
        for (BlfyPayTypeVo vo : mPayTypeList) {
            payTypeStrList.add(vo.payModeName);
        }
        return payTypeStrList;
    }

    /**
     * Called only after the submit click has checked the address, delivery mode and pay mode, so
     * mAddressVo and both selections are non-null here.
     */
    private void submit() {
        showLoadingDialog("\u63d0\u4ea4\u4e2d...", () -> mSubmitTask.cancel());
        // Path choice: the generic path for JKCS projects, otherwise the modify endpoint when
        // editing and the save endpoint for a new request.
        mSubmitTask.setUrl(isJkcsProject() ? "*.jsonRequest" :
                mActivity.isModify() ? "api/auth/copyApply/modify" : "api/auth/copyApply/save");
        if (isJkcsProject()) {
            mSubmitTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", mActivity.isModify() ?
                            "modify" : "applyCopy");
        }
        // A new request sends an empty record id; a modify sends the id of the record being
        // edited.
        mSubmitTask.addParameter("copyApplyRecordId",
                mActivity.isModify() ? mActivity.getApplyRecordDetailVo().copyApplyRecordId : "")
                .addParameter("patientName", mPatientVo.patientName)
                .addParameter("patientIdentityCardType", mPatientVo.patientIdentityCardType)
                .addParameter("patientIdentityCardNumber", mPatientVo.patientIdentityCardNumber)
                .addParameter("patientTelephone", mPatientVo.patientTelephone)
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("hospitalName", BlfyConfig.getInstance().getHospitalName())
                .addParameter("hospitalizationNumber", mInHospRecordVo.inHospitalRecordNumber)
                .addParameter("visitingDepartmentCode", "")
                .addParameter("visitingDepartmentName", mInHospRecordVo.departmentName)
                .addParameter("visitingSerialNumber", "")
                .addParameter("inDate", mInHospRecordVo.inDate)
                .addParameter("outDate", mInHospRecordVo.outDate)
                .addParameter("applicantType", mActivity.isSelfApply() ? 1 : 2)
                .addParameter("applicantIdentityCardType", getCertificateType())
                .addParameter("consigneeName", mAddressVo.name)
                .addParameter("consigneeTelephone", mAddressVo.mobile)
                .addParameter("consigneeDetailedAddress", mAddressVo.address)
                .addParameter("deliveryModeName", mSelectSendTypeVo.deliveryModeName)
                .addParameter("deliveryModeCode", mSelectSendTypeVo.deliveryModeCode)
                .addParameter("payModeName", mSelectPayTypeVo.payModeName)
                .addParameter("payModeCode", mSelectPayTypeVo.payModeCode)
                .addParameter("copyNumber", mActivity.getPrintNum())
                .addParameter("copyType", "1")
                .addParameter("applicationDate", System.currentTimeMillis())
                .addParameter("remarkInfo", mActivity.getRemarkInfo())
                .addParameter("copyContentList", getPrintContentList())
                .addParameter("copyUseList", getBlytList())
                .addParameter("copyApplyPictureInfoList", getCertificatePicList())
                .onSuccess((code, data, message) -> {
                    // On success the success screen is opened, an event is posted only for a
                    // modify so listeners can react, and the host activity is closed.
                    ToastUtil.showShort("\u63d0\u4ea4\u6210\u529f");
                    ActivityUtil.startActivity(mContext, ApplySuccessActivity.class);
                    if (mActivity.isModify()) {
                        EventBus.getDefault().post(new Event<String>("BlfyModifyApplySuccessEvent"));
                    }
                    // Finishing the activity also ends this fragment, so no state needs resetting
                    // after a successful submit.
                    mActivity.finish();
                }).onFail((code, message) -> ToastUtil.showLong(message))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    private List<BlfyParamPicVo> getCertificatePicList() {
        List<BlfyPicVo> selfPicList = mActivity.getSelfPicList();
        List<BlfyPicVo> otherPicList = mActivity.getOtherPicList();
        List<BlfyParamPicVo> paramList = new ArrayList<>();

        // selfPicList is iterated without a null check, so the activity must always return a list;
        // the other-person list may be null or empty.
        for (BlfyPicVo vo : selfPicList) {
            BlfyParamPicVo paramPicVo = new BlfyParamPicVo();
            paramPicVo.identityCardPictureAddress = vo.identityCardPictureAddress;
            paramPicVo.pictureClassify = vo.pictureClassify;
            paramList.add(paramPicVo);
        }
        if (null == otherPicList || otherPicList.size() == 0) {
            return paramList;
        }
        // Other-person pictures are appended after the self pictures, so the order in the request
        // is self first.
        for (BlfyPicVo vo : otherPicList) {
            BlfyParamPicVo paramPicVo = new BlfyParamPicVo();
            paramPicVo.identityCardPictureAddress = vo.identityCardPictureAddress;
            paramPicVo.pictureClassify = vo.pictureClassify;
            paramList.add(paramPicVo);
        }
        return paramList;
    }

    private List<BlfyParamUseVo> getBlytList() {
        List<BlytItemVo> selectList = mActivity.getBlytItemList();
        // No selection yields null rather than an empty list, and that null is what gets passed as
        // the copyUseList parameter.
        if (null == selectList || selectList.size() == 0) {
            return null;
        }
        List<BlfyParamUseVo> useList = new ArrayList<>();
        for (BlytItemVo vo : selectList) {
            BlfyParamUseVo useVo = new BlfyParamUseVo();
            // Each selected item's IDX becomes the use code and its TITLE the use name.
            useVo.copyUseCode = vo.IDX;
            useVo.copyUseName = vo.TITLE;
            useList.add(useVo);
        }
        return useList;
    }

    private List<BlfyParamCopyVo> getPrintContentList() {
        List<BlfyPrintContentItemVo> selectList = mActivity.getPrintContentList();
        // As with getBlytList, an empty selection sends null for copyContentList.
        if (null == selectList || selectList.size() == 0) {
            return null;
        }
        List<BlfyParamCopyVo> paramList = new ArrayList<>();
        for (BlfyPrintContentItemVo vo : selectList) {
            BlfyParamCopyVo paramCopyVo = new BlfyParamCopyVo();
            // Each selected item's IDX becomes the content code and its TITLE the content name.
            paramCopyVo.copyContentCode = vo.IDX;
            paramCopyVo.copyContentName = vo.TITLE;
            paramList.add(paramCopyVo);
        }
        return paramList;
    }


    /**
     * 获取证件类型
     *
     * @return int
     */
    private int getCertificateType() {
        // A self application always reports type 1, whatever type the activity holds.
        if (mActivity.isSelfApply()) {
            return 1;
        }

        // For other applicants the activity's type is remapped: 0 gives 1, 1 gives 4, 2 gives 3,
        // and any other value falls through to 1.
        switch (mActivity.getCertificateType()) {
            case 0:
                return 1;

            case 1:
                return 4;

            case 2:
                return 3;
            default:
                break;
        }
        return 1;
    }

    /**
     * Only the colour changes; the submit click still runs its own validation, so a grey button
     * reports what is missing instead of being disabled.
     */
    final void refreshNextBtn() {
        mSubmitTv.setBackgroundColor(ContextCompat.getColor(mContext,
                isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * @return true 说明下一步可点
     * 即可点击提交按钮
     */
    private boolean isNextBtnClick() {
        // Returns false on the first missing piece: address first, then delivery mode, then pay
        // mode.
        if (!isSelectAddress()) {
            return false;
        }
        if (null == mSelectSendTypeVo) {
            return false;
        }
        if (null == mSelectPayTypeVo) {
            return false;
        }
        return true;
    }
}
