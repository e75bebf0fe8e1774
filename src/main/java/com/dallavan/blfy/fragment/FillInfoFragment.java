/*
 * Collects the patient name, certificate type and number, inpatient number and a chosen inpatient
 * record on the first step of the pathology form, then hands them to the host activity. On start
 * the fields are filled from the activity's existing apply record, or from the configured default
 * patient when there is none. Text changes, picker choices, patient switches and the
 * record-selection result all call refreshNextBtn. That method recolors the next button using the
 * same checks that isAllInfoLegal enforces on click. Inpatient records are fetched by inpatient
 * number and filtered by the typed name. One is then picked in SelectZyjlActivity, whose result
 * comes back through onActivityResult.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 病理单填写患者信息第一个界面
 */
public class FillInfoFragment extends BlfyBaseFragment {

    EditText mPatientNameEdt;
    private TextView mNextTv;

    TextView mCertificateTypeTv;
    EditText mCertificateNumEdt;
    private EditText mInHospNumEdt;

    private TextView mZyjlTv;

    /**
     * Certificate type labels, in picker order. Index i stands for card type code i + 1, the
     * mapping used in setData, the change-patient callback and the next button.
     */
    private List<String> mCertificateTypeList;
    /**
     * Zero-based picker index, so the stored card type code minus one. For example, code 1 gives
     * position 0, which is the only position validated as an ID card number.
     */
    int mCurrentCertificateTypePosition;
    private OptionsPickerView<String> mCertificateTypePickerView;

    private NetworkTask mNetworkTask;

    BlfyPatientVo mPatientVo;//在这里面填好患者基本信息，下一步时传给Activity

    /**
     * Stays null until a record is picked in SelectZyjlActivity or loaded from an existing apply
     * record. The next button only forwards it to the activity when it is non-null.
     */
    private BlfyInHospRecordVo mInHospRecordVo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wrapped in an ArrayList because setPicker casts this list to ArrayList, and the
        // fixed-size list from Arrays.asList would fail that cast.
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array_02)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_fill_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        addOnRootLayoutChangeListener();

        // Must run after initView and setClick, since it writes into the looked-up views and
        // relies on the text watchers being attached.
        setData();
    }

    /**
     * With no apply record, only the default patient's fields are filled; no inpatient data is set
     * and refreshNextBtn is not called here. With an apply record, both the patient and the
     * inpatient record are restored. The certificate position then comes from the apply record's
     * own card type, so type 2 becomes position 1.
     */
    private void setData() {
        BlfyApplyRecordDetailVo applyRecordDetailVo = mActivity.getApplyRecordDetailVo();
        if (applyRecordDetailVo == null) {
            BlfyPatientVo blfyPatientVo = BlfyConfig.getInstance().getDefaultPatient();
            if (blfyPatientVo != null) {
                mPatientVo = blfyPatientVo;
                mPatientNameEdt.setText(mPatientVo.patientName);
                mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
            }
            return;
        }
        mPatientVo = applyRecordDetailVo.getPatientVo();
        mInHospRecordVo = applyRecordDetailVo.getInHospRecordVo();
        this.mCurrentCertificateTypePosition = applyRecordDetailVo.patientIdentityCardType - 1;
        setPatientData();
        setInHospData();
        refreshNextBtn();
    }

    private void setPatientData() {
        if (mPatientVo == null) {
            return;
        }
        mPatientNameEdt.setText(mPatientVo.patientName);
        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
    }

    private void setInHospData() {
        if (mInHospRecordVo == null) {
            return;
        }
        mInHospNumEdt.setText(mInHospRecordVo.inHospitalRecordNumber);
        mZyjlTv.setText(mInHospRecordVo.departmentName);
    }

    /**
     * Treats the root layout's bottom edge moving up as the keyboard opening and moving down as it
     * closing. For example, a bottom going from 1800 to 1000 gives -800, so the next button
     * collapses to zero height. A positive change restores it to the dp_44 height, and an
     * unchanged bottom leaves it alone.
     */
    private void addOnRootLayoutChangeListener() {
        LinearLayout rootLayout = mMainView.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int changeHeight = bottom - oldBottom;
            if (changeHeight < 0) {
                //键盘弹出
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(params);
            } else if (changeHeight > 0) {
                //键盘收回
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(params);
            }
        });
    }

    private void initView() {
        mPatientNameEdt = mMainView.findViewById(R.id.patient_name_edt);
        mCertificateTypeTv = mMainView.findViewById(R.id.certificate_type_tv);
        mCertificateNumEdt = mMainView.findViewById(R.id.certificate_num_edt);

        mInHospNumEdt = mMainView.findViewById(R.id.in_hosp_num__edt);
        mZyjlTv = mMainView.findViewById(R.id.zyjl_tv);

        mNextTv = mMainView.findViewById(R.id.next_tv);
    }

    /**
     * The subscriptions' disposables are not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private void setClick() {
        // Each of these three edits re-evaluates the button color on every change. The certificate
        // type and record views are instead refreshed from their own selection callbacks.
        RxTextView.textChanges(mPatientNameEdt).subscribe((charSequence) -> refreshNextBtn());
        RxTextView.textChanges(mCertificateNumEdt).subscribe((charSequence) -> refreshNextBtn());
        RxTextView.textChanges(mInHospNumEdt).subscribe((charSequence) -> refreshNextBtn());

        RxUtil.setOnClickListener(mMainView.findViewById(R.id.certificate_type_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);
            // The picker is built once and reused. The list and the current selection are applied
            // on every open, so the picker opens on the type currently chosen.
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList<String>) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });

        RxUtil.setOnClickListener(mMainView.findViewById(R.id.change_patient_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);
            OnChangePatientListener onChangePatientListener = BlfyConfig.getInstance().getOnChangePatientListener();
            if (onChangePatientListener != null) {
                // The selected patient replaces mPatientVo outright and resets the certificate
                // position from its card type. The inpatient number and the chosen inpatient
                // record are left untouched.
                onChangePatientListener.changePatient(new OnSelectPatientCallBack() {
                    @Override
                    public void selectPatient(@NonNull BlfyPatientVo patientVo) {
                        mPatientVo = patientVo;
                        mPatientNameEdt.setText(mPatientVo.patientName);
                        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                        FillInfoFragment.this.mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;

                        refreshNextBtn();
                    }
                });
            }
        });

        RxUtil.setOnClickListener(mMainView.findViewById(R.id.zyjl_layout), v -> {
            // The name is required before querying because the results are later filtered to
            // records whose patient name matches it.
            String patientName = mPatientNameEdt.getText().toString();
            if (TextUtils.isEmpty(patientName)) {
                ToastUtil.showShort("请输入患者姓名");
                KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
                return;
            }
            String inHospNum = mInHospNumEdt.getText().toString();
            if (TextUtils.isEmpty(inHospNum)) {
                ToastUtil.showShort("请输入住院号");
                KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
                return;
            }
            KeyboardUtil.hideSoftInput(mActivity);
            queryZyjl(inHospNum);
        });

        // Nothing is written unless every check passes. The patient object is reused when present,
        // with its fields overwritten from the views, so edits made after loading a default or
        // switched patient are kept.
        RxUtil.setOnClickListener(mNextTv, v -> {
            if (!isAllInfoLegal()) {
                return;
            }

            mActivity.next(1);
            if (mPatientVo == null) {
                mPatientVo = new BlfyPatientVo();
            }
            mPatientVo.patientName = mPatientNameEdt.getText().toString();
            mPatientVo.patientIdentityCardType = mCurrentCertificateTypePosition + 1;
            mPatientVo.patientIdentityCardNumber = mCertificateNumEdt.getText().toString();
            mActivity.setPatientVo(mPatientVo);

            if (mInHospRecordVo != null) {
                // The record keeps the number typed now, which may differ from the number used for
                // the query.
                mInHospRecordVo.inHospitalRecordNumber = mInHospNumEdt.getText().toString();
                mActivity.setInHospRecordVo(mInHospRecordVo);
            }
        });
    }

    /**
     * Checks the fields in on-screen order and stops at the first failure. It shows a toast for
     * that failure and opens the keyboard on the field when it is editable. The checks match
     * isNextBtnClick, so a colored button means this returns true.
     */
    private boolean isAllInfoLegal() {
        String patientName = mPatientNameEdt.getText().toString();
        if (TextUtils.isEmpty(patientName)) {
            KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
            ToastUtil.showShort("请输入患者姓名");
            return false;
        }
        String certificateType = mCertificateTypeTv.getText().toString();
        if (TextUtils.isEmpty(certificateType)) {
            ToastUtil.showShort("请选择证件类型");
            return false;
        }
        String certificateNum = mCertificateNumEdt.getText().toString();
        if (TextUtils.isEmpty(certificateNum)) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入证件号码");
            return false;
        }
        //如果证件类型选择的是身份证
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入正确的身份证号码");
            return false;
        }

        String inHospNum = mInHospNumEdt.getText().toString();
        if (TextUtils.isEmpty(inHospNum)) {
            KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
            ToastUtil.showShort("请输入住院号");
            return false;
        }
        String zyjl = mZyjlTv.getText().toString();
        if (TextUtils.isEmpty(zyjl)) {
            ToastUtil.showShort("请选择住院记录");
            return false;
        }

        return true;
    }

    /**
     * options1 is the chosen row. It updates both the position used for the stored code and the
     * label whose text the validation reads.
     */
    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            refreshNextBtn();
        });
    }

    /**
     * onActivityResult only accepts a result when both codes match; any other pair is ignored.
     */
    public static final int ZYJL_REQUEST_CODE = 3;
    public static final int ZYJL_RESULT_CODE = 6;

    /**
     * Uses a generic endpoint with service-id and method headers when isJkcsProject is true, and a
     * dedicated path otherwise, with the same parameters for both. Cancelling the loading dialog
     * cancels the task, and onFinish dismisses the dialog after either success or failure. An
     * empty result, or one where no record matches the name, only shows a toast and opens nothing.
     */
    private void queryZyjl(String inHospNum) {
        showLoadingDialog("住院记录查询中...", () -> mNetworkTask.cancel());
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/hospitalization/listHospitalizationRecord");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.inpatientQueue").addHeader("X-Service-Method", "listHospitalizationRecord");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("queryType", 4)
                .addParameter("inHospitalRecordCode", inHospNum)
                .onSuccess((code, message, extra) -> {
                    List<BlfyInHospRecordVo> list = JSON.parseArray(message, BlfyInHospRecordVo.class);
                    if (list == null || list.size() == 0) {
                        ToastUtil.showShort("未查询到住院记录");
                        return;
                    }
                    /*如果患者姓名对不上，却查询到了住院记录
                        还是不允许下一步的操作，重新查询*/
                    List<BlfyInHospRecordVo> specifyPatientList = new ArrayList<>();
                    // The name is trimmed here but not in the validation, so a name typed with
                    // surrounding spaces still matches a record.
                    String patientName = mPatientNameEdt.getText().toString().trim();
                    for (BlfyInHospRecordVo inHospRecordVo : list) {
                        if (patientName.equals(inHospRecordVo.patientName)) {
                            specifyPatientList.add(inHospRecordVo);
                        }
                    }
                    if (specifyPatientList.size() == 0) {
                        ToastUtil.showShort("未查询到住院记录");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    // The cast holds because specifyPatientList was created as an ArrayList and
                    // its records are passed as Parcelable.
                    bundle.putParcelableArrayList("key2", (ArrayList<? extends Parcelable>) specifyPatientList);
                    ActivityUtil.startActivityForResult(mContext, SelectZyjlActivity.class, ZYJL_REQUEST_CODE, bundle);
                }).onFail((code, message) -> {
            ToastUtil.showLong("未查询到住院记录，请检查住院号输入是否正确");
        }).onFinish(() -> {
            dismissLoadingDialog();
        }).post(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The department name shown here is the text that isAllInfoLegal and isNextBtnClick test
        // for emptiness. A null record leaves the previous choice in place.
        if (resultCode == ZYJL_RESULT_CODE && requestCode == ZYJL_REQUEST_CODE) {
            mInHospRecordVo = data.getParcelableExtra(SelectZyjlActivity.ZYJL);
            if (mInHospRecordVo != null) {
                mZyjlTv.setText(mInHospRecordVo.departmentName);
                refreshNextBtn();
            }
        }
    }

    //每一次这几个字段有变化，都得刷新下一步按钮颜色
    final void refreshNextBtn() {
        // Uses the main color when every field passes isNextBtnClick, and the hint color
        // otherwise. The click handler still runs its own validation either way.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * Repeats the validation in isAllInfoLegal without toasts or keyboard side effects, so it can
     * run on every keystroke.
     */
    private boolean isNextBtnClick() {
        String patientName = mPatientNameEdt.getText().toString();
        if (TextUtils.isEmpty(patientName)) return false;
        String certificateType = mCertificateTypeTv.getText().toString();
        if (TextUtils.isEmpty(certificateType)) return false;
        String certificateNum = mCertificateNumEdt.getText().toString();
        if (TextUtils.isEmpty(certificateNum)) return false;
        //如果证件类型选择的是身份证
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString()))
            return false;
        String inHospNum = mInHospNumEdt.getText().toString();
        if (TextUtils.isEmpty(inHospNum)) return false;
        String zyjl = mZyjlTv.getText().toString();
        if (TextUtils.isEmpty(zyjl)) return false;
        return true;
    }
}
