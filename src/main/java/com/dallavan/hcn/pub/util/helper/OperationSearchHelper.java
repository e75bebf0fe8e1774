package com.dallavan.hcn.pub.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.callback.patient.SelectPatientCallback;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

/**
 * 手术查询模块的配置，与 CheckAppointmentHelper、DischargeMedicaitonHelper 同一做法：
 * 应用启动时 initOperationSearch 设定模块，登录用户每次进入住院服务时 init 更新 token 和监听。
 * 医院由首页入口（服务 0114）在打开模块前设定。
 */
public class OperationSearchHelper {

    /**
     * The patient chooser's pick (handed on by MainTabActivity): certificateType goes in as text,
     * mpiId as the patient code list.
     */
    public static void setOpSearchSelectPatientCallback(FamilyVo familyVo) {
        // familyVo and its certificate must be non-null; both are dereferenced without checks.
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.personName);
        patientInfoVo.setPatientIdCardType(familyVo.certificate.certificateType);
        patientInfoVo.setPatientIdCardNumber(familyVo.certificate.certificateNo);
        patientInfoVo.setMpiId(familyVo.mpiId);
        patientInfoVo.setPatientCodeList(familyVo.mpiId);
        // If the module has not asked for a patient yet, the pick is dropped.
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    /**
     * Stays null until the module first asks for a patient.
     */
    private static SelectPatientCallback mSelectPatientCallback;

    /**
     * Fixed module settings, set before init so the library starts with them. Call once during
     * application setup.
     */
    public static void initOperationSearch(Application app) {
        // The base URL is read once here. A later change to HttpApi won't reach the module.
        OpSearchConfig.setBaseUrl(HttpApi.getBaseUrl());
        OpSearchConfig.setTypeOfUser(TypeOfUser.JKCS);
        OpSearchConfig.setIsSingleOrg(false);
        OpSearchConfig.setUtype("1");
        //初始化库
        OpSearchConfig.init(app);
    }

    /**
     * Per-login setup: refreshes the token and registers the listeners again. The listeners
     * capture context to start the chooser screen.
     */
    public static void init(final Context context, final LoginUserVo userinfo) {
        //设置token
        OpSearchConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
        // Each call replaces the previous listeners. Call it after every login so the token is
        // current.
        OpSearchConfig.getInstance().setOnSelectPatientListener(new OnSelectPatientListener() {
            @Override
            public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                // Only the latest request's callback is kept. An earlier one that hasn't been
                // answered is overwritten.
                mSelectPatientCallback = selectPatientCallback;
                Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                intent.putExtra("support", true);
                // NEW_TASK lets this start from a non-activity context, such as the application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
            @Override
            public void onCloseModule() {
                // Closing the module resets MainTabActivity.source to 0.
                MainTabActivity.source = 0;
            }
        });
    }
}
