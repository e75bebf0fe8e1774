/*
 * The home screen of the check-appointment module. It gets an organization and a patient through
 * listeners held by CheckAppointConfig, stores them there, loads server parameters into
 * Const.systemConfigMap, and shows the counts of unappointed items as badges. The flags
 * hasSelectOrg and hasSelectPatient gate the count request, so counts load only once both are
 * known, whichever comes first. hasGetSysConfig limits the parameter request to one per
 * organization. Tapping an entry sets Const.patientType and opens the outpatient or inpatient
 * screen; a GoToAppointmentEvent reloads the counts, and destroying the screen notifies the
 * module's close listener.
 */
package com.dallavan.checkappointment.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.inpatients.activity.InPatientAppointActivity;
import com.dallavan.checkappointment.model.JKCSSystemConfigVo;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.model.SystemConfigVo;
import com.dallavan.checkappointment.model.UnAppointNumVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.activity.BaseActivity;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.StatusBarUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.view.roundview.RoundTextView;
import com.dallavan.checkcommon.view.toobar.MultiOrgToolBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class.
 */
@Route(path = "/checkappointment/HomeActivity")
public class CheckAppointmentHomeActivity extends BaseActivity {
    /**
     * The view fields stay null until initView looks them up, so nothing may touch them before
     * initData has called it.
     */
    @Nullable
    private LinearLayout mOutpatientsAppointLl;
    @Nullable
    private LinearLayout mInpatientsAppointLl;
    @Nullable
    private RoundTextView mOutPatientUnAppointNumTv;
    @Nullable
    private RoundTextView mInPatientUnAppointNumTv;
    @Nullable
    private TextView mPatientNameTv;

    /**
     * Layout whose child views initView and setClick look up by id.
     */
    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_choose_famliy_checkappoint;
    }

    /**
     * Built only in multi-organization mode by setMultiOrgSelectToolBar and null in
     * single-organization mode, which is why setClick checks it before binding the picker.
     */
    @Nullable
    MultiOrgToolBar multiOrgToolBar;
    /**
     * Set when a patient comes from the config at start or from selectPatient; getUnAppointNum and
     * the inpatient entry both require it.
     */
    private boolean hasSelectPatient; //是否选择了就诊人
    boolean hasSelectOrg; //是否选择机构
    /**
     * Reset to false whenever a new organization is picked, so that organization's parameters are
     * requested again.
     */
    private boolean hasGetSysConfig; //是否获取了配置

    private void initView() {
        mOutpatientsAppointLl = findViewById(R.id.outpatients_appoint_ll);
        mInpatientsAppointLl = findViewById(R.id.inpatients_appoint_ll);
        mPatientNameTv = findViewById(R.id.patient_name_tv);
        mOutPatientUnAppointNumTv = findViewById(R.id.outpatient_unappoint_num_tv);
        mInPatientUnAppointNumTv = findViewById(R.id.inpatient_unappoint_num_tv);
    }

    /**
     * Order matters. The toolbar must exist before setClick, which binds the organization picker
     * only if multiOrgToolBar is non-null. In multi-organization mode, setMultiOrgSelectToolBar
     * calls getUnAppointNum before hasSelectPatient is set, so that call returns early and the
     * counts are requested below once a stored patient is found.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (CheckAppointConfig.getIsSingleOrg()) {
            initDefaultToolbar("检查预约");
        } else {
            setMultiOrgSelectToolBar();
        }
        initView();
        setClick();
        OrganizationInfoVo organizationInfoVo;
        // In single-organization mode the listener's organization is dereferenced directly, so the
        // listener has to return one here.
        if (CheckAppointConfig.getIsSingleOrg()) {
            organizationInfoVo = CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
            CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
            CheckAppointConfig.setOrgCode(organizationInfoVo.getOrgCode());
            hasSelectOrg = true;
            getSystemParamsConfig();
        }
        // A patient already stored in CheckAppointConfig is reused, so its name shows and the
        // counts load without a new selection.
        if (CheckAppointConfig.getPatientInfoVo() != null) {
            hasSelectPatient = true;
            mPatientNameTv.setText(CheckAppointConfig.getPatientInfoVo().getPatientName());
            getUnAppointNum();
        }

    }

    /**
     * Loads the module's system parameters for the chosen organization. Defaults are written on
     * every call, so keys are filled even if the request fails or returns nothing. hasGetSysConfig
     * makes the request run at most once per selected organization.
     */
    final void getSystemParamsConfig() {
        setDefaultSystemConfig();
        if (hasSelectOrg && !hasGetSysConfig) {
            // The flag is set before the request goes out, so a failed request is not retried for
            // the same organization. Only picking an organization again clears it.
            hasGetSysConfig = true;
            // HWLYY users call a dedicated REST path with a fixed moduleId. All other user types
            // call the generic jsonRequest endpoint with the organization code as exPropertyCode
            // and an empty moduleId.
            HttpEnginer httpEnginer = HttpEnginer.newInstance()
                    .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                    .addHeader("X-Service-Method", "queryExPropertyData")
                    .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                            "auth/sysParameter/getSysParameterList" : "*.jsonRequest");
            if (CheckAppointConfig.getTypeOfUser() != TypeOfUser.HWLYY) {
                httpEnginer.addParam("exPropertyCode", CheckAppointConfig.getOrgCode());
            }
            httpEnginer.addParam("moduleId", CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "029000" : "")
                    .post()
                    .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                    .subscribe(baseResponse -> {
                        // Both 1 and 200 count as success. The reply comes in one of two shapes:
                        // data holds parameterKey/parameterValue pairs that are copied as they
                        // are, and body holds property-code records that handleJKCSSystemConfig
                        // maps.
                        HttpBaseResultVo httpBaseResultVo = JSON.parseObject(baseResponse, HttpBaseResultVo.class);
                        if (httpBaseResultVo.code == 1 || httpBaseResultVo.code == 200) {
                            if (!TextUtils.isEmpty(httpBaseResultVo.data)) {
                                List<SystemConfigVo> systemConfigVoS = JSON.parseArray(httpBaseResultVo.data, SystemConfigVo.class);
                                if (systemConfigVoS != null && systemConfigVoS.size() > 0) {
                                    for (SystemConfigVo configVo : systemConfigVoS) {
                                        // Entries with empty values are skipped, so the default
                                        // written earlier stays in place.
                                        if (!TextUtils.isEmpty(configVo.getParameterValue())) {
                                            Const.systemConfigMap.put(configVo.getParameterKey(), configVo.getParameterValue());
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(httpBaseResultVo.body)) {
                                List<JKCSSystemConfigVo> jkcsSystemConfigVos = JSON.parseArray(httpBaseResultVo.body, JKCSSystemConfigVo.class);
                                if (jkcsSystemConfigVos != null && jkcsSystemConfigVos.size() > 0)
                                    handleJKCSSystemConfig(jkcsSystemConfigVos);
                            }
                        }
                    }, throwable -> {
                        // Errors leave the defaults in place.
                    });
        }
    }

    /**
     * Maps property codes onto the same keys that setDefaultSystemConfig fills, so both response
     * shapes end in one map. Codes not listed are ignored, and empty data keeps the default. For
     * example, a record with exPropertyCode "011203" and exPropertyData "1" replaces the
     * EA_is_charge default "0" with "1".
     */
    private void handleJKCSSystemConfig(List<JKCSSystemConfigVo> jkcsSystemConfigVos) {
        for (JKCSSystemConfigVo jkcsSystemConfigVo : jkcsSystemConfigVos) {
            if (TextUtils.isEmpty(jkcsSystemConfigVo.exPropertyData)) continue;
            switch (jkcsSystemConfigVo.exPropertyCode) {
                case "011201"://检查预约：检查预约时间范围
                    Const.systemConfigMap.put("EA_reappt_adv_lim", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011202"://检查预约：取消检查时间限制
                    Const.systemConfigMap.put("EA_cxl_appt_ddl", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011203"://检查预约：是否收费
                    Const.systemConfigMap.put("EA_is_charge", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011204"://检查预约：逾期自动取消
                    Const.systemConfigMap.put("EA_auto_cxl_lim", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011205"://检查预约：预约更新次数
                    Const.systemConfigMap.put("EA_update_Times", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011206"://检查预约：检查报到类型
                    Const.systemConfigMap.put("EA_checkin_type", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011207"://检查预约：检查报到距离要求
                    Const.systemConfigMap.put("EA_checkin_dist", jkcsSystemConfigVo.exPropertyData);
                    break;
                case "011208"://检查预约：检查报到范围
                    Const.systemConfigMap.put("EA_checkin_adv_lim", jkcsSystemConfigVo.exPropertyData);
                    break;
            }
        }
    }

    /**
     * Uses the listener's default organization only if it has a non-empty code; the title then
     * shows its name and its parameters and counts load. Otherwise the title asks the user to pick
     * an organization and hasSelectOrg stays false.
     */
    private void setMultiOrgSelectToolBar() {
        StatusBarUtil.setDarkMode(this);
        MultiOrgToolBar.Builder multiOrgToolbarBuilder = new MultiOrgToolBar.Builder(this)
                .setStatusBarImmersed(true)
                .setToolBarColor(getResources().getColor(android.R.color.transparent));
        OrganizationInfoVo organizationInfoVo = CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        if (organizationInfoVo != null && !TextUtils.isEmpty(organizationInfoVo.getOrgCode())) {
            CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
            CheckAppointConfig.setOrgCode(organizationInfoVo.getOrgCode());
            multiOrgToolbarBuilder.setTitle(organizationInfoVo.getOrgName());
            hasSelectOrg = true;
            getSystemParamsConfig();
            // This call returns early during initData because no patient flag is set yet.
            getUnAppointNum();
        } else {
            multiOrgToolbarBuilder.setTitle("请选择机构");
        }
        multiOrgToolBar = multiOrgToolbarBuilder.build();
    }

    public void setClick() {
        if (multiOrgToolBar != null) {
            // The picker is run by the host through the listener. Its callback updates the title
            // and the stored organization, including the hospital code, which is stored only on
            // this path. It then clears hasGetSysConfig so the new organization gets fresh
            // parameters and counts.
            multiOrgToolBar.getSelectOrgView().setOnClickListener(view -> CheckAppointConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationSelect(new SelectOrganizationCallback() {
                @Override
                public void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfoVo) {
                    multiOrgToolBar.setText(R.id.toolbar_title_tv, organizationInfoVo.getOrgName());
                    CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
                    CheckAppointConfig.setOrgCode(organizationInfoVo.getOrgCode());
                    CheckAppointConfig.setmHospitalCode(organizationInfoVo.getHospitalCode());
                    hasSelectOrg = true;
                    // Each selected organization loads its own configuration and counts.
                    hasGetSysConfig = false;
                    getSystemParamsConfig();
                    getUnAppointNum();
                }
            }));
        }
        // The outpatient entry checks the patient stored in the config, and in multi-organization
        // mode the stored organization code. It then records patientType 1 before opening the
        // outpatient screen.
        mOutpatientsAppointLl.setOnClickListener(v -> {
            if (CheckAppointConfig.getPatientInfoVo() == null) {
                ToastUtil.showShort("请选择就诊人");
            } else if (!CheckAppointConfig.getIsSingleOrg() && CheckAppointConfig.getOrgCode() == null) {
                ToastUtil.showShort("请选择机构");
            } else {
                Const.patientType = 1;
                startActivity(new Intent(this, OutPatientsAppointActivity.class));
            }
        });

        // The inpatient entry checks the two flags instead and records patientType 2.
        mInpatientsAppointLl.setOnClickListener(v -> {
            if (!hasSelectPatient) {
                ToastUtil.showShort("请选择就诊人");
            } else if (!hasSelectOrg) {
                ToastUtil.showShort("请选择机构");
            } else {
                Const.patientType = 2;
                startActivity(new Intent(this, InPatientAppointActivity.class));
            }
        });
        findViewById(R.id.choose_famliy_ll).setOnClickListener(v -> selectPatient());
    }

    /**
     * 选择患者点击事件
     */
    private void selectPatient() {
        // Patient choice is handed to the host's listener. The callback stores the patient, shows
        // the name and requests the counts, which load only if an organization is also set.
        CheckAppointConfig.getInstance().getOnSelectPatientListener().onPatientSelect(new SelectPatientCallback() {
            @Override
            public void onSelectPatientReceiver(PatientInfoVo patientInfoVo) {
                CheckAppointConfig.setPatientInfoVo(patientInfoVo);
                hasSelectPatient = true;
                mPatientNameTv.setText(patientInfoVo.getPatientName());
                getUnAppointNum();
            }
        });
    }

    /**
     * 获取未预约数目
     */
    final void getUnAppointNum() {
        // Without both an organization and a patient there is nothing to count; this guard also
        // makes early calls from setup and events harmless.
        if (!hasSelectOrg || !hasSelectPatient) return;
        // The stored organization code is sent as hospitalCode, together with the patient's ID
        // card type and number and appointmentSign 0.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getItemNumberInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ?
                        "auth/checkAppointment/getItemTotalByAppointmentSign" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 0)
                .post(new ResultConverter<UnAppointNumVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<UnAppointNumVo>() {
                    @Override
                    protected void onSuccess(UnAppointNumVo response) {
                        // A null response leaves the badges as they were. Otherwise a count of 3
                        // outpatient items and 0 hospitalization items shows the outpatient badge
                        // with "3" and hides the inpatient badge.
                        if (response != null) {
                            // A count of zero hides its badge.
                            mOutPatientUnAppointNumTv.setVisibility(response.getOutpatient() > 0 ? View.VISIBLE : View.GONE);
                            mOutPatientUnAppointNumTv.setText(String.valueOf(response.getOutpatient()));
                            mInPatientUnAppointNumTv.setVisibility(response.getHospitalization() > 0 ? View.VISIBLE : View.GONE);
                            mInPatientUnAppointNumTv.setText(String.valueOf(response.getHospitalization()));
                        }
                    }

                    // Failures are ignored, so the badges keep their last values.
                    @Override
                    public void onError(ApiException exception) {

                    }
                });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * 预约、改约、取消后（GoToAppointmentEvent）重新获取未预约数目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GoToAppointmentEvent event) {
        // Delivered on the main thread, so the badge views can be updated directly; it does
        // nothing until both a patient and an organization are chosen.
        getUnAppointNum();
    }

    /**
     * 给配置参数设置默认值
     */
    private void setDefaultSystemConfig() {
        // The defaults are written before every parameter request and stay whenever the server
        // omits a key or sends an empty value.
        Const.systemConfigMap.put("EA_auto_cxl_lim", "30");//检查预约：逾期自动取消
        Const.systemConfigMap.put("EA_is_charge", "0");//检查预约：是否收费
        Const.systemConfigMap.put("EA_cxl_appt_ddl", "24");//检查预约：取消检查时间限制
        Const.systemConfigMap.put("EA_reappt_adv_lim", "24");//检查预约：检查预约时间范围
        Const.systemConfigMap.put("EA_checkin_type", "1");//检查预约：检查报到类型
        Const.systemConfigMap.put("EA_checkin_adv_lim", "30");//检查预约：检查报到范围
        Const.systemConfigMap.put("EA_checkin_dist", "100");//检查预约：检查报到距离要求
        Const.systemConfigMap.put("EA_update_Times", "2");//检查预约：预约更新次数
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close listener is optional. When one is set, it is told when this home screen is
        // destroyed, after the lifecycle-bound requests above have been tied to the DESTROY event.
        if (CheckAppointConfig.getInstance().getOnCloseModuleListener() != null){
            CheckAppointConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
