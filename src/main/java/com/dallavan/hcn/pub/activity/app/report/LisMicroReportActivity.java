/*
 * Shows a microbiology lab report detail. If the intent carries a ReportVo under "vo", it is
 * rendered at once. Otherwise GetDataTask fetches it from hcn.labReport getLabReport using the
 * ReportListVo passed as "listVo". setView fills the header fields, with getValue covering empty
 * values, and feeds the plant and bio detail lists to their adapters when they are non-empty.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.report.BioAdapter;
import com.dallavan.hcn.pub.adapter.report.PlantAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.app.report.ReportVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.MaxListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述：微生物检验报告.
 */
public class LisMicroReportActivity extends BaseActivity {
    public ReportListVo listVo;
    private ReportVo reportVo;
    private MaxListView lv_plant, lv_bio;
    public GetDataTask getDataTask;
    public PlantAdapter plantAdapter;
    public BioAdapter bioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lis_micro_report);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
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
        lv_plant = (MaxListView) findViewById(R.id.lv_plant);
        lv_bio = (MaxListView) findViewById(R.id.lv_bio);
    }

    public void initData() {
        listVo = (ReportListVo) getIntent().getSerializableExtra("listVo");
        reportVo = (ReportVo) getIntent().getSerializableExtra("vo");
        if (reportVo != null) {
            setView();
        } else {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    /**
     * Maps empty text and the literal string "null" in any letter case to "无", so "NULL" displays
     * as 无 while other values pass through unchanged.
     */
    public String getValue(String str) {
        if (StringUtil.isEmpty(str) || "null".equals(str.toLowerCase()))
            return "无";
        return str;
    }

    /**
     * Needs reportVo to be set. Dates are cut from the "yyyy-MM-dd HH:mm:ss" form to "yyyy-MM-dd".
     */
    public void setView() {
        ((TextView) findViewById(R.id.tv_labName)).setText(getValue(reportVo.labName));
        ((TextView) findViewById(R.id.tv_orgName)).setText(getValue(reportVo.orgName));
        ((TextView) findViewById(R.id.tv_rpOrgName)).setText(getValue(reportVo.rpOrgName));
        ((TextView) findViewById(R.id.tv_createDt)).setText(DateUtil.formatDateStr(reportVo.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_reportDt)).setText(DateUtil.formatDateStr(reportVo.reportDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_comment)).setText(getValue(reportVo.comment));

        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_subject_title);
        // The subject title row is shown only when there is at least one plant detail. The bio
        // list has no title to toggle and gets no adapter when it is empty.
        if (reportVo.plantDetails != null && reportVo.plantDetails.size() > 0) {
            ll_title.setVisibility(View.VISIBLE);
            plantAdapter = new PlantAdapter(baseContext, reportVo.plantDetails);
            lv_plant.setAdapter(plantAdapter);
        } else {
            ll_title.setVisibility(View.GONE);
        }

        if (reportVo.bioDetails != null && reportVo.bioDetails.size() > 0) {
            bioAdapter = new BioAdapter(baseContext, reportVo.bioDetails);
            lv_bio.setAdapter(bioAdapter);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportVo> doInBackground(Void... arg0) {
            ArrayList<Object> params = new ArrayList<Object>();
            // listVo must be present when no ReportVo came with the intent. Its odsId and readFlag
            // are the call's two parameters, in that order.
            params.add(listVo.odsId);
            params.add(listVo.readFlag);

            return HttpApi.parserData(ReportVo.class, "*.jsonRequest", "hcn.labReport", "getLabReport", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A successful reply with no data leaves the screen unfilled without a message. A
            // failure shows the result's own toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    reportVo = result.data;
                    setView();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics agent can pair them.
        MobclickAgent.onPageStart("LisMicroReportActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LisMicroReportActivity");
        MobclickAgent.onPause(baseContext);
    }
}
