/*
 * Describes one hospital service and turns its serviceCode into two things: an icon resource,
 * through drawableId, and a screen launch, through startActivityByCode. Most codes only start an
 * activity. Codes 0112, 0113, 0114 and 0117 first write the hospital from hotHospitalVo, and a
 * patient when one is found, into their module's config, then set MainTabActivity.source and start
 * that module's home screen. The patient is LocalDataUtil's latest patient when there is one;
 * otherwise it comes from AppApplication.userInfoVo, converted by one of the three private
 * transFormFamilyToPatient methods, or inline for 0117. Every launch goes through
 * AppContext.getContext() with FLAG_ACTIVITY_NEW_TASK.
 */
package com.dallavan.hcn.pub.model.app.map;

import android.content.Intent;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.dischargemedication.DischargeMedicationHomeActivity;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberH5Activity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.HealthCardMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity1;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * Function : 医院服务Vo
 */
public class HosServiceVo extends BaseVo {

    public int id;
    /**
     * Both drawableId and startActivityByCode switch on this four-digit code. It is compared as a
     * string, so "0101" matches but "101" does not.
     */
    public String serviceCode;
    public String serviceDesc;
    public String serviceGuide;
    public String serviceId;
    public String serviceName;
    public String serviceType;
    /**
     * When non-empty, this overrides hotHospitalVo.orgId, but only for codes 0101 and 0104. Codes
     * 0112, 0113, 0114 and 0117 always take the id from hotHospitalVo.
     */
    public String orgId;
    public String mainFlag;
    public String objectType;
    public String effectiveFlag;
    public String cloudId;

    public String feeOwnerType;  // 1 为线下 2为线上

    public String objectId;

    /**
     * serviceCode 对应的图片
     */
    public int drawableId(){
        // A null or empty code gives 0, which Android never uses as a resource id.
        if (StringUtil.isEmpty(serviceCode)) {
            return 0;
        }
        // The fifteen codes listed here are the same fifteen that startActivityByCode handles, so
        // a new service needs a case in both switches.
        switch (serviceCode){
            case "0101": // 预约挂号
                return R.drawable.icon_index_yygh;
            case "0102": // 候诊排队
                return R.drawable.icon_index_pdjh;
            case "0103": //住院预缴
                return R.drawable.icon_zyfw_zyyj;
            case "0104": //报告查询
                return R.drawable.icon_index_bgcx;
            case "0107": //签到取号
                return R.drawable.icon_index_qdqh;
            case "0108": //门诊缴费
                return R.drawable.icon_index_zjzf;
            case "0109": //电子就诊卡
                return R.drawable.icon_index_dzjkk;
            case "0111": //住院预约
                return R.drawable.icon_zyfw_zyyy;
            case "0112": //检查预约
                return R.drawable.icon_index_jcyy;
            case "0113": //出院打印
                return R.drawable.icon_zyff_cydy;
            case "0114": //手术查询
                return R.drawable.icon_zyff_sscx;
            case "0115": //出院结算
                return R.drawable.icon_zyfw_cyjs;
            case "0116": //当日清单
                return R.drawable.icon_zyfw_fycx;
            case "0117": //云病历
                return R.drawable.icon_zyfw_blfy;
            case "0121": //视频问诊
                return R.drawable.index_icon_hlwyy2;
            // Any other non-empty code, such as "0110", still gets this generic icon, even though
            // startActivityByCode opens nothing for it.
            default:
                return R.drawable.icon_dzjjk_jyjl;
        }
    }

    /**
     * Opens the screen for serviceCode. A null or empty code, or an unlisted one, does nothing.
     * hotHospitalVo must be non-null for codes 0101, 0104, 0112, 0113, 0114 and 0117, which read
     * the hospital from it. The other codes ignore it.
     */
    public void startActivityByCode(final HotHospitalVo hotHospitalVo){
        if (StringUtil.isEmpty(serviceCode)) {
            return ;
        }
        switch (serviceCode){
            case "0101": // 预约挂号
                // Carries the hospital to DeptInHosActivity1 under the extra key
                // "PMSelectHospitalVo". Its avatarField is filled from hotHospitalVo.fileId.
                PMSelectHospitalVo selectHospitalVo = new PMSelectHospitalVo();
                // intent is declared in this case, but the whole switch body is one scope, so
                // later cases reassign it rather than declare their own. Code 0102 uses a separate
                // intent1.
                Intent intent = new Intent(AppContext.getContext(), DeptInHosActivity1.class);
                // Android requires this flag when an activity is started from a context that is
                // not an Activity. Every launch in this method adds it, because each goes through
                // AppContext.getContext().
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The hospital id is this service's own orgId when it has one (a hospital's service
                // list), else hotHospitalVo's (the home tiles); the rest is hotHospitalVo's.
                selectHospitalVo.orgId = StringUtil.isEmpty(this.orgId) ? hotHospitalVo.orgId : this.orgId;
                // Only orgId has the this.orgId fallback. Name, address, level and avatar always
                // come from hotHospitalVo, so when this.orgId is set, the id and these details can
                // come from different records.
                selectHospitalVo.fullName = hotHospitalVo.fullName;
                selectHospitalVo.address = hotHospitalVo.address;
                selectHospitalVo.level = hotHospitalVo.level;
                selectHospitalVo.avatarField = hotHospitalVo.fileId;
                intent.putExtra("PMSelectHospitalVo", selectHospitalVo);
                AppContext.getContext().startActivity(intent);
                break;
            case "0102": // 候诊排队
                // Codes 0102, 0103, 0107, 0108, 0109, 0111, 0115, 0116 and 0121 start their screen
                // with no extras and read nothing from this record or from hotHospitalVo.
                Intent intent1 = new Intent(AppContext.getContext(), QueueMainActivity1.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent1);
                break;
            case "0103": //住院预缴
                intent = new Intent(AppContext.getContext(), NewInhospayFeeMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0104": //报告查询
                intent = new Intent(AppContext.getContext(), ReportMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseMainOrg org = new BaseMainOrg();
                // Uses the same orgId choice as code 0101, but copies only fullName, and passes
                // the BaseMainOrg under the key "data".
                org.orgId = StringUtil.isEmpty(this.orgId) ? hotHospitalVo.orgId : this.orgId;
                org.fullName = hotHospitalVo.fullName;
                intent.putExtra("data", org);
                AppContext.getContext().startActivity(intent);
                break;
            case "0107": //签到取号
                intent = new Intent(AppContext.getContext(), SignTakeNumberH5Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0108": //门诊缴费
                intent = new Intent(AppContext.getContext(), PmPayMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0109": //电子就诊卡
                intent = new Intent(AppContext.getContext(), HealthCardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0111": //住院预约
                intent = new Intent(AppContext.getContext(), HospitalizationAppointmentMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0112": //检查预约
                // The anonymous listener captures the final hotHospitalVo and builds a fresh
                // OrganizationInfoVo each time it is called. The longitude and latitude are
                // therefore read from LocalDataUtil at that moment, not when the listener is set.
                CheckAppointConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
                    @Override
                    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        OrganizationInfoVo infoVo = new OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        infoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
                        infoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {

                    }
                });
                // Only this code initialises CheckAppointmentHelper, with the logged-in user from
                // LocalDataUtil, and it does so before the patient is set.
                CheckAppointmentHelper.init(AppContext.getContext(), LocalDataUtil.getInstance().getLoginUserVo());
                //就诊人
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
                    PatientInfoVo patientInfoVo = new PatientInfoVo();
                    patientInfoVo.setPatientName(latestPatient.getPersonName());
                    // getCertificate() must be non-null, and certificateType must hold a decimal
                    // integer because Integer.valueOf parses it.
                    patientInfoVo.setPatientIdCardType(Integer.valueOf(latestPatient.getCertificate().certificateType));
                    patientInfoVo.setPatientIdCardNumber(latestPatient.getCertificate().certificateNo);
                    patientInfoVo.setMpiId(latestPatient.getMpiId());
                    CheckAppointConfig.setPatientInfoVo(patientInfoVo);
                } else if(AppApplication.userInfoVo != null){
                    CheckAppointConfig.setPatientInfoVo(transFormFamilyToPatient1(AppApplication.userInfoVo));
                }
                // Sets 1 for this module. Codes 0113, 0114 and 0117 set 2, 3 and 4, and every
                // other code leaves the value unchanged.
                MainTabActivity.source = 1;
                intent = new Intent(AppContext.getContext(), CheckAppointmentHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0113": //出院打印
                // The discharge module has its own listener and model classes with the same simple
                // names, so they are written fully qualified. The listener works as in code 0112.
                DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener() {
                    @Override
                    public com.dallavan.dischargemedication.model.OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        com.dallavan.dischargemedication.model.OrganizationInfoVo infoVo = new com.dallavan.dischargemedication.model.OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        infoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
                        infoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback callback) {

                    }
                });
                MainTabActivity.source = 2;
                //就诊人
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
                    com.dallavan.dischargemedication.model.PatientInfoVo patientInfoVo = new com.dallavan.dischargemedication.model.PatientInfoVo();
                    patientInfoVo.setPatientName(latestPatient.getPersonName());
                    // Unlike code 0112, no MPI id is passed to this module.
                    patientInfoVo.setPatientIdCardType(Integer.valueOf(latestPatient.getCertificate().certificateType));
                    patientInfoVo.setPatientIdCardNumber(latestPatient.getCertificate().certificateNo);
                    DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                } else if(AppApplication.userInfoVo != null){
                    DisChargeMedicationConfig.setPatientInfoVo(transFormFamilyToPatient(AppApplication.userInfoVo));
                }
                intent = new Intent(AppContext.getContext(), DischargeMedicationHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0114": //手术查询
                // Follows the same listener pattern as code 0112, using the operation-search
                // module's own types.
                OpSearchConfig.getInstance().setOnSelectOrganizationListener(new com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener() {
                    @Override
                    public com.dallavan.operationsearch.model.OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        com.dallavan.operationsearch.model.OrganizationInfoVo infoVo = new com.dallavan.operationsearch.model.OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        infoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
                        infoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback callback) {

                    }
                });
                MainTabActivity.source = 3;
                //就诊人
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
                    com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
                    patientInfoVo.setPatientName(latestPatient.getPersonName());
                    // This module takes certificateType as the raw string, so nothing is parsed
                    // here. The MPI id goes into patientCodeList.
                    patientInfoVo.setPatientIdCardType(latestPatient.getCertificate().certificateType);
                    patientInfoVo.setPatientIdCardNumber(latestPatient.getCertificate().certificateNo);
                    patientInfoVo.setPatientCodeList(latestPatient.getMpiId());
                    OpSearchConfig.setPatientInfoVo(patientInfoVo);
                } else if(AppApplication.userInfoVo != null){
                    OpSearchConfig.setPatientInfoVo(transFormFamilyToPatientO(AppApplication.userInfoVo));
                }
                intent = new Intent(AppContext.getContext(), OperationSearchHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0115": //出院结算
                intent = new Intent(AppContext.getContext(), NewOutHosSettlementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0116": //当日清单
                intent = new Intent(AppContext.getContext(), OneDayInventoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0117": //云病历
                // Writes the access token and the hospital from hotHospitalVo (never this.orgId)
                // to BlfyConfig before the patient. setHospitalCode returns an object on which
                // setHospitalName is chained.
                BlfyConfig.getInstance().setToken(LocalDataUtil.getInstance().getAccessToken());
                BlfyConfig.getInstance().setHospitalCode(hotHospitalVo.orgId).setHospitalName(hotHospitalVo.fullName);
                MainTabActivity.source = 4;
                // This object is created even when there is neither a latest patient nor a
                // logged-in user. In that case setDefaultPatient receives it with every field left
                // at its default.
                BlfyPatientVo blfyPatientVo = new BlfyPatientVo();
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
                    blfyPatientVo.patientName = latestPatient.getPersonName();
                    blfyPatientVo.patientIdentityCardType = Integer.valueOf(latestPatient.getCertificate().certificateType);
                    blfyPatientVo.patientIdentityCardNumber = latestPatient.getCertificate().certificateNo;
                    blfyPatientVo.patientTelephone = latestPatient.getPhoneNo();
                } else if(AppApplication.userInfoVo != null){
                    blfyPatientVo.patientName = AppApplication.userInfoVo.personName;
                    // This fallback parses certificateType only when it is non-empty, so an empty
                    // type leaves patientIdentityCardType unset. The certificate object itself
                    // must still be non-null.
                    if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                        blfyPatientVo.patientIdentityCardType = Integer.valueOf(AppApplication.userInfoVo.certificate.certificateType);
                    }
                    if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                        blfyPatientVo.patientIdentityCardNumber = AppApplication.userInfoVo.certificate.certificateNo;
                    }
                    blfyPatientVo.patientTelephone = AppApplication.userInfoVo.phoneNo;
                }
                BlfyConfig.getInstance().setDefaultPatient(blfyPatientVo);
                intent = new Intent(AppContext.getContext(), BlfyHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            case "0121": //视频问诊
                intent = new Intent(AppContext.getContext(), OnLineConsultMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the discharge module's patient from the logged-in user: the name, the certificate
     * type parsed with Integer.parseInt, and the number, with no MPI id. familyMemberVo and its
     * certificate must be non-null.
     */
    private com.dallavan.dischargemedication.model.PatientInfoVo transFormFamilyToPatient(UserInfoVo familyMemberVo) {
        com.dallavan.dischargemedication.model.PatientInfoVo patientInfoVo = new com.dallavan.dischargemedication.model.PatientInfoVo();
        patientInfoVo.setPatientName(familyMemberVo.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(familyMemberVo.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(familyMemberVo.certificate.certificateNo);
        return patientInfoVo;
    }

    /**
     * Builds the operation-search version. The certificate type stays a string and mpiId fills
     * patientCodeList, the same way code 0114 fills them from a latest patient.
     */
    private com.dallavan.operationsearch.model.PatientInfoVo transFormFamilyToPatientO(UserInfoVo familyMemberVo) {
        com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
        patientInfoVo.setPatientName(familyMemberVo.personName);
        patientInfoVo.setPatientIdCardType(familyMemberVo.certificate.certificateType);
        patientInfoVo.setPatientIdCardNumber(familyMemberVo.certificate.certificateNo);
        patientInfoVo.setPatientCodeList(familyMemberVo.mpiId);
        return patientInfoVo;
    }

    /**
     * Builds the check-appointment version used by code 0112. It parses certificateType as
     * transFormFamilyToPatient does and also sets mpiId.
     */
    private PatientInfoVo transFormFamilyToPatient1(UserInfoVo familyMemberVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyMemberVo.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(familyMemberVo.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(familyMemberVo.certificate.certificateNo);
        patientInfoVo.setMpiId(familyMemberVo.mpiId);
        return patientInfoVo;
    }
}
