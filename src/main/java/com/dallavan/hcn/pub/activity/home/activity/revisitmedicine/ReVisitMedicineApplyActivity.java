/*
 * Drives a repeat-visit medicine application screen. It fills in the patient and past-visit
 * record, shows either the chosen doctor or a prompt to pick one, and lists the chosen drugs as
 * wrapping chips. Most state lives in inherited fields: patient, record, default doctor, clinic
 * medicine list and drug list. The EventBus handlers replace these fields when a new doctor or
 * drug choice is posted. Adding medicine fetches the past visit's prescriptions and builds a
 * picker dialog. Submitting validates the form and starts an image upload; doTask either checks
 * the drugs against the doctor's hospital or submits directly, and jump opens payment for the
 * created consult.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.DrugResultDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ShowBottomMedicineListInActivityDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDocEvent;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDrugEvent;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineDrugListAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.RepeatDrugListVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads inherited state that is not declared here, such as mRecordListBean, mPatientVo,
 * mReVisitMedicineDefautlDocVo, mClinicMedicineListVo and handleDrugList. It also reads the form
 * views etMsg and tvSubmit and the picture adapter.
 */
public class ReVisitMedicineApplyActivity extends ReVisitMedicineApplyBaseActivity {
    /**
     * Container that createHeader empties and refills with a single header view each time.
     */
    private LinearLineWrapLayout lay_header;
    private TextView tv_patient_name;
    private TextView tv_visit_date;
    private TextView tv_hos_depart;
    private TextView tv_disease;
    /**
     * Assigned only when the no-doctor header is built, so it stays null while a doctor header is
     * shown.
     */
    private TextView tv_visit_doc;
    private TextView tv_add_medicine;
    private RecyclerView recyclerView;
    /**
     * Holds the ChoiceItem chips shown in recyclerView. Whether it has data decides in doTask if
     * the hospital drug check runs first.
     */
    private ReVisitMedicineDrugListAdapter mReVisitMedicineDrugListAdapter;
    /**
     * Consent checkbox; validate refuses to submit while it is unchecked.
     */
    private CheckBox cb_13;
    /**
     * Opens the consent notice for the first doctor entry's organization.
     */
    private TextView tv_13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initView must run before createHeader and setData, which write into its
        // views. initFlowLayoutManager creates the drug adapter, and the click handlers read that
        // adapter later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_revisit_medicine_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        findView();
        setImageData();
        createHeader();
        setData();
        initFlowLayoutManager();
        setClick();
    }

    /**
     * Does nothing when no past record is loaded. The patient line is written only when the
     * patient is also known: name, sex and age with a years suffix, separated by two spaces.
     */
    private void setData() {
        if (mRecordListBean != null) {
            if (mPatientVo != null) {
                tv_patient_name.setText(mPatientVo.getPersonName() + "  " + mPatientVo.getSexValue() + "  " + mPatientVo.getAge() + "岁");
            }
            tv_visit_date.setText(mRecordListBean.getOptDate());
            tv_hos_depart.setText(mRecordListBean.getOrgName() + "  " + mRecordListBean.getDeptName());
            tv_disease.setText(mRecordListBean.getTitle());
            tv_visit_date.setText(mRecordListBean.getOptDate());
        }
    }

    /**
     * Looks up the views of the main layout. Header views are looked up separately each time a
     * header layout is inflated.
     */
    private void initView() {
        lay_header = (LinearLineWrapLayout) findViewById(R.id.lay_header);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_visit_date = (TextView) findViewById(R.id.tv_visit_date);
        tv_hos_depart = (TextView) findViewById(R.id.tv_hos_depart);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        tv_add_medicine = (TextView) findViewById(R.id.tv_add_medicine);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cb_13 = (CheckBox) findViewById(R.id.cb_13);
        tv_13 = (TextView) findViewById(R.id.tv_13);
    }

    private void setClick() {
        tv_add_medicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per click because an AsyncTask instance can execute only
                // once. It captures the record and doctor current at click time.
                new GetDrugListDataTask(mRecordListBean, mReVisitMedicineDefautlDocVo).execute();

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate(true) toasts the first failing rule. Only a fully valid form shows the
                // loading dialog and starts the upload.
                if (validate(true)) {
                    showLoadingDialog();
                    uploadImage = new UploadImage();
                    // The cast makes the varargs a one-element array holding null, rather than a
                    // null array.
                    uploadImage.execute((String) null);
                }
            }
        });

        tv_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as createHeader. The notice is tied to the first config
                // entry's organization, so without an entry the user is asked to choose a doctor
                // first.
                if (mReVisitMedicineDefautlDocVo == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts() == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() <= 0) {
                    ToastUtil.showLong("请先选择复诊配药医生");
                    return;
                }
                Intent intent = new Intent(baseContext, ReVisitNoticeActivity.class);
                intent.putExtra("orgId", mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0).getOrgId());
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the header from scratch. It runs on create and again for each ChooseDocEvent, and
     * removeAllViews keeps the container at one header.
     */
    private void createHeader() {
        lay_header.removeAllViews();
        if (mReVisitMedicineDefautlDocVo != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts() != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() > 0) {
            lay_header.addView(createHavaDocView());
        } else {
            lay_header.addView(createNoChooseDocView());
        }
    }

    /**
     * Builds a fresh map on every call from title code strings to display labels. A code with no
     * entry looks up as null.
     */
    public Map<String, String> initConsultDocTitle() {
        Map<String, String> consultDocSpecialLevel = new HashMap<>();
        consultDocSpecialLevel.put("231", "主任医师");
        consultDocSpecialLevel.put("232", "副主任医师");
        consultDocSpecialLevel.put("233", "主治医师");
        consultDocSpecialLevel.put("234", "医师");
        consultDocSpecialLevel.put("235", "医士");
        consultDocSpecialLevel.put("999", "未说明");
        return consultDocSpecialLevel;
    }

    /**
     * Only reached when the default doctor has at least one config entry. It fills the header from
     * the first entry: name, department, title, hospital and avatar.
     */
    private View createHavaDocView() {
        View headView = View.inflate(baseContext, R.layout.revisit_activity_revisit_medicine_detail_header1, null);
        RoundImageView header = (RoundImageView) headView.findViewById(R.id.header);
        TextView tv_doc_name = (TextView) headView.findViewById(R.id.tv_doc_name);
        TextView tv_depart_name = (TextView) headView.findViewById(R.id.tv_depart_name);
        TextView professionaltitle = (TextView) headView.findViewById(R.id.professionaltitle);
        TextView tv_hos_name = (TextView) headView.findViewById(R.id.tv_hos_name);
        TextView tv_choose_doc = (TextView) headView.findViewById(R.id.tv_choose_doc);
        ConsultHotDoctorVo header2 = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        tv_doc_name.setText(header2.getDoctorName());
        tv_depart_name.setText(header2.getDeptName());
        // A blank title hides the title view instead of leaving an empty label.
        if (!com.app.tanklib.util.StringUtil.isEmpty(header2.getLevelText())) {
            professionaltitle.setText(header2.getLevelText());
        } else {
            professionaltitle.setVisibility(View.GONE);
        }
        tv_hos_name.setText(header2.getOrgName());
        // The avatar address is a fixed upload base joined with the avatar file id. The drawable
        // is passed as the fallback image.
        BitmapUtil.showNetWorkImage(baseContext, header, "http://upload.example/hcn-web/upload/" + header2.getAvatarFileId(), R.drawable.avatar_none);
        tv_choose_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current doctor, route, patient and record as extras under the same
                // keys the no-doctor header uses.
                Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                intent.putExtra("route", route);
                intent.putExtra("choosePatient", mPatientVo);
                intent.putExtra("personRecard", mRecordListBean);
                startActivity(intent);
            }
        });
        return headView;
    }

    /**
     * Shown when no doctor is chosen. It reads mRecordListBean without a null check, so it expects
     * a loaded record, unlike setData.
     */
    private View createNoChooseDocView() {
        View headView = View.inflate(baseContext, R.layout.revisit_activity_revisit_medicine_detail_header2, null);
        TextView tv_visit_depart = (TextView) headView.findViewById(R.id.tv_visit_depart);
        tv_visit_doc = (TextView) headView.findViewById(R.id.tv_visit_doc);
        tv_visit_depart.setText(mRecordListBean.getDeptName());
        // Same four extras as the change-doctor link, so both headers open the chooser the same
        // way.
        tv_visit_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                intent.putExtra("route", route);
                intent.putExtra("choosePatient", mPatientVo);
                intent.putExtra("personRecard", mRecordListBean);
                startActivity(intent);
            }
        });
        return headView;
    }

    /**
     * 初始化流动布局管理器
     */
    private void initFlowLayoutManager() {
        // Runs again on every ChooseDrugEvent. Each call builds a fresh layout manager and
        // adapter, so earlier chips are replaced by handleDrugList.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(baseContext);
        manager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        manager.setFlexWrap(FlexWrap.WRAP);//设置是否换行
        manager.setJustifyContent(JustifyContent.FLEX_START);//设置项目内容的对齐方式
        recyclerView.setLayoutManager(manager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mReVisitMedicineDrugListAdapter = new ReVisitMedicineDrugListAdapter(baseContext, R.layout.revisit_item_drug_list);
        mReVisitMedicineDrugListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object datas, int position, int layoutPositon) {
                // Each chip is a ChoiceItem whose index holds the prescription id or org drug id
                // used to find the backing request entry.
                ChoiceItem item = (ChoiceItem) datas;
                switch (view.getId()) {
                    case R.id.imgDelete:
                        // The chip is removed first, then the first matching entry is removed from
                        // the request data. Both lists are searched because the index may match
                        // either a Chinese medicine prescription id or an org drug id.
                        mReVisitMedicineDrugListAdapter.remove(position);
                        if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
                            Iterator<ChineseMedicineListBean> chineseMedicineListBeanIterator = mClinicMedicineListVo.getChineseMedicineList().iterator();
                            while (chineseMedicineListBeanIterator.hasNext()) {
                                ChineseMedicineListBean next = chineseMedicineListBeanIterator.next();
                                if (next.getPrescriptionId().equals(item.index)) {
                                    // Removing through the list while iterating is safe here only
                                    // because break follows at once. Advancing the iterator after
                                    // the change would throw ConcurrentModificationException.
                                    mClinicMedicineListVo.getChineseMedicineList().remove(next);
                                    break;
                                }
                            }
                        }
                        if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
                            Iterator<DrugListVo> drugListVoIterator = mClinicMedicineListVo.getDrugList().iterator();
                            while (drugListVoIterator.hasNext()) {
                                DrugListVo next = drugListVoIterator.next();
                                if (next.getOrgDrugId().equals(item.index)) {
                                    // Same break-after-remove pattern as the prescription list.
                                    mClinicMedicineListVo.getDrugList().remove(next);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(mReVisitMedicineDrugListAdapter);
        // Restores chips from handleDrugList, which onChangeDrug sets. A null or empty list leaves
        // the new adapter empty.
        if (handleDrugList != null && handleDrugList.size() > 0) {
            mReVisitMedicineDrugListAdapter.setDatas(handleDrugList);
        }
    }

    private boolean validate(boolean showTip) {
        // A doctor counts as chosen only when the default doctor exists and holds at least one
        // config entry, because the request is built from the first entry.
        if (mReVisitMedicineDefautlDocVo == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts() == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() == 0) {
            if (showTip) {
                showToast("请先选择复诊医生");
            }
            return false;
        }
        // The message is trimmed before every check, so a message of only spaces counts as empty
        // and padding does not count towards the length.
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (showTip) {
                showToast("请先描述病情");
            }
            return false;
        } else if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (showTip) {
                showToast("病情描述不得少于10个字");
            }
            return false;
        } else if (!cb_13.isChecked()) {
            if (showTip) {
                showToast("请先阅读知情同意书");
            }
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread, so the header can be rebuilt directly. The new doctor is then
     * used by submit, the notice link and jump.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDoc(ChooseDocEvent event) {
        mReVisitMedicineDefautlDocVo = event.getmReVisitMedicineDefautlDocVo();
        createHeader();
    }

    /**
     * Replaces the chip list and the request-side medicine lists together so they stay in step,
     * then rebuilds the list view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDrug(ChooseDrugEvent event) {
        handleDrugList = event.getTempList();
        mClinicMedicineListVo = event.getmClinicMedicineListVo();
        initFlowLayoutManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With chips present, the drugs are first checked against the chosen doctor's hospital. With
     * none, the consult is submitted directly.
     */
    @Override
    protected void doTask() {
        if (mReVisitMedicineDrugListAdapter.getDatas() != null && mReVisitMedicineDrugListAdapter.getDatas().size() > 0) {
            new CheckRepeatDrugTask().execute();
        } else {
            new SubmitDataTask().execute();
        }
    }

    @Override
    protected List<Object> getParamsInfo() {
        List<Object> params = new ArrayList<Object>();
        // Submitting relies on the first config entry being the chosen doctor. validate makes
        // sure at least one entry exists before this is reached.
        ConsultHotDoctorVo header = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        Map<String, Object> consult = new HashMap<String, Object>();
        // Appending an empty string turns the id into its text form.
        consult.put("orgDoctorId", header.getOrgDoctorId() + "");
        consult.put("consultType", "returnVisit");// 复诊
        consult.put("consultMpiId", mPatientVo.getMpiId());
        consult.put("personName", mPatientVo.getPersonName());
        consult.put("doctorName", header.getDoctorName());
        consult.put("price", header.getReturnVisitDiscountPrice());
        // The trimmed question is URL-encoded with the platform default charset through the
        // one-argument URLEncoder.encode.
        consult.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        // Joins picture file ids with commas and skips pictures without an id; ids a, blank and c
        // give "a,c". photoIds is omitted for a null or empty list, but it is sent as an empty
        // string when every id is blank.
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder fileNo = new StringBuilder();
            for (PictureBeanVo vo : adapter.getAllList()) {
                if (!TextUtils.isEmpty(vo.fileId)) {
                    if (fileNo.length() > 0) {
                        fileNo.append("," + vo.fileId);
                    } else {
                        fileNo.append(vo.fileId);
                    }
                }
            }
            consult.put("photoIds", fileNo.toString());
        }

        consult.put("scheduleId", "");
        consult.put("consultAskPhoneNo", mPatientVo.getPhoneNo());
        consult.put("age", DateUtil.getAge(mPatientVo.getDob()));
        consult.put("level", header.getLevel());
        consult.put("confirmedDiagnosis", mRecordListBean.getTitle());
        // The past visit is sent as date, organization and department joined by slashes.
        consult.put("pastConsultation", mRecordListBean.getOptDate() + "/" + mRecordListBean.getOrgName() + "/" + mRecordListBean.getDeptName());
        consult.put("pastRecordId", mRecordListBean.getDcid());
        consult.put("pastLocalOrgId", mRecordListBean.getLocalOrgId());
        consult.put("hisPreVisitNo", mRecordListBean.getJzlsh());

        // Empty lists are sent instead of null, so both medicine keys are always present.
        if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            consult.put("chineseMedicineList", mClinicMedicineListVo.getChineseMedicineList());
        } else {
            consult.put("chineseMedicineList", new ArrayList<>());
        }
        if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            consult.put("drugList", mClinicMedicineListVo.getDrugList());
        } else {
            consult.put("drugList", new ArrayList<>());
        }

        // The diagnostic information is added only when StringUtils.isEmpty reports it as
        // non-empty.
        if (!StringUtils.isEmpty(mRecordListBean.getDiagnosticInformationList())) {
            consult.put("diagnosticInformationList", mRecordListBean.getDiagnosticInformationList());
        }
        params.add(consult);
        return params;
    }

    @Override
    protected void jump(String consultId, long payRemainingSeconds) {
        ConsultHotDoctorVo header = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo detailVo = new ConsultDetailVo();
        detailVo.setConsultId(consultId);
        detailVo.setPayRemainingSeconds(payRemainingSeconds);
        detailVo.setConsultType("returnVisit");
        // A return-visit price of 0 is used as is; any other price switches to the discount price.
        // For example, price 0 gives 0, and price 50 with discount 40 gives 40.
        detailVo.setPrice(header.getReturnVisitPrice() == 0 ? header.getReturnVisitPrice() : header.getReturnVisitDiscountPrice());
        detailVo.setOrgId(header.getOrgId());
        detailVo.setOrgName(header.getOrgName());
        detailVo.setOrgId(header.getOrgId());
        detailVo.setDeptName(header.getDeptName());
        detailVo.setDeptId(header.getDeptId());
        detailVo.setDoctorTitle(header.getLevelText());
        detailVo.setDoctorId(header.getDoctorId());
        detailVo.setDoctorName(header.getDoctorName());
        detailVo.setAvatarFileId(header.getAvatarFileId());
        // Only the Chinese medicine list is copied into the detail object passed to payment.
        detailVo.setChineseMedicineList(mClinicMedicineListVo.getChineseMedicineList());
        intent.putExtra("consultDetial", detailVo);
        intent.putExtra("arouter", "1");
        startActivity(intent);
    }

    /**
     * 获取就诊用药，获得后弹出dialog选择要复诊的药品
     */
    private class GetDrugListDataTask extends AsyncTask<String, Void, ResultModel<ClinicMedicineListVo>> {
        /**
         * Record and doctor are fixed at construction. The request itself uses only the record and
         * the current patient.
         */
        RecordListBean vo;
        ReVisitMedicineDefautlDocVo doc;

        public GetDrugListDataTask(RecordListBean vo, ReVisitMedicineDefautlDocVo doc) {
            this.vo = vo;
            this.doc = doc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute closes it, whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicMedicineListVo> doInBackground(String... params) {
            ArrayList<Object> param = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // These keys identify the past visit, its organization and department, and the
            // patient.
            map.put("dcid", vo.getDcid());
            map.put("mpiid", mPatientVo.getMpiId());
            map.put("localOrgId", vo.getLocalOrgId());
            map.put("localDeptId", vo.getLocalDeptId());
            param.add(map);
            // Runs off the main thread. The ResultModel carries a status, a message and the parsed
            // medicine list.
            return HttpApi.parserData(ClinicMedicineListVo.class, "*.jsonRequest",
                    "pcn.clinicRecordService", "queryClinicMedicineList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicMedicineListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 is treated as success; any other status toasts the server message.
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The picker receives the fetched medicine together with the chips already
                        // chosen.
                        ShowBottomMedicineListInActivityDialog dialog = new ShowBottomMedicineListInActivityDialog(
                                baseContext, result.data, mReVisitMedicineDrugListAdapter.getDatas());
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                // A null result, as from a failed request, gets a generic failure toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks the chosen medicine against the chosen doctor's hospital before submitting. Ids that
     * come back missing are turned into drug names through newtempList.
     */
    public class CheckRepeatDrugTask extends AsyncTask<Void, Void, ResultModel<RepeatDrugListVo>> {
        /**
         * Filled in doInBackground and read in onPostExecute. AsyncTask makes writes done in the
         * background step visible to onPostExecute.
         */
        ArrayList<ChoiceItem> newtempList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<RepeatDrugListVo> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // orgId is the chosen doctor's hospital and pastLocalOrgId is that of the past visit,
            // so the server can compare the two.
            map.put("orgId", mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0).getOrgId());
            map.put("pastLocalOrgId", mRecordListBean.getLocalOrgId());
            List<ChineseMedicineListBean> chineseMedicineList = new ArrayList<>();
            List<DrugListVo> druglist = new ArrayList<>();
            // Cleared before refilling, so each run of the task looks names up only from the
            // current selection.
            newtempList.clear();
            if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
                // Each drug inside each Chinese medicine prescription becomes one lookup item
                // keyed by its org drug id.
                for (ChineseMedicineListBean bean : mClinicMedicineListVo.getChineseMedicineList()) {
                    if (bean.getMedicineList() != null && bean.getMedicineList().size() > 0) {
                        for (int i = 0; i < bean.getMedicineList().size(); i++) {
                            ChineseMedicineListBean.MedicineListBean bean1 = bean.getMedicineList().get(i);
                            ChoiceItem item = new ChoiceItem();
                            item.index = bean1.getOrgDrugId();
                            item.itemName = bean1.getOrgDrugName();
                            newtempList.add(item);
                        }
                    }
                }
                // The server receives whole prescriptions, while newtempList holds their
                // individual drugs.
                map.put("chineseMedicineList", mClinicMedicineListVo.getChineseMedicineList());
            } else {
                map.put("chineseMedicineList", chineseMedicineList);
            }
            if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
                // Each drug list entry becomes one lookup item keyed by its org drug id.
                for (DrugListVo drugListVo : mClinicMedicineListVo.getDrugList()) {
                    ChoiceItem item = new ChoiceItem();
                    item.index = drugListVo.getOrgDrugId();
                    item.itemName = drugListVo.getOrgDrugName();
                    newtempList.add(item);
                }
                map.put("drugList", mClinicMedicineListVo.getDrugList());
            } else {
                map.put("drugList", druglist);
            }
            param.add(map);
            return HttpApi.parserData(RepeatDrugListVo.class, "*.jsonRequest",
                    "pcn.returnVisit", "queryHospitalDrug", param);
        }

        @Override
        protected void onPostExecute(ResultModel<RepeatDrugListVo> result) {
            // Closes the loading dialog before any branch, so it is gone whatever the result.
            closeLoadingDialog();
            // A failed request that yields null shows a generic failure message, as in
            // GetDrugListDataTask.
            if (result != null && result.statue == 1 && result.data != null) {
                // Only ids reported missing interrupt the flow. A null or empty missing list
                // submits at once.
                if (result.data.getNonExistentList() != null && result.data.getNonExistentList().size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Names are gathered in lookup order, each followed by a space. Items A (id 1)
                    // and B (id 2) with missing list [2] give "B ". An id repeated in either list
                    // adds its name more than once.
                    for (ChoiceItem item : newtempList) {
                        for (String string : result.data.getNonExistentList()) {
                            if (item.index.equals(string)) {
                                stringBuilder.append(item.itemName).append(" ");
                            }
                        }
                    }
                    // Routes "1" and "2" get a plain cancel. Any other route, including null,
                    // offers a hospital change that reopens the doctor chooser.
                    if ("2".equals(route) || "1".equals(route)) {
                        DrugResultDialog.showRadioDialog(ReVisitMedicineApplyActivity.this, stringBuilder.toString(),
                                null, "取消", "继续提交", new DrugResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        // Continuing submits even though some drugs are missing at
                                        // the hospital.
                                        new SubmitDataTask().execute();
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                    } else {
                        DrugResultDialog.showRadioDialog(ReVisitMedicineApplyActivity.this, stringBuilder.toString(),
                                null, "更换医院", "继续提交", new DrugResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        new SubmitDataTask().execute();
                                    }

                                    @Override
                                    public void cancel() {
                                        // Unlike the header links, this also passes the current
                                        // medicine list to the chooser.
                                        Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                                        intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                                        intent.putExtra("mClinicMedicineListVo", mClinicMedicineListVo);
                                        intent.putExtra("route", route);
                                        intent.putExtra("choosePatient", mPatientVo);
                                        intent.putExtra("personRecard", mRecordListBean);
                                        startActivity(intent);

                                    }
                                });
                    }

                } else {
                    // No missing drugs, so the consult is submitted without a dialog.
                    new SubmitDataTask().execute();
                }
            } else if (result != null) {
                // A non-null result with a failed status or no data shows its own toast.
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
