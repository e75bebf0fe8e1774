/*
 * Builds the in-hospital services menu as three rows of icon tiles, each made by createAppView
 * from a title, an icon and the Intent it launches. onCreate must obtain the inflater and run
 * findView before the three row builders, since they use both. The row builders also hand the
 * logged-in user or the access token to the operation search, discharge medication and record copy
 * modules before any tile is tapped. On a tap, those three tiles first store the current patient
 * in their module's config and set MainTabActivity.source. They then launch only after the fine
 * location permission is granted, while other tiles launch directly.
 */
package com.dallavan.hcn.pub.activity.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.dischargemedication.DischargeMedicationHomeActivity;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.newbase.CommonPictureSelectedWebActivity2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.helper.DischargeMedicaitonHelper;
import com.dallavan.hcn.pub.util.helper.OperationSearchHelper;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

import java.util.HashMap;
import java.util.Map;

public class InHosServiceMainActivity extends XBaseActivity {
    /**
     * The three tile rows, looked up in findView and filled by the matching createTopAppView
     * method.
     */
    private LinearLineWrapLayout layTopOne;
    private LinearLineWrapLayout layTopTwo;
    private LinearLineWrapLayout layTopThree;
    /**
     * Used by createAppView for every tile, so it must be set before the rows are built.
     */
    private LayoutInflater mLayoutInflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_service_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        createTopAppViewOne();
        createTopAppViewTwo();
        createTopAppViewThree();
    }



    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layTopOne = (LinearLineWrapLayout) findViewById(R.id.layTopOne);
        layTopTwo = (LinearLineWrapLayout) findViewById(R.id.layTopTwo);
        layTopThree = (LinearLineWrapLayout) findViewById(R.id.layTopThree);

    }

    void createTopAppViewOne() {
        // Each tile is a quarter of the screen width; for example, a width of 1080 pixels gives
        // 270 per tile.
        int px = AppApplication.getWidthPixels() / 4;
        layTopOne.addView(createAppView("住院预约",R.drawable.icon_zyfw_zyyy, new Intent(baseContext, HospitalizationAppointmentMainActivity.class), px));

    }

    void createTopAppViewTwo() {
        int px = AppApplication.getWidthPixels() / 4;
        layTopTwo.addView(createAppView("住院押金", R.drawable.icon_zyfw_zyyj, new Intent(baseContext, NewInhospayFeeMainActivity.class), px));
        layTopTwo.addView(createAppView("每日清单", R.drawable.icon_zyfw_fycx, new Intent(baseContext, OneDayInventoryActivity.class), px));
        // The operation search module is initialised with the logged-in user while the row is
        // built, before its tile can be tapped.
        OperationSearchHelper.init(baseContext, LocalDataUtil.getInstance().getLoginUserVo());
        layTopTwo.addView(createAppView("手术查询",R.drawable.icon_zyff_sscx, new Intent(baseContext, OperationSearchHomeActivity.class), px));
        layTopTwo.addView(createAppView("出院结算",R.drawable.icon_zyfw_cyjs, new Intent(baseContext, NewOutHosSettlementActivity.class), px));
        Map<String, Object> params = new HashMap<>();
        params.put("userId", LocalDataUtil.getInstance().getLoginUserVo().userId);
        params.put("bussType", "GOL");
        // The e-pass tile opens CommonPictureSelectedWebActivity2 with a title and a URL taken
        // from H5ParamsUtil.
        Intent intent=new Intent(this,CommonPictureSelectedWebActivity2.class);
        intent.putExtra("title","电子通行证");
        intent.putExtra("url", H5ParamsUtil.getDZTXZHlwPath());
        layTopTwo.addView(createAppView("电子通行证", R.drawable.app_icon_dztxz,intent , px));
    }
    void createTopAppViewThree() {
        int px = AppApplication.getWidthPixels() / 4;
        // As in row two, module setup happens at build time: discharge medication gets the
        // logged-in user, and record copy gets the access token.
        DischargeMedicaitonHelper.init(baseContext, LocalDataUtil.getInstance().getLoginUserVo());
        layTopThree.addView(createAppView("出院带药", R.drawable.icon_zyff_cydy, new Intent(baseContext, DischargeMedicationHomeActivity.class), px));
        BlfyConfig.getInstance().setToken(LocalDataUtil.getInstance().getAccessToken());
        layTopThree.addView(createAppView("病历复印", R.drawable.icon_zyfw_blfy, new Intent(baseContext, BlfyHomeActivity.class), px));
        Intent intent= new Intent(baseContext, OutFeeMainActivity.class);
        // The fee query tile passes flag=true to OutFeeMainActivity.
        intent.putExtra("flag",true);
        layTopThree.addView(createAppView("费用查询", R.drawable.icon_zyfw_fycx, intent, px));

    }
    View createAppView(final String title, int iconId, final Intent intent, int px) {
        // Inflated with no parent, so the layout params of the XML root are not applied; the
        // explicit params below set the tile width to px and the height to wrap content.
        LinearLayout contentView = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app_new, null);

        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(px,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);

        TextView indexText = (TextView) contentView.findViewById(R.id.indexText);
        indexText.setText(title);
        ImageView index = (ImageView) contentView.findViewById(R.id.index);
        index.setImageResource(iconId);
        contentView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A null intent only shows an in-development toast.
                if (intent != null) {
                    // The tile title doubles as the dispatch key, here and in the permission check
                    // below, so renaming a tile's label changes what a tap does.
                    // MainTabActivity.source is set to 2, 3 or 4 for discharge medication,
                    // operation search and record copy respectively.
                    if(title.equals("出院带药")){
                        MainTabActivity.source=2;
                        // The latest patient is preferred over the logged-in user; if neither
                        // exists, the module's previous patient info stays in place.
                        if (LocalDataUtil.getInstance().getLatestPatient()!=null) {
                            PatientVo patientVo=LocalDataUtil.getInstance().getLatestPatient();
                            PatientInfoVo patientInfoVo=new PatientInfoVo();
                            patientInfoVo.setPatientName(patientVo.getPersonName());
                            // A certificate type that is not a number is left unset.
                            try {
                                patientInfoVo.setPatientIdCardType(Integer.valueOf(patientVo.getCertificate().certificateType));
                            } catch (NumberFormatException e) {
                            }
                            patientInfoVo.setPatientIdCardNumber(patientVo.getCertificate().certificateNo);
                            DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                        }else if(AppApplication.userInfoVo!=null) {
                            DisChargeMedicationConfig.setPatientInfoVo(transFormFamilyToPatient(AppApplication.userInfoVo));
                        }
                    }else if(title.equals("手术查询")){
                        // The operation search model takes the certificate type as text, so
                        // nothing is parsed, and the patient's mpiId goes in as the patient code
                        // list.
                        MainTabActivity.source=3;
                        if (LocalDataUtil.getInstance().getLatestPatient()!=null) {
                            PatientVo patientVo=LocalDataUtil.getInstance().getLatestPatient();
                            com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo=new com.dallavan.operationsearch.model.PatientInfoVo();
                            patientInfoVo.setPatientName(patientVo.getPersonName());
                            patientInfoVo.setPatientIdCardType(patientVo.getCertificate().certificateType);
                            patientInfoVo.setPatientIdCardNumber(patientVo.getCertificate().certificateNo);
                            patientInfoVo.setPatientCodeList(patientVo.getMpiId());
                            OpSearchConfig.setPatientInfoVo(patientInfoVo);
                        } else if(AppApplication.userInfoVo!=null) {
                            OpSearchConfig.setPatientInfoVo(transFormFamilyToPatientO(AppApplication.userInfoVo));
                        }
                    }else if(title.equals("病历复印")){
                        MainTabActivity.source=4;
                        // A new record-copy patient is always stored as the default, even when
                        // neither the latest patient nor the logged-in user exists; in that case
                        // its fields are left at their defaults.
                        BlfyPatientVo blfyPatientVo=new BlfyPatientVo();
                        if (LocalDataUtil.getInstance().getLatestPatient()!=null) {
                            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
                            blfyPatientVo.patientName=patientVo.getPersonName();
                            // Only emptiness is checked here, and Integer.valueOf then parses the
                            // non-empty type as a decimal number; for example, "1" gives 1.
                            if (!StringUtils.isEmpty(patientVo.getCertificate().certificateType)) {
                                blfyPatientVo.patientIdentityCardType=Integer.valueOf(patientVo.getCertificate().certificateType);
                            }
                            blfyPatientVo.patientIdentityCardNumber=patientVo.getCertificate().certificateNo;
                            blfyPatientVo.patientTelephone=patientVo.getPhoneNo();
                        }else if(AppApplication.userInfoVo!=null) {
                            blfyPatientVo.patientName=AppApplication.userInfoVo.personName;
                            // This fallback checks for empty certificate fields; the latest
                            // patient's certificate type is checked for emptiness too.
                            if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                                blfyPatientVo.patientIdentityCardType = Integer.valueOf(AppApplication.userInfoVo.certificate.certificateType);
                            }
                            if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                                blfyPatientVo.patientIdentityCardNumber = AppApplication.userInfoVo.certificate.certificateNo;
                            }
                            blfyPatientVo.patientTelephone=AppApplication.userInfoVo.phoneNo;
                        }
                        BlfyConfig.getInstance().setDefaultPatient(blfyPatientVo);
                    }
                    // The patient config and source are set before the permission prompt, so they
                    // stay updated even if location permission is denied. On grant the tile's
                    // intent is started; otherwise a failure toast is shown.
                    if(title.equals("手术查询")||title.equals("病历复印")||title.equals("出院带药")) {
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe(b -> {
                                    if (b) {
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showShort("定位功能权限获取失败");
                                    }
                                });
                    }else{
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(InHosServiceMainActivity.this, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The click effect is added after the listener, and the finished tile is returned for the
        // caller to add to its row.
        EffectUtil.addClickEffect(contentView);
        return contentView;
    }
    /**
     * Converts the logged-in user for discharge medication. An empty certificate type is left
     * unset; parseInt throws on a non-numeric one.
     */
    final PatientInfoVo transFormFamilyToPatient(UserInfoVo object) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(object.personName);
        if (!StringUtils.isEmpty(object.certificate.certificateType)) {
            patientInfoVo.setPatientIdCardType(Integer.parseInt(object.certificate.certificateType));
        }
        patientInfoVo.setPatientIdCardNumber(object.certificate.certificateNo);
        return patientInfoVo;
    }
    /**
     * The operation search counterpart of transFormFamilyToPatient: the certificate type stays as
     * text and the user's mpiId becomes the patient code list, so no parsing happens here.
     */
    final com.dallavan.operationsearch.model.PatientInfoVo transFormFamilyToPatientO(UserInfoVo object) {
        com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
        patientInfoVo.setPatientName(object.personName);
        patientInfoVo.setPatientIdCardType(object.certificate.certificateType);
        patientInfoVo.setPatientIdCardNumber(object.certificate.certificateNo);
        patientInfoVo.setPatientCodeList(object.mpiId);
        return patientInfoVo;
    }

}
