/*
 * Shows the family-doctor signing of the logged-in user's family members and opens the screens
 * that act on it. On create it loads the family list and keeps only members whose status is "13"
 * or "43". It moves the member named by the "mpiId" extra to the front and draws a row of heads.
 * Loading the list, or picking another head, starts four requests for the member at index: sign
 * info, consultation counts, the cancel and renew check, and service packages. Each request fills
 * shared fields and views that the click handlers read later. The unsign screen is opened for a
 * result, and RESULT_OK closes this activity.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.ChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.SignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorModel;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct;
import com.dallavan.hcn.pub.activity.unsign.UnsignReasonActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.UnSignTimesBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationTimesBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyDoctorActivity extends BaseActivity {
    LinearLayout llHead, llConsulation, llAll, llReserve, llDemand;
    RelativeLayout rlDoctor, rlOrganization, rlSigncycle, rlAgreement, rlService, rlUnSign, rlEmergencyContact, rlEmergencyContactPhone;
    TextView tvDoctor, tvOrganization, tvSigncycle, tvService, tvContinue, tvUnsign, tvOverDue, tvEmergencyContact, tvEmergencyContactPhone;
    /**
     * Family members with status "13" or "43", filled by GetFamilyInfoTask; index points into this
     * list, and every per-member request reads the member at that position.
     */
    ArrayList<FamilymenberVo> familymenberVos;
    /**
     * Latest sign info of the selected member, replaced only by a successful QuerySignInfoTask;
     * handlers check it and its doctor info before use, so a click before it loads does nothing.
     */
    QuerySignInfoVo querySignInfoVo;
    /**
     * Written in QuerySignInfoTask's background step and read by QueryCancelTask's. Under
     * AsyncTask.execute's default serial executor, the sign task started just before runs first,
     * so the cancel check sees the member just selected.
     */
    String currentMpiId;
    /**
     * Position of the selected member; it starts at 0, which sortFamily fills with the member from
     * the intent when one matches.
     */
    int index = 0;
    /**
     * Packages of the selected member; null means not loaded yet, and openReNewSign fetches them
     * first in that case. Each member switch resets it to null.
     */
    List<ServicePackageBean> serviceList;
    GetFamilyInfoTask getFamilyInfoTask;
    QuerySignInfoTask querySignInfoTask;
    QueryCancelTask queryCancelTask;
    GetServicePackageTask getServicePackageTask;
    /**
     * Member id from the intent; it only decides which member sortFamily moves to the front.
     */
    String mpiId;
    /**
     * Last successful consultation count result, used to decide whether the consult entry shows
     * and whether a click may open the consult screen.
     */
    private ConsultationTimesBean consultationTimesBean;

    @Override
    public void onDestroy() {
        // Hands the running tasks to AsyncTaskUtil.cancelTask as the activity goes away, so
        // results arriving later are not applied to a destroyed screen.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(queryCancelTask);
        AsyncTaskUtil.cancelTask(getServicePackageTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up views, and setClick needs those views
        // and the action bar. The family query goes last because its result starts every other
        // load.
        setContentView(R.layout.aaa_activity_mydoctor);
        mpiId = getIntent().getStringExtra("mpiId");
        findView();
        findView();
        setClick();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    /**
     * Loads the user's family members and, on success, keeps the eligible ones and hands over to
     * sortFamily, which starts all per-member loads.
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            // The service takes positional arguments: tenant id first, then the logged-in user's
            // id.
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            list.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // statue 1 is the success code checked by every task here; a failed request or a null
            // list only shows a toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<>();
                    for (FamilymenberVo vo : result.list) {
                        // Only statuses "13" and "43" pass. For example, members with statuses 13,
                        // 21 and 43 leave two entries. If none pass, the list stays empty, no head
                        // is drawn and no further request starts, without any toast.
                        if (vo.getStatus() != null && (vo.getStatus().equals("13") || vo.getStatus().equals("43"))) {
                            familymenberVos.add(vo);
                        }
                    }
                    if (familymenberVos.size() > 0)
                        sortFamily();
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the sign info of the member at index and shows it through setData, or clears the
     * doctor rows when no doctor info comes back.
     */
    private class QuerySignInfoTask extends AsyncTask<Void, Void, ResultModel<QuerySignInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<QuerySignInfoVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            // index is read when the background step runs, so the query follows the member
            // selected at that moment; the id is also kept for QueryCancelTask.
            currentMpiId = familymenberVos.get(index).getMpiId();
            list.add(currentMpiId);
            // Positional arguments: tenant id, member id and the fixed value "0".
            list.add("0");
            return HttpApi2.parserData(QuerySignInfoVo.class, "*.jsonRequest", "fds.residentSignService", "querySignInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<QuerySignInfoVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                querySignInfoVo = result.data;
                if (querySignInfoVo.getDocInfo() != null) {
                    setData();
                } else {
                    Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
                    setNullData();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks whether the selected member may cancel or renew the signing, and shows the unsign row
     * and renew prompt accordingly.
     */
    private class QueryCancelTask extends AsyncTask<Void, Void, ResultModel<UnSignTimesBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the unsign row, overdue label and renew prompt as soon as the task starts, so
            // state left from the previous member is not shown while the check runs. Only a
            // successful check shows the first and last again; setData decides the overdue label.
            rlUnSign.setVisibility(View.GONE);
            tvOverDue.setVisibility(View.GONE);
            tvContinue.setVisibility(View.GONE);
        }

        @Override
        protected ResultModel<UnSignTimesBean> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Unlike the sign query, this service takes one map holding the member id, with no
            // tenant id.
            Map map = new HashMap();
            map.put("mpiId", currentMpiId);
            list.add(map);
            return HttpApi2.parserData(UnSignTimesBean.class, "*.jsonRequest",
                    "pcn.pcnSignCancelService", "check", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UnSignTimesBean> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                UnSignTimesBean bean = result.data;
                if (bean != null) {
                    setCancelData(bean);
                    setReNewData(bean);
                }
            }
        }
    }

    private void setClick() {
        // Sets the title, a back action and an add button that opens the resident chooser.
        actionBar.setTitle("家医服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {

                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshImageView(R.drawable.add_n, new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                {
                    Intent intent = new Intent(baseContext, ChooseResidentActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        // Opens the agreement for the member and team. The sign id goes in as Key3 when the
        // member's status is "13" or "43", which holds for every member the filtered list keeps.
        rlAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", familymenberVos.get(index).getMpiId());
                    bundle.putString("Key2", querySignInfoVo.getDocInfo().getTeamId());
                    if (familymenberVos.get(index).getStatus() != null && ((familymenberVos.get(index).getStatus().equals("13")) || (familymenberVos.get(index).getStatus().equals("43")))) {
                        bundle.putString("Key3", "" + querySignInfoVo.getDocInfo().getSignId());
                    }
                    IntentHelper.openClass(mContext, AgreementDetailActivity.class, bundle);
                }
            }
        });

        llConsulation.setOnClickListener(new View.OnClickListener() {//去图文咨询
            @Override
            public void onClick(View v) {
                // Passes true so the count result either opens the consult screen or shows the
                // used-up dialog; a fresh task is needed because an AsyncTask runs only once.
                getConsultationTimes = new GetConsultationTimes();
                getConsultationTimes.execute(true);
            }
        });
        llDemand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTips();
            }
        });
        // Opens the unsign reason screen for a result with request code 125 and the sign id;
        // onActivityResult closes this screen when it returns RESULT_OK.
        rlUnSign.setOnClickListener(new View.OnClickListener() {//去退签
            public void onClick(View v) {
                if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", "" + querySignInfoVo.getDocInfo().getSignId());
                    com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(mContext, UnsignReasonActivity.class, 124 + 1, bundle);
                }
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {//去续签
            public void onClick(View v) {
                // Asks whether to keep the current doctor: the first listener starts an
                // application with another team, the second renews with the current team, and both
                // close the dialog.
                showDialog("", "", "是否继续与该家医签约？", "#F99B2A", "其他团队", "#333333", "还签他", "#43B979", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOtherTeam();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReNewSign();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Starts a fresh application for another team. It keeps the current sign id and the emergency
     * contact, so `SignDetailActivity` can relate the new application to the old signing. Does
     * nothing without `querySignInfoVo` with doctor info.
     */
    private void signOtherTeam() {
        if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
            return;
        }
        Intent intent = new Intent(baseContext, SignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        // A new team's packages are not chosen yet, so the application starts with an empty
        // package list.
        signApplyVo.setPcnApplyPack(new ArrayList<>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.baoshihua");
        signApplyVo.setFamilymenberVo(familymenberVos.get(index));
        signApplyVo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
        signApplyVo.getSignApply().setPhoneNo(familymenberVos.get(index).getPhoneNo());
        signApplyVo.getSignApply().setTel(familymenberVos.get(index).getPhoneNo());
        intent.putExtra("signApplyVo", signApplyVo);
        // FROM_RENEW_OTHER tells SignDetailActivity this is a switch to another team, as opposed
        // to FROM_RENEW_STILL in openReNewSign.
        intent.putExtra("Key1", SignDetailActivity.FROM_RENEW_OTHER);
        intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
        intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
        intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
        baseContext.startActivity(intent);
    }

    /**
     * Renews with the current doctor's team. It works in two passes: without packages it starts
     * GetServicePackageTask with true and returns. That task's onPostExecute makes serviceList
     * non-null before calling back here, so the second pass never fetches again.
     */
    private void openReNewSign() {
        if (querySignInfoVo == null || querySignInfoVo.getDocInfo() == null) {
            return;
        }
        Intent intent = new Intent(baseContext, SignDetailActivity.class);

        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setFamilymenberVo(familymenberVos.get(index));
        // Loading dialog closed by GetServicePackageTask when ifStartIntent is true.
        if (serviceList == null) {
            showLoadingDialog();
            getServicePackageTask = new GetServicePackageTask();
            getServicePackageTask.execute(true);
            return;
        }
        // Copies team, organization, doctor, protocol and team name from the current sign info, so
        // the renewal keeps the same team; the cycle is set to "1" as in signOtherTeam.
        signApplyVo.setPcnApplyPack(serviceList);
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTeamId(querySignInfoVo.getDocInfo().getTeamId());
        signApplyVo.getSignApply().setOrgId(querySignInfoVo.getDocInfo().getOrgId());
        signApplyVo.getSignApply().setDoctorName(querySignInfoVo.getDocInfo().getName());
        signApplyVo.getSignApply().setMpiId(familymenberVos.get(index).getMpiId());
        signApplyVo.getSignApply().setOrgName(querySignInfoVo.getDocInfo().getOrgName());
        signApplyVo.getSignApply().setDoctorId(querySignInfoVo.getDocInfo().getDoctorId());
        signApplyVo.getSignApply().setProtocolId(querySignInfoVo.getDocInfo().getProtocolId());
        signApplyVo.getSignApply().setTeamname(querySignInfoVo.getDocInfo().getTeamName());
        intent.putExtra("signApplyVo", signApplyVo);
        intent.putExtra("Key1", SignDetailActivity.FROM_RENEW_STILL);
        intent.putExtra("Key2", querySignInfoVo.getDocInfo().getSignId());
        intent.putExtra("Key3", querySignInfoVo.getDocInfo().contactName);
        intent.putExtra("Key4", querySignInfoVo.getDocInfo().contactPhone);
        startActivity(intent);
    }

    /**
     * The on-demand entry only shows a fixed "not yet available" dialog.
     */
    private void showTips() {
        showDialog(baseContext, null, "该功能暂未开通,敬请期待", "确定", null, null, null
                , false, getResources().getColor(R.color.signcolor_statue1),
                getResources().getColor(R.color.signcolor_statue2));
    }


    /**
     * Moves the member whose id matches the intent's mpiId to the front, so the default index 0
     * selects that member. Without a match, or with no mpiId, the order stays as the service
     * returned it. It then redraws the heads and starts the four per-member requests.
     */
    public void sortFamily() {

        FamilymenberVo temp = null;
        for (FamilymenberVo familymenberVo : familymenberVos) {
            if (familymenberVo.getMpiId().equals(mpiId)) {
                temp = familymenberVo;
                break;
            }
        }
        if (temp != null) {
            familymenberVos.remove(temp);
            familymenberVos.add(0, temp);
        }

        initHead();
        querySignInfoTask = new QuerySignInfoTask();
        querySignInfoTask.execute();
        getConsultationTimes = new GetConsultationTimes();
        getConsultationTimes.execute(false);
        queryCancelTask = new QueryCancelTask();
        queryCancelTask.execute();
        // Dropping the old packages keeps openReNewSign from sending the previous member's list
        // before the new one arrives.
        serviceList = null;
        getServicePackageTask = new GetServicePackageTask();
        getServicePackageTask.execute(false);
    }

    @Override
    public void findView() {
        findActionBar();
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llConsulation = (LinearLayout) findViewById(R.id.ll_consulation);
        llAll = (LinearLayout) findViewById(R.id.line_3);
        llReserve = (LinearLayout) findViewById(R.id.ll_reserve);
        llDemand = (LinearLayout) findViewById(R.id.ll_demand);

        rlDoctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rlOrganization = (RelativeLayout) findViewById(R.id.rl_organization);
        rlSigncycle = (RelativeLayout) findViewById(R.id.rl_signCycle);
        rlAgreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        rlService = (RelativeLayout) findViewById(R.id.rl_service);

        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvSigncycle = (TextView) findViewById(R.id.tv_signcycle);
        tvService = (TextView) findViewById(R.id.tv_service);

        tvContinue = (TextView) findViewById(R.id.tv_continue);
        rlUnSign = (RelativeLayout) findViewById(R.id.rl_unsign);
        tvUnsign = (TextView) findViewById(R.id.tv_unsign);
        rlEmergencyContact = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        rlEmergencyContactPhone = (RelativeLayout) findViewById(R.id.rl_emergency_contact_phone);
        tvEmergencyContact = (TextView) findViewById(R.id.tv_emergency_contact);
        tvEmergencyContactPhone = (TextView) findViewById(R.id.tv_emergency_contact_phone);
        tvOverDue = (TextView) findViewById(R.id.tv_overdue);
    }

    /**
     * Rebuilds the head row from scratch on each call: the selected member gets the large layout
     * with a green name, others the small layout with a gray name.
     */
    private void initHead() {
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view;
            TextView tv_name;

            if (i == index) {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.green20));

            } else {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.ll_main);
            RoundImageView headView = (RoundImageView) view.findViewById(R.id.riv_head);
            // The member whose id number equals the logged-in user's certificate number is
            // labelled "我" instead of by name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tv_name.setText("我");
            } else
                tv_name.setText(familymenberVos.get(i).getPersonName());
            // The photo is loaded from the upload path joined with photoFileId, with avatar_none
            // as the placeholder.
            BitmapUtil.showNetWorkImage(baseContext, headView, "http://images.example/hcn-web/upload/" + familymenberVos.get(i).photoFileId, R.drawable.avatar_none);
            // The position is kept as the tag so the shared listener knows which member was
            // tapped.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected head does nothing. Any other head becomes the selection
                    // and triggers the same redraw and four requests as sortFamily, without
                    // reordering.
                    int to = (int) v.getTag();
                    if (index != to) {
                        index = to;
                        initHead();
                        querySignInfoTask = new QuerySignInfoTask();
                        querySignInfoTask.execute();
                        getConsultationTimes = new GetConsultationTimes();
                        getConsultationTimes.execute(false);
                        queryCancelTask = new QueryCancelTask();
                        queryCancelTask.execute();
                        serviceList = null;
                        getServicePackageTask = new GetServicePackageTask();
                        getServicePackageTask.execute(false);
                    }
                }
            });
            llHead.addView(view);
        }
    }


    /**
     * Loads the member's service packages. The Boolean argument is true when a renew click is
     * waiting for them, and false for the load on member selection.
     */
    private class GetServicePackageTask extends AsyncTask<Boolean, Void, ResultModel<List<ServicePackageBean>>> {
        private boolean ifStartIntent = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<ServicePackageBean>> doInBackground(Boolean... params) {
            ifStartIntent = params[0];
            List<Object> myParams = new ArrayList<>();
            myParams.add(familymenberVos.get(index).getMpiId());
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest",
                    "pcn.pcnSignResidentPackService", "getSignResidentPack", myParams);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ServicePackageBean>> result) {
            super.onPostExecute(result);
            // serviceList is made non-null before anything else, so openReNewSign called below
            // does not fetch again. On failure it stays an empty list.
            serviceList = new ArrayList<>();
            if (ifStartIntent) {
                closeLoadingDialog();
            }
            if (result.statue == 1 && result.list != null) {
                serviceList = result.list;
                // An empty list shows the no-package dialog, on background loads as well. So
                // switching to a member without packages prompts at once.
                if (serviceList.size() <= 0) {
                    showNoPackageDialog();
                } else {
                    if (ifStartIntent) {
                        openReNewSign();
                    }
                }
            } else if (ifStartIntent) {
                openReNewSign();
            }
        }
    }

    /**
     * Reused for each consult click and member switch; the newest task replaces the reference.
     */
    GetConsultationTimes getConsultationTimes;

    /**
     * Loads the member's consultation counts under a loading dialog. The Boolean argument jump
     * says whether to act on them as a consult click.
     */
    private class GetConsultationTimes extends AsyncTask<Boolean, Void, ResultModel<ConsultationTimesBean>> {
        boolean jump = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(Boolean... params) {
            List<Object> list = new ArrayList<>();
            HashMap hashMap = new HashMap();
            hashMap.put("mpiId", familymenberVos.get(index).getMpiId());
            list.add(hashMap);
            jump = params[0];
            return HttpApi2.parserData(ConsultationTimesBean.class, "*.jsonRequest",
                    "pcn.imChatService", "getServiceCountInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                consultationTimesBean = result.data;
                // A counted plan with a limit of 0 hides the consult entry. For example,
                // countLimit 1 and limit 0 hide it, while countLimit 1 and limit 5 show it.
                if (consultationTimesBean.countLimit == 1 && consultationTimesBean.limit == 0) {
                    llConsulation.setVisibility(View.GONE);
                } else {
                    llConsulation.setVisibility(View.VISIBLE);
                }
                if (jump) {
                    // Only counted plans can run out. With countLimit 1, limit 3 and left 0, the
                    // dialog reports 3. With countLimit 0, the consult screen opens whatever left
                    // says.
                    if (consultationTimesBean != null && consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                        showDialogConsultation(consultationTimesBean.limit);
                    } else {
                        FamilymenberVo familymenberVo = familymenberVos.get(index);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("family", familymenberVo);
                        bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                        // Counts are passed as strings, together with the member and the sign
                        // info.
                        bundle.putString("used", "" + consultationTimesBean.used);
                        bundle.putString("left", "" + consultationTimesBean.left);
                        bundle.putString("countLimit", "" + consultationTimesBean.countLimit);
                        IntentHelper.openClass(MyDoctorActivity.this, AddConsultationAct.class, bundle);
                    }
                }
            } else {
                // A failed count query only shows a toast; a consult click then opens nothing.
                Toast.makeText(baseContext, "查询次数失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the doctor, organization and cycle rows, the overdue label and emergency contact rows,
     * and sets the row listeners. The listeners are set again on each call but read the shared
     * fields at click time.
     */
    private void setData() {
        setStatue();
        tvDoctor.setText(querySignInfoVo.getDocInfo().getName() + " " + querySignInfoVo.getDocInfo().getTeamName());
        tvOrganization.setText(querySignInfoVo.getDocInfo().getOrgName());
        tvSigncycle.setText(querySignInfoVo.getDocInfo().getBeginDate() + "———" + querySignInfoVo.getDocInfo().getEndDate());
        // The end date must be in yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        Date endDate;
        try {
            endDate = sdf.parse(querySignInfoVo.getDocInfo().getEndDate());
            Calendar endcal = Calendar.getInstance();
            endcal.setTime(endDate);
            // The end date parses to midnight, so it is moved to the next midnight and the label
            // appears only after the end date itself. If the date cannot be parsed, the label
            // keeps its previous visibility.
            endcal.add(Calendar.DAY_OF_YEAR, 1);
            if (endcal.before(today)) {
                tvOverDue.setVisibility(View.VISIBLE);
            } else {
                tvOverDue.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
                    Intent intent = new Intent(baseContext, ChooseServiceActivity.class);
                    intent.putExtra("doctorid", "" + querySignInfoVo.getDocInfo().getSignId());
                    intent.putExtra("showchoose", false);
                    intent.putExtra("Key1", familymenberVos.get(index).getMpiId());
                    intent.putExtra("whereyoufrom", 3);
                    startActivity(intent);
                }
            }
        });

        VISIBLE(llReserve);

        // Online reservation gets a TeamModel with the organization, team id and team name of the
        // current signing.
        llReserve.setOnClickListener(new View.OnClickListener() {//在线预约

            @Override
            public void onClick(View v) {
                if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
                    TeamModel team = new TeamModel();
                    team.setOrgId(querySignInfoVo.getDocInfo().getOrgId());
                    team.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                    team.setTeamName(querySignInfoVo.getDocInfo().getTeamName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1", team);
                    IntentHelper.openClass(mContext, ServiceAppointActivity.class, bundle);
                }
            }
        });

        rlDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
                    Intent intent = new Intent(baseContext, DoctorDetailActivity.class);
                    DoctorModel doctor = new DoctorModel();
                    doctor.setDocId(querySignInfoVo.getDocInfo().getDoctorId());
                    TeamModel team = new TeamModel();
                    team.setTeamId(querySignInfoVo.getDocInfo().getTeamId());
                    intent.putExtra("team", team);
                    intent.putExtra("doctor", doctor);
                    intent.putExtra("isread", true);
                    intent.putExtra("Key2", 2);
                    startActivity(intent);
                }
            }
        });
        // Both rows show only when name and phone are both non-empty; with either one empty, both
        // rows are hidden.
        if (StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactName) || StringUtils.isEmpty(querySignInfoVo.getDocInfo().contactPhone)) {
            rlEmergencyContact.setVisibility(View.GONE);
            rlEmergencyContactPhone.setVisibility(View.GONE);
        } else {
            rlEmergencyContact.setVisibility(View.VISIBLE);
            rlEmergencyContactPhone.setVisibility(View.VISIBLE);
            tvEmergencyContact.setText(querySignInfoVo.getDocInfo().contactName);
            tvEmergencyContactPhone.setText(querySignInfoVo.getDocInfo().contactPhone);
        }
    }

    public void setStatue() {
    }

    /**
     * The unsign row shows when the service allows cancelling and the member's status is not "43";
     * its text is the count sent by the service.
     */
    private void setCancelData(UnSignTimesBean bean) {
        if (bean.isCancel == UnSignTimesBean.CAN_CANCEL && !familymenberVos.get(index).getStatus().equals("43")) {
            rlUnSign.setVisibility(View.VISIBLE);
            tvUnsign.setText(bean.cancelSignTimes);
        } else {
            rlUnSign.setVisibility(View.GONE);
        }
    }

    /**
     * The renew prompt shows only when the service marks the signing as renewable.
     */
    private void setReNewData(UnSignTimesBean bean) {
        if (bean.renew == UnSignTimesBean.CAN_RENEW) {
            tvContinue.setVisibility(View.VISIBLE);
            tvContinue.setText("服务马上到期，请点击续约");
        } else {
            tvContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the three texts that setData fills first.
     */
    private void setNullData() {
        tvDoctor.setText("");
        tvOrganization.setText("");
        tvSigncycle.setText("");
    }

    /**
     * times is the plan's limit, reported in the used-up message.
     */
    private void showDialogConsultation(int times) {
        showDialog(baseContext, null, "您已用完所有咨询次数（" + times + "次），暂不能使用咨询服务", "确定", null, null, null,
                false, getResources().getColor(R.color.signcolor_statue1), getResources().getColor(R.color.signcolor_statue2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 125 is the request code used by the unsign entry; a successful unsign closes this
        // screen.
        if (requestCode == 124 + 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Joins the package names with commas and no trailing comma. For example, A, B and C give
     * "A,B,C", and an empty list gives "".
     */
    private void setServicePackageTxt(List<ServicePackageBean> serviceList) {
        String text = "";
        for (int i = 0; i < serviceList.size(); i++) {
            if (i != serviceList.size() - 1)
                text = text + serviceList.get(i).getSpPackName() + ",";
            else
                text = text + serviceList.get(i).getSpPackName();
        }
        tvService.setText(text);
    }

    /**
     * Its first listener starts an application with another team, and its second only closes the
     * dialog.
     */
    private void showNoPackageDialog() {
        showDialog("", "", "当前家医团队暂不提供公卫服务，请选择其他家医团队签约。", "#F99B2A", "其他团队", "#333333", "取消", "#333333",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signOtherTeam();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }
}
