/*
 * Lets the user pick which family member an online consultation is for, by loading the member list
 * from the server and handing it to ChoosePatientAdapter. Intent extras read in onCreate decide
 * the mode. With "support" set, the request sends empty placeholders, and a row tap stores the
 * patient and checks the doctor's history record with GetSchedulDataTask, opening
 * OnLineWZApplyActivity on success. Without it, the request carries the hospital org id and
 * service code, and the adapter's card buttons close the screen. Before display, handData marks
 * the previously chosen patient or card from the "choosePatient" and "cardNum" preference keys,
 * falling back to the signed-in user; loading runs on creation and on each pull-to-refresh.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineWZApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  选择就诊人
 */
public class ChoosePatientPersonActivity extends BaseRecyclerViewActivity {
    public static final String FZPYLIST_TO_PERSON = "4";
    private RecyclerView recyclerview;
    /**
     * Banner text view built by createHeaderView; GetSupportCardTypeTask writes the supported card
     * names into it.
     */
    private TextView textView;
    private TextView tvCHooseMyFamily;
    private ChoosePatientAdapter adapter;
    private GetPatientDataTask mGetPatientDataTask;
    private GetSchedulDataTask mGetSchedulDataTask;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Service properties filled by GetAuthDataTask, of which isAuth consults only the first
     * element. An empty response leaves the previous value in place.
     */
    private ArrayList<PMServicePropertysVo> mPropertysVoList;
    private String serviceCode;
    /**
     * Taken from the "support" extra, false when absent. It chooses the request parameters, the
     * adapter mode and the preselection rule in handData.
     */
    private boolean support;
    private String route;
    /**
     * Doctor details from the "docInfo" extra. GetSchedulDataTask reads the org, dept and doctor
     * ids from it without a null check, so support-mode callers must supply it.
     */
    private ConsultDocDetailVo mConsultDocDetailVo;
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Optional; when it is absent, the schedule date is sent as an empty string.
     */
    private AppointNumVo mAppointNumVo;
    private String type;
    private GetSupportCardTypeTask mGetSupportCardTypeTask;
    private GetAuthDataTask mGetAuthDataTask;

    @Override
    public void onRefresh() {
        // An AsyncTask instance can run only once, so every refresh creates a new one.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, as before initRcyclerView runs, counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Order matters here. initData sets support before the adapter is built, initView finds
        // the RecyclerView before initRcyclerView attaches to it, and the load starts last because
        // handData feeds the adapter.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    private void setOnClick() {
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyFamilyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode = getIntent().getStringExtra("serviceCode");
        support = getIntent().getBooleanExtra("support", false);
        route = getIntent().getStringExtra("route");
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        type = getIntent().getStringExtra("type");
        mAppointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        // The activity itself is passed so the adapter can finish this screen after a card is
        // chosen in card mode.
        adapter = new ChoosePatientAdapter(baseActivity, support, R.layout.item_choose_patient);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int parentPosition) {
                PatientVo vo = (PatientVo) o;
                // handData matches the mpiId stored under "choosePatient" on the next load to mark
                // this patient. The latest patient is saved locally before the history check
                // starts.
                TPreferences.getInstance().setStringData("choosePatient", vo.getMpiId());
                LocalDataUtil.getInstance().setLatestPatient(vo);
                // Each tap builds its own task holding the tapped patient, and the field keeps
                // only the latest one.
                mGetSchedulDataTask = new GetSchedulDataTask(vo);
                mGetSchedulDataTask.execute();

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });

        recyclerview.setAdapter(adapter);
    }

    /**
     * Builds a centred orange banner with 7dp vertical padding and default text. It is kept in
     * textView so the supported card result can replace that text.
     */
    private View createHeaderView() {
        textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7), 0, DensityUtil.dip2px(baseContext, 7));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }


    private void initView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tvCHooseMyFamily = (TextView) findViewById(R.id.tvCHooseMyFamily);
        actionBar.setTitle("选择就诊人");
        // The back arrow closes the screen without choosing anyone.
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
    }


    @Override
    public void findView() {

    }

    //处理数据
    private void handData(ArrayList<PatientVo> datum) {
        // In support mode with a stored "choosePatient" id, the first patient whose mpiId matches
        // is marked and the loop stops; if no id matches, nothing is marked. With no stored id,
        // each patient whose mpiId equals the signed-in user's is marked. Example: a stored id "B"
        // and the list A, B, C marks only B.
        if (support) {
            for (PatientVo vo : datum) {
                if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient")) == false) {
                    if (vo.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                        vo.isVisible = true;
                        break;
                    }
                } else if (vo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                    vo.isVisible = true;
                }
            }
        } else {
            // In card mode with a stored "cardNum", each patient's cards are scanned for that
            // number, and a match marks both the card and the patient. The break leaves only the
            // card loop, so the outer loop still checks every patient. Without a stored number,
            // the signed-in user is marked as in support mode.
            for (PatientVo vo : datum) {
                if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("cardNum")) == false) {
                    if (vo.getCards() != null && vo.getCards().size() > 0) {
                        for (CardsInfoVo vo1 : vo.getCards()) {
                            if (vo1.getCardNo().equals(TPreferences.getInstance().getStringData("cardNum"))) {
                                vo1.isChildVisible = true;
                                vo.isVisible = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (vo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                        vo.isVisible = true;
                    }
                }
            }
        }
        // The adapter first receives the marked list, then the real-name requirement derived from
        // the service properties.
        adapter.setDatas(datum);
        adapter.setAuth(isAuth());
    }

    //该服务是否要求实名
    private boolean isAuth() {
        // Returns true only when the first property's exPropertyData is exactly "1"; a null or
        // empty list, or any other value, gives false.
        if (mPropertysVoList != null && mPropertysVoList.size() > 0) {
            return !StringUtil.isEmpty(mPropertysVoList.get(0).exPropertyData) && mPropertysVoList.get(0).exPropertyData.equals("1");
        }
        return false;
    }

    /**
     * 根据服务项目查询该服务的实名属性
     */
    private class GetAuthDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMServicePropertysVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<PMServicePropertysVo>> doInBackground(Void... params) {
            List<Object> parameters = new ArrayList<Object>();
            // serviceCode is added only when it is non-empty, so the request may carry no
            // parameters at all.
            if (!StringUtil.isEmpty(serviceCode)) {
                parameters.add(serviceCode);
            }
            return HttpApi.parserArray(PMServicePropertysVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryVerifynameProperty", parameters);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMServicePropertysVo>> result) {
            super.onPostExecute(result);
            // Any non-null result, success or not, chains into the patient load, so the member
            // list follows the property lookup, while a null result loads nothing. A non-empty
            // list replaces mPropertysVoList.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mPropertysVoList = result.list;
                    }
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                } else {
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                }
            }
        }
    }

    /**
     * 根据机构显示不同的就诊卡
     */
    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            List<Object> parameters = new ArrayList<Object>();
            // Parameters are positional. Support mode sends true and three empty strings.
            // Otherwise it sends true, then the org id when a hospital was passed, then the
            // service code when non-empty, then a fixed code, so absent optional values shift the
            // later ones. Example: no hospital and no service code gives [true, "011211"].
            if (support) {
                parameters.add(true);
                parameters.add("");
                parameters.add("");
                parameters.add("");
            } else {
                parameters.add(true);
                if (pmSelectHospitalVo != null) {
                    parameters.add(pmSelectHospitalVo.orgId);
                }
                if (!StringUtil.isEmpty(serviceCode)) {
                    parameters.add(serviceCode);
                }
                parameters.add("011211");

            }
            return HttpApi.parserArray(PatientVo.class, "*.jsonRequest", "hcn.person", "findFamilyMemberList", parameters);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            // Closes the dialog opened in onPreExecute before any branch runs.
            closeLoadingDialog();
            // Success with data restores the list, and success without data shows the empty view.
            // A failed status or a null result ends the refresh and shows the error.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        // restoreView replaces an earlier empty or error view before the data is
                        // bound.
                        restoreView();
                        handData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView(result.message);
                }
            } else {
                refreshComplete();
                showErrorView("请求失败");
            }
        }
    }

    /**
     * 获取支持的就诊卡类型
     */
    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            ArrayList<Object> parameters = new ArrayList<Object>();
            // Uses the same optional org id and service code as the patient request, followed by a
            // different fixed code.
            if (pmSelectHospitalVo != null) {
                parameters.add(pmSelectHospitalVo.orgId);
            }
            if (!StringUtil.isEmpty(serviceCode)) {
                parameters.add(serviceCode);
            }
            parameters.add("011209");
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.person", "supportCards", parameters);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The reply is a comma-separated list of card type codes. Each code is
                        // turned into its display name, and the names are joined with "、", with
                        // none after the last. Example: "a,b,c" gives name(a)、name(b)、name(c),
                        // which is then placed after the banner prefix.
                        String[] datas = result.data.split(",");
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < datas.length; i++) {
                            if (datas.length - 1 == i) {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(datas[i]));
                            } else {
                                stringBuffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(datas[i]));
                                stringBuffer.append("、");
                            }
                        }

                        textView.setText("该服务支持" + stringBuffer.toString());
                    }
                } else {
                    // A failed status shows the server's own message.
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

   //查询就诊人的历史就诊记录，成功后进入问诊申请
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        /**
         * The patient tapped in the list, sent to the history check and forwarded to the consult
         * application.
         */
        PatientVo patientVo;

        public GetSchedulDataTask(PatientVo vo) {
            patientVo = vo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The request is a single map argument holding the organisation, department, doctor
            // and patient ids plus the schedule date.
            Map<String,Object> map = new HashMap<>();
            map.put("orgId",mConsultDocDetailVo.getOrgId());
            map.put("deptId",mConsultDocDetailVo.getDeptId());
            map.put("doctorId",mConsultDocDetailVo.getDoctorId());
            map.put("mpiId",patientVo.getMpiId());
            map.put("scheduleDate",mAppointNumVo ==null ? "" :mAppointNumVo.getSchedulingDate());
            params.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest", "pcn.consult", "checkHistoryRecord", params);
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            // resultModel is null-checked here, as in the other tasks. The consult
            // application is opened only on status 1, carrying the same extras this screen
            // received plus the chosen patient.
            if (resultModel == null) {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            } else if (resultModel.statue == 1) {
                Intent intent = new Intent(baseContext, OnLineWZApplyActivity.class);
                intent.putExtra("docInfo", mConsultDocDetailVo);
                intent.putExtra("type", type);
                intent.putExtra("appointNumVo", mAppointNumVo);
                intent.putExtra("patientVo",patientVo);
                startActivity(intent);
            } else {
                // Any other status lets the result show its own message.
                resultModel.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the callbacks of the list, card type and auth tasks from running
        // against a destroyed screen.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
        AsyncTaskUtil.cancelTask(mGetAuthDataTask);
    }
}
