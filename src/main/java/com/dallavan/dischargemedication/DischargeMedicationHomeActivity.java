/*
 * Shows a patient's discharge medication records as a list of groups, each of which expands into a
 * nested list of medication items. The organization comes from a single-org hand-off at startup,
 * or from the multi-org toolbar's default or its picker callback. The patient comes from a value
 * already held in the static DisChargeMedicationConfig, or from a picker callback. Each choice is
 * written into that config and sets a flag, and loadData sends its request only once both flags
 * are true, reading its query values back from the config. Pull-to-refresh, the error and empty
 * views, and new intents also re-run loadData. Destroying the screen notifies the module's close
 * listener, if one is set.
 */
package com.dallavan.dischargemedication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.DischargeMedicationChildVo;
import com.dallavan.dischargemedication.model.DischargeMedicationGroupVo;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.dmbaselib.http.HttpEnginer;
import com.dallavan.dmbaselib.http.exception.ApiException;
import com.dallavan.dmbaselib.utils.RxUtil;
import com.dallavan.dmcommon.activity.BaseActivity;
import com.dallavan.dmcommon.adapter.CommonAdapter;
import com.dallavan.dmcommon.adapter.ViewHolder;
import com.dallavan.dmcommon.http.BaseObserver;
import com.dallavan.dmcommon.http.ResultConverter;
import com.dallavan.dmcommon.utils.DateUtil;
import com.dallavan.dmcommon.utils.StatusBarUtil;
import com.dallavan.dmcommon.utils.ToastUtil;
import com.dallavan.dmcommon.view.swapview.LoadViewHelper;
import com.dallavan.dmcommon.view.toobar.MultiOrgToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 出院带药主界面
 */
@Route(path = "/dischargemedication/HomeActivity")
public class DischargeMedicationHomeActivity extends BaseActivity {

    private SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LoadViewHelper mLoadViewHelper;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Set to true by the single-org hand-off, by an accepted default organization, or by the
     * picker callback, and never set back to false here; together with hasSelectPatient it gates
     * loadData.
     */
    boolean hasSelectOrg;
    private boolean hasSelectPatient;
    private TextView mPatientNameTv;


    //adapter
    private List<DischargeMedicationGroupVo> mGroupVoList = new ArrayList<>();
    /**
     * Binds mGroupVoList by reference, so new results must be copied into that same list rather
     * than assigned as a new one.
     */
    CommonAdapter<DischargeMedicationGroupVo> mGroupVoAdapter;

    // 多机构选择工具栏
    MultiOrgToolBar multiOrgToolBar;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_discharge_medication;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The toolbar must be built before setClick runs, because setClick wires the organization
        // picker only when multiOrgToolBar is non-null.
        if (DisChargeMedicationConfig.getIsSingleOrg()) {
            initDefaultToolbar("出院带药");
        } else {
            // If a default organization is accepted, this calls loadData, but that call sends
            // nothing because hasSelectPatient is still false; the patient check further down
            // triggers the first real request.
            setMultiOrgSelectToolBar();
        }

        mPatientNameTv = findViewById(R.id.patient_name_tv);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.dm_swipeRL);
        mRecyclerView = (RecyclerView) findViewById(R.id.dm_Rv);
        mRefreshLayout.setColorSchemeResources(R.color.main);
        mLoadViewHelper = new LoadViewHelper(mRefreshLayout);
        mLoadViewHelper.bindRefreshLayout(mRefreshLayout);
        // The empty view reuses this same listener, so its retry also runs loadData.
        mOnRefreshListener = () -> loadData();
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        setClick();
        initAdapter();

        // In single-org mode the organization is taken once from onSignleOrganizationTransmit and
        // its code is copied into the config, where loadData reads it as hospitalCode.
        if (DisChargeMedicationConfig.getIsSingleOrg()) {//单机构不需要步骤机构
            OrganizationInfoVo orgInfoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
            DisChargeMedicationConfig.setOrgInfoVo(orgInfoVo);
            DisChargeMedicationConfig.setOrgCode(orgInfoVo.getOrgCode());
            hasSelectOrg = true;
        }
        // A patient already held in the config is shown and triggers the first load; otherwise
        // nothing loads until the user picks a patient.
        if (DisChargeMedicationConfig.getPatientInfoVo() != null){
            mPatientNameTv.setText(DisChargeMedicationConfig.getPatientInfoVo().getPatientName());
            hasSelectPatient = true;
            loadData();
        }
    }

    @Override
    public void showError() {
        // The retry click on the error view calls loadData directly.
        if (mLoadViewHelper != null)
            mLoadViewHelper.showError(v -> loadData());
    }

    public void showEmpty(){
        if (mLoadViewHelper != null)
            mLoadViewHelper.showEmpty(mOnRefreshListener);
    }

    public void restoreView(){
        if (mLoadViewHelper !=null)
            mLoadViewHelper.restore();
    }


    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the swipe spinner when a load ends, whether it was started by a pull or by code.
        if (mLoadViewHelper != null) {
            mLoadViewHelper.stopRefreshing();
        }
    }


    protected void loadData() {
        // If either the organization or the patient is missing, this method returns without
        // sending a request or changing the view.
        if (hasSelectPatient && hasSelectOrg) {
            // The endpoint depends on the user type: for HWLYY it is a REST path, and otherwise it
            // is the generic "*.jsonRequest", with the operation named in the X-Service-Method
            // header. queryType is always "2", and the patient name and ID card type and number
            // are read from the config.
            HttpEnginer.newInstance()
                    .addHeader("X-Service-Method", "getDischargeMedicationInformation")
                    .addUrl(DisChargeMedicationConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/hospitalization/getDischargeMedicationInformation" : "*.jsonRequest")
                    .addParam("hospitalCode", DisChargeMedicationConfig.getOrgCode())
                    .addParam("queryType", "2")
                    .addParam("patientName", DisChargeMedicationConfig.getPatientInfoVo().getPatientName())
                    .addParam("patientIdentityCardType", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardType())
                    .addParam("patientIdentityCardNumber", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardNumber())
                    .post(new ResultConverter<List<DischargeMedicationGroupVo>>() {
                    })
                    .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                    .subscribe(new BaseObserver<List<DischargeMedicationGroupVo>>() {
                        @Override
                        protected void onSuccess(List<DischargeMedicationGroupVo> dischargeMedicationGroupVos) {
                            // A null or empty result shows the empty view, but it does not clear
                            // mGroupVoList, so the previous groups stay in the adapter.
                            if (dischargeMedicationGroupVos == null || dischargeMedicationGroupVos.size() == 0) {
                                showEmpty();
                            } else {
                                restoreView();
                                // The list is cleared and refilled in place, so the adapter, which
                                // holds this same list, picks up the new groups.
                                mGroupVoList.clear();
                                mGroupVoList.addAll(dischargeMedicationGroupVos);
                                mGroupVoAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // Shows the API message as a toast and then switches to the error view
                            // with its retry.
                            ToastUtil.showLength(e.getMessage());
                            showError();
                        }
                    });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads each time the activity gets a new intent; this still does nothing until both
        // selections exist.
        loadData();
    }

    private void initAdapter() {

        mGroupVoAdapter = new CommonAdapter<DischargeMedicationGroupVo>(DischargeMedicationHomeActivity.this, R.layout.recycle_item_dischargemedication_group, mGroupVoList) {

            @Override
            protected void convert(ViewHolder holder, DischargeMedicationGroupVo vo, int position) {
                // Whether the child list and patient details are shown, and which arrow is
                // displayed, all come from vo.isExpanded. Because that state lives on the item, a
                // recycled row is rebound to the right state.
                holder.setVisible(R.id.child_rv, vo.isExpanded).setVisible(R.id.patient_info_ll, vo.isExpanded).setImageResource(R.id.arrow_iv, vo.isExpanded ? R.drawable.discharge_meidication_arrow_close : R.drawable.discharge_medication_arrow_open);
                holder.setText(R.id.item_hospital_name_tv, vo.getHospitalName())
                        .setText(R.id.item_time_tv, DateUtil.getYMD(vo.getOutDate()))
                        .setText(R.id.patient_sex_age_tv, vo.getPatientSexText() + " " + vo.getPatientAge())
                        .setText(R.id.inhospital_department_tv, vo.getDepartmentName())
                        .setText(R.id.out_diagnose_tv, vo.getDischargeDiagnosis());
                // A new child adapter over vo.getDetailsItems() is created on every bind and
                // attached to this row's nested RecyclerView.
                CommonAdapter<DischargeMedicationChildVo> childAdapter = new CommonAdapter<DischargeMedicationChildVo>(mContext, R.layout.recycle_item_dischargemedication_child, vo.getDetailsItems()) {
                    @Override
                    protected void convert(ViewHolder holder, DischargeMedicationChildVo vo, int i) {
                        holder.setText(R.id.medication_name_tv, vo.getItemName())
                                .setText(R.id.medication_num_tv, vo.getItemNumber())
                                .setText(R.id.medication_method_tv, vo.getUseMehod());
                    }
                };
                RecyclerView childRv = holder.getView(R.id.child_rv);
                childRv.setLayoutManager(new LinearLayoutManager(mContext));
                childRv.setAdapter(childAdapter);

                // Tapping a row flips its item's isExpanded and refreshes the whole adapter, which
                // rebinds every row, including this one.
                holder.getConvertView().setOnClickListener(view -> {
                    vo.isExpanded = !vo.isExpanded;
                    if (mGroupVoAdapter != null) {
                        mGroupVoAdapter.notifyDataSetChanged();
                    }
                });

            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(DischargeMedicationHomeActivity.this));
        mRecyclerView.setAdapter(mGroupVoAdapter);
    }


    /**
     * The organization picker is wired only in multi-org mode, while the patient picker row is
     * always wired.
     */
    private void setClick() {
        if (multiOrgToolBar != null) {
            multiOrgToolBar.getSelectOrgView().setOnClickListener(view -> {
                DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationSelect(new SelectOrganizationCallback() {
                    @Override
                    public void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfoVo) {
                        //刷新页面列表
                        multiOrgToolBar.setText(R.id.toolbar_title_tv, organizationInfoVo.getOrgName());
                        // The organization is stored in the config before loadData runs, since the
                        // request reads its code from there.
                        DisChargeMedicationConfig.setOrgInfoVo(organizationInfoVo);
                        DisChargeMedicationConfig.setOrgCode(organizationInfoVo.getOrgCode());
                        hasSelectOrg = true;
                        loadData();
                    }
                });
            });
        }
        findViewById(R.id.choose_famliy_ll).setOnClickListener(view -> {
            getSelectPatient();
        });
    }

    private void setMultiOrgSelectToolBar() {
        // Uses a dark status bar with an immersed, transparent toolbar.
        StatusBarUtil.setDarkMode(this);
        MultiOrgToolBar.Builder toolBuilder = new MultiOrgToolBar
                .Builder(this)
                .setStatusBarImmersed(true)
                .setToolBarColor(getResources().getColor(android.R.color.transparent));
        // The default organization is accepted only when it is non-null and has a non-empty code;
        // otherwise the title asks the user to choose one and hasSelectOrg stays false.
        OrganizationInfoVo organizationInfoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        if (organizationInfoVo != null && !TextUtils.isEmpty(organizationInfoVo.getOrgCode())) {
            DisChargeMedicationConfig.setOrgInfoVo(organizationInfoVo);
            DisChargeMedicationConfig.setOrgCode(organizationInfoVo.getOrgCode());
            toolBuilder.setTitle(organizationInfoVo.getOrgName());
            hasSelectOrg = true;
            loadData();
        } else {
            toolBuilder.setTitle("请选择机构");
        }
        multiOrgToolBar = toolBuilder.build();
    }

    /**
     * 获取就诊人
     */
    private void getSelectPatient() {
        // The chosen patient is saved to the config first, because loadData reads the name and ID
        // card fields from the config, not from this callback argument.
        DisChargeMedicationConfig.getInstance().getOnSelectPatientListener().onPatientSelect(new SelectPatientCallback() {
            @Override
            public void onSelectPatientReceiver(PatientInfoVo patientInfoVo) {
                DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                mPatientNameTv.setText(patientInfoVo.getPatientName());
                hasSelectPatient = true;
                loadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close listener is optional; it is called only when one has been set on the config.
        if (DisChargeMedicationConfig.getInstance().getOnCloseModuleListener() != null) {
            DisChargeMedicationConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
