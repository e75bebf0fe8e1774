/*
 * Shows the inpatient appointment state for one patient at one hospital, picking one of four
 * fragments for the main container from chained server lookups. onCreate resolves a default
 * hospital and patient, then starts GetAppointmentDataTask. That task may hand off to
 * GetElectronicResidentCardInfoTask, which may in turn hand off to SupportPaperVerifyDataTask. All
 * of them read the shared fields pmSelectHospitalVo and mCurrentUserInfoVo from a background
 * thread. A hospital broadcast (through changeOrg) or a PatientEvent updates those fields and
 * restarts the chain. onDestroy cancels the tasks and unregisters the receiver and the EventBus
 * subscription.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 住院预约证主页面
 */

public class HospitalizationAppointmentMainActivity extends BaseActivity {
    private TextView mHospitalizationAppointmentUserName;
    private TextView mHospitalizationAppointmentIdCard;
    private TextView mHospitalizationAppointmentChangeUser;
    private TextView mTvHospitalName;
    private RelativeLayout mRlSelectHospital;
    private ImageView iv_back;
    /**
     * The patient whose appointment is shown. It is set in fillDefaultData and replaced in
     * onChangePatient. Its certificate must be non-null, because the ID-card label and the
     * electronic-card request both read certificate fields.
     */
    private UserInfoVo mCurrentUserInfoVo;

    /**
     * These references exist so onDestroy can cancel the tasks. Each rerun overwrites the matching
     * field with the newest instance.
     */
    private GetAppointmentDataTask mGetAppointmentDataTask;
    private GetElectronicResidentCardInfoTask mGetElectronicResidentCardInfoTask;
    private SupportPaperVerifyDataTask mSupportPaperVerifyDataTask;

    /**
     * Request code passed to startActivityForResult when checkGps opens the system location
     * settings.
     */
    private static final int GPS_SETTING = 1;
    /**
     * initBroadcastReceiver passes this flag to the flags overload of registerReceiver on API
     * level 33 and above.
     */
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;
    private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;
    /**
     * Written by the location callback in checkGps and sent as coordinates by SearchTask.
     */
    double mLatitude;//纬度
    double mLongitude;//经度

    /**
     * The selected hospital. It can stay null when there is no visit history and no orgId/orgName
     * extras. Tasks that need an orgId then send an empty string, or omit the key.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before fillDefaultData and setClick use them.
        findView();
        fillDefaultData();
        setClick();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The first lookup uses the hospital and patient that fillDefaultData just resolved.
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
        // Later hospital choices arrive through this receiver, which calls changeOrg to rerun the
        // lookup.
        initBroadcastReceiver();

    }

    private void fillDefaultData() {
        // Both the patient and the hospital extras are optional. The fallbacks are
        // getDefaultUserInfo and the visit history.
        UserInfoVo mDefaultPatientInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfoVo");
        String orgId = getIntent().getStringExtra("orgId");
        String orgName = getIntent().getStringExtra("orgName");
        // The first entry of the stored visit history becomes the default hospital.
        List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(list)) {
            pmSelectHospitalVo = list.get(0);
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        } else {
            // startActivity gives no result back here. This screen learns of a chosen hospital
            // through broadcastReceiver.
            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0111");
            startActivity(intent);
        }
        // Explicit extras override the history entry, but only when both are non-empty. For
        // example, orgId and orgName both set creates a new vo holding just those two fields. If
        // orgName is missing, the history choice (or null) stays.
        if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(orgName)) {
            pmSelectHospitalVo = new PMSelectHospitalVo();
            pmSelectHospitalVo.orgId = orgId;
            pmSelectHospitalVo.fullName = orgName;
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        }
        if (mDefaultPatientInfo != null)
            mCurrentUserInfoVo = mDefaultPatientInfo;
        else
            mCurrentUserInfoVo = getDefaultUserInfo();


        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        // CommonUtil.getCardStr formats the certificate number for display, so the patient must
        // carry a certificate.
        String cardNo = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardNo);
    }

    private void setClick() {
        // Tapping the hospital row opens the same picker, with type "0111", that fillDefaultData
        // opens when there is no history.
        mRlSelectHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0111");
                startActivity(intent);
            }
        });
        mHospitalizationAppointmentChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current hospital and service code go to the patient picker. This screen
                // picks up a new patient from a PatientEvent in onChangePatient.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0111");
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void findView() {
        mTvHospitalName = findViewById(R.id.tv_hospital_name);
        mRlSelectHospital = findViewById(R.id.rl_select_hospital);
        iv_back = findViewById(R.id.iv_back);
        mHospitalizationAppointmentUserName = findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = findViewById(R.id.hospitalization_appointment_change_user);
    }


    /**
     * Reacts to a single action. A missing or differently typed "orgVo" extra fails the instanceof
     * test and is ignored. A null extra fails it too, so no null hospital is assigned.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                Object orgVo = intent.getSerializableExtra("orgVo");
                if (!(orgVo instanceof PMSelectHospitalVo)) {
                    return;
                }
                pmSelectHospitalVo = (PMSelectHospitalVo) orgVo;
                mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };


    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // On API level 33 and above, registration uses the not-exported flag. Older levels fall
        // back to the four-argument form, which guards the receiver with a permission string
        // derived from the package name.
        if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
            registerReceiver(broadcastReceiver, filter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        PatientVo vo = event.getPatientVo();
        FamilyVo patientVo = new FamilyVo();
        patientVo.personName = vo.getPersonName();
        patientVo.mpiId = vo.getMpiId();
        patientVo.sex = vo.getSex();
        patientVo.dob = vo.getDob();
        patientVo.certificate = vo.getCertificate();
        patientVo.phoneNo = vo.getPhoneNo();
        patientVo.setRelation(vo.getRelation());
        mCurrentUserInfoVo = patientVo;
        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        String cardNo = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardNo);
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
    }

    /**
     * First step of the lookup chain. It asks the appointment service whether an appointment
     * exists for orgId plus mpiId, then decides which fragment to show or whether to fall through
     * to the electronic-card lookup.
     */
    private class GetAppointmentDataTask extends AsyncTask<Void, Void, ResultModel<HospitalizationAppointmentInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalizationAppointmentInfo> doInBackground(Void... params) {
            // Every request here wraps its arguments in a one-element list holding one map, the
            // shape HttpApi.parserData and parserArray are given.
            List<Object> pmParams = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            // A null hospital still sends the orgId key, with an empty value.
            if (pmSelectHospitalVo != null)
                paramsMap.put("orgId", pmSelectHospitalVo.orgId);
            else
                paramsMap.put("orgId", "");
            paramsMap.put("mpiId", mCurrentUserInfoVo.mpiId);
            pmParams.add(paramsMap);
            return HttpApi.parserData(HospitalizationAppointmentInfo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "isExistAppointment", pmParams);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalizationAppointmentInfo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Decision trace: recordId 0 chains to the electronic-card query. Otherwise status
            // "01" shows the reservation fragment and status "02" shows the confirmed fragment.
            // Any other status also chains to the card query. A successful response with null data
            // changes nothing beyond closing the dialog.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        HospitalizationAppointmentInfo hospitalizationAppointmentInfo = result.data;

                        if (hospitalizationAppointmentInfo.getRecordId() == 0) {
                            //未预约，跳转到查询电子入院证接口
                            mGetElectronicResidentCardInfoTask = new GetElectronicResidentCardInfoTask();
                            mGetElectronicResidentCardInfoTask.execute();
                            return;
                        }

                        // The reservation fragment gets the appointment, the patient and the
                        // hospital, plus a card-info object.
                        if ("01".equals(hospitalizationAppointmentInfo.getStatus())) {
                            //判断状态跳转
                            FragmentManager manager = getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            HospitalizationAppointmentReservationFragment hospitalizationAppointmentReservationFragment = new HospitalizationAppointmentReservationFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo", hospitalizationAppointmentInfo);
                            bundle.putSerializable("UserInfo", mCurrentUserInfoVo);
                            bundle.putSerializable("PMSelectHospitalVo", pmSelectHospitalVo);
                            // Builds an ElectronicResidentCardInfo from the appointment's own
                            // fields. The reservation fragment thus receives the same
                            // "ElectronicResidentCardInfo" argument the electronic-card path
                            // supplies, without a second request.
                            ElectronicResidentCardInfo info = new ElectronicResidentCardInfo();
                            info.setDeptCode(hospitalizationAppointmentInfo.getDeptCode());
                            info.setHospitalProveCode(hospitalizationAppointmentInfo.getHospitalProveCode());
                            info.setProveDate(hospitalizationAppointmentInfo.getProveDate());
                            info.setDoctorName(hospitalizationAppointmentInfo.getDoctorName());
                            info.setDoctorCode(hospitalizationAppointmentInfo.getDoctorCode());
                            info.setAppointmentType(hospitalizationAppointmentInfo.getAppointmentType());
                            info.setDiagnosis(hospitalizationAppointmentInfo.getDiagnosis());

                            bundle.putSerializable("ElectronicResidentCardInfo", info);
                            hospitalizationAppointmentReservationFragment.setArguments(bundle);
                            transaction.replace(R.id.main_container, hospitalizationAppointmentReservationFragment);
                            // commitAllowingStateLoss lets the transaction go through when
                            // onPostExecute runs after the activity has saved its state, which
                            // would make a plain commit throw.
                            transaction.commitAllowingStateLoss();
                        } else if ("02".equals(hospitalizationAppointmentInfo.getStatus())) {
                            FragmentManager manager = getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            HospitalizationAppointmentConfirmedFragment hospitalizationAppointmentConfirmedFragment = new HospitalizationAppointmentConfirmedFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo", hospitalizationAppointmentInfo);
                            hospitalizationAppointmentConfirmedFragment.setArguments(bundle);
                            transaction.replace(R.id.main_container, hospitalizationAppointmentConfirmedFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            // A record whose status matches neither value is handled like no
                            // record: the electronic admission card is queried.
                            mGetElectronicResidentCardInfoTask = new GetElectronicResidentCardInfoTask();
                            mGetElectronicResidentCardInfoTask.execute();
                        }
                    }
                } else {
                    // For a non-success status, the server's message is shown through the
                    // ResultModel helper.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Desc  获取就诊人信息
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            // The request carries a single boolean argument. The bottom dialog opens only for a
            // non-empty list, and an empty list produces no message.
            List<Object> pmParams = new ArrayList<>();
            pmParams.add(true);
            return HttpApi.parserArray(FamilyVo.class,
                    "*.jsonRequest",
                    "hcn.person",
                    "getFamilyMemberList",
                    pmParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0)
                        ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentMainActivity.this, result.list);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step of the chain. It queries the electronic admission proof by hospital code and the
     * patient's certificate. A non-empty proof code shows the card fragment, an empty code moves
     * on to the paper-verification check, and a failed status shows the empty fragment.
     */
    private class GetElectronicResidentCardInfoTask extends AsyncTask<Void, Void, ResultModel<ElectronicResidentCardInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ElectronicResidentCardInfo> doInBackground(Void... params) {
            List<Object> pmParams = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            // This service names the hospital key "hospitalCode" but fills it with the same orgId,
            // or with an empty string when no hospital is selected.
            if (pmSelectHospitalVo != null)
                paramsMap.put("hospitalCode", pmSelectHospitalVo.orgId);
            else
                paramsMap.put("hospitalCode", "");
            // Both certificate fields are read on the background thread, so certificate must be
            // non-null here too.
            paramsMap.put("certificateType", mCurrentUserInfoVo.certificate.certificateType);
            paramsMap.put("certificateNo", mCurrentUserInfoVo.certificate.certificateNo);
            pmParams.add(paramsMap);
            return HttpApi.parserData(ElectronicResidentCardInfo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getElectronicProof", pmParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ElectronicResidentCardInfo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ElectronicResidentCardInfo electronicResidentCardInfo = result.data;
                        // The card fragment is chosen only when a proof code is present. Null or
                        // empty codes go to SupportPaperVerifyDataTask.
                        if (!TextUtils.isEmpty(electronicResidentCardInfo.getHospitalProveCode())) {
                            FragmentManager manager = getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            HospitalizationAppointmentElectronicCardFragment hospitalizationAppointmentElectronicCardFragment = new HospitalizationAppointmentElectronicCardFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ElectronicResidentCardInfo", electronicResidentCardInfo);
                            bundle.putSerializable("UserInfo", mCurrentUserInfoVo);
                            bundle.putSerializable("PMSelectHospitalVo", pmSelectHospitalVo);
                            hospitalizationAppointmentElectronicCardFragment.setArguments(bundle);
                            transaction.replace(R.id.main_container, hospitalizationAppointmentElectronicCardFragment);
                            transaction.commitAllowingStateLoss();
                        } else {
                            mSupportPaperVerifyDataTask = new SupportPaperVerifyDataTask();
                            mSupportPaperVerifyDataTask.execute();
                        }
                    } else {
                        // A successful status with no data shows the server message and leaves the
                        // container as it was.
                        ToastUtils.showMessage(baseContext, result.message);
                    }
                } else {
                    // Unlike the other tasks, a non-success status here shows the empty fragment
                    // for the current patient rather than a toast.
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    HospitalizationAppointmentEmptyFragment hospitalizationAppointmentEmptyFragment = new HospitalizationAppointmentEmptyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("UserInfo", mCurrentUserInfoVo);
                    hospitalizationAppointmentEmptyFragment.setArguments(bundle);
                    transaction.replace(R.id.main_container, hospitalizationAppointmentEmptyFragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }

    /**
     * Last step of the chain. It asks whether the hospital accepts a paper admission certificate,
     * and shows the empty fragment when the answer is "1".
     */
    private class SupportPaperVerifyDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> pmParams = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            // With no hospital selected, the orgId key is left out entirely rather than sent
            // empty.
            if (pmSelectHospitalVo != null)
                paramsMap.put("orgId", pmSelectHospitalVo.orgId);
            pmParams.add(paramsMap);
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "isSupportPaperVerify", pmParams);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The data must equal the string "1". Any other value, including null, shows
                    // the unsupported toast and no fragment.
                    if ("1".equals(result.data)) {
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        HospitalizationAppointmentEmptyFragment hospitalizationAppointmentEmptyFragment = new HospitalizationAppointmentEmptyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("UserInfo", mCurrentUserInfoVo);
                        hospitalizationAppointmentEmptyFragment.setArguments(bundle);
                        transaction.replace(R.id.main_container, hospitalizationAppointmentEmptyFragment);
                        transaction.commitAllowingStateLoss();
                    } else {
                        ToastUtils.showMessage(HospitalizationAppointmentMainActivity.this, "不支持纸质住院证");
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queries organisations for the stored coordinates and service code "0103", asking for page 1
     * with page size 1. The first returned entry becomes the selected hospital unless it matches
     * the current one. No loading dialog is shown.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> pmParams = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("pageNo", "1");
            paramsMap.put("pageSize", "1");
            paramsMap.put("longitude", mLongitude);
            paramsMap.put("keyWord", "");
            paramsMap.put("tenantId", "hcn.baoshihua");
            paramsMap.put("latitude", mLatitude);
            paramsMap.put("serviceCode", "0103");
            pmParams.add(paramsMap);
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", pmParams);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // An identical orgId leaves everything as it is. A different one replaces
                        // pmSelectHospitalVo and the label, but does not rerun the appointment
                        // lookup the way changeOrg does.
                        if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                            return;
                        }
                        pmSelectHospitalVo = result.list.get(0);
                        mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                    } else {
                        // An empty list shows the server message. A non-success status shows
                        // nothing.
                        ToastUtils.showMessage(baseContext, result.message);
                    }
                }
            } else {
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }

    /**
     * Locates the device and then starts SearchTask. From API level 23, a disabled GPS first
     * triggers a dialog that can open the location settings. Below 23, that check is skipped and
     * it goes straight to the permission check.
     */
    private void checkGps() {
        //android M及以上的版本
        if (Build.VERSION.SDK_INT >= 23) {
            //判断gps是否开启
            if (!AppUtil.isGpsEnabled()) {
                showDialog("位置授权", "健康通申请以下权限:\n 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打开定位设置页面
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The GPS_SETTING request code is what a returning settings screen would
                        // carry.
                        startActivityForResult(intent, GPS_SETTING);
                    }
                }, null);
            } else {
                //检查定位权限
                if (PermissionUtil.checkLocationPermission(baseContext)) {
                    PositionUtil positionUtil = new PositionUtil(baseContext);
                    positionUtil.setCallback(new PositionUtil.positionCallback() {

                        @Override
                        public void getPoi(List<Poi> list) {
                        }

                        @Override
                        public void getLatitudeAndLLongitude(double lat, double log) {
                            Logger.i("经纬度(" + lat + "，" + log + "）");
                            // Stores the coordinates in LocalDataUtil before updating the fields
                            // that SearchTask reads.
                            LocalDataUtil.getInstance().setLoaction(lat, log);

                            mLatitude = lat;
                            mLongitude = log;
                            // The callback thread is not guaranteed, so SearchTask is created and
                            // executed on the UI thread, where AsyncTask.execute belongs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SearchTask searchTask = new SearchTask();
                                    searchTask.execute();
                                }
                            });
                        }

                        @Override
                        public void getAddress(Address address) {
                        }
                    });
                    positionUtil.getPosition();
                } else {
                    showToast("请授权app定位功能权限");
                }
            }
        } else {
            //低于android M版本的直接进行定位
            //检查定位权限
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil positionUtil = new PositionUtil(baseContext);
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getPoi(List<Poi> list) {
                    }

                    @Override
                    public void getLatitudeAndLLongitude(double lat, double log) {
                        Logger.i("经纬度(" + lat + "，" + log + "）");
                        LocalDataUtil.getInstance().setLoaction(lat, log);
                        mLatitude = lat;
                        mLongitude = log;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SearchTask searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getAddress(Address address) {
                    }
                });

                positionUtil.getPosition();
            } else {
                showToast("请授权app定位功能权限");
            }
        }
    }

    /**
     * Prefers the latest patient stored in LocalDataUtil and copies it into a FamilyVo. When none
     * is stored, it returns the application-wide userInfoVo.
     */
    public UserInfoVo getDefaultUserInfo() {
        PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
        if (patientVo != null) {
            FamilyVo defaultPatientVo = new FamilyVo();
            defaultPatientVo.personName = patientVo.getPersonName();
            defaultPatientVo.mpiId = patientVo.getMpiId();
            defaultPatientVo.sex = patientVo.getSex();
            defaultPatientVo.dob = patientVo.getDob();
            defaultPatientVo.certificate = patientVo.getCertificate();
            defaultPatientVo.phoneNo = patientVo.getPhoneNo();
            defaultPatientVo.setRelation(patientVo.getRelation());
            return defaultPatientVo;
        } else
            return AppApplication.userInfoVo;
    }

    private void changeOrg() {
        // Posts the new hospital for other subscribers, then reruns the lookup chain from the
        // appointment check with the new orgId.
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cleanup covers the EventBus subscription, the three chain tasks held in fields, and the
        // receiver registered in onCreate.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mGetAppointmentDataTask != null) {
            // Cancelling is meant to stop onPostExecute from touching views or committing
            // fragments after the activity is gone.
            AsyncTaskUtil.cancelTask(mGetAppointmentDataTask);
        }
        if (mGetElectronicResidentCardInfoTask != null) {
            AsyncTaskUtil.cancelTask(mGetElectronicResidentCardInfoTask);
        }
        if (mSupportPaperVerifyDataTask != null) {
            AsyncTaskUtil.cancelTask(mSupportPaperVerifyDataTask);
        }
        // Pairs with registerReceiver in initBroadcastReceiver, which onCreate calls every time,
        // so the receiver is registered whenever this runs.
        unregisterReceiver(broadcastReceiver);
    }
}
