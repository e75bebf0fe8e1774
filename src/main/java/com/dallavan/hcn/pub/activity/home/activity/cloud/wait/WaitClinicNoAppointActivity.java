/*
 * Shows a waiting-room page for one cloud-clinic appointment passed in through the Intent, along
 * with a configured notice text. onCreate first reads the CloudWaitClinicBeanVo extra. It then
 * runs initView, which fills the appointment header from that extra, and findView, which sets up
 * the action bar. Last it starts GetConfigTask, which loads the notice into tv_content. With no
 * extra, the notice and the rl block are hidden. The detail link opens the consult detail screen
 * for the appointment's consultId.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitClinicNoAppointActivity extends XBaseActivity {
    private TextView tv_date;
    private TextView tv_detail;
    private TextView tv_depart;
    private TextView tv_person_name;
    private TextView tv_content;
    /**
     * Bound to the same view id as tv_content, so both fields refer to the notice view.
     */
    private TextView tv;
    private RelativeLayout rl;
    private CloudWaitClinicBeanVo mCloudWaitClinicBeanVo;
    /**
     * handleUriToChat dereferences this, so it must be assigned before that method runs.
     */
    private ChatHelper mChatHelper;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("侯诊间");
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
        actionBar.setRefreshTextView("常见问题", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CloudQustionActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_wait_clinic_no_appoint);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The extra key must match the one the sender used. When the extra is missing or has
        // another key, this is null and initView hides the content.
        mCloudWaitClinicBeanVo = (CloudWaitClinicBeanVo) getIntent().getSerializableExtra("mCloudWaitClinicBeanVo");
        // initView reads mCloudWaitClinicBeanVo, so the extra is loaded before it runs.
        initView();
        findView();

        new GetConfigTask().execute();
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv = (TextView) findViewById(R.id.tv_content);
        rl = (RelativeLayout) findViewById(R.id.rl);

        if (mCloudWaitClinicBeanVo != null) {
            // Reformats appointmentDate from "yyyy-MM-dd HH:mm:ss" to its "yyyy-MM-dd" day part,
            // then appends appointmentTimes after a space.
            tv_date.setText(DateUtil.formatDateStr(mCloudWaitClinicBeanVo.getAppointmentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " " + mCloudWaitClinicBeanVo.getAppointmentTimes());
            tv_depart.setText(mCloudWaitClinicBeanVo.getDeptName() + "(云诊室)" + "  " + mCloudWaitClinicBeanVo.getDoctorName());
            tv_person_name.setText("就诊人" + "  " + mCloudWaitClinicBeanVo.getPersonName());
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(baseContext, OnLineConsultDetailActivity.class);

                    // The detail screen receives a ConsultDetailVo that carries only the
                    // consultId, under the "consultDetial" key.
                    ConsultDetailVo mConsultDetialVo = new ConsultDetailVo();
                    mConsultDetialVo.setConsultId(mCloudWaitClinicBeanVo.getConsultId());
                    intent.putExtra("consultDetial", mConsultDetialVo);
                    startActivity(intent);
                }
            });
        } else {
            // GetConfigTask still runs afterwards and may set text on this hidden view.
            tv.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an OrderInfoVo from a ConsultDetailVo and passes it to mChatHelper. An empty
     * consultId ends the call with a toast.
     */
    private void handleUriToChat(ConsultDetailVo consultDetailVo) {
        OrderInfoVo orderInfoVo = new OrderInfoVo();
        orderInfoVo.consultId = consultDetailVo.getConsultId();
        if (TextUtils.isEmpty(consultDetailVo.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        orderInfoVo.status = consultDetailVo.getConsultStatus() + "";
        orderInfoVo.doctorId = consultDetailVo.getDoctorId();
        // Unlike doctorId, doctorCode comes from the local doctor id.
        orderInfoVo.doctorCode = consultDetailVo.getLocalDoctorId();
        orderInfoVo.doctorName = consultDetailVo.getDoctorName();
        orderInfoVo.consultType = consultDetailVo.getConsultType();
        orderInfoVo.evaluateId = consultDetailVo.getEvaluationId();
        orderInfoVo.consultId = consultDetailVo.getConsultId();
        // Both flags are set regardless of consultType, so the chat is always treated as a
        // cloud-clinic consult.
        orderInfoVo.isFzpy = true;
        orderInfoVo.isCloud = true;


        mChatHelper.setConsultId(consultDetailVo.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfoVo);
        mChatHelper.checkLocalIMUserInfo();
    }

    /**
     * 获取配置
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {


            ArrayList<Object> list = new ArrayList<Object>();

            Map<String, Object> mapParent = new HashMap<String, Object>();
            mapParent.put("orgId", "");
            mapParent.put("tenantId", "hcn.baoshihua");
            // Uses its own configuration code, so this page gets a different notice text than the
            // list page.
            mapParent.put("configurationId", "0121-06");
            list.add(mapParent);

            ResultModel<ConfigContentVo> model = HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
            return model;
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> model) {
            super.onPostExecute(model);

            if (model != null) {
                if (model.statue == 1) {
                    if (model.data != null) {
                        ConfigContentVo data = model.data;

                        if (!StringUtil.isEmpty(data.getContent())) {
                            tv_content.setText(Html.fromHtml(data.getContent()));
                        } else {
                            tv_content.setText("");
                        }
                    }
                }
            }
        }

    }


}
