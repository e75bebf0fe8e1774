/*
 * Shows a summary of a cloud clinic appointment built from Intent extras, loads an
 * organisation-specific text block, and on submit uploads any pictures still lacking a file id one
 * by one before saving the consultation. onCreate reads the extras, fills the views in findView,
 * wires the submit button and starts GetConfigTask. Submitting chains UploadImage instances, each
 * posting one picture and storing its returned fileId back into the shared picList. When no
 * picture is left, SubmitDataTask sends the map from getParamsInfo. That map reads the date and
 * time-slot views filled in findView, and the result opens either the pay screen through jump or
 * the consult history.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约确认
 */

public class CloudAppointConfirmActivity extends XBaseActivity {

    private TextView tv_person_name;
    private TextView tv_doc_name;
    private TextView tv_depart;
    private TextView tv_appoint_date;
    private TextView tv_estimated_date;
    private TextView tv_clinic_address;
    private TextView tv_appoint_fee;
    private TextView tv_submit;
    private TextView tv_content;
    private UploadImage uploadImage;

    private List<PictureBeanVo> picList;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private PatientVo mPatientVo;
    private String hisclinicmsg;//既往病史
    private String etMsg;//发起咨询的病情描述
    private String schedulingId;
    private String arouter;//0--需支付接口，1--无需支付接口
    private String date;//选择预约的时间


    @Override
    public void findView() {
        findActionBar();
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
        actionBar.setTitle("预约确认");


        initView();
        tv_person_name.setText(mPatientVo.getPersonName());
        tv_doc_name.setText(mConsultDocDetailVo.getDoctorName());
        tv_depart.setText(mConsultDocDetailVo.getDeptName());
        // The date extra is split on spaces: the first part becomes the date and the second the
        // time slot. A value with no space would have no second element, and anything after a
        // second space is dropped.
        if (!TextUtils.isEmpty(date)) {
            String[] dateStr = date.split(" ");
            tv_appoint_date.setText(dateStr[0]);
            tv_estimated_date.setText(dateStr[1]);
        }
        // The fee shown is the discount price unless it is 0, in which case it is the full price:
        // discount 0 and price 50 shows the full 50, while discount 30 shows 30.
        tv_appoint_fee.setText("￥" + (mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ?
                mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_appoint_confirm);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Every extra comes from the starting Intent; the casts assume the caller put a List of
        // PictureBeanVo and the two model objects under these exact keys.
        picList = (List<PictureBeanVo>) getIntent().getSerializableExtra("picList");
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("mConsultDocDetailVo");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("mPatientVo");
        hisclinicmsg = getIntent().getStringExtra("hisclinicmsg");
        etMsg = getIntent().getStringExtra("etMsg");
        schedulingId = getIntent().getStringExtra("schedulingId");
        date = getIntent().getStringExtra("date");
        arouter = getIntent().getStringExtra("arouter");
        // findView must run after the extras are read, because it dereferences mPatientVo and
        // mConsultDocDetailVo and splits date.
        findView();
        setClick();
        // The config text loads independently of submit; if it fails, tv_content keeps its layout
        // text.
        new GetConfigTask().execute();

    }

    private void setClick() {
        EffectUtil.addClickEffect(tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed either by UploadImage on a failed
                // upload or by SubmitDataTask when the save returns.
                showLoadingDialog();
                uploadImage = new UploadImage();
                // The null argument is ignored; doInBackground picks the next picture from picList
                // itself.
                uploadImage.execute((String) null);
            }
        });

    }

    private void initView() {
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_appoint_date = (TextView) findViewById(R.id.tv_appoint_date);
        tv_estimated_date = (TextView) findViewById(R.id.tv_estimated_date);
        tv_clinic_address = (TextView) findViewById(R.id.tv_clinic_address);
        tv_appoint_fee = (TextView) findViewById(R.id.tv_appoint_fee);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_content = findViewById(R.id.tv_content);
    }

    /**
     * Sends the collected appointment to saveConsult once every picture has a fileId, then routes
     * on the returned consult status.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            // getParamsInfo runs on the background thread here, reading the two appointment
            // TextViews that findView filled earlier.
            return HttpApi.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.consult", "saveConsult", getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo data = result.data;
                // Status "10" goes to the pay screen with the returned consult id and remaining
                // pay time; any other status opens the history tabs with back set to true.
                if ("10".equals(data.getConsultStatus())) {
                    // 待支付
                    jump(data.getConsultId(), data.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    intent.putExtra("back", true);
                    startActivity(intent);
                }

            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Builds a one-element list holding the request map, the shape HttpApi.parserData takes as its
     * body.
     */
    protected List<Object> getParamsInfo() {
        List<Object> params = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "cloudClinic");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // A discount price of 0 means no discount, so the full price is sent, as shown and paid.
        map.put("price", mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ?
                mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice());//价格
        // The single-argument URLEncoder.encode uses the platform default charset.
        map.put("question", URLEncoder.encode(etMsg));//咨询内容

        // Joins the non-empty fileIds with commas, for example "a", "" and "b" give "a,b". The key
        // is left out when picList is null or empty, and it is an empty string when no picture has
        // a fileId.
        if (picList != null && picList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PictureBeanVo vo : picList) {
                if (TextUtils.isEmpty(vo.fileId))
                    continue;
                if (sb.length() > 0) {
                    sb.append("," + vo.fileId);
                } else {
                    sb.append("" + vo.fileId);
                }
            }
            map.put("photoIds", sb.toString());
        }
        map.put("scheduleId", StringUtil.isEmpty(schedulingId) ? "" : schedulingId);//排班id
        map.put("consultAskPhoneNo", "");//取号电话
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));//年龄
        map.put("level", mConsultDocDetailVo.getLevel());
        // Date and slot come from the views rather than the raw extra, so both are empty when no
        // date was passed.
        map.put("appointmentDate", tv_appoint_date.getText());//预约日期
        map.put("appointmentTimes", tv_estimated_date.getText());//预约时间段
        map.put("visitPlace", mConsultDocDetailVo.getLevel());//就诊地点
        // historyDiagnosis is sent only when text was given, and it is sent without URL encoding.
        if (!TextUtils.isEmpty(hisclinicmsg)) {
            map.put("historyDiagnosis", hisclinicmsg);
        }


        params.add(map);
        return params;
    }

    /**
     * Packs the consult id, remaining pay seconds, doctor and organisation details into a
     * ConsultDetailVo for CloudPayActivity. The price follows the same discount-or-full rule as
     * the fee view and the request, and arouter is forwarded unchanged.
     */
    protected void jump(String consultId, long payRemainingSeconds) {
        Intent intent = new Intent(baseContext, CloudPayActivity.class);
        ConsultDetailVo detailVo = new ConsultDetailVo();
        detailVo.setConsultId(consultId);
        detailVo.setPayRemainingSeconds(payRemainingSeconds);
        detailVo.setConsultType("cloudClinic");
        detailVo.setPrice(mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ?
                mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice());//云门诊价格
        detailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        detailVo.setOrgName(mConsultDocDetailVo.getOrgName());
        detailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        detailVo.setDeptName(mConsultDocDetailVo.getDeptName());
        detailVo.setDeptId(mConsultDocDetailVo.getDeptId());
        detailVo.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        detailVo.setDoctorId(mConsultDocDetailVo.getDoctorId());
        detailVo.setDoctorName(mConsultDocDetailVo.getDoctorName());

        detailVo.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        intent.putExtra("consultDetial", detailVo);
        intent.putExtra("arouter", arouter);
        startActivity(intent);
    }

    /**
     * Fetches an organisation's copywriting text by a fixed tenant and configuration id, and
     * renders it into tv_content.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<>();
            Map map = new HashMap<>();
            // Without doctor details the request still goes out, with an empty orgId.
            if (mConsultDocDetailVo != null) {
                map.put("orgId", mConsultDocDetailVo.getOrgId());
            } else {
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0121-03");
            paramList.add(map);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Any failure or null result leaves tv_content as it was; an empty content clears it.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo data = result.data;
                if (!StringUtil.isEmpty(data.getContent())) {
                    // The content is treated as HTML, so its tags become styled text.
                    tv_content.setText(Html.fromHtml(data.getContent()));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }

    /**
     * Each instance uploads at most one picture; onPostExecute starts a fresh instance for the
     * next one, since an AsyncTask instance can run only once.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        /**
         * Set on the background thread and read in onPostExecute, so the returned fileId is
         * written to the same picture that was posted.
         */
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            PictureBeanVo uploadBean = null;
            for (PictureBeanVo bean : picList) {
                if (bean.id == -1)//忽略添加按钮
                    continue;
                // Takes the first picture without a fileId; already uploaded pictures keep theirs,
                // so each pass moves the chain forward.
                if (TextUtils.isEmpty(bean.fileId)) {
                    uploadBean = bean;
                    break;
                }
            }
            if (uploadBean != null) {
                curUploadBean = uploadBean;
                return HttpApi.postImage(ImageUpdataBean.class, "https://upload.example/hcn-web//upload", uploadBean.localFile.getAbsolutePath());
            } else {
                // Status 200 is a local marker for nothing left to upload, kept apart from the
                // server's success value 1.
                ResultModel rt = new ResultModel();
                rt.statue = 200;
                return rt;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean data = result.data;
                    // With three pending pictures this runs three uploads, then a fourth pass
                    // returns 200 and the save starts.
                    curUploadBean.fileId = data.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute((String) null);
                } else if (result.statue == 200) {
                    new SubmitDataTask().execute();
                } else {
                    // A failed upload stops the chain; pictures already uploaded keep their
                    // fileId, so pressing submit again resumes at the first one still missing.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The loading dialog is closed on this path, as in the failure branch above.
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
