/*
 * Lists a patient's clinic records for repeat-visit prescribing and lets the user start or resume
 * a follow-up consultation from any record. onCreate reads the patient, route, doctor detail and
 * my-doctor objects from the launching intent, builds the header and list, then loads the
 * patient's records in a background task. Tapping a record's result button opens the consult
 * detail or the chat when the record has a consultId. Without one, it chains two tasks: a
 * default-doctor lookup, then that record's medicine list, which ends in a bottom dialog. A
 * ReVisitPatientEvent from the patient chooser replaces the patient and reloads the list.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ReVisitPatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ShowBottomMedicineListDialog;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineMainAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineRecardListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReVisitMedicineListActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    private TextView tv_sing_content;
    private RoundImageView header;
    private TextView tv_patient_name;
    private TextView tv_patient_cardNo;
    private TextView tv_choose_patient;
    private GetReVisitMedicineDataTask mGetReVIsitMedicineDataTask;

    private ReVisitMedicineMainAdapter adapter;
    /**
     * Current patient. Its mpiId is read without a null check in every request, so the launching
     * intent must supply choosePatient, and each ReVisitPatientEvent replaces it.
     */
    private PatientVo patientVo;
    /**
     * Chooses the parameter set GetDefaultDocDataTask sends: "1" uses the doc extra, "2" uses the
     * myDoctorVO team, and "3" uses the tapped record.
     */
    private String route;
    /**
     * Created on the first jump to chat and reused for later taps.
     */
    private ChatHelper mChatHelper;
    private GetDefaultDocDataTask mGetDefaultDocDataTask;
    private Dialog dialog;
    /**
     * Read only when route is "1".
     */
    private ConsultDocDetailVo mConsultDocDetailVo;
    private GetDrugListDataTask mGetDrugListDataTask;
    /**
     * Read only when route is "2".
     */
    private NewMyDoctorVo myDoctorVO;
    /**
     * Holds the most recently started list load, so onDestroy cancels only that one.
     */
    private GetReVisitMedicineDataTask mGetReVisitMedicineDataTask;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("复诊配药");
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
        tv_sing_content = (TextView) findViewById(R.id.tv_sing_content);
        header = (RoundImageView) findViewById(R.id.header);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_patient_cardNo = (TextView) findViewById(R.id.tv_patient_cardNo);
        tv_choose_patient = (TextView) findViewById(R.id.tv_choose_patient);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_revisit_medicine);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData runs before setHeaderView and the first load because both read patientVo.
        initData();
        // Views must be found before the list, click handlers and header are set up.
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        setClick();
        setHeaderView();
        GetReVisitMedicineData();
        // The guard stops a second register call for the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void GetReVisitMedicineData() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        mGetReVisitMedicineDataTask = new GetReVisitMedicineDataTask();
        mGetReVisitMedicineDataTask.execute();
    }

    private void setHeaderView() {
        // With no patient the header keeps its layout defaults.
        if (this.patientVo != null) {
            // The avatar URL is the fixed upload prefix followed by the patient's photo file id,
            // with avatar_none as the placeholder.
            BitmapUtil.showNetWorkImage(this.baseContext, header, "http://health.example/hcn-web/upload/" + this.patientVo.getPhotoFileId(), R.drawable.avatar_none);
            tv_patient_name.setText(this.patientVo.getPersonName());
            // The second line joins sex and age with a space and appends the age suffix.
            tv_patient_cardNo.setText(this.patientVo.getSexValue() + " " + this.patientVo.getAge() + "岁");
        }
    }

    private void setClick() {
        EffectUtil.addClickEffect(tv_choose_patient);

        tv_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReVisitMedicineListActivity.this.baseContext, ChoosePatientPersonActivity.class);
                // The chosen patient comes back through ReVisitPatientEvent to onChangePatient,
                // not through an activity result.
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Every extra is optional here; which ones are needed later depends on route.
        this.patientVo = (PatientVo) this.getIntent().getSerializableExtra("choosePatient");
        this.route = this.getIntent().getStringExtra("route");
        this.mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("doc");
        this.myDoctorVO = (NewMyDoctorVo) getIntent().getSerializableExtra("myDoctorVO");
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(this.baseContext, recyclerview, R.color.white, R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp0);
        adapter = new ReVisitMedicineMainAdapter(baseActivity, R.layout.revisit_layout_revisit_medicine_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object data, int position, int myposition) {
                RecordListBean vo = (RecordListBean) data;
                switch (v.getId()) {
                    case R.id.tv_result://复诊开药
                        if (StringUtil.isEmpty(vo.getConsultId())) {//无咨询单时获取默认复诊医生
                            // The record is kept in the task so the later medicine-list request
                            // can use its dcid and local org and dept ids.
                            mGetDefaultDocDataTask = new GetDefaultDocDataTask(vo);
                            mGetDefaultDocDataTask.execute();
                        } else {//已有咨询单时判断跳转
                            // Consult statuses 10 and 14 open the detail screen. Every other
                            // status goes to chat.
                            if (vo.getConsultStatus() == 10 || vo.getConsultStatus() == 14) {//结束咨询 直接看结果
                                Intent intent = new Intent(ReVisitMedicineListActivity.this.baseContext, ReVisitMedicineConsultDetailActivity.class);
                                // The detail screen receives a ConsultDetailVo that carries only
                                // the consultId.
                                ConsultDetailVo data2 = new ConsultDetailVo();
                                data2.setConsultId(vo.getConsultId());
                                intent.putExtra("consultDetial", data2);
                                startActivity(intent);
                            } else {//不是结束时 跳转到聊天界面
                                if (mChatHelper == null) {
                                    // The helper is built from the row's context, cast to
                                    // XBaseActivity.
                                    mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                                }
                                handleUriToChat(vo);
                            }
                        }
                        break;
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Copies the record into an OrderInfoVo with consultType returnVisit and passes it to the
     * helper. checkLocalIMUserInfo comes last so the helper already has the consult id and order
     * when it runs.
     */
    private void handleUriToChat(RecordListBean vo) {
        OrderInfoVo orderInfoVo = new OrderInfoVo();
        orderInfoVo.consultId = vo.getConsultId();
        if (TextUtils.isEmpty(vo.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        // The numeric status becomes a string by concatenation, so 12 becomes "12".
        orderInfoVo.status = "" + vo.getConsultStatus();
        orderInfoVo.doctorId = vo.getDoctorId();
        orderInfoVo.doctorCode = vo.getLocalDoctorId();
        orderInfoVo.doctorName = vo.getDoctorName();
        orderInfoVo.consultType = "returnVisit";
        orderInfoVo.evaluateId = vo.getEvaluationId();
        orderInfoVo.consultId = vo.getConsultId();
        mChatHelper.setConsultId(vo.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfoVo);
        mChatHelper.checkLocalIMUserInfo();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same first-page query for the current patient.
        GetReVisitMedicineData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before the adapter exists and when it holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 复诊配药获取数据
     */
    private class GetReVisitMedicineDataTask extends AsyncTask<Void, Void, ResultModel<ReVisitMedicineRecardListVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the start of onPostExecute, whatever the
            // result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReVisitMedicineRecardListVo> doInBackground(Void... params) {
            List<Object> req = new ArrayList<>();
            Map<String, String> reqParam = new HashMap<>();
            reqParam.put("mpiId", patientVo.getMpiId());
            // Only one page of up to 100 records is requested, so later records are never listed.
            reqParam.put("pageNo", "1");
            reqParam.put("pageSize", "100");
            req.add(reqParam);
            // The single parameter map is wrapped in a list and sent to queryClinicRecordList of
            // pcn.clinicRecordService.
            return HttpApi.parserData(ReVisitMedicineRecardListVo.class, "*.jsonRequest", "pcn.clinicRecordService", "queryClinicRecordList", req);
        }

        @Override
        protected void onPostExecute(ResultModel<ReVisitMedicineRecardListVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                // statue 1 marks success. Any other value shows the server message in the error
                // view.
                if (resultModel.statue == 1) {
                    refreshComplete();
                    // The data object, its record list and at least one record must all be present
                    // before rows are shown. Anything less clears the adapter and shows the empty
                    // view.
                    if (resultModel.data != null && resultModel.data.getRecordList() != null && resultModel.data.getRecordList().size() > 0) {
                        restoreView();
                        // The patient is handed to the adapter before the rows.
                        adapter.setPatient(patientVo);
                        adapter.setDatas(resultModel.data.getRecordList());
                    } else {
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView(resultModel.message);
                }
            } else {
                // A null result, meaning no parsed response, ends the refresh and shows a generic
                // failure view.
                refreshComplete();
                showErrorView("请求失败");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(ReVisitPatientEvent event) {
        // The event's patient replaces the current one before the header is redrawn and the list
        // reloaded.
        this.patientVo = event.getPatientVo();
        setHeaderView();
        GetReVisitMedicineData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task field is passed to AsyncTaskUtil.cancelTask. Fields for tasks never started
        // are still null here.
        AsyncTaskUtil.cancelTask(mGetReVisitMedicineDataTask);
        AsyncTaskUtil.cancelTask(mGetDefaultDocDataTask);
        AsyncTaskUtil.cancelTask(mGetDrugListDataTask);
        // The same guard as registration keeps unregister from running for a subscriber that is
        // not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取默认的复诊医生
     */
    private class GetDefaultDocDataTask extends AsyncTask<String, Void, ResultModel<ReVisitMedicineDefautlDocVo>> {
        /**
         * The tapped record. It is handed on unchanged to GetDrugListDataTask.
         */
        RecordListBean vo;

        public GetDefaultDocDataTask(RecordListBean vo) {
            this.vo = vo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReVisitMedicineDefautlDocVo> doInBackground(String... params) {
            List<Object> req = new ArrayList<>();
            Map<String, String> reqParam = new HashMap<>();
            // Route "3" takes the department and doctor ids from the tapped record and leaves
            // orgId and teamId empty. In every branch defaultType equals the route string.
            if ("3".equals(ReVisitMedicineListActivity.this.route)) {
                reqParam.put("orgId", "");
                reqParam.put("deptId", vo.getDeptId());
                reqParam.put("consultType", "returnVisit");
                reqParam.put("localDoctorId", vo.getLocalDoctorId());
                reqParam.put("doctorId", vo.getDoctorId());
                reqParam.put("teamId", "");
                reqParam.put("mpiId", ReVisitMedicineListActivity.this.patientVo.getMpiId());
                reqParam.put("defaultType", "3");
            } else if ("1".equals(ReVisitMedicineListActivity.this.route)) {//从详情
                // Route "1" takes the organisation, department and doctors from the
                // ConsultDocDetailVo passed in the intent.
                reqParam.put("orgId", ReVisitMedicineListActivity.this.mConsultDocDetailVo.getOrgId());
                reqParam.put("deptId", ReVisitMedicineListActivity.this.mConsultDocDetailVo.getDeptId());
                reqParam.put("consultType", "returnVisit");
                reqParam.put("localDoctorId", ReVisitMedicineListActivity.this.mConsultDocDetailVo.getLocalDoctorId());
                reqParam.put("doctorId", ReVisitMedicineListActivity.this.mConsultDocDetailVo.getDoctorId());
                reqParam.put("teamId", "");
                reqParam.put("mpiId", ReVisitMedicineListActivity.this.patientVo.getMpiId());
                reqParam.put("defaultType", "1");
            } else if ("2".equals(ReVisitMedicineListActivity.this.route)) {//从我的医生
                reqParam.put("orgId", "");
                reqParam.put("deptId", "");
                reqParam.put("consultType", "returnVisit");
                reqParam.put("localDoctorId", "");
                reqParam.put("doctorId", "");
                // Route "2" sends only the team id from the my-doctor object and leaves the doctor
                // fields empty.
                reqParam.put("teamId", ReVisitMedicineListActivity.this.myDoctorVO.getDocInfo().getTeamId());
                reqParam.put("mpiId", ReVisitMedicineListActivity.this.patientVo.getMpiId());
                reqParam.put("defaultType", "2");
            }
            // For any other route the map is empty and is still sent.
            req.add(reqParam);
            return HttpApi.parserData(ReVisitMedicineDefautlDocVo.class, "*.jsonRequest", "pcn.returnVisit", "queryDefaultReturnVisitDoctor", req);
        }

        @Override
        protected void onPostExecute(ResultModel<ReVisitMedicineDefautlDocVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // A success with no data shows the server message as a toast and stops the
                    // chain.
                    if (resultModel.data != null) {
                        // The record and the default doctor travel together into the medicine-list
                        // request.
                        mGetDrugListDataTask = new GetDrugListDataTask(vo, resultModel.data);
                        mGetDrugListDataTask.execute();
                    } else {
                        closeLoadingDialog();
                        showToast(resultModel.message);
                    }
                } else {
                    closeLoadingDialog();
                    // A non-success status shows a generic failure toast and ignores the server
                    // message.
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result only closes the dialog, with no message to the user.
                closeLoadingDialog();
            }
        }
    }

    /**
     * 获取就诊记录的药品列表并弹窗显示
     */
    private class GetDrugListDataTask extends AsyncTask<String, Void, ResultModel<ClinicMedicineListVo>> {
        RecordListBean vo;
        /**
         * Default doctor from the previous task. It is passed on to the medicine dialog.
         */
        ReVisitMedicineDefautlDocVo doc;

        public GetDrugListDataTask(RecordListBean vo, ReVisitMedicineDefautlDocVo doc) {
            this.vo = vo;
            this.doc = doc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ClinicMedicineListVo> doInBackground(String... params) {
            List<Object> req = new ArrayList<>();
            Map<String, String> reqParam = new HashMap<>();
            // The record's dcid and local org and dept identify the visit. The patient id key is
            // the lowercase "mpiid", unlike the other requests.
            reqParam.put("dcid", vo.getDcid());
            reqParam.put("mpiid", ReVisitMedicineListActivity.this.patientVo.getMpiId());
            reqParam.put("localOrgId", vo.getLocalOrgId());
            reqParam.put("localDeptId", vo.getLocalDeptId());
            req.add(reqParam);
            return HttpApi.parserData(ClinicMedicineListVo.class, "*.jsonRequest", "pcn.clinicRecordService", "queryClinicMedicineList", req);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicMedicineListVo> resultModel) {
            super.onPostExecute(resultModel);
            // Closes the loading dialog shared by this two-task chain.
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // A success with no data ends silently, with no dialog and no toast.
                    if (resultModel.data != null) {
                        // The dialog gets the medicine list, default doctor, record, current
                        // patient and route. No reference to it is kept.
                        new ShowBottomMedicineListDialog(baseContext, resultModel.data, doc, vo, patientVo, route);
                    }
                } else {
                    // A failure status shows the server's message as a toast.
                    showToast(resultModel.message);
                }
            } else {
                // A null result gets a generic failure toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
