/*
 * Shows the itemized drug list for one fee record. onCreate sets up the action bar and binds the
 * views. It then reads hospitalId, patientId, feeTypeCode and feeNo from the launching Intent and
 * starts one of two background requests, chosen by feeTypeCode. Both requests send those four
 * values to the same service and method, then fill the shared ListView and header text views from
 * the reply; only the herbal path shows the remark row. The tasks are kept in fields so onDestroy
 * can cancel them, and onResume/onPause report page start and end to analytics.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.payment.PMChineseHerbalMedicineAdapter;
import com.dallavan.hcn.pub.adapter.payment.PMWesternMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineDetailsVo;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineVo;
import com.dallavan.hcn.pub.model.app.payment.PMWesMedMedicineDetailsVo;
import com.dallavan.hcn.pub.model.app.payment.PMWesMedMedicineVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费项目清单Activity
 */
public class PMMedicineDetailActivity extends BaseActivity {
    /**
     * 接口ID
     */
    private String service_id = "hcn.diagnosisPayTrade";
    /**
     * 接口名称
     */
    private String service_method = "getFeeDetail";

    private ListView lv_listview;
    private PMWesternMedicineAdapter pmWesternMedicineAdapter;
    private PMChineseHerbalMedicineAdapter pmChineseHerbalMedicineAdapter;
    private TextView tv_deptName;
    private TextView tv_doctorName;
    private TextView tv_total_money;
    private TextView tv_feeName;
    private TextView tv_remark;
    /**
     * 医院ID
     */
    private String hospitalId;
    /**
     * 病人ID
     */
    private String patientId;
    /**
     * 费用类型代码
     */
    private String feeTypeCode;
    /**
     * 费用序号
     */
    private String feeNo;
    private RelativeLayout rl_remark;

    /**
     * Views are bound in initID before initData starts a request, so the fields the task's
     * onPostExecute writes to are already set when the reply arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmmedicinedetail);
        findView();
        initID();
        initData();
    }

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        tv_deptName = (TextView) findViewById(R.id.tv_deptName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_feeName = (TextView) findViewById(R.id.tv_feeName);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
    }

    /**
     * If the activity has no Intent, no request starts and the header and list stay at their
     * layout defaults.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        hospitalId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        feeTypeCode = intent.getStringExtra("feeTypeCode");
        feeNo = intent.getStringExtra("feeNo");
        // The fee type code picks the reply model and adapter: "23" runs the herbal task, "21" or
        // "22" runs the western task. Any other code starts no request, so the screen stays empty
        // apart from the action bar.
        if (feeTypeCode.equals("23")) {
            pmHerbalMedicineDetailTask = new PMHerbalMedicineDetailTask();
            pmHerbalMedicineDetailTask.execute();
        } else if (feeTypeCode.equals("21") || feeTypeCode.equals("22")) {
            pmWesternMedicineDetailTask = new PMWesternMedicineDetailTask();
            pmWesternMedicineDetailTask.execute();

        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品清单");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
    }

    /**
     * At most one of the two task fields is assigned per activity instance, because initData
     * starts only one branch.
     */
    private PMWesternMedicineDetailTask pmWesternMedicineDetailTask;

    /**
     * 西药任务
     */
    class PMWesternMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMWesMedMedicineVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMWesMedMedicineVo> doInBackground(Void... params) {
            // The four values are added in a fixed order and passed as the request's argument
            // list, so the order here must match what getFeeDetail expects.
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalId);
            list.add(patientId);
            list.add(feeTypeCode);
            list.add(feeNo);
            // parserData is given the model class so the reply's data is built as a
            // PMWesMedMedicineVo inside the returned ResultModel.
            return HttpApi.<PMWesMedMedicineVo>parserData(PMWesMedMedicineVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMWesMedMedicineVo> resultModel) {
            // The dialog is closed before the status check, so it is dismissed on failure as well
            // as on success.
            closeLoadingDialog();
            // Only a status of 1 with non-null data counts as success. Any other result returns
            // early, leaving the list and header unchanged with no message shown.
            if (resultModel.statue != 1 || resultModel.data == null)
                return;
            PMWesMedMedicineVo data = resultModel.data;
            List<PMWesMedMedicineDetailsVo> details = data.details;
            pmWesternMedicineAdapter = new PMWesternMedicineAdapter(PMMedicineDetailActivity.this, details);
            lv_listview.setAdapter(pmWesternMedicineAdapter);
            tv_deptName.setText(data.deptName);
            tv_doctorName.setText(data.doctorName);
            tv_total_money.setText(data.totalFee);
            tv_feeName.setText(data.feeName);
            // Western-medicine replies carry no usage text here, so the whole remark row is
            // removed from the layout.
            rl_remark.setVisibility(View.GONE);
        }
    }

    private PMHerbalMedicineDetailTask pmHerbalMedicineDetailTask;

    /**
     * 中草药任务
     */
    class PMHerbalMedicineDetailTask extends AsyncTask<Void, Void, ResultModel<PMHerbalMedicineVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMHerbalMedicineVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalId);
            list.add(patientId);
            list.add(feeTypeCode);
            list.add(feeNo);
            // Same arguments and service as the western task; only the reply is parsed as
            // PMHerbalMedicineVo.
            return HttpApi.<PMHerbalMedicineVo>parserData(PMHerbalMedicineVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMHerbalMedicineVo> resultModel) {
            closeLoadingDialog();
            if (resultModel.statue != 1 || resultModel.data == null)
                return;
            PMHerbalMedicineVo data = resultModel.data;
            List<PMHerbalMedicineDetailsVo> details = data.details;
            pmChineseHerbalMedicineAdapter = new PMChineseHerbalMedicineAdapter(PMMedicineDetailActivity.this, details);
            lv_listview.setAdapter(pmChineseHerbalMedicineAdapter);
            tv_deptName.setText(data.deptName);
            tv_doctorName.setText(data.doctorName);
            tv_total_money.setText(data.totalFee);
            tv_feeName.setText(data.feeName);
            // A usage of "0" hides the remark text but keeps its space (INVISIBLE). Any other
            // value, including null, is shown. For example, usage "0" leaves the row visible with
            // a blank text area, while "3" shows "3".
            if ("0".equals(data.usage)) {
                tv_remark.setVisibility(View.INVISIBLE);
            } else {
                tv_remark.setVisibility(View.VISIBLE);
            }
            tv_remark.setText(data.usage);
            // The row is made visible explicitly, so it appears whatever its layout default is.
            rl_remark.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both fields are passed to cancelTask even though only one task was started, so a reply
     * cannot update views after the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(pmHerbalMedicineDetailTask);
        AsyncTaskUtil.cancelTask(pmWesternMedicineDetailTask);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the analytics start and end
        // events pair up.
        MobclickAgent.onPageStart("PMMedicineDetailActivity");
        MobclickAgent.onResume(baseContext);
    }

    /**
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMMedicineDetailActivity");
        MobclickAgent.onPause(baseContext);
    }
}
