/*
 * Connects the check-appointment library to this app's own hospital, patient and payment screens.
 * initCheckAppointment sets fixed library configuration and starts the library. init sets the
 * access token, seeds a default organization from visit history, and registers listeners. When the
 * library asks for a hospital or a patient, the listener keeps the library's callback in a static
 * field and opens a host screen. The two set...Callback methods are the return path: they turn a
 * host model into the library's model and hand it to the callback that was kept. Payment goes the
 * other way and rebuilds host models from the library's current organization and patient.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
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

public class CheckAppointmentHelper {

    private static boolean isFirst = true;

    /**
     * Converts a chosen family member into the library's PatientInfoVo and delivers it to the
     * callback kept by the latest onPatientSelect. certificateType must be a numeric string, so
     * "1" becomes 1; any other text makes Integer.parseInt throw NumberFormatException.
     * familyVo.certificate must not be null. If no callback has been kept yet, the converted
     * patient is dropped without error.
     */
    public static void setCheckAppointSelectPatientCallback(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(familyVo.certificate.certificateNo);
        patientInfoVo.setMpiId(familyVo.mpiId);

        if(mSelectPatientCallback != null){
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    /**
     * Set by onPatientSelect. Each new request replaces the previous callback, and the field keeps
     * its value after a delivery.
     */
    private static SelectPatientCallback mSelectPatientCallback;


    /**
     * Builds the library organization from the chosen hospital plus the currently stored longitude
     * and latitude. It then makes that organization the library's current one and notifies any
     * pending callback. The context parameter is not read.
     */
    public static void setCheckAppointSelectOrganizationCallback(Context context,PMSelectHospitalVo pmSelectHospitalVo) {
        OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
        organizationInfoVo.setOrgCode(pmSelectHospitalVo.orgId);
        organizationInfoVo.setOrgName(pmSelectHospitalVo.fullName);
        organizationInfoVo.setHospitalCode(pmSelectHospitalVo.hospitalCode);
        organizationInfoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
        organizationInfoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());

        // Stored before the callback is notified, so the library's current organization changes
        // even when no callback is pending. onPay later reads that organization through
        // getOrgInfo.
        CheckAppointConfig.setOrgInfoVo(organizationInfoVo);

        if (mSelectOrganizationCallback != null)
            mSelectOrganizationCallback.onSelectOrganizationReceiver(organizationInfoVo);

    }

    /**
     * Set by onMultiOrganizationSelect. It is replaced on each request and is not cleared after
     * delivery.
     */
    private static SelectOrganizationCallback mSelectOrganizationCallback;


    /**
     * Fixed settings: the app's HTTP base URL, user type JKCS, multi-organization mode and utype
     * "1". They are applied before CheckAppointConfig.init so the library starts with them.
     */
    public static void initCheckAppointment(Application app) {
        CheckAppointConfig.setBaseUrl(HttpApi.getBaseUrl());
        CheckAppointConfig.setTypeOfUser(TypeOfUser.JKCS);
        CheckAppointConfig.setIsSingleOrg(false);
        CheckAppointConfig.setUtype("1");

        //初始化库
        CheckAppointConfig.init(app);
    }


    /**
     * Reads the token at call time, so calling init again refreshes both the token and every
     * listener. The userinfo parameter is not read.
     */
    public static void init(final Context context, final LoginUserVo userinfo) {
        CheckAppointConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
        //默认机构：最近就诊过的第一家医院
        List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        // The default is set only when visit history has at least one hospital, and index 0 is
        // taken. With empty history the previously configured organization stays in place.
        if (!StringUtils.isEmpty(list)) {
            PMSelectHospitalVo hospitalVo = list.get(0);

            OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
            organizationInfoVo.setOrgCode(hospitalVo.orgId);
            organizationInfoVo.setOrgName(hospitalVo.fullName);
            organizationInfoVo.setHospitalCode(hospitalVo.hospitalCode);
            organizationInfoVo.setLongitude(LocalDataUtil.getInstance().getlongitude());
            organizationInfoVo.setLatitude(LocalDataUtil.getInstance().getlatitude());

            CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
        }

        //机构选择监听
        CheckAppointConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                PMSelectHospitalVo hospitalVo = null;
                List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
                if (!StringUtils.isEmpty(list)) {
                    hospitalVo = list.get(0);
                }
                if (hospitalVo != null) {
                    OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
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
                mSelectOrganizationCallback = selectOrganizationCallback;
                Intent it = new Intent(context, NewPMSelectHospitalActivity.class);
                it.putExtra("type", "0112");
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }).setOnLocationDistanceListener(new OnLocationDistanceListener() {
            @Override
            public long onLocationDistance(double lo1, double la1) {
                return 0;
            }
        }).setOnPayListener(new OnPayListener() {
            @Override
            public void onPay(PayResultCallback payResultCallback) {

                PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                pmSelectHospitalVo.orgId = CheckAppointConfig.getOrgInfo().getOrgCode();
                pmSelectHospitalVo.fullName = CheckAppointConfig.getOrgInfo().getOrgName();
                pmSelectHospitalVo.hospitalCode = CheckAppointConfig.getOrgInfo().getHospitalCode();

                FamilyVo familyVo = new FamilyVo();
                familyVo.personName = CheckAppointConfig.getPatientInfoVo().getPatientName();
                familyVo.mpiId = CheckAppointConfig.getPatientInfoVo().getMpiId();
                familyVo.certificate.certificateNo = CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber();
                familyVo.certificate.certificateType = String.valueOf(CheckAppointConfig.getPatientInfoVo().getPatientIdCardType());

                Intent intent = new Intent(context, HLWPmPayMainActivity.class);
                intent.putExtra("family", familyVo);
                intent.putExtra("hos", pmSelectHospitalVo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).setOnSelectPatientListener(new OnSelectPatientListener() {
            @Override
            public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                mSelectPatientCallback = selectPatientCallback;
                Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                intent.putExtra("support", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
            @Override
            public void onCloseModule() {
                MainTabActivity.source = 0;
            }
        });
    }
}
