/*
 * Shows the signed family doctors of the logged-in user as a list and handles the actions on each
 * row: cancel or view, renew or view, and consultation. GetSignListTask fills the adapter when the
 * screen is built, and again whenever the receiver gets one of the two sign broadcasts. A renewal
 * runs GetServicePackageTask, which adds the package prices into the cost and discount fields and
 * then calls openReNewSign to build the application and open the detail screen. A consultation
 * click sets currentFamily and querySignInfoVo first, because GetConsultationTimes reads both
 * fields when its result arrives. These activity fields are shared between the click handlers and
 * the task callbacks, so each must be written before the task that reads it is started.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.ServicePakageBeanVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct;
import com.dallavan.hcn.pub.adapter.newsign.MyDoctorAadpter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationTimesBean;
import com.dallavan.hcn.pub.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版签约我的家医
 */
public class MyDoctorNewActivity extends BaseActivity {
    /**
     * Handle to the running sign list query, kept so onDestroy and the receiver can pass it to
     * cancelTask before a new query replaces it.
     */
    private GetSignListTask getSignListTask;
    /**
     * Handle to the package query started by the renew button; the previous one goes to cancelTask
     * before each new start.
     */
    private GetServicePackageTask getServicePackageTask;
    private ListView listView;
    private SimpleToolbar simple_toolbar;
    /**
     * Holds the NewMyDoctorVo rows; every row callback looks its item up here by the position it
     * receives.
     */
    private MyDoctorAadpter myDoctorAadpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_mydoctor_new);
        // findView also starts the first list query, so the first load begins before the receiver
        // is registered.
        findView();
        // Both actions lead to the same reload in the receiver. Registering here and unregistering
        // in onDestroy ties the receiver to the activity's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.sign.cancel");//取消团队签约后通知
        intentFilter.addAction("com.dallavan.mhealthp.sign.refresh");//续约后刷新本页面
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task handle is passed to cancelTask when the screen goes away, so a late result
        // does not reach dialogs or the adapter of a destroyed activity.
        AsyncTaskUtil.cancelTask(getSignListTask);
        AsyncTaskUtil.cancelTask(getServicePackageTask);
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        // Setting the field to null after unregistering means the receiver is unregistered at most
        // once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is dereferenced directly, so the intent must carry an action; only the
            // two registered actions can reach here anyway.
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.cancel")
                    || intent.getAction().equals("com.dallavan.mhealthp.sign.refresh")) {
                // Any query still running is dropped before a fresh one starts, so only the newest
                // result fills the list.
                AsyncTaskUtil.cancelTask(getSignListTask);
                getSignListTask = new GetSignListTask();
                getSignListTask.execute();
            }
        }
    };

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The top image opens the help screen that explains doctor signing.
        findViewById(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, WhatIsDocSignActivity.class));
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        myDoctorAadpter = new MyDoctorAadpter(baseContext, R.layout.item_my_doctor);
        listView.setAdapter(myDoctorAadpter);
        //解约
        myDoctorAadpter.setOnClickJieYueListener(new MyDoctorAadpter.OnClickJieYueListener() {
            @Override
            public void onClick(int i) {
                // i is the adapter position. The early return protects both branches, because each
                // one reads fields from docInfo.
                NewMyDoctorVo vo = (NewMyDoctorVo) myDoctorAadpter.getItem(i);
                if (vo == null || vo.getDocInfo() == null) {
                    return;
                }
                // Status "31" opens the history detail screen. Any other status opens the
                // cancel-reason screen with request code 125. getStatus() must not be null here,
                // since equals is called on it.
                if (vo.getStatus().equals("31")) {
                    Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                    // The row's resident fields are copied into a FamilymenberVo and its doctor
                    // and organisation fields into a SignInfo. The pair travels as the
                    // "signApplyVo" extra. applyId is turned into text for SignInfo.
                    FamilymenberVo familymenberVo = new FamilymenberVo();
                    SignApplyVo signApplyVo = new SignApplyVo();
                    familymenberVo.setApplyId(vo.getApplyId());
                    familymenberVo.setIdType(vo.getIdCardType());
                    familymenberVo.setMpiId(vo.getMpiId());
                    familymenberVo.setStatus(vo.getStatus());
                    familymenberVo.setStreet(vo.getStreet());
                    familymenberVo.setIdOrNo(vo.getIdCard());
                    familymenberVo.photoFileId = vo.getDocInfo().getAvatarFileId();
                    familymenberVo.setPersonName(vo.getPersonName());
                    familymenberVo.setCity(vo.getCity());
                    familymenberVo.setAddress(vo.getAddress());
                    familymenberVo.setProvince(vo.getProvince());
                    familymenberVo.setDistrict(vo.getDistrict());
                    SignInfo signInfo = new SignInfo();
                    signInfo.setOrgName(vo.getDocInfo().getOrgName());
                    signInfo.setTeamId(vo.getDocInfo().getTeamId());
                    signInfo.setApplyId(vo.getApplyId() + "");
                    signInfo.setApplyDt(vo.getApplyDt());
                    signInfo.setOrgId(vo.getDocInfo().getOrgId());
                    signInfo.setDoctorId(vo.getDocInfo().getDoctorId());
                    signInfo.setDoctorName(vo.getDocInfo().getName());
                    signApplyVo.setFamilymenberVo(familymenberVo);
                    signApplyVo.setSignApply(signInfo);
                    intent.putExtra("signApplyVo", signApplyVo);
                    startActivityForResult(intent, 1);
                } else {
                    Bundle extras = new Bundle();
                    // The sign id is passed as text under "Key1", together with the cancel-check
                    // object taken from the same row.
                    extras.putString("Key1", "" + vo.getDocInfo().getSignId());
                    extras.putSerializable("pcnSignCancelVo", vo.getPcnSignCancelCheckVo());
                    IntentHelper.openClassResult(mContext, UnsignNewReasonActivity.class, 125, extras);
                }
            }
        });
        //续签
        myDoctorAadpter.setOnClickXuQainListenter(new MyDoctorAadpter.OnClickXuQainListenter() {
            @Override
            public void onClick(int i) {
                NewMyDoctorVo vo = (NewMyDoctorVo) myDoctorAadpter.getItem(i);
                // A renew flag of 1 starts the package query, which goes on to the renewal screen.
                // Statuses "41" and "24" open the history detail instead. Any other row does
                // nothing.
                if (vo.getPcnSignCancelCheckVo() != null && vo.getPcnSignCancelCheckVo().getRenew() == 1) {//可续约
                    AsyncTaskUtil.cancelTask(getServicePackageTask);
                    getServicePackageTask = new GetServicePackageTask();
                    getServicePackageTask.execute(vo);
                } else if (TextUtils.equals(vo.getStatus(), "41")
                        || TextUtils.equals(vo.getStatus(), "24")) {//查看签约或续签
                    // Builds the same signApplyVo as the cancel path for status "31", so the
                    // history screen gets identical input from both buttons.
                    Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                    FamilymenberVo familymenberVo = new FamilymenberVo();
                    SignApplyVo signApplyVo = new SignApplyVo();
                    familymenberVo.setApplyId(vo.getApplyId());
                    familymenberVo.setIdType(vo.getIdCardType());
                    familymenberVo.setMpiId(vo.getMpiId());
                    familymenberVo.setStatus(vo.getStatus());
                    familymenberVo.setStreet(vo.getStreet());
                    familymenberVo.setIdOrNo(vo.getIdCard());
                    familymenberVo.photoFileId = vo.getDocInfo().getAvatarFileId();
                    familymenberVo.setPersonName(vo.getPersonName());
                    familymenberVo.setCity(vo.getCity());
                    familymenberVo.setAddress(vo.getAddress());
                    familymenberVo.setProvince(vo.getProvince());
                    familymenberVo.setDistrict(vo.getDistrict());
                    SignInfo signInfo = new SignInfo();
                    signInfo.setOrgName(vo.getDocInfo().getOrgName());
                    signInfo.setTeamId(vo.getDocInfo().getTeamId());
                    signInfo.setApplyId(vo.getApplyId() + "");
                    signInfo.setApplyDt(vo.getApplyDt());
                    signInfo.setOrgId(vo.getDocInfo().getOrgId());
                    signInfo.setDoctorId(vo.getDocInfo().getDoctorId());
                    signInfo.setDoctorName(vo.getDocInfo().getName());
                    signApplyVo.setFamilymenberVo(familymenberVo);
                    signApplyVo.setSignApply(signInfo);
                    intent.putExtra("signApplyVo", signApplyVo);
                    startActivityForResult(intent, 1);
                }
            }
        });
        //签约咨询
        myDoctorAadpter.setOnClickZiXunListener(new MyDoctorAadpter.OnClickZiXunListener() {
            @Override
            public void onClick(int i) {
                NewMyDoctorVo vo = (NewMyDoctorVo) myDoctorAadpter.getItem(i);
                // currentFamily and querySignInfoVo must be set before the task starts, because
                // GetConsultationTimes puts both into the bundle for the consultation screen.
                setCurrentFamily(vo);
                querySignInfoVo = new QuerySignInfoVo();
                QuerySignInfoVo.DocInfoBean doc = vo.getDocInfo();
                querySignInfoVo.setDocInfo(doc);
                getConsultationTimes = new GetConsultationTimes();
                // The resident's mpiId is the only input to the remaining-count query.
                getConsultationTimes.execute(vo.getMpiId());
            }
        });


        // The initial load is started here at the end of view setup, so it runs once per onCreate.
        getSignListTask = new GetSignListTask();
        getSignListTask.execute();

        findViewById(R.id.tv_go_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new signing flow by first choosing a resident.
                Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds a fresh FamilymenberVo from one list row and stores it in currentFamily, replacing
     * whatever an earlier click stored there. The avatar id is converted to text by concatenation.
     * vo.getDocInfo() must not be null.
     */
    private void setCurrentFamily(NewMyDoctorVo vo) {
        currentFamily = new FamilymenberVo();
        currentFamily.setAddress(vo.getAddress());
        currentFamily.setApplyDt(vo.getApplyDt());
        currentFamily.setCity(vo.getCity());
        currentFamily.setDistrict(vo.getDistrict());
        currentFamily.setEndDate(vo.getEndDate());
        currentFamily.setNowDate(vo.getNowDate());
        currentFamily.setProvince(vo.getProvince());
        currentFamily.setStreet(vo.getStreet());
        currentFamily.photoFileId = vo.getDocInfo().getAvatarFileId() + "";
        currentFamily.setDob(vo.getDob());
        currentFamily.setIdOrNo(vo.getIdCard());
        currentFamily.setMpiId(vo.getMpiId());
        currentFamily.setIdType(vo.getIdCardType());
        currentFamily.setPersonName(vo.getPersonName());
        currentFamily.setPhoneNo(vo.getPhoneNo());
        currentFamily.setSex(vo.getSex());
        currentFamily.setStatus(vo.getStatus());
        currentFamily.setApplyId(vo.getApplyId());
        currentFamily.idCard = vo.getIdCard();
        currentFamily.idCardType = vo.getIdCardType();
        currentFamily.phoneNo = vo.getPhoneNo();
        currentFamily.setApplyId(vo.getApplyId());
    }

    /**
     * Shared between the row handlers, openReNewSign, signOtherTeam and the consultation callback;
     * it always reflects the last row acted on.
     */
    private FamilymenberVo currentFamily;

    /**
     * Builds a renewal application for the same team. The sign cycle is "1", and team,
     * organisation and doctor come from docInfo. The package lists come from
     * GetServicePackageTask. A TeamsBean with the same team data is passed as "item".
     */
    private void openReNewSign(NewMyDoctorVo vo, List<ServicePackageBean> pcnApplyPack, List<ServicePackageBean> specialServiceListPack) {
        setCurrentFamily(vo);
        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setFamilymenberVo(currentFamily);
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTeamId(vo.getDocInfo().getTeamId());
        signApplyVo.getSignApply().setOrgId(vo.getDocInfo().getOrgId());
        signApplyVo.getSignApply().setDoctorName(vo.getDocInfo().getName());
        signApplyVo.getSignApply().setMpiId(vo.getMpiId());
        signApplyVo.getSignApply().setOrgName(vo.getDocInfo().getOrgName());
        signApplyVo.getSignApply().setDoctorId(vo.getDocInfo().getDoctorId());
        signApplyVo.getSignApply().setTeamname(vo.getDocInfo().getTeamName());

        signApplyVo.setPcnApplyPack(pcnApplyPack);
        signApplyVo.setSpecialServiceListPack(specialServiceListPack);
        TeamsBean bean = new TeamsBean();
        bean.setTeamLeaderId(vo.getDocInfo().getDoctorId());
        bean.setTeamLeaderName(vo.getDocInfo().getTeamName());
        bean.setLeaderOrgName(vo.getDocInfo().getOrgName());
        bean.setTeamName(vo.getDocInfo().getTeamName());
        bean.setTeamId(vo.getDocInfo().getTeamId());
        bean.setLeaderOrgId(vo.getDocInfo().getOrgId());


        intent.putExtra("item", bean);
        intent.putExtra("signVo", signApplyVo);

        // Reads the cost and discount fields, so this method is only correct right after
        // GetServicePackageTask has written the totals for this row.
        intent.putExtra("cost", cost);
        intent.putExtra("discount", discount);

        // FROM_RENEW_STILL tells the detail screen this is a renewal with the current team; "Key2"
        // carries the sign id being renewed.
        intent.putExtra("Key1", NewestSignDetailActivity.FROM_RENEW_STILL);
        intent.putExtra("Key2", vo.getDocInfo().getSignId());
        startActivity(intent);
    }

    /**
     * Loads the user's sign records. A loading dialog is shown before the request and closed on
     * every outcome.
     */
    private class GetSignListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NewMyDoctorVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NewMyDoctorVo>> doInBackground(Void... hashMaps) {
            List<Object> params = new ArrayList<>();
            // The tenant id and the user id are sent as positional arguments to
            // queryFamilyAndDocInfo.
            params.add("hcn.baoshihua");//租户id
            params.add(loginUserVo.userId);//hcnUserId

            return HttpApi2.parserArray(NewMyDoctorVo.class, "*.jsonRequest", "fds.renewSignService", "queryFamilyAndDocInfo", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewMyDoctorVo>> familyMenbers) {
            super.onPostExecute(familyMenbers);
            closeLoadingDialog();
            // Three outcomes: statue 1 with a non-empty list replaces the adapter data; statue 1
            // with an empty list only shows a toast and leaves the current rows as they are;
            // anything else shows the failure toast. The result object itself is assumed non-null.
            if (familyMenbers.statue == 1 && familyMenbers.list != null) {
                if (familyMenbers.list.size() > 0) {
                    myDoctorAadpter.setmList(familyMenbers.list);
                } else {
                    Toast.makeText(baseContext, "暂无签约信息", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();

            }

        }
    }


    /**
     * Fetches the current packages of one sign record and turns them into renewal totals and
     * lists.
     */
    private class GetServicePackageTask extends AsyncTask<NewMyDoctorVo, Void, ResultModel<ServicePakageBeanVo>> {
        /**
         * Saved in doInBackground so onPostExecute can hand the same row to openReNewSign.
         */
        NewMyDoctorVo mNewMyDoctorVo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePakageBeanVo> doInBackground(NewMyDoctorVo... mapParams) {
            mNewMyDoctorVo = mapParams[0];
            List<Object> params = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            // The sign id is sent as the single entry of a map argument.
            param.put("signId", mNewMyDoctorVo.getDocInfo().getSignId());
            params.add(param);
            return HttpApi2.parserData(ServicePakageBeanVo.class, "*.jsonRequest", "pcn.pcnSignResidentPackService", "queryCurrentSpPackList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageBeanVo> familyMenbers) {
            super.onPostExecute(familyMenbers);
            closeLoadingDialog();
            // On a failed or empty response only the loading dialog closes, so the renewal screen
            // does not open.
            if (familyMenbers.statue == 1 && familyMenbers.data != null) {
                ServicePakageBeanVo servicePakageBeanVo = familyMenbers.data;
                List<ServicePackageBean> pcnApplyPack = new ArrayList<>();
                List<ServicePackageBean> specialServiceList = new ArrayList<>();
                // totals are per renewal, so start from zero each time
                cost = 0;
                discount = 0;
                // Base packages count once each, and each gets serviceId copied from spPackId. For
                // example, packages priced 120 and 0 with discounts 60 and 0 give cost 120 and
                // discount 60.
                if (servicePakageBeanVo.spPackList != null && servicePakageBeanVo.spPackList.size() > 0) {
                    for (ServicePackageBean bean : servicePakageBeanVo.spPackList) {
                        bean.serviceId = bean.spPackId;
                        cost += bean.price;
                        discount += bean.discountPrice;
                        pcnApplyPack.add(bean);

                    }
                }
                // Special services are multiplied by their times. For example, price 30,
                // discountPrice 20 and times 2 add 60 and 40; together with the example above the
                // totals become 180 and 100.
                if (servicePakageBeanVo.specialServiceList != null && servicePakageBeanVo.specialServiceList.size() > 0) {
                    for (ServicePackageBean bean : servicePakageBeanVo.specialServiceList) {
                        cost += bean.price * bean.times;
                        discount += bean.discountPrice * bean.times;
                        specialServiceList.add(bean);
                    }
                }


                // Called only after both loops, so openReNewSign sees the finished totals.
                openReNewSign(mNewMyDoctorVo, pcnApplyPack, specialServiceList);
            }

        }
    }

    /**
     * Renewal totals written by GetServicePackageTask and read by openReNewSign; they keep the
     * last values until the next renewal resets them.
     */
    double cost = 0;
    double discount = 0;

    /**
     * Asks how many consultations the resident has used and has left, then either blocks with a
     * dialog or opens the consultation screen.
     */
    private class GetConsultationTimes extends AsyncTask<String, Void, ResultModel<ConsultationTimesBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(String... strings) {
            List<Object> params = new ArrayList<>();
            Map<String, String> param = new HashMap<>();
            param.put("mpiId", strings[0]);
            params.add(param);
            return HttpApi2.parserData(ConsultationTimesBean.class, "*.jsonRequest", "pcn.imChatService", "getServiceCountInfo", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> familyMenbers) {
            super.onPostExecute(familyMenbers);
            closeLoadingDialog();
            if (familyMenbers.statue == 1 && familyMenbers.data != null) {
                ConsultationTimesBean consultationTimesBean = familyMenbers.data;

                // The blocking dialog appears only when the count is limited (countLimit == 1) and
                // no consultations are left. Otherwise the consultation screen opens. A response
                // without data is reported as a failed query instead.
                if (consultationTimesBean != null && consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                    showDialogConsultation(consultationTimesBean.limit);
                } else {
                    // The counts are passed as text. For example, countLimit 0 with left 0 still
                    // reaches this branch, because the count is not limited.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family", currentFamily);
                    bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                    bundle.putString("used", consultationTimesBean.used + "");
                    bundle.putString("left", consultationTimesBean.left + "");
                    bundle.putString("countLimit", consultationTimesBean.countLimit + "");
                    // The fully qualified name is needed because the simple name IntentHelper is
                    // already imported from another package.
                    com.ralvomex.ylibs.core.bridge.IntentHelper.openClass(baseContext, AddConsultationAct.class, bundle);
                }
            } else {
                Toast.makeText(baseContext, "查询次数失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows the used-up message with the resident's total limit, a single confirm button, and two
     * status colours from resources.
     */
    private void showDialogConsultation(int times) {
        showDialog(baseContext, null, "您已用完所有咨询次数（" + times + "次），暂不能使用咨询服务",
                "确定", null, null, null, false,
                getResources().getColor(R.color.signcolor_statue1), getResources().getColor(R.color.signcolor_statue2));
    }

    /**
     * Holds the doctor info of the row clicked for consultation; set in the click handler and read
     * in GetConsultationTimes.
     */
    private QuerySignInfoVo querySignInfoVo;
    private GetConsultationTimes getConsultationTimes;

    /**
     * Builds an application to sign a different team for the same resident. It uses an empty
     * package list, cycle "1", the tenant id, and the phone number for both phone and tel. Team
     * fields are copied only when docInfo is present, but "Key2" still reads the sign id from it.
     */
    private void signOtherTeam(NewMyDoctorVo signInfoBean) {
        setCurrentFamily(signInfoBean);
        Intent spIntent = new Intent(baseContext, NewSignDetailActivity.class);
        SignApplyVo mSignApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        mSignApplyVo.setSignApply(signInfo);
        List<ServicePackageBean> pcnApplyPack = new ArrayList<>();
        mSignApplyVo.setPcnApplyPack(pcnApplyPack);
        mSignApplyVo.getSignApply().setSignCycle("1");
        mSignApplyVo.getSignApply().setTenantId("hcn.baoshihua");
        mSignApplyVo.setFamilymenberVo(currentFamily);
        mSignApplyVo.getSignApply().setMpiId(signInfoBean.getMpiId());
        mSignApplyVo.getSignApply().setPhoneNo(signInfoBean.getPhoneNo());
        mSignApplyVo.getSignApply().setTel(signInfoBean.getPhoneNo());
        spIntent.putExtra("signVo", mSignApplyVo);
        TeamsBean bean = new TeamsBean();
        if (signInfoBean != null && signInfoBean.getDocInfo() != null) {
            bean.setTeamLeaderId(signInfoBean.getDocInfo().getDoctorId());
            bean.setTeamLeaderName(signInfoBean.getDocInfo().getTeamName());
            bean.setLeaderOrgName(signInfoBean.getDocInfo().getOrgName());
            bean.setTeamName(signInfoBean.getDocInfo().getTeamName());
            bean.setTeamId(signInfoBean.getDocInfo().getTeamId());
        }
        spIntent.putExtra("item", bean);
        spIntent.putExtra("flag", true);

        // FROM_RENEW_OTHER marks this as a renewal with another team, unlike the same-team path in
        // openReNewSign.
        spIntent.putExtra("Key1", NewSignDetailActivity.FROM_RENEW_OTHER);
        spIntent.putExtra("Key2", signInfoBean.getDocInfo().getSignId());
        baseContext.startActivity(spIntent);
    }

    /**
     * Tells the resident the current team offers no public health service. The first listener
     * closes the dialog and starts signOtherTeam for this row; the second only closes it.
     */
    private void showNoPackageDialog(final NewMyDoctorVo doctorVo) {
        showDialog("", "", "当前家医团队暂不提供公卫服务，请选择其他家医团队签约。", "#F99B2A", "其他团队", "#FFFFFF", "取消", "#43B979", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                signOtherTeam(doctorVo);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
