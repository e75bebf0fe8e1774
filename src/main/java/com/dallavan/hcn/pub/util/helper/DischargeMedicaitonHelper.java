/*
 * Connects the discharge-medication library to this app's hospital and patient screens.
 * initDischargeMedication applies fixed settings and starts the library. init sets the token and
 * registers listeners. A select listener keeps the library's callback in a static field and opens
 * a host screen. The setDM...Callback methods later convert the host's choice and deliver it to
 * that kept callback. Unlike the check-appointment flow, there is no payment listener and no
 * default organization stored at init.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.List;

public class DischargeMedicaitonHelper {


    /**
     * Converts a family member into the library patient, reusing mpiId as the patient code.
     * certificateType must be a numeric string or Integer.parseInt throws. Without a kept
     * callback, nothing is delivered.
     */
    public static void setDMSelectPatientCallback(FamilyVo familyVo){
        PatientInfoVo patientInfoVo=new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(familyVo.certificate.certificateNo);
        patientInfoVo.setMpiId(familyVo.mpiId);

        patientInfoVo.setPatientCode(familyVo.mpiId);
        //病历卡类型与卡号为固定值
        patientInfoVo.setPatientMedicalCardType(2);
        patientInfoVo.setPatientMedicalCardNumber("A092424");

        if(mSelectPatientCallback != null){
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }
    /**
     * Set by onPatientSelect and replaced on each request.
     */
    private static SelectPatientCallback mSelectPatientCallback;


    /**
     * Set by onMultiOrganizationSelect and not cleared after delivery.
     */
    private static SelectOrganizationCallback mSelectOrganizationCallback;
    /**
     * Only notifies the pending callback; it does not make the organization the library's current
     * one, and it leaves hospitalCode unset. The context parameter is not read.
     */
    public static void setDMSelectOrganizationCallback(Context context,PMSelectHospitalVo pmSelectHospitalVo){
        OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
        organizationInfoVo.setOrgCode(pmSelectHospitalVo.orgId);
        organizationInfoVo.setOrgName(pmSelectHospitalVo.fullName);
        organizationInfoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
        organizationInfoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());
        if(mSelectOrganizationCallback!=null){
            mSelectOrganizationCallback.onSelectOrganizationReceiver(organizationInfoVo);
        }
    }



    /**
     * Same fixed settings as the check-appointment setup, applied to DisChargeMedicationConfig
     * before its init.
     */
    public static void initDischargeMedication(Application app) {
        DisChargeMedicationConfig.setBaseUrl(HttpApi.getBaseUrl());
        DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.JKCS);
        DisChargeMedicationConfig.setIsSingleOrg(false);
        DisChargeMedicationConfig.setUtype("1");
        //初始化库
        DisChargeMedicationConfig.init(app);
    }

    /**
     * Reads the access token at call time, so a repeat call refreshes it and re-registers the
     * listeners. The userinfo parameter is not read.
     */
    public static void init(final Context context, final LoginUserVo userinfo) {
        //设置token。
        DisChargeMedicationConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
        //机构选择监听
        DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                PMSelectHospitalVo hospitalVo=new PMSelectHospitalVo();
                List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
                if (!StringUtils.isEmpty(list)) {
                    hospitalVo=list.get(0);
                }
                if (hospitalVo != null) {
                    OrganizationInfoVo organizationInfoVo=new OrganizationInfoVo();
                    organizationInfoVo.setOrgCode(hospitalVo.orgId);
                    organizationInfoVo.setOrgName(hospitalVo.fullName);
                    organizationInfoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
                    organizationInfoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());
                    return organizationInfoVo;
                }
                return null;
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback) {
               mSelectOrganizationCallback=selectOrganizationCallback;
               Intent it=new Intent(context,NewPMSelectHospitalActivity.class);
                it.putExtra("type","0113");
               it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(it);
            }
        }).setOnSelectPatientListener(new OnSelectPatientListener() {
            @Override
            public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                mSelectPatientCallback=selectPatientCallback;
                Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                intent.putExtra("support", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
            @Override
            public void onCloseModule() {
                MainTabActivity.source=0;
            }
        });

    }
}
